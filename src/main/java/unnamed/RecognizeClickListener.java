/*
 * On click, puts the capture controller into the recognizing state, shows a progress dialog with
 * the recognizing title and text, and starts a background thread that recognizes the captured
 * image data. RecognizeRunnable reads the offset and scale fields to map the on-screen selection
 * into image coordinates.
 */
package unnamed;

import android.app.ProgressDialog;
import android.view.View;

import com.velvalia.hcicloudui.ocr.CaptureVCState;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

public final class RecognizeClickListener implements View.OnClickListener {

    final OCRCameraActivity activity;
    final int leftOffset;
    final int scaleNumerator;
    final int scaleDenominator;
    final byte[] imageData;

    public RecognizeClickListener(OCRCameraActivity activity, int leftOffset, int scaleNumerator, int scaleDenominator, byte[] imageData) {
        this.activity = activity;
        this.leftOffset = leftOffset;
        this.scaleNumerator = scaleNumerator;
        this.scaleDenominator = scaleDenominator;
        this.imageData = imageData;
    }

    @Override
    public final void onClick(View v) {
        OCRCameraActivity.getCaptureVC(activity).setState(CaptureVCState.CAPTURE_VC_STATE_RECOGNIZING);

        OCRCameraActivity.setProgressDialog(activity, ProgressDialog.show(OCRCameraActivity.getActivity(activity),
                activity.getText(ResourceHelper.getStringId(OCRCameraActivity.getContextOf(activity), "dialog_title_recognizing")),
                activity.getText(ResourceHelper.getStringId(OCRCameraActivity.getContextOf(activity), "dialog_text_recognizing"))));

        // Recognition runs off the UI thread so this handler returns while the dialog stays on
        // screen.
        new Thread(new RecognizeRunnable(this)).start();
    }

}
