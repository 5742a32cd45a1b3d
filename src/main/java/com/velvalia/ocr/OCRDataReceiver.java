/*
 * Receives the in-app OCR result broadcast and hands the text to the input engine. It replaces the
 * engine's list with that single result and posts message 13 to the service's main handler.
 */
package com.velvalia.ocr;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velvalia.hcicloudinput.InputEasyService;
import com.velvalia.hcicloudinput.InputEngineMgr;
import com.velvalia.util.debug.JTLog;

public class OCRDataReceiver extends BroadcastReceiver {
    public static final String ACTION_UDATE_OCR_RESULT = "com.velvalia.hcicloudinput.ActionUpdateOCRResult";
    private static final String TAG = OCRDataReceiver.class.getSimpleName();

    private InputEasyService inputEasyService;

    public OCRDataReceiver() {
    }

    /**
     * This constructor supplies the service whose main handler onReceive posts to.
     */
    public OCRDataReceiver(InputEasyService inputEasyService) {
        this.inputEasyService = inputEasyService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null && ACTION_UDATE_OCR_RESULT.equals(intent.getAction())) {
            String ocrResult = intent.getStringExtra("recogResult");
            JTLog.i(TAG, "ocrResult:" + ocrResult);
            // A broadcast without the text leaves the engine's list untouched and posts nothing.
            if (ocrResult != null) {
                InputEngineMgr.instance().clearMlist();
                InputEngineMgr.instance().addMlist(ocrResult);
                inputEasyService.getMainHandler().sendEmptyMessage(13);
            }
        }
    }
}
