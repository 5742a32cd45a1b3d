/*
 * Stand-in (OCR SDK camera capture): tells the capture how the device is held.
 */
package com.velvalia.hcicloudsdk.android.ocr.capture;

public interface UIDeviceOrientationManager {
    UIDeviceOrientation getDeviceOrientation();
}
