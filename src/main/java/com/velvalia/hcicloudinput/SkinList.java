/*
 * Shows installed skins from SkinMgr as rows with a preview, a name and two toggles, and lets the
 * user install a skin's package, make a skin current, or open SkinDownloadApp. The rows come from
 * the static mlist, which onResume rebuilds and EfficientAdapter reads. Row toggles call back into
 * the activity's onClick. onClick finds the row's name through the view hierarchy, updates SkinMgr
 * and ContextMgr, rewrites the mIsUsed flags, then sets the adapter again so the rows redraw.
 */
package com.velvalia.hcicloudinput;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.velvalia.inputmethod.ContextMgr;
import com.velvalia.util.debug.JTLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class SkinList extends ListActivity implements View.OnClickListener{

	private TextView mMoreText = null;
	private EfficientAdapter mAdapter;

	private SkinMgr mSkinMgr = null;

	/**
	 * Static so the static adapter class can read it directly; onResume clears the previous list
	 * and then replaces it with SkinMgr.getList().
	 */
	public static List<SkinListItem> mlist = new ArrayList<SkinListItem>();

	/**
	 * Adapter over mlist. The context must be a SkinList, because it is cast and then registered
	 * as the click listener for both toggles in every row.
	 */
	private static class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private SkinList mContext = null;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			mContext = ((SkinList) context);

		}
		
		public int getCount() {

			return mlist.size();
		}

		public Object getItem(int position) {
			return mlist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		static class ViewHolder {
			TextView typeName;
			ImageView prevImg;
			ToggleButton btSetup;
			ToggleButton btUsed;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// uneccessary calls
			// to findViewById() on each row.
			ViewHolder holder = null;
			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.list_item_image_button, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.typeName = (TextView) convertView.findViewById(R.id.text);
				holder.prevImg = (ImageView) convertView
						.findViewById(R.id.skin_preview);
				holder.btSetup = (ToggleButton) convertView
						.findViewById(R.id.button_setup);
				holder.btSetup.setOnClickListener(mContext);

				holder.btUsed = (ToggleButton) convertView
						.findViewById(R.id.button_used);
				holder.btUsed.setOnClickListener(mContext);
				convertView.setTag(holder);
			} else {
				// Get the ViewHolder back to get fast access to the child
				// views.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data efficiently with the holder.
			if (holder != null) {
				if (mlist.get(position) != null) {
					SkinListItem skinInfo = mlist.get(position);
					holder.prevImg.setImageDrawable(skinInfo.mPreImg);
					holder.typeName.setText(skinInfo.mTypeName);
					
					// Setup 按钮
					if (skinInfo.mIsSetup) {
						holder.btSetup.setChecked(true);
						holder.btSetup.setEnabled(false);
					} else {
						holder.btSetup.setChecked(false);
						holder.btSetup.setEnabled(true);
					}

					// Used 按钮
					if (skinInfo.mIsUsed) {
						holder.btUsed.setChecked(true);
					} else {
						holder.btUsed.setChecked(false);
					}
					holder.btUsed.setEnabled(true);

				}
			}
			return convertView;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.skinlist);

		mMoreText = (TextView) findViewById(R.id.skin_more_text);
		mMoreText.setOnClickListener(this);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Builds a new SkinMgr, list and adapter each time the screen resumes, so the rows reflect
	 * SkinMgr's state at that moment.
	 */
	@Override
	public void onResume() {
		mSkinMgr = new SkinMgr(this);
		
		if (mlist != null)
			mlist.clear();
		mlist = mSkinMgr.getList();
		mAdapter = new EfficientAdapter(this);
		setListAdapter(mAdapter);

		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * A toggle's grandparent must be a LinearLayout whose first child is the name TextView,
	 * otherwise the cast or the lookup fails. skinName stays null for any other view, so only the
	 * toggle cases may use it.
	 */
	public void onClick(View v) {
		StringBuffer skinName = null;
		switch (v.getId()) {
		case R.id.button_setup:
		case R.id.button_used:
			TextView typeText = (TextView) ((LinearLayout) (v.getParent()).getParent())
					.getChildAt(0);
			skinName = new StringBuffer(typeText.getText());
			break;
		default:
			break;
		}
		switch (v.getId()) {
		case R.id.button_setup:
			mSkinMgr.setupAPK(mSkinMgr.getSkinPre(true, skinName.toString()).apkName);
			break;
		case R.id.button_used:
			// The toggle's current label decides the action: only a label containing the enable
			// text switches skins, and the toast shows that label.
			StringBuffer used = new StringBuffer(((ToggleButton) v).getText());
			JTLog.i("SKIN", "t:" + used.toString());
			Toast.makeText(this, used, Toast.LENGTH_SHORT).show();

			if (used.toString().contains("启用")) {
				SkinPreference skinPref = mSkinMgr.getSkinPre(true,
						skinName.toString());

				ContextMgr.instance().mChangeContext = ContextMgr.instance()
						.getContextMode(skinPref.pkgname);

				// mNeedReset becomes true only when the chosen skin differs from the stored
				// current one. When no current skin is stored, neither the stored skin nor the
				// flag changes.
				String currentSkinName = mSkinMgr.getCurrentSkinPre();
				if (currentSkinName != null) {
					if (currentSkinName.equals(skinPref.skinName)) {
						SkinMgr.mNeedReset = false;
					} else{
						mSkinMgr.setCurrentSkinPre(skinPref.skinName);
						SkinMgr.mNeedReset = true;
					}
				}

				// Row 0 is treated as the default skin. For any other choice, each later row whose
				// name contains the chosen name is marked used; for example, choosing Blue also
				// marks Blue Dark.
				if (skinName.toString().contains("默认皮肤")) {
					mlist.get(0).mIsUsed = true;
					for (int i = 1; i < mlist.size(); i++) {
						mlist.get(i).mIsUsed = false;
					}
				} else {
					mlist.get(0).mIsUsed = false;
					for (int i = 1; i < mlist.size(); i++) {
						if (mlist.get(i).mTypeName.contains(skinName)) {
							mlist.get(i).mIsUsed = true;
						} else {
							mlist.get(i).mIsUsed = false;
						}
					}
				}
			}

			// Setting the same adapter again rebinds every row, so the new mIsUsed flags appear.
			setListAdapter(mAdapter);

			break;
			
			// The more-skins text view shares this listener and opens the download screen.
			case R.id.skin_more_text:
				{
					Intent intent = new Intent();
					intent.setClass(this, SkinDownloadApp.class);
					startActivity(intent);
				}
				break;
				
			default:
				break;
		}
	}
}
