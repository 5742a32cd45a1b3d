/*
 * Shows a grid of entries read from tianyiyewu.xml by AlriLioXmlParser, each with an icon and a
 * label. Tapping one launches that entry's activity by package and class name, or opens its URL
 * when that launch is not possible or fails. Pause and resume are reported to MobclickAgent.
 */
package com.velvalia.hcicloudinput;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.chinatelicom.alrilio.AlriLioInfo;
import com.chinatelicom.alrilio.AlriLioXmlParser;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 通讯助手微应用
 * 
 */
public class AlriLioWidget extends Activity {

	/**
	 * Filled once in onCreate, and the grid rows are built in the same order, so a row's position
	 * indexes this list.
	 */
	List<AlriLioInfo> mTianyiInfoList;

	private void startTianyiYewu(String pkgName, String clsName, String urlPath) {
		// Both names must be non-null to try the explicit launch. This flag stays false unless
		// that launch succeeds, which makes the code below try the URL instead.
		boolean launched = false;
		if ((pkgName != null) && (clsName != null)) {
			try {
				Intent mLaunchIntent = new Intent();
				// 如果这个Intent通过 startActivity()启动，如果目标Activity没有发现，系统将抛出一个
				// ActivityNotFoundException异常。所以需要用try-catch包围。
				mLaunchIntent.setClassName(pkgName, clsName);
				mLaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mLaunchIntent);

				launched = true;
			} catch (ActivityNotFoundException e) {
			}
		}

		if (!launched) {
			// Any failure here is swallowed, so tapping an entry with neither a launchable class
			// nor a viewable URL does nothing.
			try {
				// 使用Android平台的 Uri
				Uri mUri = Uri.parse(urlPath);
				Intent mIntent = new Intent(Intent.ACTION_VIEW, mUri);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(mIntent);
			} catch (Exception e1) {
			}

		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alrilio);

		mTianyiInfoList = (new AlriLioXmlParser()).getTianyiInfoList(this, "tianyiyewu.xml");

		GridView mGridView = (GridView) findViewById(R.id.GridView);
		ArrayList<HashMap<String, Object>> mList = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < mTianyiInfoList.size(); ++i) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemImage", mTianyiInfoList.get(i).getResId());
			map.put("ItemText", mTianyiInfoList.get(i).getAlriLioName());
			mList.add(map);
		}

		// The key strings must match those put in each map above. SimpleAdapter binds the Integer
		// resource id as the ImageView image and the name as the TextView text.
		SimpleAdapter mAdapter = new SimpleAdapter(this, mList, R.layout.menuitem, new String[] { "ItemImage", "ItemText" }, new int[] { R.id.ItemImage, R.id.ItemText });
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// SimpleAdapter reports each row's position as its id, so the id indexes
				// mTianyiInfoList directly.
				AlriLioInfo tInfo = mTianyiInfoList.get((int) id);
				startTianyiYewu(tInfo.getPkgName(), tInfo.getClsName(), tInfo.getUrlPath());
			}
		});
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
