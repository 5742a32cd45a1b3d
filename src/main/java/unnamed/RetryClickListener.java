/*
 * On click, rebuilds the camera activity's views through reinitViews. Unlike the other camera
 * buttons, it does not check whether the activity is busy.
 */
package unnamed;

import android.view.View;

import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

public final class RetryClickListener implements View.OnClickListener {

    private OCRCameraActivity activity;

    public RetryClickListener(OCRCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        OCRCameraActivity.getTag();

        OCRCameraActivity.reinitViews(activity);
    }
}
