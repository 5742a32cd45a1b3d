/*
 * Closes the OCR camera screen on click unless the activity reports it is busy. Capture is stopped
 * and the preview view removed before finish() ends the activity.
 */
package unnamed;

import android.view.View;

import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

public final class CameraCloseClickListener implements View.OnClickListener {

    private OCRCameraActivity activity;

    public CameraCloseClickListener(OCRCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!OCRCameraActivity.isBusyOf(activity)) {
            OCRCameraActivity.getTag();

            OCRCameraActivity.getCaptureVC(activity).stopCapture();

            OCRCameraActivity.removePreviewViewOf(activity);

            activity.finish();
        }

    }
}
