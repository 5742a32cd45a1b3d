/*
 * Binds callers to a push connection. onBind records the server type from the intent and tries to
 * connect. The binder checks readiness, which retries the connection, sends text and logs client
 * status. One SimplePushClient serves all binder calls until onDestroy releases it.
 */
package com.alrilio.txboss.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.TxBossAccountConst;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.debug.Debugger;
import com.velvalia.hcicloudsdk.api.TxAccountResult;
import com.velvalia.hcicloudsdk.push.SimplePushClient;

/**
 * 推送服务：用 TxBossAccount 的账户信息保持与推送服务器的连接（SimplePushClient 连接、鉴权、
 * 按展示时间显示通知或悬浮条），并为 TxBossPush 发送消息。
 */
public class PushService extends Service {
	private static final String TAG = PushService.class.getSimpleName();

	private SimplePushClient client;

	/** The server type TxBossPush binds with. */
	private String serverAddressType;

	private final IRemoteService.Stub binder = new IRemoteService.Stub() {
		@Override
		public boolean isWSConnectionReady() {
			// Retrying here lets a bind that came before the app key was available connect on a
			// later check.
			connect();
			return client != null && client.isReady();
		}

		@Override
		public void sendTextMessage(String message) {
			// With no client, the message is dropped without notice.
			if (client != null) {
				client.send(message);
			}
		}

		@Override
		public void clientStatusChanged(String appKey, int appChannel, int txid, int type) {
			Debugger.i(TAG, "client " + appKey + " channel " + appChannel + " txid " + txid + " status " + type);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		serverAddressType = intent.getStringExtra(TxBossAccountConst.EXTRA_NAME_SERVER_ADDRESS_TYPE);
		connect();
		return binder;
	}

	/** Connects once, when it has the server type and the account SDK has its keys. */
	private synchronized void connect() {
		// Synchronized so a bind and a binder call cannot both create a client. Once a client
		// exists, later calls return here even if that connection never becomes ready, and only
		// onDestroy clears it.
		if (client != null || serverAddressType == null || TxBossAccount.getAppKey() == null) {
			return;
		}
		PreferenceHelper pref = PreferenceHelper.getInstance(this);
		// Prefers the logged-in ids and falls back to the device ids when they are 0: a login TXID
		// of 0 with a device TXID of 42 connects as 42.
		int txid = pref.getLoginTXID() == 0 ? pref.getTXID() : pref.getLoginTXID();
		int eid = pref.getLoginEID() == 0 ? pref.getEID() : pref.getLoginEID();
		client = new SimplePushClient();
		client.connect(this, new TxAccountResult(TxBossAccount.getAppKey(), TxBossAccount.getDeveloperKey(),
				serverAddressType, String.valueOf(TxBossAccount.getCreateAppChannel()), String.valueOf(txid),
				String.valueOf(eid)));
	}

	@Override
	public void onDestroy() {
		if (client != null) {
			client.release();
			client = null;
		}
		super.onDestroy();
	}
}
