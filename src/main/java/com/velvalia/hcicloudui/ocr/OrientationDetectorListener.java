/*
 * Callback contract for coarse device-orientation changes.
 */
package com.velvalia.hcicloudui.ocr;

import com.velvalia.hcicloudsdk.android.ocr.capture.UIDeviceOrientation;

public interface OrientationDetectorListener {
    void onOrientationChange(UIDeviceOrientation orientation);
}
