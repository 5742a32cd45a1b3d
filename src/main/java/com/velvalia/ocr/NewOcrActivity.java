/*
 * Runs one OCR capture with the OcrCaptureVC control and passes the recognized text on according
 * to the requested mode. onCreate reads the mode and derives the engine data path, then initOcr
 * registers one ability and a listener that opens the capture screen once initialization succeeds.
 * onActivityResult either saves, broadcasts and toasts the text, or forwards it to
 * BusinessCardActivity, then sets canFinish so the next onResume closes this screen. The
 * overridden finish releases the shared control, including on the initialization-error path.
 */
package com.velvalia.ocr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.velvalia.hcicloudui.ocr.CaptureVCEvent;
import com.velvalia.hcicloudui.ocr.OCRAbilityItem;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;
import com.velvalia.hcicloudui.ocr.OcrCaptureVCListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * Main UI for OCR recognition.<br>
 * Based on {@link OcrCaptureVC}.
 */
public class NewOcrActivity extends Activity {

    /**
     * Intent extra key for the mode; onCreate falls back to OCR_MODE_BIZCARD when the extra is
     * absent.
     */
    public static final String BUNDLE_KEY_OCR_MODE = "ocr_mode";
    public static final int OCR_MODE_TEXT = 0x0000;
    public static final int OCR_MODE_BIZCARD = 0x0001;

    /**
     * Passed to hciOcrCaptureVCShow as the request code for the capture screen.
     */
    private static final int REQUEST_CODE_OCR_CAPTURE_VC = 1;

    /**
     * Preference key under which text mode stores the last recognized text, inside the file named
     * by SAVE_OCR_RESULT.
     */
    public static final String OCR_RESULT = "ocrResult";
    public static final String SAVE_OCR_RESULT = "saveRecogResult";

    private String TAG = getClass().getName();

    private OcrCaptureVC ocrCaptureVisualControl;

    private int ocrMode;

    private String dataPath;


    /**
     * Set once a capture result has been handled; onResume checks it so the activity finishes only
     * after coming back from the capture screen, not on its first resume.
     */
    private boolean canFinish = false;

    // 初始化ocr识别引擎
    private void initOcr() {
        // 识别能力参数
        String initParams = "dataPath=" + dataPath + ";fileFlag=android_so";
        // 创建ocr能力项列表，指定设置的ocr能力
        ArrayList<OCRAbilityItem> ocrAbilityItemList = new ArrayList<OCRAbilityItem>();

        // Exactly one ability is offered per mode; any other mode value leaves the list empty.
        switch (ocrMode) {
            case OCR_MODE_TEXT:
                OCRAbilityItem cloudOcrAbilityItem = new OCRAbilityItem("ocr.cloud", false, "云端文本识别（简繁英）",
                        null, "hcicloud_ocr_recog_category_doc_normal", "hcicloud_ocr_recog_category_doc_selected");
                ocrAbilityItemList.add(cloudOcrAbilityItem);
                break;
            case OCR_MODE_BIZCARD:
                OCRAbilityItem localBisCardAbilityItem = new OCRAbilityItem("ocr.local.bizcard", false, "名片识别",
                        null, "hcicloud_ocr_recog_category_business_card_normal", "hcicloud_ocr_recog_category_business_card_selected");
                ocrAbilityItemList.add(localBisCardAbilityItem);
                break;
        }

        // 初始化OcrCaptureVC
        ocrCaptureVisualControl.hciOcrCaptureVCInit(this, initParams, ocrAbilityItemList, new OcrCaptureVCListener() {

            @Override
            public void onCaptureVCEventStateChange(CaptureVCEvent captureVCEvent) {
                Log.i(TAG, "onCaptureVCEventStateChange(), captureVCEvent = " + captureVCEvent);
                switch (captureVCEvent) {
                    // The capture screen is opened only from this callback, so it starts after
                    // initialization has succeeded; other events are only logged.
                    case CAPTURE_VC_EVENT_INIT_SUCCESS:
                        ocrCaptureVisualControl.hciOcrCaptureVCShow(0, NewOcrActivity.this, REQUEST_CODE_OCR_CAPTURE_VC);
                        break;
                }
            }

            @Override
            public void onCaptureVCEventError(CaptureVCEvent captureVCEvent, int error) {
                Log.i(TAG, "onCaptureVCEventError(), captureVCEvent = " + captureVCEvent + ", errorCode=" + error);
                showToast("Ocr初始化失败，请检查网络和摄像头状况");
                // Finishing here also releases the capture control through the overridden finish.
                NewOcrActivity.this.finish();
            }
        });
    }

