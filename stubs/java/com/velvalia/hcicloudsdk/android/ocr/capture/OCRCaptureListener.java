/*
 * Stand-in (OCR SDK camera capture): callbacks of OCRCapture, called from the capture's own threads.
 */
package com.velvalia.hcicloudsdk.android.ocr.capture;

import com.velvalia.hcicloudsdk.common.ocr.OcrCornersResult;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogResult;

public interface OCRCaptureListener {
    void onCaptureEventStateChange(CaptureEvent captureEvent);

    /** data is the picture as taken (JPEG or PNG); corners is null when none were found */
    void onCaptureEventCapturing(CaptureEvent captureEvent, byte[] data, OcrCornersResult corners);

    void onCaptureEventRecogFinish(CaptureEvent captureEvent, OcrRecogResult result);

    void onCaptureEventError(CaptureEvent captureEvent, int errorCode);
}
