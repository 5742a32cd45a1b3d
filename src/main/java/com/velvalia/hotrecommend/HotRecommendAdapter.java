/*
 * Shows each HotRecommendSet in the list as one row of centred black text holding its title. The
 * row view also carries its set as a tag.
 */
package com.velvalia.hotrecommend;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velvalia.utils.Utils;

import java.util.List;

public class HotRecommendAdapter extends BaseAdapter{
	
	private final String LIST_ITEM_MIN_HEIGHT = "70dip";
	private final float FONT_SIZE = 20.0f;
	private final int FONT_COLOR = Color.BLACK;
	
	private Context mContext;
	private List<HotRecommendSet> mListItems;
	
	public HotRecommendAdapter(Context context, List<HotRecommendSet> listItems) {
		mContext = context;
		mListItems = listItems;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view asks getView for no rows.
		return (null != mListItems) ? mListItems.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return (null != mListItems) ? mListItems.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order and don't stay with an entry
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh TextView is built on every call and convertView is not reused, so each row gets
		// its full styling here.
		HotRecommendSet dataSet = mListItems.get(position);
		TextView textView = new TextView(mContext);
		textView.setText(dataSet.getTitle());
		textView.setTextColor(FONT_COLOR);
		textView.setTextSize(FONT_SIZE);
		textView.setGravity(Gravity.CENTER);
		// The tag keeps the whole HotRecommendSet, so code holding the row view can get back its
		// title and URL.
		textView.setTag(dataSet);
		// 设置 ListView Item 的最小高度
		textView.setMinimumHeight(Utils.getPixelSize(mContext, LIST_ITEM_MIN_HEIGHT));
		
		return textView;
	}
}
