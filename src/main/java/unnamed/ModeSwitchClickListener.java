/*
 * Cycles the camera flash mode on click when the activity is not busy. It advances the index,
 * wraps it to 0 past the last key, then updates the button icon and the capture controller from
 * that same index.
 */
package unnamed;

import android.view.View;

import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

public final class ModeSwitchClickListener implements View.OnClickListener {

    private OCRCameraActivity activity;

    public ModeSwitchClickListener(OCRCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!OCRCameraActivity.isBusyOf(activity)) {

            OCRCameraActivity.nextFlashMode(activity);
            // With three keys, an index of 3 is greater than 2 and resets to 0, so both arrays
            // below are read within range.
            if (OCRCameraActivity.getFlashModeIndex(activity) > (OCRCameraActivity.getFlashModeKeys().length - 1)) {
                OCRCameraActivity.setFlashModeIndex(activity, 0);
            }
            // The resource-name array is indexed in parallel with the key array, so the icon
            // matches the mode sent to the controller.
            OCRCameraActivity.getFlashButton(activity).setImageResource(ResourceHelper.getDrawableId(
                    OCRCameraActivity.getContextOf(activity), OCRCameraActivity.getFlashModeResNames()[OCRCameraActivity.getFlashModeIndex(activity)]));

            OCRCameraActivity.getCaptureVC(activity).setFlashMode(OCRCameraActivity.getFlashModeKeys()[OCRCameraActivity.getFlashModeIndex(activity)]);
        }

    }
}
