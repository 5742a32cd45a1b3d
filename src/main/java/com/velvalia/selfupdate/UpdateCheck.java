/*
 * Runs the version check and the download request on worker threads and brings their results back
 * through a handler on the main looper. request parses the server reply into the shared mInfo.
 * onChecked saves the check times, compares versions, then reports, downloads at once, or asks
 * through a dialog. directDownLoad reuses a download URL it already has or requests again, and
 * startDownload records the file before starting DownloadService. request is synchronized, so
 * overlapping checks never interleave their parse into mInfo.
 */
package com.velvalia.selfupdate;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;
import android.widget.Toast;

import com.velvalia.download.DownloadConsts;
import com.velvalia.download.DownloadDBHelper;
import com.velvalia.download.DownloadService;
import com.velvalia.hcicloudinput.CustomMessageDialog;
import com.velvalia.hcicloudinput.R;
import com.velvalia.util.debug.JTLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Self update: asks the update server (SelfUpdateConfig.UPDATE_SERVER) for the newest version, offers it
 * when it is newer than the installed one (at once when the server forces it), and downloads and installs
 * the new APK on directDownLoad(). The reply is XML whose element paths below the root, joined with "_",
 * are the keys of ServiceReturnInfo (e.g. product/version is product_version).
 */
public class UpdateCheck {
	private static final String TAG = UpdateCheck.class.getSimpleName();
	/**
	 * Network timeout in milliseconds, ten seconds, passed to NetworkTool.
	 */
	private static final int TIMEOUT = 10000;
	private static final String PREF_INTERVAL = "HcicloudInput_Update_Interval";
	private static final String PREF_NEW_VERSION = "UPDATE_CONFIG";

	private static UpdateCheck sInstance;

	private Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final ServiceReturnInfo mInfo = new ServiceReturnInfo();

	private UpdateCheck(Context context) {
		mContext = context;
	}

	/**
	 * Each later call replaces the stored Context, so toasts and dialogs use the latest caller's.
	 */
	public static synchronized UpdateCheck instance(Context context) {
		if (sInstance == null) {
			sInstance = new UpdateCheck(context);
		} else {
			sInstance.mContext = context;
		}
		return sInstance;
	}

