/*
 * Runs recognition for a RecognizeClickListener on a background thread. When the touch view has a
 * selection, its rectangle is shifted and scaled into image coordinates and passed as a single
 * region. Without a selection, recognize receives null for the region list.
 */
package unnamed;

import android.graphics.Rect;

import com.velvalia.hcicloudsdk.common.ocr.OcrRecogRect;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogRegion;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

import java.util.ArrayList;

final class RecognizeRunnable implements Runnable {

    private RecognizeClickListener owner;

    RecognizeRunnable(RecognizeClickListener listener) {
        this.owner = listener;
    }


    @Override
    public final void run() {
        Rect rect = OCRCameraActivity.getRecogTouchView(owner.activity).getSelectionRect();
        if (rect != null) {
            // debug message, built but not output
            OCRCameraActivity.getTag();
            String rectMessage = (new StringBuilder("rect = ")).append(rect.toShortString()).toString();

            ArrayList<OcrRecogRegion> recogRegionList = new ArrayList<OcrRecogRegion>();
            OcrRecogRegion region = new OcrRecogRegion();

            OcrRecogRect recogRect = new OcrRecogRect();
            // Horizontal edges subtract leftOffset before scaling, while vertical edges are only
            // scaled. For example, left 150 with offset 30 and scale 4/3 gives (120*4)/3 = 160.
            // Multiplying before dividing keeps precision under integer division.
            recogRect.left = ((rect.left - owner.leftOffset) * owner.scaleNumerator) / owner.scaleDenominator;
            recogRect.right = ((rect.right - owner.leftOffset) * owner.scaleNumerator) / owner.scaleDenominator;
            recogRect.top = (rect.top * owner.scaleNumerator) / owner.scaleDenominator;
            recogRect.bottom = (rect.bottom * owner.scaleNumerator) / owner.scaleDenominator;

            // debug message, built but not output
            OCRCameraActivity.getTag();
            String recogRectMessage = (new StringBuilder("recogRect = [")).append(recogRect.left).append(",").append(recogRect.top).append("][").append(recogRect.right).append(",").
                    append(recogRect.bottom).append("]").toString();

            region.setRegionRect(recogRect);
            region.setRegionType(0);
            region.setRegionLang(0);

            recogRegionList.add(region);

            // The list holds exactly one region, the mapped selection, and is paired with the
            // image bytes captured by the listener.
            OCRCameraActivity.getCaptureVC(owner.activity).recognize(owner.imageData, recogRegionList);
        } else {
            OCRCameraActivity.getCaptureVC(owner.activity).recognize(owner.imageData, null);
        }
    }
}
