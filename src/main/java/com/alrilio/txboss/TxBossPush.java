/*
 * Manages the client side of push messaging: it starts and binds to PushService, passes outgoing
 * status messages to a background sender thread through a shared queue, and shows incoming pushes
 * as a system notification or as an overlay banner. init must run first, because it sets the
 * static state that every other method reads: context, app key, channel, txid, lock, queue and the
 * released flag. When the service connects, the client reports status 1. release reports status 2,
 * sets released and wakes the sender thread, which then unbinds if needed and clears the queue and
 * lock.
 */
package com.alrilio.txboss;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.push.IRemoteService;
import com.alrilio.txboss.push.PushService;
import com.alrilio.txboss.push.json.JSONRevMessageResponse;
import com.alrilio.txboss.push.json.JSONUploadClientStatusRequst;

import java.util.ArrayList;
import java.util.Map;

/**
 * 消息推送管理器
 */
public class TxBossPush {
	/** 异常描述【参数为空】 */
	public static final String EXCEPTION_MSG_PARAM_IS_EMPTY = "发送的消息内容不能为null和空字符串。";
	
	/** SDK未初始化成功 */
	public static final String EXCEPTION_NOT_INIT = "SDK未初始化成功。";
	
	/**
	 * Set when the service connects and cleared in release under the lock; the sender thread polls
	 * it to decide whether it can send.
	 */
	private static IRemoteService remoteService = null;
	
	/** 发送线程 */
	private static Thread sendThread;
	/** 等待/发送消息队列 */
	private static ArrayList<String> messageQueue;
	/** 线程锁 */
	private static Object lock;
	/** 是否已释放资源 */
	private static boolean released;
	
	/** Log Tag */
	protected static final String TAG = TxBossPush.class.getSimpleName();
	/** 应用上下文 */
	private static Context context;
	
	/** 应用开发者的密钥 */
	private static String appKey;
	/** 渠道号 */
	private static int appChannel;
	/** 天行SDk账户账户的唯一标示 */
	private static int txid;
	/** 服务请求随机串 */
	private static String nonceStr;
	/** 服务请求令牌 */
	private static String sessionKey;
	
	/** 接收推送的一个Receiver */
	private static BroadcastReceiver pushReceiver;
	/** 推送消息的IntentFilter */
	private static IntentFilter pushIntentFilter;
	
	/** BannerView */
	private static View bannerView;
	
	private static PreferenceHelper preferenceHelper;
	
	/**
	 * Kept in a field so that release or the sender thread can unbind from the service later.
	 */
	private static ServiceConnection serviceConnection;
	
	public static void init(Context context) {
		TxBossPush.context = context;
		
		appKey = TxBossAccount.getAppKey();
		appChannel = TxBossAccount.getCreateAppChannel();
		
		preferenceHelper = PreferenceHelper.getInstance(context);
		// A login TXID of 0 means there is no logged-in account, so the stored TXID is used
		// instead.
		if (preferenceHelper.getLoginTXID() == 0) {
			txid = preferenceHelper.getTXID();
		} else {
			txid = preferenceHelper.getLoginTXID();
		}
		
		// These are reset before the sender thread starts, because its loop reads released, lock
		// and messageQueue right away.
		released = false;
		lock = new Object();
		messageQueue = new ArrayList<String>();
		
		// The thread runs before the bind so that the status message queued on connect has a
		// consumer; until remoteService is set, it sleeps one second at a time.
		createSendThread();
		sendThread.start();
		registerPushReceiver();
		
		// The service is started as well as bound, so it keeps running after the client unbinds.
		Intent pushServiceStartIntent = new Intent(context, PushService.class);
		context.startService(pushServiceStartIntent);
		
		serviceConnection = new ServiceConnection() {
			@Override
			public void onServiceDisconnected(ComponentName name) {
				Log.i(TAG, "onServiceDisconnected");
			}
			
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Log.i(TAG, "onServiceConnected");
				
				remoteService = IRemoteService.Stub.asInterface(service);
				
				try {
					// Status 1 is reported through the remote interface here and is also sent as
					// JSON over the queue below.
					remoteService.clientStatusChanged(appKey, appChannel, txid, 1);
				} catch (RemoteException e) {
				}
				
				// nonceStr and sessionKey are read when the callback runs, not when it is created,
				// so the values assigned further down in init are the ones used.
				String statusJSON = buildClientStatusJson(appKey, nonceStr, sessionKey, appChannel, txid, 1);
				
				enqueueMessage(statusJSON);
			}
		};
		
