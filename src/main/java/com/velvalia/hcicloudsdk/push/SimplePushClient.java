/*
 * Public entry point of the push client. connect picks a server from the account's address type,
 * builds hashed request parameters and starts PushCheckHandler, whose ConnectCallback opens the
 * WebSocket and starts the schedule and send threads. ScheduleLoop turns display plans into
 * notifications or bottom banners through notifyMessage and showBottomBanner. Failures go through
 * reConnect, which backs off and calls connect again, while release sets the flags that stop both
 * loops and closes the socket. parseResponse maps the server's JSON into the three response types.
 */
package com.velvalia.hcicloudsdk.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import com.velvalia.hcicloudsdk.api.TxAccountResult;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;
import com.velvalia.net.utils.Md5Encoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import websocket.client.lib.core.WebSocketClient;
import websocket.client.lib.core.WebSocketListener;

/**
 * 推送客户端
 * 
 */
public class SimplePushClient {

	/**
	 * Chosen in connect from the account's address type, then replaced by the alrilio.server
	 * system property when that is set.
	 */
	private String serverUrl;

	/** 当申请不到WebSocket地址时，重试的间隔初始值 */
	static long INITIAL_RETRY_DELAY = 1000; // 单位毫秒
	/** 当申请不到WebSocket地址时，重试的间隔最大值 */
	static long MAX_RETRY_DELAY = 256000; // 单位毫秒
	/** 在底部显示悬浮条所需的权限 */
	static String OVERLAY_PERMISSION = "android.permission.SYSTEM_ALERT_WINDOW";

	/** 上下文 */
    Context context;

	/** 账户信息 */
	TxAccountResult accountResult;

	/** 请求鉴权字符串接口的参数 */
	private Map<String, String> params;

	/** 批量展示计划列表 */
	List<DisplayPlan> displayPlans;

	/** 展示计划调度线程 */
	Thread scheduleThread;

	/** 是否已释放资源 */
	volatile boolean released = false;

	/** 执行展示逻辑的线程池 */
	ExecutorService executor;

	/** 发送线程 */
	Thread sendThread;

	/** 停止标识 */
	boolean stopped;

	/** 要发送的数据列表 */
	ArrayList<String> sendQueue;

	/** 同步锁 */
	Object lock;

	/** socket连接状态 */
	volatile boolean connected = false;

	/** 当申请不到WebSocket地址后的重试时间间隔变量 */
	volatile long retryDelay = INITIAL_RETRY_DELAY;

	/** wws网络客户端 */
	WebSocketClient wsClient;

	/** wws当前的状态 */
	SocketState state;

	/** wws的监听对象 */
	WebSocketListener wsListener = new PushSocketListener(this);

	/** 悬浮条布局对象 */
	View bannerView;


