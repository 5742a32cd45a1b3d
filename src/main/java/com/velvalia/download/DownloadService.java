/*
 * Runs downloads listed in the download_list table as background tasks, keyed by row id in a
 * static map of DownloadControl entries. Requests arrive either as start intents carrying
 * download_id or through the binder returned from onBind. Both paths reach startDownloadTask,
 * which reads name, path and url from the table, creates a control, starts its task and stores the
 * control. Each control wraps one DownloadTask and receives its progress on the main thread; when
 * the task finishes, the control removes itself from the map, notifies, and launches install for
 * an .apk file. Pausing cancels and drops the task, and a later start builds a fresh task that
 * resumes from the partial file.
 */
package com.velvalia.download;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Binder;
import android.os.IBinder;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.velvalia.util.debug.JTLog;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;

public class DownloadService extends Service implements DownloadConsts {
	private final static String TAG = "DownloadService";
	private final static int MAX_TASK_COUNT = 10;

	/**
	 * Application context set in onCreate. It is static so that DownloadControl.start can hand it
	 * to new tasks.
	 */
	private static Context mContext;
	public static final int NOTIFICATION_ID = 1;
	/**
	 * Active downloads by table row id. An entry is removed when its task finishes, on delete, or
	 * when the service is destroyed, and the map's size is what the task limit counts.
	 */
	private static HashMap<Integer, DownloadControl> mTaskMap = new HashMap<Integer, DownloadControl>();

	/**
	 * Per-download state that bound clients can read: the progress fields are copied from task
	 * updates, and a null task means paused.
	 */
	public static class DownloadControl {
		public int id;
		public String path;
		public String url;
		public int process;
		public int state;
		public long length;
		public long now;
		public DownloadTask task;
		public String name;
		public int mode;

		/**
		 * With no task the download is reported as paused, which sends IStartOrPauseDownload to
		 * its start branch.
		 */
		public int getDownloadState() {
			if (task == null) {
				return DOWNLOAD_STATE_PAUSE;
			} else {
				return task.getDownloadState();
			}
		}

		public void pause() {
			if (task != null) {
				// cancel(true) also interrupts the worker thread. The reference is dropped so the
				// next start builds a new task, since an AsyncTask can execute only once.
				task.cancel(true);
				task = null;
			}
		}

		public void start() {
			if (task == null) {
				task = new DownloadTask(DownloadService.mContext, id, path, mode) {

					@Override
					protected void onProgressUpdate(Integer... values) {
						// Unpacks the task's array: index 0 is percent, index 1 is the total size
						// in KB and index 2 is the downloaded size in KB. For example, 500 KB of
						// 1000 KB arrives as {50, 1000, 500}.
						length = values[1];
						now = values[2];
						process = values[0];
					}

					@Override
					protected void onPostExecute(Integer result) {
						// Runs on the main thread after doInBackground returns. The entry is
						// removed whether or not the download succeeded, so a failed download has
						// to be started again from the table.
						if (mTaskMap != null) {
							mTaskMap.remove(id);
						}

						if (result == DOWNLOAD_RESULT_OK) {
							DownloadTools.showNotification(
									mContext,
									NOTIFICATION_ID,
									mContext.getString(R.string.str_download_tip_competion),
									mContext.getString(
											R.string.str_download_noti_competion)
											.replaceAll("%name%", name));

							// Installs only when the text after the last dot is exactly lowercase
							// apk. '/x/app.apk' qualifies; '/x/app.' and '/x/app' do not.
							int dotPosition = path.lastIndexOf(".");
							// 判断文件名是否是 .apk
							if (dotPosition != -1
									&& dotPosition < path.length() - 1) {
								if ("apk".equals(path
										.substring(dotPosition + 1))) {
									DownloadTools.installAPK(mContext, path);
								}
							}

						} else {
							JTLog.d(TAG, "on cancel result:" + result);
						}
						task = null;
					}

					@Override
					protected void onCancelled() {
						super.onCancelled();
						task = null;
						JTLog.v(TAG, "on task cancel");
					}
				};
				task.execute(url);
			}
		}
	}

	// binder
	private ServiceBinder mServiceBinder = new ServiceBinder();