		Map<String, String> headers = TxBossAccount.getHeaders();
		// Both headers must be present, because a missing one makes toString throw.
		nonceStr = headers.get("nonceStr").toString();
		sessionKey = headers.get("sessionKey").toString();
		
		Intent intent = new Intent(context, PushService.class);
		intent.putExtra("com.alrilio.txboss.contacts.ServerAddressType", TxBossAccount.getServerAddressType());
		
		context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}
	
	private static void registerPushReceiver() {
		pushReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Log.i(TAG, "收到pushService发来的广播");
				
				if ("com.alrilio.txboss.action.TXID_LOGIN".equals(intent.getAction())) {
					
				}
				
				ArrayList<String> appKeys = intent.getStringArrayListExtra("com.alrilio.txboss.contacts.AppKey");
				// One broadcast can carry several app keys, and the message is shown once for each
				// entry equal to this app's key, so a duplicate entry shows it twice.
				for (String messageAppKey : appKeys) {
					if (messageAppKey != null && messageAppKey.equals(appKey)) {
						String revMessageJSON = intent.getStringExtra(TxBossPushConst.EXTRA_NAME_RECEIVED_PUSH_MESSAGE);
						
						JSONRevMessageResponse response = JSON.parseObject(revMessageJSON, JSONRevMessageResponse.class);
						JSONRevMessageResponse.Data data = response.getData();
						
						// Display type 1 becomes a notification and type 2 a bottom banner; any
						// other value is only logged.
						int displayTpye = data.getDisplayData().getStrategy().getDisplayType();
						
						if (displayTpye == 1) { // 系统消息栏展示
							showNotification(data);
						} else if (displayTpye == 2) { // tips展示
							showBannerView(data);
						} else {
							Log.w(TAG, "未处理的displayType = " + displayTpye);
						}
					}
				}
			}
		};
		
		pushIntentFilter = new IntentFilter(TxBossPushConst.ACTION_RECEIVED_PUSH_MESSAGE);
		// Only broadcasts from senders that hold this permission are delivered to the receiver.
		context.registerReceiver(pushReceiver, pushIntentFilter, TxBossPushConst.PERMISSION_RECEIVE_PUSH_MESSAGE, null);
	}
	
	private static void showBannerView(JSONRevMessageResponse.Data data) {
		// Any earlier banner is removed first, so at most one banner is attached to the window
		// manager.
		removeBannerView();
		final JSONRevMessageResponse.Info info = data.getDisplayData().getInfo();
		String bannarImageBase64Str = info.getStream();
		
		if (!TextUtils.isEmpty(bannarImageBase64Str)) {
			byte[] decodedString = Base64.decode(bannarImageBase64Str, Base64.DEFAULT);
        	Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
			
			// The layout is looked up by name at runtime, so the host app must supply
			// bottom_banner_layout with an ImageView tagged bottom_banner_image_tag.
			int viewLayoutResId = context.getResources().getIdentifier("bottom_banner_layout", "layout", context.getPackageName());
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
	         
			bannerView = inflater.inflate(viewLayoutResId, null);
			
			ImageView bannerImage = (ImageView) bannerView.findViewWithTag("bottom_banner_image_tag");
			bannerImage.setImageBitmap(bitmap);
			
			bannerView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					String urlOfBanner = info.getUrl();
					
					if (!TextUtils.isEmpty(urlOfBanner)) {
						Uri uri = Uri.parse(urlOfBanner);
						Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
						launchBrowser.setData(uri);
						// NEW_TASK is needed to start an activity from a context that is not an
						// Activity.
						launchBrowser.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(launchBrowser);
					}
					
					removeBannerView();
				}
			});
			
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			WindowManager.LayoutParams param = new WindowManager.LayoutParams();
			// TYPE_PHONE places the banner above other apps, and FLAG_NOT_FOCUSABLE leaves key
			// input to the windows behind it.
			param.type = WindowManager.LayoutParams.TYPE_PHONE;
			param.format = 3;
			param.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			param.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
			// With CENTER_HORIZONTAL gravity, x is an offset from the centre; the width still
			// matches the parent.
			param.x = wm.getDefaultDisplay().getWidth() / 2;
			param.y = 0;
			param.width = WindowManager.LayoutParams.MATCH_PARENT;
			param.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wm.addView(bannerView, param);
		} else {
			Log.e(TAG, "bannarImageBase64Str is empty");
		}
	}
	
	/**
	 * Removes the banner, unregisters the receiver, reports status 2, and then signals the sender
	 * thread to stop.
	 */
	public static void release() {
		removeBannerView();
		
		if (context != null) {
			context.unregisterReceiver(pushReceiver);
		}
		
		try {
			// When the connection is ready, the status is sent directly rather than queued,
			// because the sender thread is about to stop; in that case the sender thread does the
			// unbinding.
			if (remoteService != null && remoteService.isWSConnectionReady()) {
				remoteService.clientStatusChanged(appKey, appChannel, txid, 2);
				
				String statusJSON = buildClientStatusJson(appKey, nonceStr, sessionKey, appChannel, txid, 2);
				
				remoteService.sendTextMessage(statusJSON);
			} else {
				context.unbindService(serviceConnection);
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		// lock is null if init never ran or the sender thread has already finished its cleanup.
		if (lock != null) {
			synchronized (lock) {
				remoteService = null;
				released = true;
				// Setting released and calling notifyAll under the lock wakes a sender thread
				// blocked in lock.wait, so it leaves its loop.
				lock.notifyAll();
			}
		}
	}
	
	/**
	 * Builds the status JSON that init and release send; the type is 1 when the service connects
	 * and 2 on release.
	 */
	private static String buildClientStatusJson(String appKey, String nonceStr, String sessionKey, int appChannel, int txid, int type) {
		JSONUploadClientStatusRequst.Builder statusRequestBuilder = new JSONUploadClientStatusRequst.Builder();
		statusRequestBuilder.setAppKey(appKey);
		statusRequestBuilder.setNonceStr(nonceStr);
		statusRequestBuilder.setSessionKey(sessionKey);
		statusRequestBuilder.setTxid(txid);
		statusRequestBuilder.setAppChannel(appChannel);
		statusRequestBuilder.setType(type);
		
		return statusRequestBuilder.toJSON();
	}
	
	/**
	 * 移除BannerView
	 */
	private static void removeBannerView() {
		if (bannerView != null) {
			WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
			wm.removeView(bannerView);
			
			bannerView = null;
		}
	}
	
	/**
	 * 消息放入消息队列，等待发送队列
	 * @param message
	 */
	private static void enqueueMessage(String message) {
		// Null and empty messages are rejected with a RuntimeException before the lock is taken.
		if (TextUtils.isEmpty(message)) {
			throw new RuntimeException(EXCEPTION_MSG_PARAM_IS_EMPTY);
		}
		
		synchronized (lock) {
			messageQueue.add(message);
			// Wakes the sender thread if it is waiting on an empty queue.
			lock.notifyAll();
		}
	}
	
	private static void showNotification(JSONRevMessageResponse.Data data) {
		data.getDisplayData().getPushId();
		JSONRevMessageResponse.Info info = data.getDisplayData().getInfo();
        
        data.getDisplayData().getStrategy();
        
        String notificationTitle = info.getTitle();
        String notificationContent = info.getMessage();
        
        String bigIconBase64Str = info.getStream();
        int urlType = info.getJumpType();
        String url = info.getUrl();
        String packageName = info.getPackageName();
        String pushEntryActiviyClsPath = info.getClassName();
		
		Bitmap largeIconBitmap = null;
		// Without an image stream, the host's notification_large_icon drawable is used as the
		// large icon.
		if (TextUtils.isEmpty(bigIconBase64Str)) {
			int resId = context.getResources().getIdentifier("notification_large_icon", "drawable", context.getPackageName());
			largeIconBitmap = BitmapFactory.decodeResource(context.getResources(), resId);
		} else {
			byte[] decodedString = Base64.decode(bigIconBase64Str, Base64.DEFAULT);
	    	largeIconBitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		}
		
		int smallIconResId = context.getResources().getIdentifier("notification_small_icon", "drawable", context.getPackageName());
		
		/*** 设置通知的Builder start ***/
		NotificationCompat.Builder builder = 
				new NotificationCompat.Builder(context)
					.setSmallIcon(smallIconResId)		// 小图标
					.setLargeIcon(largeIconBitmap)		// 大图标
					.setContentTitle(notificationTitle)
					.setContentText(notificationContent)
					.setAutoCancel(true);
		/*** 设置通知的Builder end ***/
				
		NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		
		Intent startIntent = null;
        // Jump type 0 uses an empty intent, 1 opens the URL and shows nothing if the URL is empty,
        // 2 launches a named activity, and any other value shows nothing.
        if (urlType == 0) {
        	startIntent = new Intent();
        } else if (urlType == 1) {
        	if (!TextUtils.isEmpty(url)) {
        		startIntent = new Intent(Intent.ACTION_VIEW);
        		startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        		startIntent.setData(Uri.parse(url));
				
        	} else {
        		return;
			}
		} else if (urlType == 2) {
			startIntent = new Intent(Intent.ACTION_MAIN);
			startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
			Log.v(TAG, "packageName = " + packageName + ", className = " + pushEntryActiviyClsPath);
			// The class name is joined to the package name, so package a.b with class Main gives
			// a.b.Main.
			ComponentName cn = new ComponentName(packageName, packageName + "." + pushEntryActiviyClsPath);
			startIntent.setComponent(cn);
			startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        } else {
        	Log.e(TAG, "未定义的urlType = " + urlType);
        	return;
		}
		
		TaskStackBuilder stackBuilder = TaskStackBuilder.from(context);
		
        stackBuilder.addNextIntent(startIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // with those of the newest notification.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        
        builder.setContentIntent(resultPendingIntent);
		
        // The fixed id 0 means each new notification replaces the one shown before.
        notificationManager.notify(0, builder.getNotification());
	}
	
	/**
	 * 创建发消息的线程
	 */
	private static void createSendThread() {
		sendThread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!released) {
					try {
						// The queue is drained only while the remote WebSocket connection is
						// ready; otherwise the thread checks again every second.
						if (remoteService != null && remoteService.isWSConnectionReady()) {
							synchronized (lock) {
								if (messageQueue.size() > 0) {
									// Messages are sent oldest first, and the remote call runs
									// while the lock is held, so enqueueMessage blocks until the
									// send finishes.
									String messageContent = messageQueue.remove(0);
									
									remoteService.sendTextMessage(messageContent);
								} else {
									Log.i(TAG, "wait...");
									// wait releases the lock until enqueueMessage or release calls
									// notifyAll.
									lock.wait();
								}
							}
						} else {
							Thread.sleep(1000);
						}
					} catch (InterruptedException e) {
						// An interrupt is only logged, and the loop continues until released is
						// set.
						e.printStackTrace();
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
				
				Log.i(TAG, "sendMsgThread finished!");
				
				try {
					if (remoteService != null && remoteService.isWSConnectionReady()) {
						// Unbinds here only in the case where release skipped unbinding because
						// the connection was ready.
						context.unbindService(serviceConnection);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
				
				// The shared queue and lock are discarded, so a later init creates new ones.
				messageQueue.clear();
				messageQueue = null;
				lock = null;
				sendThread = null;
			}
		});
	}
}
