package unnamed;

import com.velvalia.android.wheel.OnWheelScrollListener;
import com.velvalia.android.wheel.WheelView;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;
import com.velvalia.hcicloudui.ocr.OcrCaptureVC;

/**
 * When the category wheel comes to rest on another category, capture restarts with that category
 * and the camera screen is rebuilt for it.
 */
public final class WheelScrollListener implements OnWheelScrollListener {
    private final OCRCameraActivity activity;

    public WheelScrollListener(OCRCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollingStarted(WheelView wheel) {
    }

    @Override
    public final void onScrollingFinished(WheelView wheel) {
        OcrCaptureVC vc = OCRCameraActivity.getCaptureVC(activity);
        // While the screen is busy, a stop leaves both capture and views as they are.
        if (OCRCameraActivity.isBusyOf(activity)) {
            return;
        }
        // Capture restarts on every stop, including one on the same category. The old capture is
        // stopped before the new one starts at the wheel's item index.
        vc.stopCapture();
        vc.startCapture(wheel.getCurrentItem(), 0);
        // Views are rebuilt only after the new capture has started.
        OCRCameraActivity.reinitViews(activity);
    }
}
