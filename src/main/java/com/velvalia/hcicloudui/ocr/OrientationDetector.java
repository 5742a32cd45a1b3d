/*
 * Turns orientation-sensor readings into coarse device-orientation callbacks for an optional
 * listener.
 */
package com.velvalia.hcicloudui.ocr;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.velvalia.hcicloudsdk.android.ocr.capture.UIDeviceOrientation;

public class OrientationDetector implements SensorEventListener {
    private static final String TAG = OrientationDetector.class.getSimpleName();
    private OrientationDetectorListener listener;

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * values[1] is pitch and values[2] roll, in degrees. Pitch below -30 reports portrait and roll
     * above 30 reports landscape-left, so one event can fire both, while readings in between
     * report nothing. A callback fires on every qualifying event, not only when the orientation
     * changes.
     */
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        if (sensor.getType() == Sensor.TYPE_ORIENTATION) {
            float y_orientation = event.values[1];
            float z_orientation = event.values[2];
            if (y_orientation < -30 && this.listener != null) {
                this.listener.onOrientationChange(UIDeviceOrientation.UIDeviceOrientationPortrait);
            }

            if (z_orientation > 30 && this.listener != null) {
                this.listener.onOrientationChange(UIDeviceOrientation.UIDeviceOrientationLandscapeLeft);
            }
        }
    }

    public void setOrientationDetectorListener(OrientationDetectorListener listener) {
        this.listener = listener;
    }
}
