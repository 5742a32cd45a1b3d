/*
 * Builds each wheel row as a centred TextView from the list given to setItems. Only the row equal
 * to selectedIndex gets white text and the selected icon; the others get light grey text and the
 * normal icon.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velvalia.android.wheel.WheelViewAdapter;
import com.velvalia.hcicloudui.ocr.OCRAbilityItem;

import java.util.ArrayList;

/**
 * Items of the recognition category wheel: each ability's name under its icon, the selected one
 * with its "selected" icon.
 */
public final class RecogCategoryAdapter implements WheelViewAdapter {
    private final Context context;
    /**
     * Starts empty so getItemsCount gives 0 before setItems; setItems keeps the caller's list
     * itself.
     */
    private ArrayList<OCRAbilityItem> items = new ArrayList<OCRAbilityItem>();
    /**
     * Defaults to 0, so the first row shows as selected at first; an index outside the list marks
     * no row.
     */
    private int selectedIndex;

    public RecogCategoryAdapter(Context context) {
        this.context = context;
    }

    public final void setItems(ArrayList<OCRAbilityItem> items) {
        this.items = items;
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public final int getItemsCount() {
        return items.size();
    }

    @Override
    public final View getItem(int index, View convertView, ViewGroup parent) {
        // A recycled row is reused only when it is a TextView; every property is set again below,
        // because a reused row keeps the last item's look.
        TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        OCRAbilityItem item = items.get(index);
        boolean selected = index == selectedIndex;
        view.setText(item.getName());
        view.setGravity(Gravity.CENTER);
        view.setTextColor(selected ? Color.WHITE : Color.LTGRAY);
        view.setCompoundDrawablesWithIntrinsicBounds(0, ResourceHelper.getDrawableId(context,
                selected ? item.getIconSelected() : item.getIconNormal()), 0, 0);
        return view;
    }
}
