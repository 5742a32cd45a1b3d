/*
 * Callback contract for capture state-change events and for errors with their codes.
 */
package com.velvalia.hcicloudui.ocr;

public interface OcrCaptureVCListener {
    void onCaptureVCEventStateChange(CaptureVCEvent event);

    void onCaptureVCEventError(CaptureVCEvent error, int errorCode);
}
