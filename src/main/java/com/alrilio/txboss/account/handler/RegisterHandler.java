/*
 * Registers a new account and, on success, stores the returned identity and announces the login.
 * The constructor validates inputs and builds the JSON body immediately, including device details
 * taken from the context. handleProtocol posts that prebuilt body with NetRequester and parses the
 * reply with fastjson. When the reply carries data, it writes txid, password, eid and token to
 * PreferenceHelper, broadcasts TXID_LOGIN with the new ids, and then calls
 * RegisterListener.onSuccess.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.RegisterListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONRegisterRequest;
import com.alrilio.txboss.account.util.json.JSONRegisterResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

/**
 * 注册Handler<br/>
 * 具体说明参见 {@link RegisterListener}
 */
public class RegisterHandler extends BaseHandler {
	public final static String TAG = RegisterHandler.class.getName();
	private Context context;
	private String url;
	private String password;
	private String requestBody;
	private Map<String, String> headers;
	private RegisterListener listener;

	/**
	 * Checks run context/url, phone number, username, password, each returning on failure, so one
	 * error is reported. vcode, appChannel and headers are not checked, and the email argument is
	 * not stored.
	 */
	public RegisterHandler(Context context, String url, String phoneNumber,
						   String username, String password, int vcode, Map<String,
			String> headers,String email,int appChannel, RegisterListener listener) {
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}

		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}

		if (phoneNumber == null) {
			listener.onSdkError(TxError.MISS_PHONE_NUMBER);
			return;
		}

		if (username == null) {
			listener.onSdkError(TxError.MISS_USERNAME);
			return;
		}

		if (password == null) {
			listener.onSdkError(TxError.MISS_PASSWORD);
			return;
		}

		this.context = context;
		this.url = url;
		// Kept because handleProtocol saves it to preferences after a successful reply, even
		// though the body is already serialized below.
		this.password = password;
		this.listener = listener;
		this.headers = headers;
		isInitedSuccess  = true;

		// email 不参与请求
		this.requestBody = new JSONRegisterRequest.Builder()
				.setMdn(phoneNumber).setUsername(username)
				.setVcode(vcode).setPassword(password)
				.setAppChannel(appChannel).setDeviceInfo(context).toJSON();
	}

	@Override
	protected void handleProtocol() {
		try {
			NetRequester requester = new NetRequester().setUrl(url).setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(requestBody).setHeaders(headers);
			String responseText = requester.requestText();
			Debugger.i(TAG, "url:" + this.url);
			// The body is not logged, since it contains the password.
			Debugger.i(TAG, "response:" + responseText);

			// 解析json返回
			JSONRegisterResponse registerResponse = JSON.parseObject(responseText,
					JSONRegisterResponse.class);

			if (registerResponse == null) {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				return;
			}

			JSONRegisterResponse.Response data = registerResponse.getData();
			JSONResponseBase.Error error = registerResponse.getError();
			// The four setters run before the broadcast and the callback, so the new login has
			// been written by the time receivers and the listener are reached.
			if (data != null) {
				PreferenceHelper pref = PreferenceHelper.getInstance(context);
				pref.setLoginTXID(data.getTxid());
				pref.setLoginPassword(password);
				pref.setLoginEID(data.getEid());
				pref.setToken(data.getToken());

				//发送txid登录广播
				Intent intent = new Intent("com.alrilio.txboss.action.TXID_LOGIN");
				intent.putExtra("com.alrilio.txboss.contacts.AppKey", TxBossAccount.getAppKey());
				intent.putExtra("com.alrilio.txboss.contacts.AppChannel", TxBossAccount.getCreateAppChannel());
				// The ids in the broadcast come from the reply itself rather than being read back
				// from preferences.
				intent.putExtra("com.alrilio.txboss.contacts.Eid", data.getEid());
				intent.putExtra("com.alrilio.txboss.contacts.Txid", data.getTxid());
				context.sendBroadcast(intent);

				listener.onSuccess(data.getCode(),data.getMessage(),data.getTxid(),data.getEid(),data.getToken());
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
