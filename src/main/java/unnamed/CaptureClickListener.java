/*
 * On click, and only while the camera activity is not busy, marks capture as paused and asks the
 * capture controller to stop and recognize the current frame.
 */
package unnamed;

import android.view.View;

import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

public final class CaptureClickListener implements View.OnClickListener {

    private OCRCameraActivity activity;

    public CaptureClickListener(OCRCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!OCRCameraActivity.isBusyOf(activity)) {
            activity.capturePaused = true;
            OCRCameraActivity.getCaptureVC(activity).stopAndRecognize();
        }
    }
}
