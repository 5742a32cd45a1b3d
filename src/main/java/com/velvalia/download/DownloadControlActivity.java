/*
 * Shows every row of the download table as a list whose progress and state come from the bound
 * DownloadService. onCreate starts and binds the service and opens the database. Once the service
 * connects, the adapter is built and a Handler message starts a loop that redraws the list every
 * 500 ms until onDestroy removes it. Tapping a row installs an already downloaded APK or asks the
 * service to start or pause that download. Pressing back while tasks remain shows a dialog;
 * confirming it finishes the activity, and onDestroy then stops the service.
 */
package com.velvalia.download;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.velvalia.hcicloudinput.CustomMessageDialog;
import com.velvalia.util.debug.JTLog;

import java.io.File;
import java.text.NumberFormat;
import java.util.HashMap;

public class DownloadControlActivity extends Activity implements View.OnClickListener, DownloadConsts {

	private final String TAG = "DownloadControlActivity";

	/**
	 * Set in onServiceConnected and null until the binding completes.
	 */
	private DownloadServiceControl mDownloadService;

	private Cursor mCursor;

	private DownloadCursorAdapter mAdapter;

	private ListView mListView;

	private Handler mHandler;

	private SQLiteDatabase mDB;

	private final int MSG_FRUSH_PROGRESS = 1;

	private final int DELAY_TIME = 500;
	// 退出自身
	private final int ID_DIALOG_EXIT = 0;

	private Context mContext;

	/**
	 * Set by the exit dialog's confirm button. onDestroy stops the service only when this is true,
	 * so leaving by any other path leaves the started service running.
	 */
	private boolean mDestroyService;

	private ServiceConnection serviceConn = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			mDownloadService = (DownloadServiceControl) service;

			// The adapter needs both the service and an open database, so the list is built and
			// the refresh loop started only when both are available.
			if (mDB != null && mDB.isOpen()) {
				// 初始化ListView
				setListAdapter();
				mHandler.sendEmptyMessage(MSG_FRUSH_PROGRESS);
			}

