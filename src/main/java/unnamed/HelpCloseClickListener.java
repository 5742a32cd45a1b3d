/*
 * Finishes the help activity it was built with whenever the view it is set on is clicked.
 */
package unnamed;

import android.view.View;

import com.velvalia.hcicloudui.ocr.OCRHelpActivity;

public final class HelpCloseClickListener implements android.view.View.OnClickListener {

    private OCRHelpActivity activity;

    public HelpCloseClickListener(OCRHelpActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