	/** The newest version and its notes that a check found, or null. */
	public static String getNewVersionInfo(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NEW_VERSION, Context.MODE_PRIVATE);
		String version = sp.getString("NewVersion", null);
		// Both values come from onChecked; the notes default to empty, so a version stored without
		// notes gives the version followed by two newlines.
		return version == null ? null : version + "\n\n" + sp.getString("NewVersionDesc", "");
	}

	public void checkUpdate() {
		Toast.makeText(mContext, R.string.update_checking, Toast.LENGTH_SHORT).show();
		new Thread() {
			@Override
			public void run() {
				// request blocks on the network here; onChecked is posted to the main looper
				// because it shows toasts and dialogs.
				final boolean ok = request();
				mHandler.post(new Runnable() {
					public void run() {
						onChecked(ok);
					}
				});
			}
		}.start();
	}

	public void directDownLoad() {
		Toast.makeText(mContext, R.string.update_downloading, Toast.LENGTH_SHORT).show();
		new Thread() {
			@Override
			public void run() {
				// A URL kept from an earlier check skips a second request; without one, the
				// download goes ahead only if a new request succeeds.
				final boolean ok = mInfo.get(ServiceReturnInfo.KEY_DOWNLOAD_URL) != null || request();
				mHandler.post(new Runnable() {
					public void run() {
						if (!ok) {
							Toast.makeText(mContext, R.string.update_download_failed, Toast.LENGTH_SHORT).show();
						} else {
							startDownload();
						}
					}
				});
			}
		}.start();
	}

	/** The download manager fetches the APK (resumably, with its notification and list) and installs it. */
	private void startDownload() {
		// The version is part of the name: save name "x" and version "2.1" give "x_2.1.apk" at the
		// root of external storage.
		String name = SelfUpdateConfig.UPDATE_SAVENAME + "_" + mInfo.get(ServiceReturnInfo.KEY_PRODUCT_VERSION) + ".apk";
		ContentValues values = new ContentValues();
		values.put(DownloadDBHelper.COLUMN_NAME, name);
		values.put(DownloadDBHelper.COLUMN_PATH, new File(Environment.getExternalStorageDirectory(), name).getPath());
		values.put(DownloadDBHelper.COLUMN_URL, mInfo.get(ServiceReturnInfo.KEY_DOWNLOAD_URL));
		values.put(DownloadDBHelper.COLUMN_DATE, System.currentTimeMillis());
		SQLiteDatabase db = new DownloadDBHelper(mContext).getWritableDatabase();
		// The new row id is how DownloadService finds this entry; insert returns -1 when it fails.
		int id = (int) db.insert(DownloadDBHelper.TABLE_DOWNLOAD_LIST, null, values);
		db.close();
		mContext.startService(new Intent(mContext, DownloadService.class).putExtra(DownloadConsts.KEY_DOWNLOAD_ID, id));
	}

	private synchronized boolean request() {
		// Reset first so values from an earlier reply never mix into this one.
		mInfo.reset();
		// The installed version name, URL-encoded, replaces {c_v} in the server address.
		String url = SelfUpdateConfig.UPDATE_SERVER.replace("{c_v}", Uri.encode(SelfUpdateConfig.getVerName(mContext)));
		InputStream in = null;
		try {
			in = NetworkTool.getStreamFromNetConnection(url, TIMEOUT);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			List<String> path = new ArrayList<String>();
			// path is the stack of open elements: each start tag pushes, each end tag pops.
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG) {
					path.add(parser.getName());
				} else if (type == XmlPullParser.END_TAG) {
					path.remove(path.size() - 1);
				} else if (type == XmlPullParser.TEXT && path.size() > 1 && parser.getText().trim().length() > 0) {
					mInfo.put(path.subList(1, path.size()).toArray(new String[0]), parser.getText().trim());
				}
			}
			// Only a version in the reply counts as success; a reply with just a message fails,
			// and onChecked shows that message.
			return mInfo.get(ServiceReturnInfo.KEY_PRODUCT_VERSION) != null;
		} catch (Exception e) {
			JTLog.e(TAG, "check update: " + e);
			// Any network or parse error is logged and treated as a failed check.
			return false;
		} finally {
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
	}

	private void onChecked(boolean ok) {
		SharedPreferences sf = mContext.getSharedPreferences(PREF_INTERVAL, Context.MODE_PRIVATE);
		long now = System.currentTimeMillis();
		// The last and next check times are saved even when the check fails; next adds the stored
		// interval, by default 604800000 ms, which is seven days.
		sf.edit().putLong("HcicloudInput_Update_Last_Time", now)
				.putLong("HcicloudInput_Update_Next_Time", now + sf.getLong("HcicloudInput_Update_Interval_Time", 604800000L))
				.commit();
		if (!ok) {
			String message = mInfo.get(ServiceReturnInfo.KEY_MESSAGE);
			Toast.makeText(mContext, message != null ? message : mContext.getString(R.string.update_failed),
					Toast.LENGTH_SHORT).show();
			return;
		}
		String version = mInfo.get(ServiceReturnInfo.KEY_PRODUCT_VERSION);
		// An equal or older remote version is reported as current and nothing is stored.
		if (!isNewer(version, SelfUpdateConfig.getVerName(mContext))) {
			Toast.makeText(mContext, R.string.update_latest, Toast.LENGTH_SHORT).show();
			return;
		}
		String desc = mInfo.get(ServiceReturnInfo.KEY_DESCRIPTION);
		// Stored before the download or the dialog, so getNewVersionInfo reports the version
		// whichever path follows.
		mContext.getSharedPreferences(PREF_NEW_VERSION, Context.MODE_PRIVATE).edit().putString("NewVersion", version)
				.putString("NewVersionDesc", desc != null ? desc : "").commit();
		String force = mInfo.get(ServiceReturnInfo.KEY_PRODUCT_FORCE_UPDATE);
		// The force flag accepts "true" in any case, or "1"; any other value, or none, shows the
		// dialog.
		if ("true".equalsIgnoreCase(force) || "1".equals(force)) {
			directDownLoad();
			return;
		}
		CustomMessageDialog dialog = new CustomMessageDialog(mContext);
		dialog.setTitle(mContext.getString(R.string.update_found, version));
		dialog.setMessage(desc != null ? desc : "");
		dialog.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface d, int which) {
				directDownLoad();
			}
		});
		dialog.setNegativeButton(R.string.update_later, null);
		dialog.show();
	}

	/** Dotted numbers compared part by part: "1.10" is newer than "1.9", "1.0" is not newer than "1.0". */
	static boolean isNewer(String remote, String current) {
		// Missing parts count as 0, so "1.0" equals "1", and "1.10" beats "1.9" because 10 > 9.
		String[] r = remote.split("\\.");
		// A null current name becomes "", whose one part parses to 0, so any remote with a
		// non-zero part is newer.
		String[] c = (current == null ? "" : current).split("\\.");
		for (int i = 0; i < Math.max(r.length, c.length); i++) {
			int a = i < r.length ? parse(r[i]) : 0;
			int b = i < c.length ? parse(c[i]) : 0;
			if (a != b)
				return a > b;
		}
		return false;
	}

	private static int parse(String s) {
		try {
			// A part that is not a plain integer, such as "2b", counts as 0, so "1.2b" compares as
			// "1.0".
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