			JTLog.i(TAG, "download service Conn");
		}

		public void onServiceDisconnected(ComponentName name) {
			JTLog.i(TAG, "download service disConn");
		}
	};

	/**
	 * Lengths under 1024 are printed unchanged with a K suffix. Larger ones are divided by 1024
	 * and printed with exactly two decimals in the default locale's format, followed by M.
	 * Example: 500 gives 500K, and 1536 gives 1.50M.
	 */
	private static String lengthToString(long length) {
		String detail = null;
		NumberFormat format = NumberFormat.getNumberInstance();
		format.setMinimumFractionDigits(2);
		format.setMaximumFractionDigits(2);
		if (length < (1024)) {
			// K
			detail = length + "K";
		} else {
			// M
			float lenM = (float) length / 1024;

			detail = format.format(lenM) + "M";
		}

		return detail;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.download_progress);
		setTitle(R.string.str_download_label);

		mContext = getApplicationContext();

		// bind service
		Intent intent = new Intent(mContext, DownloadService.class);
		// The service is started as well as bound, so unbindService in onDestroy does not end it
		// unless stopService is also requested.
		startService(intent);
		bindService(intent, serviceConn, Context.BIND_AUTO_CREATE);

		DownloadDBHelper helper = new DownloadDBHelper(mContext);
		mDB = helper.getWritableDatabase();

		// Each message redraws the list, schedules the next message 500 ms later and advances the
		// dot animation frame. One message keeps the loop going until onDestroy removes it.
		// mAdapter is set before onServiceConnected sends the first message.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				mAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessageDelayed(MSG_FRUSH_PROGRESS, DELAY_TIME);

				mAdapter.addFrame();
			}
		};

		mListView = (ListView) findViewById(android.R.id.list);
		mListView.setItemsCanFocus(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Maps the clicked position to a download ID through the adapter's map, which
				// holds only positions that bindView has already drawn.
				int downloadID = mAdapter.getDownloadId(position);

				// 根据ID取出数据库来的记录，如果是已下载的APK则直接安装
				String selection = DownloadDBHelper.COLUMN_ID + " = " + downloadID;
				Cursor cursor = mDB.query(DownloadDBHelper.TABLE_DOWNLOAD_LIST, null, selection, null, null, null, null);

				String path = "";
				if (cursor != null && cursor.moveToNext()) {
					path = cursor.getString(cursor.getColumnIndex(DownloadDBHelper.COLUMN_PATH));
				}

				if (cursor != null) {
					cursor.close();
				}

				// A file at the stored path counts as finished. An apk extension installs it, and
				// other existing files trigger nothing.
				if (!"".equals(path) && (new File(path).exists())) {
					// 文件存在，按扩展名处理
					int index = path.lastIndexOf(".");
					int length = path.length();
					// --length turns the bound into the last index, so a name ending in a dot has
					// no extension and is skipped. For "a.", index 1 is not below 1.
					if (index != -1 && index < (--length)) {
						String expandName = path.substring(index + 1);
						if ("apk".equals(expandName)) {
							// 安裝APK
							DownloadTools.installAPK(mContext, path);
						} else if ("txt".equals(expandName)) {
						}
					}
				} else {
					// 文件不存在或者未下载完，尝试开始下载，如果下载已有则暂停/开始
					mDownloadService.startOrPauseDownload(downloadID);
				}
			}
		});
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case (ID_DIALOG_EXIT):
			// Built once for this id by the Activity's managed-dialog mechanism and reused by
			// later showDialog calls.
			CustomMessageDialog dialogExit = new CustomMessageDialog(this);
			dialog = dialogExit;
			dialogExit.setTitle(R.string.str_download_dialog_exit);
			dialogExit.setMessage(R.string.str_download_tip_download_exit);
			dialogExit.setPositiveButton(R.string.str_download_btn_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Finishing with this flag set makes onDestroy stop the service after
					// unbinding.
					mDestroyService = true;
					DownloadControlActivity.this.finish();
				}
			});

			dialogExit.setNegativeButton(R.string.str_download_btn_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}

			});
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}

		return dialog;
	}

	private void setListAdapter() {

		// The previous cursor is closed before the new query. Each call replaces both the cursor
		// and the adapter, on connect and on every resume after it.
		if (mCursor != null) {
			mCursor.close();
		}

		if (mAdapter != null) {
			mAdapter = null;
		}

		// A null projection returns the columns in table order with _id first, and bindView reads
		// _id as column 0.
		mCursor = mDB.query(DownloadDBHelper.TABLE_DOWNLOAD_LIST, null, null, null, null, null, null);

		mAdapter = new DownloadCursorAdapter(mContext, R.layout.download_item, mCursor, mDownloadService);
		mListView.setAdapter(mAdapter);
	}

	protected void onDestroy() {
		super.onDestroy();

		// The service is unbound before the optional stopService. The cursor and database are
		// closed, and the pending refresh message is removed so the handler stops calling into the
		// adapter.
		unbindService(serviceConn);

		if (mDestroyService && (mDownloadService != null)) {
			mDownloadService.stopService();
		}

		if (null != mCursor) {
			mCursor.close();
		}

		if (mDB != null) {
			mDB.close();
		}

		mHandler.removeMessages(MSG_FRUSH_PROGRESS);
	}

	protected void onResume() {
		super.onResume();
		// This is skipped until the service connects, and onServiceConnected builds the list in
		// that case. Later resumes query again to pick up rows added in the meantime.
		if (mDownloadService != null) {
			setListAdapter();
		}
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		// 还有下载任务时，先询问是否停止下载并退出
		if (mDownloadService != null && mDownloadService.getTaskCount() > 0) {
			showDialog(ID_DIALOG_EXIT);
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(View v) {

	}

	/**
	 * Empty from/to arrays make the base class bind no columns, so bindView fills every view
	 * itself. The adapter also records each drawn row's cursor position against its download ID
	 * for click handling.
	 */
	private static class DownloadCursorAdapter extends SimpleCursorAdapter {

		private DownloadServiceControl mDownloadService;

		private HashMap<Integer, Integer> mMapIds;

		private final String TEMP_EXP = ".tmp";

		/**
		 * Animation counter advanced by each refresh. mFrame % 3 gives 0, 1 or 2 trailing dots on
		 * the connecting and retry text. It wraps from 999 back to 0 so it stays bounded.
		 */
		private int mFrame;

		public DownloadCursorAdapter(Context context, int layout, Cursor c, DownloadServiceControl service) {
			super(context, layout, c, new String[] {}, new int[] {});

			mDownloadService = service;
			mMapIds = new HashMap<Integer, Integer>();
		}

		public void addFrame() {
			mFrame++;

			if (mFrame >= 1000) {
				mFrame = 0;
			}
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			super.bindView(view, context, cursor);

			// A new holder is filled on every bind and is not kept; the view's tag holds the
			// download ID instead.
			ViewHolder holder = new ViewHolder();

			int downloadID = cursor.getInt(0);
			String path = cursor.getString(cursor.getColumnIndex(DownloadDBHelper.COLUMN_PATH));
			String name = cursor.getString(cursor.getColumnIndex(DownloadDBHelper.COLUMN_NAME));
			long length = cursor.getLong(cursor.getColumnIndex(DownloadDBHelper.COLUMN_SIZE));

			holder.control = (TextView) view.findViewById(R.id.id_download_item_switch);
			holder.nameView = (TextView) view.findViewById(R.id.id_download_item_name);
			holder.progressView = (TextView) view.findViewById(R.id.id_download_item_progress);
			holder.progressBar = (ProgressBar) view.findViewById(R.id.id_download_item_progressbar);

			view.setTag(downloadID);

			// 存入HashMap
			int index = cursor.getPosition();
			mMapIds.put(index, downloadID);

			// With no service nothing is set, so the row keeps whatever the layout or a recycled
			// view last showed.
			if (mDownloadService != null) {
				holder.nameView.setText(name);
				// The final file exists only once the download is complete. Until then, progress
				// comes from the partial file with the .tmp suffix. Example: a stored size of 2000
				// and a 500-byte .tmp file give 500*100/2000 = 25 percent.
				if (!(new File(path).exists())) {
					long now = 0;
					int progress = 0;

					if (length > 0) {
						now = (new File(path + TEMP_EXP).length() * 100l);
						progress = (int) (now / length);
					}

					holder.progressBar.setProgress(progress);

					StringBuffer buffer = new StringBuffer();
					for (int i = 0; i < (mFrame % 3); i++) {
						buffer.append(".");
					}

					// Null when the service has no task for this ID; the row then shows as not
					// started.
					DownloadService.DownloadControl control = mDownloadService.getDownloadControl(downloadID);

					if (control != null) {

						if (control.getDownloadState() == DOWNLOAD_STATE_PAUSE) {
							// 显示为暂停，意即可以点击继续
							holder.control.setText(R.string.str_download_continue);

							holder.progressView.setText(R.string.str_download_state_pause);
						} else if (control.getDownloadState() == DOWNLOAD_STATE_CONNECTING) {
							// 显示链接中
							holder.control.setText(R.string.str_download_pause);

							String connect = context.getString(R.string.str_download_state_connect)
									+ buffer.toString();
							holder.progressView.setText(connect);
						} else if (control.getDownloadState() == DOWNLOAD_STATE_RETRY) {
							// 重试状态
							holder.control.setText(R.string.str_download_pause);

							String connect = context.getString(R.string.str_download_state_retry) + buffer.toString();
							holder.progressView.setText(connect);
						} else if (control.getDownloadState() == DOWNLOAD_STATE_DOWNLOADING) {
							// 显示为下载中，显示下载进程
							holder.control.setText(R.string.str_download_pause);

							String size = lengthToString(control.now) + "/" + lengthToString(control.length);
							holder.progressView.setText(size);
						}

						// When the table holds no size yet, the percentage comes from the live
						// task instead. For example, now 300 of length 1200 gives 25, and a task
						// length of zero gives 0.
						if (length == 0) {
							if (control.length != 0) {
								progress = (int) (control.now * 100 / control.length);
							} else {
								progress = 0;
							}
						}

						holder.progressBar.setProgress(progress);
					} else {
						// 显示为未开始，即可以点击開始下載
						holder.control.setText(R.string.str_download_begin);
						holder.progressView.setText(R.string.str_download_state_pause);
						holder.progressBar.setProgress(progress);
					}

				} else {
					// 已下载完成的直接进行提示
					holder.control.setText(R.string.str_download_open);
					holder.progressView.setText(R.string.str_download_state_competion);
					holder.progressBar.setProgress(100);
				}
			}
		}

		/**
		 * Unboxes the stored ID. Positions that bindView has not yet drawn have no entry.
		 */
		public int getDownloadId(int index) {
			return mMapIds.get(index);
		}
	}

	private static class ViewHolder {
		TextView control;
		TextView nameView;
		TextView progressView;
		ProgressBar progressBar;
	}
}
