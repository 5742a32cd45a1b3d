/*
 * Stand-in (OCR SDK camera capture): how the device is held.
 */
package com.velvalia.hcicloudsdk.android.ocr.capture;

public enum UIDeviceOrientation {
    UIDeviceOrientationUnknown,
    UIDeviceOrientationPortrait,
    UIDeviceOrientationLandscapeLeft
}
