/*
 * Wraps the platform Notification.Builder so that a template Notification plus separate content
 * values become one notification. The constructor copies when, icon, content view, ticker, sound,
 * vibration, lights, defaults and delete intent from the template. It turns the template's flag
 * bits into the ongoing, alert-once, auto-cancel and full-screen settings and applies the
 * remaining arguments directly. addAction then appends buttons, and build produces the finished
 * Notification.
 */
package com.velvalia.hcicloudsdk.push;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

/**
 * 通知栏设置的辅助工具类
 */
final class CompatNotificationBuilder {
	
	private Notification.Builder builder;
	
	/**
	 * Each flag is tested with a bitwise AND, so flags containing FLAG_AUTO_CANCEL give
	 * setAutoCancel(true) whatever other bits are set, and a zero flags value turns all four
	 * settings off.
	 */
	@SuppressLint("NewApi")
	public CompatNotificationBuilder(Context context, Notification n, CharSequence title,
			CharSequence text, CharSequence info, RemoteViews tickerView, int number,
			PendingIntent contentIntent, PendingIntent fullScreenIntent, Bitmap largeIcon, int max,
			int progress, boolean indeterminate, boolean useChronometer, int priority, CharSequence subText) {
		builder = new Notification.Builder(context).setWhen(n.when)
				.setSmallIcon(n.icon, n.iconLevel).setContent(n.contentView)
				.setTicker(n.tickerText, tickerView)
				.setSound(n.sound, n.audioStreamType).setVibrate(n.vibrate)
				.setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
				.setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
				.setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
				.setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
				.setDefaults(n.defaults).setContentTitle(title)
				.setContentText(text).setSubText(subText).setContentInfo(info)
				.setContentIntent(contentIntent).setDeleteIntent(n.deleteIntent)
				.setFullScreenIntent(fullScreenIntent, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
				.setLargeIcon(largeIcon).setNumber(number).setUsesChronometer(useChronometer)
				.setPriority(priority).setProgress(max, progress, indeterminate);
	}
	
	public final Notification build() {
		return builder.build();
	}
	
	@SuppressLint("NewApi")
	public final void addAction(int icon, CharSequence title, PendingIntent intent) {
		builder.addAction(icon, title, intent);
	}

}
