/*
 * Shows one ImageView dot for each ViewPager page and swaps the dot images when the pager reports
 * a page change. setCircleImageResIds must come before setViewPager, because select reads both ids
 * on every change; until then both ids are 0.
 */
package com.velvalia.android.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A row of dots, one per page of a ViewPager; the current page's dot shows the highlight image.
 */
public class CirclePageIndicator extends LinearLayout {
	private int normalResId;
	private int highlightResId;

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setCircleImageResIds(int normalResId, int highlightResId) {
		this.normalResId = normalResId;
		this.highlightResId = highlightResId;
	}

	public void setViewPager(ViewPager viewPager) {
		// The old dots are removed first, so a repeated call matches the new adapter's page count.
		removeAllViews();
		int count = viewPager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			addView(new ImageView(getContext()));
		}
		// This replaces any page change listener already set on the pager.
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// The current page is marked at once, because the listener fires only on later changes.
		select(viewPager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == position ? highlightResId : normalResId);
		}
	}
}