	/**
	 * 弹出通知
	 */
	@SuppressWarnings("deprecation")
    final void notifyMessage(RecognizeResponse.RecognizeResult target) {
		// Builds and posts a notification from the result's info. The large icon is the Base64
		// stream, or a bundled asset when the stream is empty, and jumpType picks what a tap does.
		CloudLog.d(TAG, "notifyMessage");
		// 获取要展示的内容
		target.getDisplayData().getPushId();
		RecognizeResponse.Word word = target.getDisplayData().getInfo();
		String title = word.getTitle();
		String content = word.getMessage();
		String stream = word.getStream();
		int jumpType = word.getJumpType();
		String url = word.getUrl();
		String packageName = word.getPackageName();
		String className= word.getClassName();

		// 显示的图标
		Bitmap notificationBitmap = null;
		// If the bundled icon asset cannot be opened, the exception is printed and the bitmap
		// stays null.
		if (TextUtils.isEmpty(stream)) {
			try {
				notificationBitmap = BitmapFactory.decodeStream(context
						.getAssets().open(
								"com_velvalia_hcicloudsdk/notification_large_icon.png"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
            byte[] buf = Base64.decode(stream, Base64.DEFAULT);
            notificationBitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
		}

		// 创建通知显示内容
		NotificationHelper.NotificationBuilder builder = new NotificationHelper.NotificationBuilder(context);
		builder.n.icon = android.R.drawable.ic_menu_info_details;
		builder.largeIcon = notificationBitmap;
		builder.title = title;
		builder.text = content;
		// setAutoCancel returns the builder used from here on, so the notification is dismissed
		// when tapped.
		NotificationHelper.NotificationBuilder autoCancelBuilder = builder.setAutoCancel(true);
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// 通知点击后的响应
		Intent intent = null;
		// jumpType 0 gives an empty intent. 1 opens the url in a viewer and returns without
		// posting if the url is empty. 2 launches the named activity, but only if
		// isExportedActivity allows it. Any other value is logged and nothing is posted.
		if (jumpType == 0) {
			intent = new Intent();
		} else if (jumpType == 1) {
			if (TextUtils.isEmpty(url)) {
				return;
			}
			intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setData(Uri.parse(url));
		} else if (jumpType == 2) {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			CloudLog.v(TAG, "packageName = " + packageName + ", className = " + className);
			ComponentName component = new ComponentName(packageName, className);
			if (!isExportedActivity(component)) {
				CloudLog.e(TAG, "Activity is not exported: " + component.flattenToShortString());
				return;
			}
			intent.setComponent(component);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		} else {
			CloudLog.e(TAG, "未定义的urlType = " + jumpType);
			return;
		}
		// The notification is posted only when getActivity yields a PendingIntent; otherwise an
		// error is logged.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		if (contentIntent != null) {
			autoCancelBuilder.contentIntent = contentIntent;
			// Posting always uses id 0, so each push replaces any notification this client posted
			// before.
			notificationManager.notify(0,
					NotificationHelper.strategy.build(autoCancelBuilder));
		} else {
			CloudLog.e(TAG, "PendingIntent has no activity");
		}
	}

	/**
	 * 本应用内的组件只有在对外导出时才允许启动
	 */
	private boolean isExportedActivity(ComponentName component) {
		// Components in other packages pass without a lookup. For this app's own package, the
		// activity must be declared and exported, and an unknown class yields false.
		if (!context.getPackageName().equals(component.getPackageName())) {
			return true;
		}
		try {
			ActivityInfo info = context.getPackageManager().getActivityInfo(component, 0);
			return info != null && info.exported;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 展示底部悬浮条
	 */
	final void showBottomBanner(RecognizeResponse.RecognizeResult target) {
		CloudLog.d(TAG, "showBottomBanner");
		
		//检查权限
        boolean hasPermission = context.getPackageManager().checkPermission(OVERLAY_PERMISSION,
                context.getPackageName()) == PackageManager.PERMISSION_GRANTED ? true : false;

        // Without overlay permission the banner is skipped and only a debug line is logged,
        // because BannerThread's TYPE_PHONE window needs SYSTEM_ALERT_WINDOW.
        if (!hasPermission) {
            CloudLog.d(TAG, "没有权限：" + OVERLAY_PERMISSION);
            return;
        }
        
		// 展示悬浮条
		BannerThread bannerThread = new BannerThread(this, target);
		// Each banner runs on a fresh BannerThread, which removes any earlier banner before adding
		// its own.
		bannerThread.start();
	}

	/**
	 * 当wws断开后重新连接
	 */
	final void reConnect() {
		// The delay doubles before each sleep. Starting from 1000 ms, the waits run 2000, 4000 and
		// so on up to 256000 ms, then stay at 256000. Nothing in this class resets retryDelay, so
		// later failures keep the longest wait.
		CloudLog.i(TAG, "reConnect");
		connected = false;

		// 时间间隔指数式增加
		if (retryDelay >= MAX_RETRY_DELAY) {
			retryDelay = MAX_RETRY_DELAY;
		} else {
			retryDelay <<= 1;
		}
        // The sleep blocks the caller for the whole delay; an interrupt abandons the retry
        // entirely.
        try {
            Thread.sleep(retryDelay);
        } catch (InterruptedException e) {
            e.printStackTrace();
            return;
        }
		// A release during the sleep cancels the reconnect.
		if (released) {
			return;
		}
		connect(context, accountResult);
	}

	/**
	 * 连接推送云服务器
	 */
	public final void connect(Context context, TxAccountResult accountResult) {
	    // Nothing happens when the app key is null or empty, or when the address type is none of
	    // the six recognised values.
	    String appKey = accountResult.getAppKey();
        if (appKey != null && appKey.length() != 0) {
            String serverAddressType = accountResult.getServerAddressType();
            if ("test_45".equals(serverAddressType)) {
                serverUrl = "http://203.0.113.45:18000";
            } else {
                if ("test_52".equals(serverAddressType)) {
                    serverUrl = "http://203.0.113.52:18000";
                } else {
                    if ("test_201".equals(serverAddressType)) {
                        serverUrl = "http://10.0.1.201:18000/";
                    } else {
                        if ("test_250".equals(serverAddressType)) {
                            serverUrl = "http://10.0.1.250:18000";
                        } else {
                            if ("test_251".equals(serverAddressType)) {
                                serverUrl = "http://10.0.1.251:18000";
                            } else {
                                if ("producation".equals(serverAddressType)) {
                                    serverUrl = "http://push-server.example:18000/";
                                } else {
                                    CloudLog.e(TAG, "Unknown serverAddressType: " + serverAddressType);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
            serverUrl = System.getProperty("alrilio.server", serverUrl);

            // released is cleared here so a client that was released earlier can connect again.
            released = false;
            this.context = context;
            this.accountResult = accountResult;
            appKey = accountResult.getAppKey();
            String sessionKey = accountResult.getDeveloperKey();
            params = new HashMap<String, String>();
            params.put("appKey", appKey + "");
            // nonceStr is the MD5 of the current time in milliseconds, and sessionKey is the MD5
            // of nonceStr followed by the developer key. The developer key therefore only enters
            // params in hashed form. buildAuthString later reads these values back.
            String nonceStr = Md5Encoder.toMd5(String.valueOf(System.currentTimeMillis()).getBytes());
            sessionKey = Md5Encoder.toMd5((nonceStr + sessionKey).getBytes());
            CloudLog.i(TAG, "appKey =" + appKey);
            CloudLog.i(TAG, "nonceStr =" + nonceStr);
            CloudLog.i(TAG, "sessionKey generated");
            params.put("nonceStr", nonceStr);
            params.put("sessionKey", sessionKey);
            bannerView = null;
            // A new single-thread executor is made on each connect; release shuts it down.
            executor = Executors.newSingleThreadExecutor();
            // PushCheckHandler fetches the WebSocket address and reports to a ConnectCallback
            // bound to this client, which continues the connection.
            PushCheckHandler pushCheckHandler = new PushCheckHandler(context,
                    serverUrl, accountResult, params, new ConnectCallback(this));
            pushCheckHandler.start();
        }
	}

	/**
	 * 连接是否已鉴权就绪
	 */
	public final boolean isReady() {
		// WS_OPEN alone is not enough; only WS_READY counts as ready.
		return state == SocketState.WS_READY;
	}

	/**
	 * 消息放入发送队列，连接就绪后由发送线程发给服务器
	 */
	public final void send(String text) {
		// lock is read once into a local so the same object is used for the check and the
		// synchronized block. When no send thread has been set up, or after it has stopped, the
		// text is dropped.
		Object lock = this.lock;
		if (lock != null) {
			synchronized (lock) {
				sendQueue.add(text);
				// notifyAll wakes SendLoop, which sends the text only once the state is WS_READY.
				lock.notifyAll();
			}
		}
	}

	/**
	 * 释放资源方法
	 */
	public final void release() {
		// Both flags are set before teardown: released stops pending reconnects and address
		// callbacks, and stopped ends ScheduleLoop and SendLoop at their next check.
		released = true;
		stopped = true;
		removeBanner();
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
		if (wsClient != null) {
			// The socket is closed only while it is open, and the reference is dropped either way.
			if (wsClient.isOpen()) {
				wsClient.close();
			}
			wsClient = null;
		}
	}
	

	/**
	 * 得到鉴权字符串
	 */
	final String buildAuthString(TxAccountResult accountResult) {
		// Combines the params stored by connect with the account's ids into a PushRequest JSON
		// string with an empty token. Any failure is caught and returns null, for example a
		// non-numeric txid, eid or channel, or params not yet built by connect.
		String authString = null;
		try {
			Map<String, String> params = this.params;
			String appKey = params.get("appKey").toString();
			String nonceStr = params.get("nonceStr").toString();
			String sessionKey = params.get("sessionKey").toString();
			PushRequest pushRequest = new PushRequest();
			pushRequest.setAppKey(appKey);
			pushRequest.setNonceStr(nonceStr);
			pushRequest.setSessionKey(sessionKey);
			pushRequest.setToken("");
			pushRequest.setTxId(Integer.parseInt(accountResult.getTxid()));
			pushRequest.setEid(Integer.parseInt(accountResult.getEid()));
			pushRequest.setAppChannel(Integer.parseInt(accountResult.getCreateAppChannel()));
			authString = pushRequest.toJson();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return authString;
	}

	/**
	 * 移除悬浮条
	 */
	final void removeBanner() {
		if (bannerView != null) {
			try {
				WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				// If removeView throws, the exception is printed and bannerView keeps its value.
				windowManager.removeView(bannerView);
				bannerView = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 定义TAG的常量 */
	private static final String TAG = "TxSimplePush";

	/**
	 * wws的状态定义
	 * 
	 */
	enum SocketState {
		/** wws已经打开 */
		WS_OPEN,
		/** wws鉴权成功 */
		WS_READY,
		/** wws被关闭 */
		WS_CLOSED
	}


	/**
	 * 解析响应，返回实例
	 * 
	 * @param responseString
	 *            响应正文，json字符串
	 * @param cls
	 *            响应内容的类定义
	 * @return 返回因响应类型而异
	 */
	public static Object parseResponse(String responseString, Class<?> cls)
			throws JSONException, InstantiationException, IllegalAccessException {
		// Builds the requested type by hand from the JSON: StatusResponse, RecognizeResponse or
		// ApiResponse, and returns null for any other class. An error object becomes an
		// ErrorDetail, otherwise error is set to null, and optional fields absent from the JSON
		// stay unset.
		Object ret = null;
		// Classes are compared with equals, so a subclass of a response type also returns null.
		if (cls.equals(StatusResponse.class)) {
			JSONObject root = new JSONObject(responseString);
			StatusResponse obj = new StatusResponse();
			ResponseBase.ErrorDetail dt = null;
			if (root.has("error")) {
				JSONObject err = root.getJSONObject("error");
				dt = obj.new ErrorDetail();
				if (err.has("code")) {
					dt.setCode(err.getInt("code"));
				}
				if (err.has("message")) {
					dt.setMessage(err.getString("message"));
				}
			}
			obj.setError(dt);
			StatusResponse.StatusCode scode = null;
			if (root.has("data")) {
				scode = obj.new StatusCode();
				JSONObject dataJson = root.getJSONObject("data");
				if (dataJson.has("code")) {
					scode.setCode(dataJson.getInt("code"));
				}
				if (dataJson.has("message")) {
					dataJson.getString("message");
				}
			}
			obj.setStatus(scode);
			if (root.has("apiVersion")) {
				root.getString("apiVersion");
			}
			if (root.has("cmdid")) {
				root.getInt("cmdid");
			}
			if (root.has("timestamp")) {
				root.getLong("timestamp");
			}
			ret = obj;
		} else if (cls.equals(RecognizeResponse.class)) {
			JSONObject root = new JSONObject(responseString);
			RecognizeResponse obj = new RecognizeResponse();
			ResponseBase.ErrorDetail dt = null;
			if (root.has("error")) {
				JSONObject err = root.getJSONObject("error");
				dt = obj.new ErrorDetail();
				if (err.has("code")) {
					dt.setCode(err.getInt("code"));
				}
				if (err.has("message")) {
					dt.setMessage(err.getString("message"));
				}
			}
			obj.setError(dt);
			RecognizeResponse.RecognizeResult rresult = null;
			if (root.has("data")) {
				rresult = new RecognizeResponse.RecognizeResult();
				JSONObject dataJson = root.getJSONObject("data");
				RecognizeResponse.Entry entry = null;
				if (dataJson.has("displayData")) {
					entry = new RecognizeResponse.Entry();
					JSONObject displayDataJson = dataJson.getJSONObject("displayData");
					if (displayDataJson.has("pushId")) {
						entry.setPushId(displayDataJson.getString("pushId"));
					}
					RecognizeResponse.Word iword = null;
					if (displayDataJson.has("info")) {
						iword = new RecognizeResponse.Word();
						JSONObject infoJson = displayDataJson.getJSONObject("info");
						if (infoJson.has("title")) {
							iword.setTitle(infoJson.getString("title"));
						}
						if (infoJson.has("stream")) {
							iword.setStream(infoJson.getString("stream"));
						}
						if (infoJson.has("jumpType")) {
							iword.setJumpType(infoJson.getInt("jumpType"));
						}
						if (infoJson.has("url")) {
							iword.setUrl(infoJson.getString("url"));
						}
						if (infoJson.has("packageName")) {
							iword.setPackageName(infoJson.getString("packageName"));
						}
						if (infoJson.has("className")) {
							iword.setClassName(infoJson.getString("className"));
						}
						if (infoJson.has("message")) {
							iword.setMessage(infoJson.getString("message"));
						}
						entry.setInfo(iword);
					}
					RecognizeResponse.Candidates iCandidates = null;
					if (displayDataJson.has("strategy")) {
						iCandidates = (RecognizeResponse.Candidates.class.newInstance());
						JSONObject strategyJson = displayDataJson.getJSONObject("strategy");
						// Inside strategy, displayType and displayTimeList are required: a missing
						// one throws JSONException out of this method, while closeCondition is
						// optional.
						iCandidates.setDisplayType(strategyJson.getInt("displayType"));
						ArrayList<String> ilist = new ArrayList<String>();
						JSONArray iarray = strategyJson.getJSONArray("displayTimeList");
						for (int iarraycount = 0; iarraycount < iarray
								.length(); iarraycount++) {
							String item = iarray.getString(iarraycount);
							ilist.add(item);
						}
						iCandidates.setDisplayTimeList(ilist);
						if (strategyJson.has("closeCondition")) {
							iCandidates.setCloseCondition(strategyJson.getInt("closeCondition"));
						}
						entry.setStrategy(iCandidates);
					}
					rresult.setDisplayData(entry);
				}
				ArrayList<RecognizeResponse.Timing> ilist2 = null;
				if (dataJson.has("targeList")) {
					ilist2 = new ArrayList<RecognizeResponse.Timing>();
					JSONArray iarray2 = dataJson.getJSONArray("targeList");
					for (int iarraycount2 = 0; iarraycount2 < iarray2
							.length(); iarraycount2++) {
						RecognizeResponse.Timing item2 = null;
						JSONObject targetJson = iarray2.getJSONObject(iarraycount2);
						// newInstance needs an accessible no-argument constructor; its failures
						// surface as the declared InstantiationException or
						// IllegalAccessException.
						item2 = (RecognizeResponse.Timing.class.newInstance());
						if (targetJson.has("appChannel")) {
							item2.setAppChannel(targetJson.getInt("appChannel"));
						}
						if (targetJson.has("txid")) {
							item2.setTxid(targetJson.getInt("txid"));
						}
						if (targetJson.has("appId")) {
							item2.setAppId(targetJson.getInt("appId"));
						}
						if (targetJson.has("eid")) {
							item2.setEid(targetJson.getInt("eid"));
						}
						ilist2.add(item2);
					}
					rresult.setTargetList(ilist2);
				}
			}
			obj.setResult(rresult);
			if (root.has("apiVersion")) {
				root.getString("apiVersion");
			}
			if (root.has("cmdid")) {
				root.getInt("cmdid");
			}
			if (root.has("timestamp")) {
				root.getLong("timestamp");
			}
			ret = obj;
		} else if (cls.equals(ApiResponse.class)) {
			JSONObject root = new JSONObject(responseString);
			ApiResponse obj = new ApiResponse();
			ResponseBase.ErrorDetail dt = null;
			if (root.has("error")) {
				JSONObject err = root.getJSONObject("error");
				dt = obj.new ErrorDetail();
				if (err.has("code")) {
					dt.setCode(err.getInt("code"));
				}
				if (err.has("message")) {
					dt.setMessage(err.getString("message"));
				}
			}
			obj.setError(dt);
			ApiResponse.SuccessData sdata = null;
			if (root.has("data")) {
				sdata = obj.new SuccessData();
				JSONObject dataJson = root.getJSONObject("data");
				if (dataJson.has("code")) {
					dataJson.getInt("code");
				}
				if (dataJson.has("message")) {
					dataJson.getString("message");
				}
				// The websocketUrl is the only data field kept for ApiResponse; it is absent when
				// the JSON lacks it.
				if (dataJson.has("websocketUrl")) {
					sdata.setWebsocketUrl(dataJson.getString("websocketUrl"));
				}
			}
			obj.setData(sdata);
			if (root.has("apiVersion")) {
				root.getString("apiVersion");
			}
			if (root.has("cmdid")) {
				root.getInt("cmdid");
			}
			if (root.has("timestamp")) {
				root.getLong("timestamp");
			}
			ret = obj;
		}
		return ret;
	}
}
