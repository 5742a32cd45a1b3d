/*
 * Static helpers used by the download code: an install prompt for a finished APK, an
 * external-storage check, and a notification builder.
 */
package com.velvalia.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.actionbarsherlock.R;
import com.velvalia.util.debug.JTLog;

public class DownloadTools {
	private static final String TAG = "DownloadTools";

	public static void installAPK(Context context, String fileName) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + fileName),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	public static boolean isSDCardExist() {
		boolean isExist = false;

		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts; read-only or absent storage returns false.
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			isExist = true;
			JTLog.i(TAG, "sd is ok!");
		} else {
			isExist = false;
			JTLog.e(TAG, "sd is unknown!");
		}

		return isExist;
	}

	public static void showNotification(Context context, int id, String tickerText,
			String contentText) {
		long when = System.currentTimeMillis();
		NotificationManager notificationManager;

        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under the caller's id replaces the earlier notification, so all downloads given
		// NOTIFICATION_ID share one slot.
		Notification notification = new Notification(R.drawable.icon, null,
				when);
		Intent notificationIntent = new Intent(context,
				DownloadControlActivity.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				notificationIntent, 0);

		// The tickerText argument becomes the notification title, and the real ticker is set to
		// the app name just below. Tapping the notification opens DownloadControlActivity.
		notification.setLatestEventInfo(context, tickerText, contentText,
				contentIntent);

		notification.tickerText = context.getString(R.string.app_name);
		notification.defaults = Notification.DEFAULT_SOUND;

		notificationManager.notify(id, notification);
	}
}