    private void showToast(String info) {
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void finish() {
        Log.i(TAG, "onFinish release()");
        // The control comes from the shared getInstance call, so it is released before the
        // activity goes away, and the field is then cleared.
        ocrCaptureVisualControl.hciOcrCaptureVCRelease();
        ocrCaptureVisualControl = null;
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.w(TAG, "onActivityResult");

        if (data != null) {
            // 获取识别结果
            String recogResult = data.getStringExtra(OcrCaptureVC.KEY_RECOG_RESULT_TEXT);

            switch (ocrMode) {
                case OCR_MODE_TEXT:

                    if (recogResult != null) {


                        MobclickAgent.onEvent(this, "hcicloudinput_ocr_used_time");


                        Log.w(TAG, "recogResult=" + recogResult);
                        SharedPreferences.Editor editor = getSharedPreferences(SAVE_OCR_RESULT,
                                Context.MODE_PRIVATE).edit();
                        editor.putString(OCR_RESULT, recogResult);
                        // commit writes synchronously, so the stored text is saved before the
                        // broadcast below is sent.
                        editor.commit();
                        // The keyboard takes the text from this broadcast (OCRDataReceiver).
                        Intent update = new Intent(OCRDataReceiver.ACTION_UDATE_OCR_RESULT);
                        // Restricting the broadcast to this package limits delivery to the app's
                        // own receivers.
                        update.setPackage(getPackageName());
                        update.putExtra(OCRPicRecognizeActivity.KEY_OCR_RECOG_RESULT, recogResult);
                        sendBroadcast(update);
                    }

                    String strOutput = "识别结果为：\n" + recogResult + "点击编辑框完成插入。";
                    Toast.makeText(getApplicationContext(), strOutput, Toast.LENGTH_LONG).show();
                    break;

                case OCR_MODE_BIZCARD:
                    // 开启Business card
                    Intent intent1 = new Intent(getApplicationContext(), BusinessCardActivity.class);
                    // The activity is started from the application context, which Android requires
                    // to carry FLAG_ACTIVITY_NEW_TASK.
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // A missing result is passed as an empty string, so the card screen always
                    // receives a non-null extra.
                    if (recogResult == null) {
                        intent1.putExtra(OcrCaptureVC.KEY_RECOG_RESULT_TEXT, "");
                    } else {
                        intent1.putExtra(OcrCaptureVC.KEY_RECOG_RESULT_TEXT, recogResult);
                    }
                    startActivity(intent1);
                    break;
            }
        } else {
            Log.w(TAG, "data is null");

            String strOutput = "没有识别结果！";
            Toast.makeText(getApplicationContext(), strOutput, Toast.LENGTH_LONG).show();
        }

        // Set on both the result and no-result paths; onActivityResult runs before onResume when
        // this activity returns to the foreground, so that onResume then finishes it.
        canFinish = true;

        Log.i(TAG, "onActivityResult");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");

        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setBackgroundColor(Color.BLACK);
        setContentView(frameLayout);

        // Replaces "files" with "lib" in the app's files directory path, for example
        // /data/data/app/files becomes /data/data/app/lib, which initOcr passes to the engine as
        // dataPath.
        dataPath = this.getFilesDir().getAbsolutePath().replace("files", "lib");

        ocrCaptureVisualControl = OcrCaptureVC.getInstance();

        ocrMode = getIntent().getIntExtra(BUNDLE_KEY_OCR_MODE, OCR_MODE_BIZCARD);

        initOcr();
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "onResume");

        if (canFinish) {
            finish();
        }
    }

}
