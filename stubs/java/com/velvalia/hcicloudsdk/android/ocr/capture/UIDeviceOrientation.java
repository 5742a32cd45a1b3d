package com.velvalia.hcicloudsdk.android.ocr.capture;

/**
 * Stand-in (OCR SDK camera capture): how the device is held.
 */
public enum UIDeviceOrientation {
    UIDeviceOrientationUnknown,
    UIDeviceOrientationPortrait,
    UIDeviceOrientationLandscapeLeft
}
