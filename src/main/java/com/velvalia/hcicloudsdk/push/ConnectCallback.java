/*
 * Receives the outcome of the WebSocket-address request that SimplePushClient.connect starts
 * through PushCheckHandler. On success it rebuilds the client's per-connection state: the plan
 * list, schedule thread, send queue, lock and send thread. It then opens the WebSocket, with
 * owner.wsListener handling its events. Both failure paths hand over to owner.reConnect, which
 * backs off and calls connect again.
 */
package com.velvalia.hcicloudsdk.push;

import websocket.client.lib.core.WebSocketClient;
import websocket.client.lib.core.WebSocketConfig;
import websocket.client.lib.core.WebSocketException;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.util.ArrayList;

/**
 * 连结回调类
 * 
 */
public class ConnectCallback {

	/**
	 * 构造函数，传入外部类的引用
	 */
	ConnectCallback(SimplePushClient owner) {
		this.owner = owner;
	}

	/** 外部类的引用 */
	final SimplePushClient owner;

	/** 定义TAG的常量 */
	private static final String TAG = "TxSimplePush";

	/**
	 * 申请wws地址成功
	 */
	public void onSuccess(String url) {
		CloudLog.i(TAG, "onSuccess " + url);
		// A release that arrives while the address is being fetched takes precedence, so no
		// threads or socket are started.
		if (owner.released) {
			CloudLog.i(TAG, "isReleased: " + owner.released);
			return;
		}

		// The state starts as WS_CLOSED, so the send thread holds queued text until the state
		// becomes WS_READY.
		owner.state = SimplePushClient.SocketState.WS_CLOSED;
		owner.displayPlans = new ArrayList<DisplayPlan>();
		owner.scheduleThread = new ScheduleLoop(owner);
		owner.scheduleThread.start();
		owner.stopped = false;
		// The lock and queue are created before the send thread starts because SendLoop
		// synchronizes on owner.lock and reads owner.sendQueue as soon as it runs; send() drops
		// text while lock is null.
		owner.lock = new Object();
		owner.sendQueue = new ArrayList<String>();
		owner.sendThread = new Thread(new SendLoop(owner));
		owner.sendThread.start();
		owner.wsClient = new WebSocketClient();
		try {
			WebSocketConfig config = new WebSocketConfig();
			// 接收缓冲的大小
			config.setBufferSize(2048000);
			owner.wsClient.connect(url, owner.wsListener, config);
		} catch (WebSocketException e) {
			e.printStackTrace();
		}
	}

	/**
	 * sdk异常
	 */
	public void onSdkError(String msg) {
		CloudLog.i(TAG, "onSdkError " + msg);
		owner.reConnect();
	}

	/**
	 * 申请wws地址失败
	 */
	public void onFail(int responseCode, String msg) {
		CloudLog.i(TAG, "onFail " + responseCode + " " + msg);
		owner.reConnect();
	}
}
