package unnamed;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.velvalia.hcicloudsdk.android.ocr.capture.UIDeviceOrientation;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

/**
 * Accelerometer listener of the camera screen: gravity mostly along the device's y axis means it
 * is held upright (portrait), mostly along x means landscape; each change is passed to
 * onOrientationChange while enabled.
 */
public final class OrientationSensorHelper implements SensorEventListener {
    private OCRCameraActivity activity;
    private boolean enabled;
    private UIDeviceOrientation last = UIDeviceOrientation.UIDeviceOrientationUnknown;

    public OrientationSensorHelper(OCRCameraActivity activity) {
        this.activity = activity;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public final void release() {
        enabled = false;
        activity = null;
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // release() clears the activity, so events still arriving after it are ignored.
        if (!enabled || activity == null || event.sensor.getType() != Sensor.TYPE_ACCELEROMETER) {
            return;
        }
        float x = event.values[0];
        float y = event.values[1];
        // Only two results are possible. Any sideways hold is LandscapeLeft, and a tie goes to
        // landscape. Example: x = 2, y = 9.5 gives portrait; x = 9.5, y = 2 gives landscape.
        UIDeviceOrientation orientation = Math.abs(y) > Math.abs(x)
                ? UIDeviceOrientation.UIDeviceOrientationPortrait
                : UIDeviceOrientation.UIDeviceOrientationLandscapeLeft;
        // Only changes are passed on. last survives setEnabled, so after re-enabling, an unchanged
        // orientation is not reported again.
        if (orientation != last) {
            last = orientation;
            activity.onOrientationChange(orientation);
        }
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