	/**
	 * Returned from onBind. Because it implements DownloadServiceControl, clients bound in the
	 * same process cast the IBinder to that interface, and each method forwards to a service
	 * method.
	 */
	private class ServiceBinder extends Binder implements DownloadServiceControl {
		@Override
		public void startOrPauseDownload(int downloadId) {
			// Without mounted external storage, the request only shows a toast.
			if (DownloadTools.isSDCardExist()) {
				IStartOrPauseDownload(downloadId);
			} else {
				Toast.makeText(mContext, R.string.str_download_tip_no_sdcard,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void stopService() {
			stopSelf();
		}

		@Override
		public void deleteDownload(int downloadId) {
			IDeleteDownload(downloadId);
		}

		@Override
		public DownloadControl getDownloadControl(int downloadId) {
			return IGetDownloadControl(downloadId);
		}

		@Override
		public int getTaskCount() {
			return DownloadService.this.getTaskCount();
		}
	}

	private int getTaskCount() {
		if (mTaskMap != null) {
			return mTaskMap.size();
		}

		return 0;
	}

	private void IDeleteDownload(int downloadId) {
		// The table row is deleted further down whether or not an entry existed, so deleting an
		// idle download still removes it from the list.
		DownloadControl control = mTaskMap.remove(downloadId);

		// 如果下载任务存在
		if (control != null) {
			// 停止下载任务
			control.pause();

			// 根据下载文件是否存在, 提示取消下载还是下载完成
			File downloadFile = new File(control.path);
			// This checks the final path, which DownloadTask creates only by renaming its .tmp
			// file on completion, so an unfinished download shows the cancel toast.
			if (downloadFile.exists()) {
				// 下载完成时不显示通知
				Toast.makeText(this, R.string.str_download_tip_competion,
						Toast.LENGTH_SHORT).show();
			} else {
				// 取消下载提示
				Toast.makeText(this, R.string.str_download_tip_cancel,
						Toast.LENGTH_SHORT).show();
			}
		}

		removeDBTask(downloadId);
	}

	private DownloadControl IGetDownloadControl(int downloadId) {
		return mTaskMap.get(downloadId);
	}

	/**
	 * A known entry toggles. Connecting, downloading and retry states are paused, and any other
	 * state, including paused and finished, restarts the task. An unknown id is loaded from the
	 * table and started.
	 */
	private void IStartOrPauseDownload(int downloadId) {
		DownloadControl control = mTaskMap.get(downloadId);
		if (control != null) {
			String downloadName = control.name;
			JTLog.i(TAG, "file path:                          " + control.path);

			if (control.getDownloadState() == DOWNLOAD_STATE_DOWNLOADING) {
				control.pause();

				DownloadTools.showNotification(
						mContext,
						NOTIFICATION_ID,
						getString(R.string.str_download_tip_pause),
						getString(R.string.str_download_noti_pause).replaceAll(
								"%name%", downloadName));

				Toast.makeText(this, R.string.str_download_tip_pause,
						Toast.LENGTH_SHORT).show();
			} else if (control.getDownloadState() == DOWNLOAD_STATE_CONNECTING) {
				control.pause();

				DownloadTools.showNotification(
						mContext,
						NOTIFICATION_ID,
						getString(R.string.str_download_tip_pause),
						getString(R.string.str_download_noti_pause).replaceAll(
								"%name%", downloadName));

				Toast.makeText(this, R.string.str_download_tip_pause,
						Toast.LENGTH_SHORT).show();
			} else if (control.getDownloadState() == DOWNLOAD_STATE_RETRY) {
				control.pause();

				DownloadTools.showNotification(
						mContext,
						NOTIFICATION_ID,
						getString(R.string.str_download_tip_pause),
						getString(R.string.str_download_noti_pause).replaceAll(
								"%name%", downloadName));

				Toast.makeText(this, R.string.str_download_tip_pause,
						Toast.LENGTH_SHORT).show();
			} else {
				control.start();

				DownloadTools.showNotification(
						mContext,
						NOTIFICATION_ID,
						getString(R.string.str_download_tip_start),
						getString(R.string.str_download_noti_start)
								.replaceAll("%name%", downloadName));

				Toast.makeText(this, R.string.str_download_tip_start,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			startDownloadTask(downloadId);
		}
	}

	private void cancelAllDownload() {
		if (mTaskMap != null) {
			Iterator<Integer> downloadIds = mTaskMap.keySet().iterator();
			Integer id;
			while (downloadIds.hasNext()) {
				id = downloadIds.next();
				DownloadControl control = mTaskMap.get(id);
				control.pause();
				// Setting a value for an existing key is not a structural change, so the iterator
				// stays valid; the entry is then removed through the iterator itself.
				mTaskMap.put(id, null);
				downloadIds.remove();
				JTLog.i(TAG, id + " removed.");
			}
			JTLog.i(TAG, mTaskMap.size() + " entries left after iterator.");
			mTaskMap.clear();
		}
	}

	/**
	 * Opens and closes its own database handle on every call, with the id concatenated into the
	 * where clause.
	 */
	private void removeDBTask(int downloadId) {
		SQLiteDatabase mDB = (new DownloadDBHelper(mContext))
				.getWritableDatabase();
		mDB.delete("download_list", "_id = " + downloadId, null);
		mDB.close();
	}

	/**
	 * Guards on the current map size. With 10 entries the check still passes and an eleventh is
	 * added; only from 11 on is the request refused with the too-many notification. A repeated
	 * request for an id already in the map only repeats the downloading notification.
	 */
	private void startDownloadTask(int downloadId) {
		// 如果下载任务数大于10, 则报下载错误
		if (getTaskCount() <= MAX_TASK_COUNT) {
			DownloadControl downloadControl = mTaskMap.get(downloadId);
			if (downloadControl == null) {
				SQLiteDatabase mDB = (new DownloadDBHelper(
						getApplicationContext())).getWritableDatabase();
				// An id with no matching row returns an empty cursor, so nothing is started,
				// notified or toasted.
				Cursor downloadCursor = mDB.query("download_list", null,
						"_id = " + downloadId, null, null, null, null);

				if (downloadCursor != null && downloadCursor.moveToNext()) {
					String downloadName = downloadCursor
							.getString(downloadCursor
									.getColumnIndex("name"));
					String downloadPath = downloadCursor
							.getString(downloadCursor
									.getColumnIndex("path"));
					String downloadUrl = downloadCursor
							.getString(downloadCursor
									.getColumnIndex("url"));

					DownloadControl control = new DownloadControl();
					control.id = downloadId;
					control.name = downloadName;
					control.path = downloadPath;
					control.url = downloadUrl;
					// The control is stored right after its task starts. Its mode keeps the field
					// default, because this path never assigns it.
					control.start();
					mTaskMap.put(downloadId, control);

					DownloadTools.showNotification(
							mContext,
							NOTIFICATION_ID,
							getString(R.string.str_download_tip_start),
							getString(R.string.str_download_noti_start)
									.replaceAll("%name%", downloadName));
					Toast.makeText(this,
							R.string.str_download_tip_begin_download,
							Toast.LENGTH_SHORT).show();
				}

				if (downloadCursor != null) {
					downloadCursor.close();
				}

				mDB.close();
			} else {
				DownloadTools.showNotification(
						mContext,
						NOTIFICATION_ID,
						getString(R.string.str_download_tip_start),
						getString(R.string.str_download_noti_downloading)
								.replaceAll("%name%", downloadControl.name));
				Toast.makeText(this, R.string.str_download_tip_already_download,
						Toast.LENGTH_SHORT).show();
			}
		} else {
			DownloadTools.showNotification(mContext, NOTIFICATION_ID,
					getString(R.string.str_download_tip_download),
					getString(R.string.str_download_noti_too_much));
			Toast.makeText(this, R.string.str_download_tip_max_download,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		JTLog.i(TAG, "onBind");
		// Every binding receives the same binder instance.
		return mServiceBinder;
	}

	@Override
	public void onCreate() {
		JTLog.i(TAG, "onCreate");
		mContext = getApplicationContext();
		// Requests a stop when external storage is not mounted. onStart and the binder each check
		// storage again before they start anything.
		if (!DownloadTools.isSDCardExist()) {
			stopSelf();
			Toast.makeText(mContext, R.string.str_download_tip_no_sdcard,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		JTLog.i(TAG, "onDestroy");
		// Each task is asked to stop and the map is emptied before the shared notification is
		// removed.
		cancelAllDownload();
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(NOTIFICATION_ID);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		JTLog.i(TAG, "onStart");
		// When the extra is absent, -1 is looked up like any other id. Storage is rechecked on
		// every start request.
		int downloadId = intent.getIntExtra("download_id", -1);

		if (DownloadTools.isSDCardExist()) {
			startDownloadTask(downloadId);
		} else {
			Toast.makeText(mContext, R.string.str_download_tip_no_sdcard,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		JTLog.i(TAG, "onUnbind");
		return super.onUnbind(intent);
	}
}
