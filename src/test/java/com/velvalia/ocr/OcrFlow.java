package com.velvalia.ocr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.velvalia.hcicloudui.ocr.CaptureVCEvent;
import com.velvalia.hcicloudui.ocr.OCRAbilityItem;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;
import com.velvalia.hcicloudui.ocr.OcrCaptureVCListener;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import com.actionbarsherlock.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.function.Consumer;

import unnamed.CaptureListener;
import unnamed.TemplateLoader;

/**
 * Drives the OCR capture flow on the host, for the tests and the start command. The licence
 * stand-in refuses every capability, so OcrCaptureVC's init stops at its check; this starts
 * behind it, doing the steps the init does once the check passes.
 */
public final class OcrFlow {
    public static final OCRAbilityItem TEXT = new OCRAbilityItem("ocr.cloud", false, "云端文本识别（简繁英）",
            null, "hcicloud_ocr_recog_category_doc_normal", "hcicloud_ocr_recog_category_doc_selected");
    public static final OCRAbilityItem BIZCARD = new OCRAbilityItem("ocr.local.bizcard", false, "名片识别",
            null, "hcicloud_ocr_recog_category_business_card_normal", "hcicloud_ocr_recog_category_business_card_selected");

    /** Error code the capability check gave, -1 when none. */
    public static int refusedWith = -1;

    /** Opens the capture screen for requester as NewOcrActivity's init would past the licence check. */
    public static OCRCameraActivity openCapture(final Activity requester, OCRAbilityItem ability) {
        final OcrCaptureVC vc = OcrCaptureVC.getInstance();
        final ArrayList<OCRAbilityItem> items = new ArrayList<OCRAbilityItem>();
        items.add(ability);
        refusedWith = -1;
        vc.hciOcrCaptureVCInit(requester, "", items, new OcrCaptureVCListener() {
            public void onCaptureVCEventStateChange(CaptureVCEvent event) {
                vc.hciOcrCaptureVCShow(0, requester, 1);
            }

            public void onCaptureVCEventError(CaptureVCEvent error, int errorCode) {
                refusedWith = errorCode;
            }
        });
        idle();
        // Behind the check: the capture's init and the template loader, as hciOcrCaptureVCInit runs them.
        OcrCaptureVC.getOcrCapture(vc).hciOcrCaptureInit(requester, "", new CaptureListener(vc));
        new TemplateLoader(vc, items).run();
        idle();
        Intent started = shadowOf(requester).peekNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(OCRCameraActivity.class, started).setup().get();
    }

    /** Takes the picture (the file in system property ocr.picture) and, for text, recognises all of it. */
    public static Intent capture(OCRCameraActivity camera) {
        click(camera, "btn_take_picture");
        if (!camera.isFinishing() && camera.findViewById(id(camera, "btn_recog")) != null) {
            click(camera, "btn_recog");
        }
        for (int i = 0; i < 500 && !camera.isFinishing(); i++) {
            idle();
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            sleep();
        }
        return shadowOf(camera).getResultIntent();
    }

    /** Hands the capture screen's result back to the activity that asked for it. */
    public static void returnResult(Activity requester, OCRCameraActivity camera) {
        ShadowActivity.IntentForResult request = shadowOf(requester).getNextStartedActivityForResult();
        shadowOf(requester).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        idle();
    }

    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    static void click(Activity a, String name) {
        View v = a.findViewById(id(a, name));
        v.performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void sleep() {
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * For the start command with -Docr.picture=<file>: carries on the OCR screen just opened, the
     * legacy CameraActivity given, or else the NewOcrActivity that startOcr started, with that
     * picture, writing a PNG of each screen through png and printing what comes out.
     */
    public static void run(Activity opened, Consumer<Activity> png) {
        if (opened instanceof CameraActivity) {
            ((CameraActivity) opened).takePictrue();
            png.accept(opened);
            // Region mode: drag the region over the picture, then the recognise button of its menu.
            View touch = opened.findViewById(R.id.OCRtouchview);
            drag(touch, 1, 1, touch.getWidth() - 1, touch.getHeight() - 1);
            ((CameraActivity) opened).startOCRRecognise();
            Activity recog = Robolectric.buildActivity(OCRPicRecognizeActivity.class,
                    shadowOf(opened).getNextStartedActivity()).setup().get();
            for (int i = 0; i < 500 && !recog.isFinishing(); i++) {
                idle();
                sleep();
            }
            System.out.println("OCRPicRecognizeActivity: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null || !NewOcrActivity.class.getName().equals(started.getComponent().getClassName())) {
            System.out.println("no OCR screen was opened");
            return;
        }
        NewOcrActivity ocr = Robolectric.buildActivity(NewOcrActivity.class, started).setup().get();
        System.out.println("NewOcrActivity (licence check): " + ShadowToast.getTextOfLatestToast());
        boolean card = started.getIntExtra(NewOcrActivity.BUNDLE_KEY_OCR_MODE, NewOcrActivity.OCR_MODE_BIZCARD)
                == NewOcrActivity.OCR_MODE_BIZCARD;
        OCRCameraActivity camera = openCapture(ocr, card ? BIZCARD : TEXT);
        png.accept(camera);
        Intent result = capture(camera);
        System.out.println("recognised: " + (result == null ? null
                : result.getStringExtra("com.velvalia.hcicloudui.ocr.KEY_REGCOG_RESULT_TEXT")));
        returnResult(ocr, camera);
        if (card) {
            Activity cardScreen = Robolectric.buildActivity(BusinessCardActivity.class,
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
            png.accept(cardScreen);
            cardScreen.findViewById(R.id.id_btn_confirm).performClick();
            for (ShadowContentResolver.InsertStatement insert : shadowOf(cardScreen.getContentResolver()).getInsertStatements()) {
                System.out.println("contact saved: " + insert.getContentValues());
            }
        }
    }
}
