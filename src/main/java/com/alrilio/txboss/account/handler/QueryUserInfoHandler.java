/*
 * Fetches the signed-in user's information for a given int type and hands it to
 * GetUserInfoListener. The constructor only requires context and url. handleProtocol builds the
 * body from the stored txid, eid and token plus type, posts it with NetRequester and parses the
 * reply with fastjson.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.GetUserInfoListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONQueryUserInfoRequest;
import com.alrilio.txboss.account.util.json.JSONQueryUserInfoResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class QueryUserInfoHandler extends BaseHandler {
	public final static String TAG = QueryUserInfoHandler.class.getName();
	private Context context;
	private int type;
	private String url;
	private GetUserInfoListener listener;
	private Map<String, String> headers;

	/**
	 * type is not range-checked; whatever int is passed goes into the request.
	 */
	public QueryUserInfoHandler(Context context, String url, int type,Map<String, String> headers, GetUserInfoListener listener) {
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}

		this.context = context;
		this.url = url;
		this.type = type;
		this.headers=headers;
		this.listener = listener;
		isInitedSuccess  = true;
	}

	@Override
	protected void handleProtocol() {

		PreferenceHelper pref = PreferenceHelper.getInstance(context);

		// Identity is read from preferences when the request runs.
		String postBody = new JSONQueryUserInfoRequest.Builder().setTxid(pref.getLoginTXID())
				.setEid(pref.getLoginEID()).setToken(pref.getToken())
				.setType(type).toJSON();

		try {
			NetRequester requester = new NetRequester().setUrl(url).setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(postBody).setHeaders(headers);
			String responseText = requester.requestText();
			Debugger.i(TAG, "url:" + this.url);
			Debugger.i(TAG, "post body:" + postBody);
			Debugger.i(TAG, "response:" + responseText);

			//解析json返回
			JSONQueryUserInfoResponse response = JSON.parseObject(responseText,
					JSONQueryUserInfoResponse.class);
			if (response == null) {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				return;
			}
			JSONQueryUserInfoResponse.Data data = response.getData();
			JSONResponseBase.Error error = response.getError();
			if (data != null) {
				// The user info object is built by the whole response's toUserInfo, not from data
				// alone, while code and message still come from data.
				listener.onSuccess(data.getCode(),data.getMessage(),response.toUserInfo());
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
