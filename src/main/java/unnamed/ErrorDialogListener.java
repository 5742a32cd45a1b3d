package unnamed;

import android.content.DialogInterface;

import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

/**
 * The OK button of the network error dialog: the user is told to leave, so the camera screen
 * stops capturing and closes.
 */
public final class ErrorDialogListener implements DialogInterface.OnClickListener {
    private final OCRCameraActivity activity;

    public ErrorDialogListener(OCRCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // Order matters: capture stops first, then the preview is removed, then the screen
        // finishes, so nothing is still capturing into a closed screen.
        OCRCameraActivity.getCaptureVC(activity).stopCapture();
        OCRCameraActivity.removePreviewViewOf(activity);
        activity.finish();
    }
}
