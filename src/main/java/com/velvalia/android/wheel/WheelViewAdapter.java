package com.velvalia.android.wheel;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies the item views of a {@link WheelView}.
 */
public interface WheelViewAdapter {
	/**
	 * @return the count of wheel items
	 */
	int getItemsCount();

	/**
	 * @param index the item index
	 * @param convertView an earlier view of this adapter to reuse, or null
	 * @param parent the wheel
	 * @return the view of the item
	 */
	View getItem(int index, View convertView, ViewGroup parent);
}
