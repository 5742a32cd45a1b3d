package com.velvalia.hcicloudsdk.android.ocr.capture;

/**
 * Stand-in (OCR SDK camera capture): tells the capture how the device is held.
 */
public interface UIDeviceOrientationManager {
    UIDeviceOrientation getDeviceOrientation();
}
