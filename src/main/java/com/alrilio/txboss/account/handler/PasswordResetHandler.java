/*
 * Resets a password for an account identified by username and phone number plus an int
 * verification code, without reading any stored login state. The constructor rejects missing
 * strings and stores the rest. handleProtocol serializes them to JSON, posts with NetRequester,
 * parses the reply with fastjson into JSONPasswordResetResponse and reports through the
 * ResetPasswordListener.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.listener.ResetPasswordListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONPasswordResetRequest;
import com.alrilio.txboss.account.util.json.JSONPasswordResetResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class PasswordResetHandler extends BaseHandler {
	public final static String TAG = PasswordResetHandler.class.getName();
	private Context context;
	private String url;
	private String phoneNumber;
	private String username;
	private String password;
	private Map<String, String> headers;
	private int vcode;

	private ResetPasswordListener listener;

	/**
	 * Only nulls are rejected, checked as username, then phone number, then password, and only the
	 * first missing one is reported. vcode and headers are not checked. On any failure the fields
	 * stay unassigned and isInitedSuccess is not set to true.
	 */
	public PasswordResetHandler(Context context, String url, String username,String phoneNumber,
								String password, int vcode,Map<String, String> headers,ResetPasswordListener listener) {
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if(context == null || url == null){
			listener.onSdkError(TxError.SDK_NOT_INITED);
		} else {
            if (username == null) {
                listener.onSdkError(TxError.MISS_USERNAME);
            } else if (phoneNumber == null) {
                listener.onSdkError(TxError.MISS_PHONE_NUMBER);
            } else if (password == null) {
                listener.onSdkError(TxError.MISS_PASSWORD);
            } else {
                this.context = context;
                this.url = url;
                this.phoneNumber = phoneNumber;
                this.username = username;
                this.password = password;
                this.listener = listener;
                this.vcode = vcode;
                this.headers = headers;
                isInitedSuccess  = true;
            }
        }
	}

	@Override
	protected void handleProtocol() {
		// phoneNumber is sent through the mdn setter; no txid, eid or token is included, so this
		// request does not depend on PreferenceHelper.
		String postBody = new JSONPasswordResetRequest.Builder().setMdn(phoneNumber)
				.setUsername(username).setPassword(password)
				.setVcode(vcode).toJSON();
		try {
			NetRequester requester = new NetRequester().setUrl(url).setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(postBody).setHeaders(headers);
			String responseText = requester.requestText();
			// The body holds the new password and is left out of the log; only the url and the
			// reply are written.
			Debugger.i(TAG, "url:" + this.url);
			Debugger.i(TAG, "response:" + responseText);

			//解析json返回
			JSONPasswordResetResponse response = JSON.parseObject(responseText,JSONPasswordResetResponse.class);
			if (response == null) {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				return;
			}
			JSONPasswordResetResponse.Data data = response.getData();
			JSONResponseBase.Error error = response.getError();
			// data takes precedence over error; a reply with neither, or a null parse result
			// above, becomes SERVER_RESPONSE_FAIL.
			if (data != null) {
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
