/*
 * Drains owner.sendQueue onto the WebSocket one message at a time while the connection state is
 * WS_READY, and waits on owner.lock otherwise. send() enqueues text and calls notifyAll on the
 * same lock to wake it. Once it sees owner.stopped, it clears the queue and nulls the lock, queue
 * and thread references; after that, send() drops text without sending it.
 */
package com.velvalia.hcicloudsdk.push;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

/**
 * 发送给服务器的消息用独立线程异步调用，不阻塞主线程
 * 
 */
final class SendLoop implements Runnable {

	/** 外部类的引用 */
	private SimplePushClient owner;

	/**
	 * 构造函数
	 */
	SendLoop(SimplePushClient owner) {
		this.owner = owner;
	}

	@Override
	public final void run() {
		// 如果没有终止
		while (true) {
			if (this.owner.stopped) {
				break;
			}
			try {
				// 从发送队列取一条消息发送给服务器
				synchronized (this.owner.lock) {
					// Outside WS_READY the loop waits even with messages queued, so whatever
					// changes the state must notify the lock before they go out.
					if (this.owner.state == SimplePushClient.SocketState.WS_READY) {
						if (this.owner.sendQueue.size() > 0) {
							String str = this.owner.sendQueue.remove(0);
							this.owner.wsClient.sendText(str);
							CloudLog.i(TAG, "sendTextMessage, " + str);
							CloudLog.i(TAG, "sendMsgList.size() = "
									+ this.owner.sendQueue.size());
							// continue skips the wait so the next queued message is sent straight
							// away.
							continue;
						}
						CloudLog.i(TAG, "wait...");
					}
					// wait releases the lock until send() or another notifier wakes it; the
					// stopped flag is only rechecked after waking.
					this.owner.lock.wait();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
				continue;
			}
		}

		// 善后、变量置空
		CloudLog.i(TAG, "sendMsgThread finished!");
		this.owner.sendQueue.clear();
		this.owner.sendQueue = null;
		this.owner.lock = null;
		this.owner.sendThread = null;
	}

	/** 定义TAG的常量 */
	private static final String TAG = "TxSimplePush";
}
