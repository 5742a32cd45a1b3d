/*
 * Builds a Notification from a NotificationBuilder using a strategy chosen once, in the static
 * initializer, from the running SDK level. NotificationBuilder collects the context, a template
 * Notification, title, text, content intent, large icon and actions, and the chosen strategy reads
 * those fields. Level 16 and up goes through CompatNotificationBuilder. Levels 14 and 11 use
 * Notification.Builder directly and call getNotification. Older levels fill the template itself
 * with setLatestEventInfo.
 */
package com.velvalia.hcicloudsdk.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.velvalia.hcicloudsdk.push.NotificationCompat;

import java.util.ArrayList;

/**
 * 构建通知(Notification)的工具类，按系统版本选择不同的构建方式。
 */
public final class NotificationHelper {
	/**
	 * Assigned once by the static block below.
	 */
	static HttpRequest.NotificationFactory strategy;
	
	public static final class NotificationBuilder {
		Context context;
		Notification n;
		CharSequence title;
		CharSequence text;
		int number;
		PendingIntent contentIntent;
		Bitmap largeIcon;
		ArrayList<NotificationCompat.Action> actions;

		
		/**
		 * The template starts with the current time as when and the default audio stream. number
		 * stays 0 and actions starts empty, so the Api16Strategy loop adds nothing unless actions
		 * are put in the list.
		 */
		public NotificationBuilder(Context context) {
			actions = new ArrayList<NotificationCompat.Action>();
			n = new Notification();
			this.context = context;
			n.when = System.currentTimeMillis();
			n.audioStreamType = Notification.STREAM_DEFAULT;
			number = 0;
		}

		// 始终开启自动取消，参数不参与判断
		public final NotificationBuilder setAutoCancel(boolean b) {
			// OR-ing keeps any flags already set; the strategies read this bit back into
			// setAutoCancel.
			n.flags |= Notification.FLAG_AUTO_CANCEL;
			return this;
		}
	}
	
	static {
		// Checks run from the highest level down and the first match wins. Level 15, for example,
		// fails the JELLY_BEAN test, passes ICE_CREAM_SANDWICH and gets Api14Strategy.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			strategy = new Api16Strategy();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			strategy = new Api14Strategy();
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			strategy = new Api11Strategy();
		} else {
			strategy = new LegacyStrategy();
		}
	}
	
	static final class Api16Strategy implements HttpRequest.NotificationFactory {

		@Override
		public final Notification build(NotificationBuilder b) {
			// Passes null for ticker view, content info, full-screen intent and subtext, and zero
			// for number, progress and priority. Only context, template, title, text, content
			// intent and large icon come from the builder.
			CompatNotificationBuilder builder = new CompatNotificationBuilder(
					b.context, b.n, b.title, b.text, null, null, 0, 
					b.contentIntent, null, b.largeIcon, 0, 0, false, false, 0,
					null);
			for (NotificationCompat.Action action : b.actions) {
				// 添加一个空action
				builder.addAction(0, null, null);
			}
			return builder.build();
		}
		
	}
	
	static final class Api14Strategy implements HttpRequest.NotificationFactory {
		
		@Override
		public final Notification build(NotificationBuilder b) {
			Context context = b.context;
			Notification n = b.n;
			CharSequence title = b.title;
			CharSequence text = b.text;
			PendingIntent contentIntent = b.contentIntent;
			Bitmap largeIcon = b.largeIcon;
			// Copies the same template fields as CompatNotificationBuilder, with progress fixed at
			// 0 and no subtext, priority or actions. It uses getNotification instead of build.
			android.app.Notification.Builder builder = new Notification.Builder(context)
					.setWhen(n.when).setSmallIcon(n.icon, n.iconLevel)
					.setContent(n.contentView)
					.setTicker(n.tickerText, null)
					.setSound(n.sound, n.audioStreamType)
					.setVibrate(n.vibrate)
					.setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
					.setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
					.setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
					.setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
					.setDefaults(n.defaults).setContentTitle(title)
					.setContentText(text).setContentInfo(null)
					.setContentIntent(contentIntent).setDeleteIntent(n.deleteIntent)
					.setFullScreenIntent(null, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
					.setLargeIcon(largeIcon).setNumber(0)
					.setProgress(0, 0, false);
			return builder.getNotification();
		}
		
	}
	
	static final class Api11Strategy implements HttpRequest.NotificationFactory {

		@Override
		public final Notification build(NotificationBuilder b) {
			Context context = b.context;
			Notification n = b.n;
			CharSequence title = b.title;
			CharSequence text = b.text;
			PendingIntent contentIntent = b.contentIntent;
			Bitmap largeIcon = b.largeIcon;
			// Identical to Api14Strategy except that setProgress is not called.
			android.app.Notification.Builder builder = new Notification.Builder(context)
					.setWhen(n.when).setSmallIcon(n.icon, n.iconLevel)
					.setContent(n.contentView)
					.setTicker(n.tickerText, null)
					.setSound(n.sound, n.audioStreamType)
					.setVibrate(n.vibrate)
					.setLights(n.ledARGB, n.ledOnMS, n.ledOffMS)
					.setOngoing((n.flags & Notification.FLAG_ONGOING_EVENT) != 0)
					.setOnlyAlertOnce((n.flags & Notification.FLAG_ONLY_ALERT_ONCE) != 0)
					.setAutoCancel((n.flags & Notification.FLAG_AUTO_CANCEL) != 0)
					.setDefaults(n.defaults).setContentTitle(title)
					.setContentText(text).setContentInfo(null)
					.setContentIntent(contentIntent).setDeleteIntent(n.deleteIntent)
					.setFullScreenIntent(null, (n.flags & Notification.FLAG_HIGH_PRIORITY) != 0)
					.setLargeIcon(largeIcon).setNumber(0);
			return builder.getNotification();
		}
		
	}
	
	static final class LegacyStrategy implements HttpRequest.NotificationFactory {

		@Override
		public final Notification build(NotificationBuilder b) {
			Notification n = b.n;
			// Fills the template in place, so the returned object is the builder's own n, and a
			// second build returns that same object again.
			n.setLatestEventInfo(b.context, b.title, b.text, b.contentIntent);
			return n;
		}
		
	}

}
