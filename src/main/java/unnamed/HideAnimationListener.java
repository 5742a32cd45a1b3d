/*
 * Hides the camera activity's ability-name text by setting it INVISIBLE when the animation it
 * listens to ends. INVISIBLE keeps the view's layout space. Start and repeat events do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

public final class HideAnimationListener implements Animation.AnimationListener {
    private OCRCameraActivity activity;

    public HideAnimationListener(OCRCameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        OCRCameraActivity.getAbilityNameText(activity).setVisibility(View.INVISIBLE);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }
}
