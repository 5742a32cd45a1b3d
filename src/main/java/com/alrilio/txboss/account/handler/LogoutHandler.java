/*
 * Sends a logout request for the signed-in account and reports the outcome to a LogoutListener.
 * The constructor validates its inputs and captures the txid, eid and token from PreferenceHelper.
 * handleProtocol later posts them as JSON through NetRequester, parses the reply with fastjson and
 * picks a listener callback. On success it broadcasts a TXID_LOGOUT intent carrying the captured
 * ids, then clears the stored login info, then calls onSuccess.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.LogoutListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONLogoutRequest;
import com.alrilio.txboss.account.util.json.JSONLogoutResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class LogoutHandler extends BaseHandler {
	public final static String TAG = LogoutHandler.class.getName();
	private Context context;
	private String url;
	private Map<String, String> headers;
	private LogoutListener listener;
	private int txid;
	private int eid;
	private String token;

	/**
	 * The listener is checked first because every later failure is reported through it. A missing
	 * context or url reports SDK_NOT_INITED and returns before any field is assigned, leaving
	 * isInitedSuccess not set to true.
	 */
	public LogoutHandler(Context context, String url,Map<String, String> headers, LogoutListener listener) {
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}
		this.context = context;
		this.url = url;
		this.headers=headers;
		this.listener = listener;
		// Read now: the screens drop the login ids right after calling logout, before this runs.
		PreferenceHelper pref = PreferenceHelper.getInstance(context);
		this.txid = pref.getLoginTXID();
		this.eid = pref.getLoginEID();
		this.token = pref.getToken();
		isInitedSuccess  = true;
	}

	@Override
	protected void handleProtocol() {

		PreferenceHelper pref = PreferenceHelper.getInstance(context);

		// The body uses the values captured in the constructor, not preferences read now, so the
		// ids sent match the ids put into the broadcast below.
		String postBody = new JSONLogoutRequest.Builder().setTxid(txid)
				.setEid(eid).setToken(token)
				.toJSON();
		try {
			NetRequester requester = new NetRequester().setUrl(url).setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(postBody).setHeaders(headers);
			// Logging runs only after requestText returns, so a request that throws leaves no url
			// or body in the log.
			String responseText = requester.requestText();
			Debugger.i(TAG, "url:" + this.url);
			Debugger.i(TAG, "post body:" + postBody);
			Debugger.i(TAG, "response:" + responseText);

			//解析json返回
			JSONLogoutResponse logoutResponse = JSON.parseObject(responseText,
					JSONLogoutResponse.class);
			if (logoutResponse == null) {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				return;
			}
			JSONLogoutResponse.Data data = logoutResponse.getData();
			JSONResponseBase.Error error = logoutResponse.getError();
			// data is tested before error, so a reply carrying both counts as success; a reply
			// with neither becomes SERVER_RESPONSE_FAIL.
			if (data != null) {
				//发送注销txid广播
				Intent intent = new Intent("com.alrilio.txboss.action.TXID_LOGOUT");
				intent.putExtra("com.alrilio.txboss.contacts.AppKey", TxBossAccount.getAppKey());
				intent.putExtra("com.alrilio.txboss.contacts.AppChannel", TxBossAccount.getCreateAppChannel());
				intent.putExtra("com.alrilio.txboss.contacts.Eid", eid);
				intent.putExtra("com.alrilio.txboss.contacts.Txid", txid);
				this.context.sendBroadcast(intent);

				// Cleared after the broadcast and before onSuccess, so removeLoginInfo has already
				// been called by the time the listener runs.
				pref.removeLoginInfo();

				listener.onSuccess(data.getCode(),data.getMessage());
			} else if (error != null) {
				listener.onFail(error.getCode(),error.getMessage());
			} else{
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
			}
		} catch (InterruptedException | IOException e) {
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		} catch (JSONException e) {
			listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
		}
	}
}
