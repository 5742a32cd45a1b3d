/*
 * Asks the server to change the signed-in user's password and reports the result to a
 * ModifyPasswordListener. The constructor checks its arguments in a fixed order and reports only
 * the first problem. handleProtocol reads the current txid, eid and token from PreferenceHelper at
 * send time, posts them with both passwords as JSON via NetRequester, and maps the parsed reply to
 * onSuccess, onFail or onSdkError.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.ModifyPasswordListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONPasswordChangeRequest;
import com.alrilio.txboss.account.util.json.JSONPasswordChangeResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class PasswordChangeHandler extends BaseHandler {
	public final static String TAG = PasswordChangeHandler.class.getName();
	private Context context;
	private String url;
	private String oldPassword;
	private String newPassword;
	private Map<String, String> headers;
	private ModifyPasswordListener listener;

	/**
	 * Checks run context/url, then current password, then new password, each in an else branch, so
	 * one onSdkError fires; for example both passwords null yields MISS_OLD_PASSWORD alone. Fields
	 * are assigned only when all pass, and empty strings are accepted.
	 */
	public PasswordChangeHandler(Context context, String url, String currentPassword, String newPassword,Map<String, String> headers,ModifyPasswordListener listener) {
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if(context == null || url == null){
			listener.onSdkError(TxError.SDK_NOT_INITED);
		} else {
            if (currentPassword == null) {
                listener.onSdkError(TxError.MISS_OLD_PASSWORD);
            } else if (newPassword == null) {
                listener.onSdkError(TxError.MISS_NEW_PASSWORD);
            } else {
                this.context = context;
                this.url = url;
                this.oldPassword = currentPassword;
                this.newPassword = newPassword;
                this.headers = headers;
                this.listener = listener;
                isInitedSuccess  = true;
            }
        }
	}

	@Override
	protected void handleProtocol() {
		// Identity comes from preferences when the request runs, not when the handler was built,
		// so a login change in between is what gets sent.
		PreferenceHelper pref =PreferenceHelper.getInstance(context);
		String postBody = new JSONPasswordChangeRequest.Builder()
				.setTxid(pref.getLoginTXID()).setEid(pref.getLoginEID()).setToken(pref.getToken())
				.setNewPassword(newPassword).setOldPassword(oldPassword)
				.toJSON();

		try {
			NetRequester requester = new NetRequester().setUrl(url).setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(postBody).setHeaders(headers);
			String responseText = requester.requestText();
			// The post body, which holds both passwords, is not logged here; only the url and the
			// reply are.
			Debugger.i(TAG, "url:" + this.url);
			Debugger.i(TAG, "response:" + responseText);

			//解析json返回
			JSONPasswordChangeResponse response = JSON.parseObject(responseText,JSONPasswordChangeResponse.class);
			if (response == null) {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				return;
			}
			JSONPasswordChangeResponse.Data data = response.getData();
			JSONResponseBase.Error error = response.getError();
			// data wins over error when both are present; neither present counts as
			// SERVER_RESPONSE_FAIL, as does a null parse result above.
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
