package com.velvalia.ocr;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alrilio.boss.Boss;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import com.actionbarsherlock.R;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

/**
 * Drives the OCR screens on the host, for the tests and the start command. Past NewOcrActivity's
 * licence check (which only a test's GrantedLicence passes), its init opens the capture screen;
 * this takes the picture there and hands the result back, as the user and the host would.
 */
public final class OcrFlow {
    /** The capture screen that requester's init opened, once its init thread has posted its success. */
    public static OCRCameraActivity openCapture(Activity requester) {
        // The request is only peeked, not taken, so returnResult can still take it later with
        // getNextStartedActivityForResult.
        Intent started = Boss.until(() -> shadowOf(requester).peekNextStartedActivityForResult()).intent;
        // setup() takes the screen through create, start and resume, so its views exist before
        // capture clicks them.
        return Robolectric.buildActivity(OCRCameraActivity.class, started).setup().get();
    }

    /** Takes the picture (the file in system property ocr.picture) and, for text, recognises all of it. */
    public static Intent capture(OCRCameraActivity camera) {
        click(camera, "btn_take_picture");
        // btn_recog is clicked only while the screen is still open and its layout has that view;
        // otherwise this goes straight to waiting for the finish.
        if (!camera.isFinishing() && camera.findViewById(id(camera, "btn_recog")) != null) {
            click(camera, "btn_recog");
        }
        Boss.until(camera::isFinishing);
        // This is null when the screen finished without setting a result.
        return shadowOf(camera).getResultIntent();
    }

    /** Hands the capture screen's result back to the activity that asked for it. */
    public static void returnResult(Activity requester, OCRCameraActivity camera) {
        // This takes the request that openCapture only peeked, so a second call sees the next
        // request, not this one.
        ShadowActivity.IntentForResult request = shadowOf(requester).getNextStartedActivityForResult();
        shadowOf(requester).receiveResult(request.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // Runs what onActivityResult posted to the main looper, so the caller sees its effects at
        // once.
        idle();
    }

    /**
     * The three events share the down time t and come 50 ms apart. The coordinates are in v's own
     * pixels.
     */
    static void drag(View v, float x0, float y0, float x1, float y1) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x0, y0, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, x1, y1, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 100, android.view.MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /**
     * This gives 0 for a name with no such id in a's package.
     */
    static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    /**
     * The named view must exist in a's layout. An unknown name gives id 0, findViewById gives
     * null, and performClick then throws.
     */
    static void click(Activity a, String name) {
        View v = a.findViewById(id(a, name));
        v.performClick();
        idle();
    }

    /**
     * Runs every task due now on the main looper. Clicks and results post work there, so each one
     * is followed by this.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * For the start command with -Docr.picture=<file>: carries on the OCR screen just opened, the
     * legacy CameraActivity given, or else the NewOcrActivity that startOcr started, with that
     * picture, writing a PNG of each screen through png and printing what the user sees where the
     * licence stand-in refuses: the legacy screen's recognition refusal, or NewOcrActivity's init
     * failure. Neither goes further.
     */
    public static void run(Activity opened, Consumer<Activity> png) {
        if (opened instanceof CameraActivity) {
            ((CameraActivity) opened).takePictrue();
            png.accept(opened);
            // Region mode: drag the region over the picture, then the recognise button of its menu.
            View touch = opened.findViewById(R.id.OCRtouchview);
            // Both ends stay one pixel inside the view. For a 480x800 view the drag goes from
            // (1,1) to (479,799).
            drag(touch, 1, 1, touch.getWidth() - 1, touch.getHeight() - 1);
            ((CameraActivity) opened).startOCRRecognise();
            // The recognition screen is built from the intent that startOCRRecognise started.
            Activity recog = Robolectric.buildActivity(OCRPicRecognizeActivity.class,
                    shadowOf(opened).getNextStartedActivity()).setup().get();
            Boss.until(recog::isFinishing);
            // getTextOfLatestToast gives null when no toast was shown.
            System.out.println("OCRPicRecognizeActivity: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        // This takes the application's next started activity. Only that one is checked, and it is
        // consumed.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started == null || !NewOcrActivity.class.getName().equals(started.getComponent().getClassName())) {
            System.out.println("no OCR screen was opened");
            return;
        }
        NewOcrActivity ocr = Robolectric.buildActivity(NewOcrActivity.class, started).setup().get();
        System.out.println("NewOcrActivity (licence check): " + ShadowToast.getTextOfLatestToast()
                + (ocr.isFinishing() ? ", closed" : ""));
    }
}
