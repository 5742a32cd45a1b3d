/*
 * Lists the candidate names for the field given in the intent and shows the current key as the
 * title. Tapping one returns RESULT_OK with the same field and index plus the chosen key, then
 * finishes.
 */
package com.velvalia.ocr;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * 选择联系人字段的属性名：列出该字段的候选属性名，选中后把 field、index、key 返回给 BusinessCardActivity。
 */
public class EditKeyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final Intent intent = getIntent();
		final String[] keys = RecognizeData.FIELD_CANDIDATE_ARRAY_MAP.get(intent.getStringExtra("field"));
		setTitle(intent.getStringExtra("key"));

		ListView list = new ListView(this);
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, keys));
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent result = new Intent();
				result.putExtra("field", intent.getStringExtra("field"));
				// index falls back to 0 when the caller sent none.
				result.putExtra("index", intent.getIntExtra("index", 0));
				// position indexes keys directly because the adapter shows that same array in
				// order.
				result.putExtra("key", keys[position]);
				setResult(RESULT_OK, result);
				finish();
			}
		});
		setContentView(list);
	}
}
