/*
 * Shows every row of the download_list table with a checkbox, so the user can mark rows and delete
 * them through the bound download service. The activity both starts and binds DownloadService, and
 * it queries the table and attaches the adapter only once the connection arrives, so no list
 * appears before the service can act on it. Per-id checked flags live in a static map shared with
 * the static adapter, which reads the map while binding rows and adds missing ids as unchecked.
 * Clicks toggle one flag, the select button sets every known flag, and delete sends each checked
 * id to the service and then re-queries.
 */
package com.velvalia.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;

public class DownloadDeleteActivity extends Activity implements DownloadConsts {
	private final String TAG = DownloadDeleteActivity.class.getSimpleName();

	private Context mContext;

	private ListView mListView;
	/**
	 * Static so the static TextDeleteAdapter can read it. It is keyed by download id, created in
	 * onCreate and set to null in onDestroy, and the click handler checks for that null.
	 */
	private static HashMap<Integer, Boolean> mSelections;
	private TextDeleteAdapter mAdapter;

	private SQLiteDatabase mDB;
	private Cursor mCursor;

	private DownloadServiceControl mServiceControl;

	private ServiceConnection serviceConn = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast holds because DownloadService.onBind returns its binder, which implements
			// DownloadServiceControl; the table is loaded only from this point on.
			mServiceControl = (DownloadServiceControl) service;
			setListAdapter();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	/**
	 * Sends each id whose flag is true to the service. If the service is not bound yet, checked
	 * ids are skipped without notice. The caller re-queries afterwards so that removed rows leave
	 * the list.
	 */
	private void deleteSelectedDownloads() {
		Iterator<Integer> keys = mSelections.keySet().iterator();
		while (keys != null && keys.hasNext()) {
			int id = keys.next();
			if (mSelections.get(id)) {
				if (mServiceControl != null) {
					mServiceControl.deleteDownload(id);
				}
			}
		}
	}

	/**
	 * Marks only ids already in the map; rows that were never seeded or bound stay absent.
	 */
	private void selectAll() {
		Iterator<Integer> keys = mSelections.keySet().iterator();
		while (keys != null && keys.hasNext()) {
			int id = keys.next();
			mSelections.put(id, true);
		}
	}

	/**
	 * Closes the previous cursor before replacing it and seeds an unchecked flag for each row, so
	 * after a delete the surviving rows start unchecked.
	 */
	private void setListAdapter() {
		if (mCursor != null) {
			mCursor.close();
		}
		mAdapter = null;
		mCursor = mDB.query("download_list", null, null, null, null, null,
				null);

		// Walks the cursor to its end just to collect ids; the adapter repositions the cursor
		// itself when it binds rows. Column 0 is read as the id, as bindView does.
		while (mCursor != null && mCursor.moveToNext()) {
			int id = mCursor.getInt(0);
			mSelections.put(id, false);
		}
		mAdapter = new TextDeleteAdapter(this,
				R.layout.download_delete_item, mCursor);
		mListView.setAdapter(mAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.download_delete_list);

		mContext = getApplicationContext();
		mSelections = new HashMap<Integer, Boolean>();

		// init service
		Intent service = new Intent(mContext, DownloadService.class);
		// Starting the service as well as binding it keeps it running after this activity unbinds
		// in onDestroy.
		startService(service);
		bindService(service, serviceConn, Context.BIND_AUTO_CREATE);

		mDB = (new DownloadDBHelper(mContext)).getWritableDatabase();

		mListView = (ListView) findViewById(R.id.id_text_delete_list);
		mListView.setItemsCanFocus(false);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (mSelections == null) {
					return;
				}

				// The tag is the download id set in bindView, which also guarantees a map entry
				// for it, so the unboxing below has a value.
				int downloadId = (Integer) view.getTag();
				Boolean selected = mSelections.get(downloadId);
				selected = !selected;
				mSelections.put(downloadId, selected);
				mAdapter.notifyDataSetChanged();
			}
		});

		Button btnSelect = (Button) findViewById(R.id.id_text_delete_select);
		Button btnDelete = (Button) findViewById(R.id.id_text_delete_delete);
		Button btnBack = (Button) findViewById(R.id.id_text_delete_back);

		btnSelect.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				selectAll();
				mAdapter.notifyDataSetChanged();
			}
		});

		btnDelete.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				deleteSelectedDownloads();
				setListAdapter();
			}
		});

		btnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unbindService(serviceConn);

		if (mCursor != null) {
			mCursor.close();
		}
		if (mDB != null) {
			mDB.close();
		}
		mSelections.clear();
		mSelections = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Re-queries on return to the screen, but only once bound. When the first resume comes
		// before the connection, the connection callback loads the list instead.
		if (mServiceControl != null) {
			setListAdapter();
		}
	}

	/**
	 * Passes empty column and view arrays, so the base bindView maps nothing and each row is
	 * filled in by hand below.
	 */
	private static class TextDeleteAdapter extends SimpleCursorAdapter {

		@SuppressWarnings("deprecation")
		public TextDeleteAdapter(Context context, int layout, Cursor c) {
			super(context, layout, c, new String[0], new int[0]);
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);

			ImageView ivSelection = (ImageView) view
					.findViewById(R.id.id_text_delete_item_selection);
			TextView tvName = (TextView) view
					.findViewById(R.id.id_text_delete_item_name);

			int id = cursor.getInt(0);
			String name = cursor
					.getString(cursor.getColumnIndex("name"));
			int position = cursor.getPosition();
			Boolean selected = mSelections.get(id);

			// Rows the map has not seen, such as ones added to the table after the last query, are
			// registered as unchecked.
			if (selected == null) {
				mSelections.put(id, false);
				selected = false;
			} else {
				selected = mSelections.get(id);
			}

			tvName.setTextColor(Color.BLACK);
			tvName.setText(name);
			ivSelection.setImageResource(selected ? android.R.drawable.checkbox_on_background
					: android.R.drawable.checkbox_off_background);

			// Alternates two background colours by cursor position: rows 0, 2, 4 get the first and
			// rows 1, 3, 5 get the second.
			if (position % 2 == 0) {
				view.setBackgroundColor(0x886495ED);
			} else {
				view.setBackgroundColor(0x8887CEFA);
			}

			view.setTag(id);
		}
	}
}
