/*
 * Forwards the four OCRCapture callbacks to the camera screen of the controller passed in. Each
 * callback wraps its call in a Runnable that onUi posts through runOnUiThread, so the screen's
 * handlers run on its UI thread and not on the thread the capture calls back on. The screen is
 * looked up twice: once to post the task, and again when the task runs.
 */
package unnamed;

import com.velvalia.hcicloudsdk.android.ocr.capture.CaptureEvent;
import com.velvalia.hcicloudsdk.android.ocr.capture.OCRCaptureListener;
import com.velvalia.hcicloudsdk.common.ocr.OcrCornersResult;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogResult;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;

/**
 * The capture controller's listener on OCRCapture: hands each capture event to the camera screen
 * on its UI thread; events that arrive while no camera screen is shown are dropped.
 */
public final class CaptureListener implements OCRCaptureListener {
    /**
     * Used only to look up its current camera screen; the listener keeps no screen reference of
     * its own.
     */
    private final OcrCaptureVC vc;

    public CaptureListener(OcrCaptureVC vc) {
        this.vc = vc;
    }

    /**
     * Posts nothing when no screen is shown at call time; when called on the UI thread itself,
     * runOnUiThread runs the task at once.
     */
    private void onUi(final Runnable task) {
        final OCRCameraActivity activity = OcrCaptureVC.getCameraActivity(vc);
        if (activity != null) {
            activity.runOnUiThread(task);
        }
    }

    @Override
    public final void onCaptureEventStateChange(final CaptureEvent captureEvent) {
        onUi(new Runnable() {
            public void run() {
                // The screen is looked up again because it may be gone by the time the posted task
                // runs.
                OCRCameraActivity activity = OcrCaptureVC.getCameraActivity(vc);
                if (activity != null) activity.onCaptureEventStateChange(captureEvent);
            }
        });
    }

    /**
     * The frame bytes and corners are captured by reference in the task, not copied, and reach the
     * screen as they are when it runs.
     */
    @Override
    public final void onCaptureEventCapturing(final CaptureEvent captureEvent, final byte[] data, final OcrCornersResult corners) {
        onUi(new Runnable() {
            public void run() {
                OCRCameraActivity activity = OcrCaptureVC.getCameraActivity(vc);
                if (activity != null) activity.onCaptureEventCapturing(captureEvent, data, corners);
            }
        });
    }

    @Override
    public final void onCaptureEventRecogFinish(final CaptureEvent captureEvent, final OcrRecogResult result) {
        onUi(new Runnable() {
            public void run() {
                OCRCameraActivity activity = OcrCaptureVC.getCameraActivity(vc);
                if (activity != null) activity.onCaptureEventRecogFinish(captureEvent, result);
            }
        });
    }

    @Override
    public final void onCaptureEventError(final CaptureEvent captureEvent, final int errorCode) {
        onUi(new Runnable() {
            public void run() {
                OCRCameraActivity activity = OcrCaptureVC.getCameraActivity(vc);
                if (activity != null) activity.onCaptureEventError(captureEvent, errorCode);
            }
        });
    }
}
