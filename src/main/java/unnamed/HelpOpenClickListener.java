/*
 * Opens the help screen from the camera activity on click, and does nothing while the activity
 * reports it is busy.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.velvalia.hcicloudui.ocr.OCRCameraActivity;
import com.velvalia.hcicloudui.ocr.OCRHelpActivity;

public final class HelpOpenClickListener implements View.OnClickListener {

    private OCRCameraActivity activity;

    public HelpOpenClickListener(OCRCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!OCRCameraActivity.isBusyOf(activity)) {
            Intent intent = new Intent(OCRCameraActivity.getContextOf(activity), OCRHelpActivity.class);
            // FLAG_ACTIVITY_NEW_TASK allows startActivity on a context that may not be an
            // Activity, which Android otherwise rejects with an exception.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            OCRCameraActivity.getContextOf(activity).startActivity(intent);
        }

    }
}
