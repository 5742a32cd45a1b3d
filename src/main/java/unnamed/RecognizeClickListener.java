package unnamed;

import android.app.ProgressDialog;
import android.view.View;

import com.velvalia.hcicloudui.ocr.CaptureVCState;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

/**
 * Starts recognition of captured image data; the offset and scale fraction map on-screen rectangle
 * coordinates into image coordinates.
 */
public final class RecognizeClickListener implements View.OnClickListener {

    final OCRCameraActivity activity;
    final int leftOffset;
    final int scaleNumerator;
    final int scaleDenominator;
    final byte[] imageData;

    public RecognizeClickListener(OCRCameraActivity a, int i, int j, int k, byte[] byteArray) {
        this.activity = a;
        this.leftOffset = i;
        this.scaleNumerator = j;
        this.scaleDenominator = k;
        this.imageData = byteArray;
    }

    @Override
    public final void onClick(View v) {
        // State is set to recognizing and the progress dialog shown on the UI thread before the
        // work moves to a background thread.
        OCRCameraActivity.getCaptureVC(activity).setState(CaptureVCState.CAPTURE_VC_STATE_RECOGNIZING);

        OCRCameraActivity.setProgressDialog(activity, ProgressDialog.show(OCRCameraActivity.getActivity(activity),
                activity.getText(ResourceHelper.getStringId(OCRCameraActivity.getContextOf(activity), "dialog_title_recognizing")),
                activity.getText(ResourceHelper.getStringId(OCRCameraActivity.getContextOf(activity), "dialog_text_recognizing"))));

        new Thread(new RecognizeRunnable(this)).start();
    }

}
