/*
 * A plain View whose reset and bindActivity have empty bodies, so neither changes any state.
 */
package com.velvalia.hcicloudui.ocr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

class OCRCameraPreviewTouchView extends View {

    public OCRCameraPreviewTouchView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public final void reset() {
    }

    public final void bindActivity(OCRCameraActivity avtivity) {
    }
}
