/*
 * Stand-in (OCR SDK camera capture): the events OCRCapture reports to its listener.
 */
package com.velvalia.hcicloudsdk.android.ocr.capture;

public enum CaptureEvent {
    CAPTURE_EVENT_PREVIEW_BEGIN,
    CAPTURE_EVENT_PREVIEW_DETECT_CORNER_POINTS_SUCCESS,
    CAPTURE_EVENT_PREVIEW_DETECT_CAN_BE_RECOGNIZE_SUCCESS,
    CAPTURE_EVENT_FOCUS_BEGIN,
    CAPTURE_EVENT_FOCUS_SUCCESS,
    CAPTURE_EVENT_CAPTURE_BEGIN,
    CAPTURE_EVENT_CAPTURE_FINISH,
    CAPTURE_EVENT_CAPTURE_DETECT_CORNER_POINTS_SUCCESS,
    CAPTURE_EVENT_CAPTURE_DETECT_CORNER_POINTS_FAIL,
    /** given with onCaptureEventRecogFinish */
    CAPTURE_EVENT_RECOG_FINISH,
    /** given with onCaptureEventError */
    CAPTURE_EVENT_ERROR
}
