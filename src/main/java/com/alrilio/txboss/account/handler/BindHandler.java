/*
 * Binds a phone number and account credentials to the device IDs stored during initialization. The
 * constructor validates its input and reports the first problem through the listener. The
 * handleProtocol override builds the bind request from the stored TXID and EID and posts it. On
 * success it records the login state in PreferenceHelper before notifying the listener.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.BindListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONBindRequest;
import com.alrilio.txboss.account.util.json.JSONBindResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class BindHandler extends BaseHandler {

	public static final String TAG = BindHandler.class.getName();
	
	private Context context;
	private String url;
	private String mdn;
	private String username;
	private String password;
	private int vcode;
	private BindListener listener;
	private Map<String, String> headers;
	private int appChannel;

	/**
	 * A null listener throws at once, because no error could be reported otherwise. The checks run
	 * in order: context/url, phone, username, password, and only the first failure is reported.
	 * When any check fails, no field is stored and isInitedSuccess is not set here. vcode,
	 * appChannel and headers are accepted without checks.
	 */
	public BindHandler(Context context, String url, String mdn, String username, String password, int vcode,  
			int appChannel, Map<String, String> headers, BindListener listener){
		if (listener == null){
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if (context == null || url == null){
			listener.onSdkError(TxError.SDK_NOT_INITED);
		} else if (mdn == null || mdn.length() == 0) {
			listener.onSdkError(TxError.MISS_PHONE_NUMBER);
		}else if (username == null || username.length() == 0) {
			listener.onSdkError(TxError.MISS_USERNAME);
		}else if (password == null || password.length() == 0) {
			listener.onSdkError(TxError.MISS_PASSWORD);
		}else{
			this.context = context;
			this.url = url;
			this.mdn = mdn;
			this.username = username;
			this.password = password;
			this.vcode = vcode;
			this.appChannel = appChannel;
			this.headers = headers;
			this.listener = listener;
			
			isInitedSuccess = true;
		}
	}

	@Override
	protected void handleProtocol() {
		// The IDs come from what InitHandler stored; if nothing was stored, they read as 0.
		PreferenceHelper preferHelper = PreferenceHelper.getInstance(context);
		
		String postData = new JSONBindRequest.Builder()
		.setTxid(preferHelper.getTXID())
		.setEid(preferHelper.getEID())
		.setMdn(mdn)
		.setUsername(username)
		.setPassword(password)
		.setVcode(vcode)
		.setAppChannel(appChannel)
		.toJSON();
		
		try {
			String responseText = new NetRequester()
			.setUrl(url)
			.setRequestMethod(NetRequester.RequestMethod.POST)
			.setPostBody(postData)
			.setHeaders(headers)
			.requestText();
			
			Debugger.i(TAG, "url:" + url);
			
			// A null parse result is reported as a bad server reply rather than being
			// dereferenced.
			JSONBindResponse bindResponse = JSON.parseObject(responseText, JSONBindResponse.class);
			if (bindResponse == null){
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				return;
			}
			
			JSONBindResponse.Data data = bindResponse.getData();
			JSONResponseBase.Error error = bindResponse.getError();
			// Data takes priority over error. The device TXID and EID are copied into the login
			// keys, and the credentials and token are saved before onSuccess, so the listener sees
			// the new state. An error alone goes to onFail, and a reply with neither counts as a
			// server failure.
			if (data != null){
				preferHelper.setLoginTXID(preferHelper.getTXID());
				preferHelper.setLoginEID(preferHelper.getEID());
				preferHelper.setLoginAccount(username);
				preferHelper.setLoginPassword(password);
				preferHelper.setToken(data.getToken());
				listener.onSuccess(data.getCode(), data.getMessage(), data.getToken());
			}else if (error != null){
				listener.onFail(error.getCode(), error.getMessage());
			}else{
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
			}
		} catch (InterruptedException | IOException e) {
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		} catch (JSONException e) {
			listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
		}
	}
}
