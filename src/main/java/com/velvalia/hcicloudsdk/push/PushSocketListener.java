/*
 * Works on the owner client's shared state. onOpen marks the socket open and sends the auth
 * string. A status reply with code 0 marks it ready, resets the retry delay and wakes threads
 * waiting on the owner's lock. Messages whose data carries displayData become display plans.
 * onClose marks the socket closed and, unless the client is released, starts a reconnect on a new
 * thread.
 */
package com.velvalia.hcicloudsdk.push;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import org.json.JSONObject;

import websocket.client.lib.core.WebSocketListener;

/**
 * 推送连接的监听：连上后鉴权，鉴权成功后接收推送内容并交给展示计划
 */
final class PushSocketListener implements WebSocketListener {

	/** 外部类的引用 */
	private final SimplePushClient owner;

	/** 定义TAG的常量 */
	private static final String TAG = "TxSimplePush";

	PushSocketListener(SimplePushClient owner) {
		this.owner = owner;
	}

	@Override
	public void onOpen() {
		CloudLog.i(TAG, "onOpen");
		owner.state = SimplePushClient.SocketState.WS_OPEN;
		// 鉴权消息在就绪前发送，不经发送队列
		owner.wsClient.sendText(owner.buildAuthString(owner.accountResult));
	}

	@Override
	public void onTextMessage(String payload) {
		CloudLog.i(TAG, "onTextMessage " + payload);
		try {
			// A message is sorted by whether its data object has displayData; anything else is
			// read as a status reply.
			JSONObject data = new JSONObject(payload).optJSONObject("data");
			if (data != null && data.has("displayData")) {
				RecognizeResponse response = (RecognizeResponse) SimplePushClient.parseResponse(payload,
						RecognizeResponse.class);
				synchronized (SimplePushClient.class) {
					owner.displayPlans.add(new DisplayPlan(payload, response));
				}
			} else {
				StatusResponse response = (StatusResponse) SimplePushClient.parseResponse(payload,
						StatusResponse.class);
				// Ready needs no error, a status present and status code 0; any other reply is
				// only logged and the state stays open.
				if (response.getError() == null && response.getStatus() != null
						&& response.getStatus().getCode() == 0) {
					owner.state = SimplePushClient.SocketState.WS_READY;
					owner.connected = true;
					owner.retryDelay = SimplePushClient.INITIAL_RETRY_DELAY;
					Object lock = owner.lock;
					// The lock may be absent when no thread is waiting for the ready state.
					if (lock != null) {
						synchronized (lock) {
							lock.notifyAll();
						}
					}
				} else {
					CloudLog.e(TAG, "auth refused: " + payload);
				}
			}
		} catch (Exception e) {
			// Parse failures are logged and not thrown out of the callback.
			CloudLog.e(TAG, "bad message: " + e);
		}
	}

	@Override
	public void onClose(int code, String reason) {
		CloudLog.i(TAG, "onClose " + code + " " + reason);
		owner.state = SimplePushClient.SocketState.WS_CLOSED;
		owner.connected = false;
		if (!owner.released) {
			// reConnect waits before it connects again, off the connection's thread
			new Thread(new Runnable() {
				@Override
				public void run() {
					owner.reConnect();
				}
			}).start();
		}
	}
}
