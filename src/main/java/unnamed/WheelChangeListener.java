/*
 * Keeps the category adapter's selected index in step with the category wheel. Each change stores
 * the new value and invalidates the wheel so its items redraw with the new selection.
 */
package unnamed;

import com.velvalia.android.wheel.OnWheelChangedListener;
import com.velvalia.android.wheel.WheelView;
import com.velvalia.hcicloudui.ocr.OCRCameraActivity;

public final class WheelChangeListener implements OnWheelChangedListener {

    private OCRCameraActivity activity;
    private RecogCategoryAdapter adapter;

    public WheelChangeListener(OCRCameraActivity activity, RecogCategoryAdapter adapter) {
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public final void onChanged(WheelView wheel, int oldValue, int newValue) {
        // debug message, built but not output
        OCRCameraActivity.getTag();
        String changeMessage = (new StringBuilder("onChanged(), oldValue = ")).append(oldValue).append(", newValue = ").append(newValue).toString();

        adapter.setSelectedIndex(newValue);
        // Invalidation comes after setSelectedIndex so the redraw reads the updated index.
        OCRCameraActivity.getCategoryWheel(activity).invalidateWheel(true);
    }
}
