/*
 * Logs an account in over the network and reports the outcome to a LoginListener. The constructor
 * validates its inputs and, only if every check passes, stores them and sets isInitedSuccess;
 * otherwise it reports an SDK error and leaves the fields unset. handleProtocol builds a JSON body
 * from the stored EID and credentials, POSTs it, parses the reply, persists login details through
 * PreferenceHelper and makes one listener callback per outcome.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.LoginListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONLoginRequest;
import com.alrilio.txboss.account.util.json.JSONLoginResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class LoginHandler extends BaseHandler {

	public static final String TAG = "LoginHandler";
	
	private Context context;
	private String url;
	private String account;
	private String password;
	private int vcode;
	private Map<String, String> headers;
	private LoginListener listener;

	public LoginHandler(Context context, String url, String account, String password, int vcode,
			Map<String, String> headers,	LoginListener listener){
		// With no listener, errors cannot be reported, so this is the one case that throws instead
		// of calling onSdkError.
		if (listener == null){
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		// Checks stop at the first failure, e.g. a null url plus an empty account reports
		// SDK_NOT_INITED, not MISS_ACCOUNT. Empty strings count as missing for account and
		// password, but not for url.
		if (context == null || url == null){
			listener.onSdkError(TxError.SDK_NOT_INITED);
		}else if (account == null || "".equals(account)){
			listener.onSdkError(TxError.MISS_ACCOUNT);
		}else if (password == null || "".equals(password)){
			listener.onSdkError(TxError.MISS_PASSWORD);
		}else {

			this.context = context;
			this.url = url;
			this.account = account;
			this.password = password;
			this.vcode = vcode;
			// headers may be null; it is handed to NetRequester unchecked.
			this.headers = headers;
			this.listener = listener;
			
			isInitedSuccess = true;
		}
	}

	@Override
	protected void handleProtocol() {
		PreferenceHelper preferHelper = PreferenceHelper.getInstance(context);
		
		String postData = new JSONLoginRequest.Builder()
		.setEid(preferHelper.getEID())
		.setAccount(account)
		.setPassword(password)
		.setVcode(vcode)
		.toJSON();
		
		try {
			String responseText = new NetRequester()
			.setUrl(url)
			.setRequestMethod(NetRequester.RequestMethod.POST)
			.setPostBody(postData)
			.setHeaders(headers)
			.requestText();
			
			Debugger.i(TAG, "url:" + url);
			
			JSONLoginResponse response = JSON.parseObject(responseText, JSONLoginResponse.class);
			// A null parse result is treated as a failed server response.
			if (response == null){
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				return;
			}
			JSONLoginResponse.Data data = response.getData();
			JSONResponseBase.Error error = response.getError();
			// data takes precedence over error; if both are absent the reply counts as malformed.
			if (data != null){
				preferHelper.setLoginAccount(account);
				// With no vcode image, TXID, EID, password and token are persisted and the
				// broadcast is sent. With an image, only the account is saved, yet onSuccess still
				// fires and passes the image on.
				if (data.getVcodeImg() == null) {
					preferHelper.setLoginTXID(data.getTxid());
					preferHelper.setLoginEID(data.getEid());
					preferHelper.setLoginPassword(password);
					preferHelper.setToken(data.getToken());
					//登录成功时发送登录广播
					Intent intent = new Intent("com.alrilio.txboss.action.TXID_LOGIN");
					intent.putExtra("com.alrilio.txboss.contacts.AppKey", TxBossAccount.getAppKey());
					intent.putExtra("com.alrilio.txboss.contacts.AppChannel", TxBossAccount.getCreateAppChannel());
					intent.putExtra("com.alrilio.txboss.contacts.Eid", data.getEid());
					intent.putExtra("com.alrilio.txboss.contacts.Txid", data.getTxid());
					context.sendBroadcast(intent);
				}
				
				listener.onSuccess(data.getCode(), data.getMessage(), data.getTxid(), data.getEid(), data.getToken(), data.getVcodeImg());
			}else if (error != null){
				listener.onFail(error.getCode(), error.getMessage());
			}else {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
			}
		} catch (InterruptedException | IOException e) {
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		} catch (JSONException e) {
			listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
		}
	}
}
