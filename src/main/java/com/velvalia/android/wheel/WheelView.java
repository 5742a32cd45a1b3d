package com.velvalia.android.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of items from a {@link WheelViewAdapter}, showing up to the set number of
 * visible items around the current one. Tapping an item turns the wheel to it: the scrolling
 * listeners hear the start, the changing listeners the new position, then the scrolling listeners
 * the end.
 */
public class WheelView extends LinearLayout {
	private WheelViewAdapter adapter;
	private int currentItem;
	private int visibleItems = 5;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	/**
	 * The count is not checked; the window below takes at most this many items.
	 */
	public void setVisibleItems(int count) {
		visibleItems = count;
		invalidateWheel(true);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		adapter = viewAdapter;
		invalidateWheel(true);
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Out-of-range indexes, an index equal to the current one, and calls made before an adapter is
	 * set do nothing and notify no one.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		// Listeners run before the views are rebuilt. They see the new currentItem but the old
		// item views.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, index);
		}
		// Passing false lets the adapter reuse the shown views as convertView.
		invalidateWheel(false);
	}

	/**
	 * Rebuilds the item views from the adapter.
	 *
	 * @param clearCaches true to make every item view anew instead of reusing the shown ones
	 */
	public void invalidateWheel(boolean clearCaches) {
		if (clearCaches) {
			removeAllViews();
		}
		if (adapter == null) {
			removeAllViews();
			return;
		}
		int count = adapter.getItemsCount();
		// This keeps the window inside the list. For example, with count 10, visibleItems 5 and
		// currentItem 8, the start is min(6, 5) = 5, so items 5..9 show. With count 3 the start is
		// min(x, -2), clamped to 0.
		int first = Math.max(0, Math.min(currentItem - visibleItems / 2, count - visibleItems));
		int last = Math.min(count, first + visibleItems);
		for (int i = first; i < last; i++) {
			int pos = i - first;
			// The view at the same slot is offered for reuse, even though it may have shown
			// another item.
			View old = pos < getChildCount() ? getChildAt(pos) : null;
			View view = adapter.getItem(i, old, this);
			// Click targets are reset on every rebuild because a slot's item index shifts as the
			// window moves.
			view.setOnClickListener(new ItemClick(i));
			// The view is swapped only when the adapter returned a new one, so a reused view stays
			// in place.
			if (view != old) {
				if (old != null) {
					removeViewAt(pos);
				}
				addView(view, pos);
			}
		}
		// This drops leftover slots when fewer items fit than before, for example after the count
		// shrinks.
		while (getChildCount() > last - first) {
			removeViewAt(getChildCount() - 1);
		}
	}

	private class ItemClick implements OnClickListener {
		private final int index;

		ItemClick(int index) {
			this.index = index;
		}

		@Override
		public void onClick(View v) {
			// A tap on the current item fires no scrolling events at all.
			if (index == currentItem) {
				return;
			}
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(WheelView.this);
			}
			setCurrentItem(index);
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(WheelView.this);
			}
		}
	}
}
