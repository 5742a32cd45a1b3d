/*
 * Requests a fresh verification code image and returns it through RefreshVerifyCodeListener. The
 * constructor only checks context and url. handleProtocol posts the stored identity as JSON with
 * NetRequester, parses the reply with fastjson, and passes data's vcode image to onSuccess, or
 * reports the server error or an SDK error.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.RefreshVerifyCodeListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONRefreshVerifyCodeRequest;
import com.alrilio.txboss.account.util.json.JSONRefreshVerifyCodeResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class RefreshVerifyCodeHandler extends BaseHandler {
	public final static String TAG = RefreshVerifyCodeHandler.class.getName();
	private Context context;
	private String url;
	private Map<String, String> headers;
	private RefreshVerifyCodeListener listener;

	/**
	 * headers is stored without a check, so it may be null here.
	 */
	public RefreshVerifyCodeHandler(Context context, String url,Map<String, String> headers,
			RefreshVerifyCodeListener listener) {
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}
		this.context = context;
		this.url = url;
		this.listener = listener;
		this.headers=headers;

		isInitedSuccess  = true;
	}

	@Override
	protected void handleProtocol() {

		PreferenceHelper pref = PreferenceHelper.getInstance(context);

		// Identity here comes from getTXID and getEID, not the getLoginTXID and getLoginEID used
		// by the other handlers in this package; the token comes from the same getToken as
		// elsewhere.
		String postBody = new JSONRefreshVerifyCodeRequest.Builder()
				.setTxid(pref.getTXID()).setEid(pref.getEID())
				.setToken(pref.getToken()).toJSON();

		try {
			NetRequester requester = new NetRequester().setUrl(url).setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(postBody).setHeaders(headers);
			String responseText = requester.requestText();
			Debugger.i(TAG, "url:" + this.url);
			Debugger.i(TAG, "post body:" + postBody);
			Debugger.i(TAG, "response:" + responseText);

			// 解析json返回
			JSONRefreshVerifyCodeResponse refreshCodeResponse = JSON.parseObject(
					responseText, JSONRefreshVerifyCodeResponse.class);
			if (refreshCodeResponse == null) {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				return;
			}
			JSONRefreshVerifyCodeResponse.Data data = refreshCodeResponse.getData();
			JSONResponseBase.Error error = refreshCodeResponse.getError();
			// data takes precedence over error; a reply with neither, or a null parse result
			// above, becomes SERVER_RESPONSE_FAIL.
			if (data != null) {
				listener.onSuccess(data.getCode(),data.getMessage(),data.getVcodeImg());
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
