/*
 * Asks the server whether a user name exists. The constructor validates the listener, context, URL
 * and a non-empty user name, and stores them. handleProtocol then posts a JSON body holding only
 * that name, logs the URL, body and reply, and reports the parsed answer to the
 * CheckUsernameListener. On success the listener also receives the exist flag from the reply's
 * data.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.listener.CheckUsernameListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONVerifyUserNameRequest;
import com.alrilio.txboss.account.util.json.JSONVerifyUserNameResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

/**
 * 
 * 根据用户名判断用户是否存在
 * 
 */
public class VerifyUserNameHandler extends BaseHandler {

	public static final String TAG = VerifyUserNameHandler.class.getName();

	private Context context;

	private CheckUsernameListener listener;

	private String url;
	private Map<String, String> headers;
	private String userName;

	/**
	 * 根据用户名判断用户是否存在
	 * 
	 * @param context
	 * @param url
	 * @param userName
	 * @param headers
	 * @param listener
	 */
	public VerifyUserNameHandler(Context context, String url, String userName,
			Map<String, String> headers, CheckUsernameListener listener) {

		// This is the only thrown error: with no listener, nothing else could report a failure.
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}
		// Both null and empty names are rejected with MISS_USERNAME, so a zero-length name is
		// never posted.
		if (userName == null || userName.length() == 0) {
			listener.onSdkError(TxError.MISS_USERNAME);
			return;
		}

		this.context = context;

		this.url = url;
		this.listener = listener;
		this.userName = userName;
		this.headers = headers;

		// Set only once every check has passed. An early return leaves the listener and all other
		// fields unset.
		this.isInitedSuccess = true;
	}

	@Override
	protected void handleProtocol() {
		// 先生成JSON格式的POST体
		JSONVerifyUserNameRequest.Builder builder = new JSONVerifyUserNameRequest.Builder();
		// The body carries the user name alone; no PreferenceHelper credentials are read for this
		// request.
		String postBody = builder.setUsername(this.userName).toJSON();

		try {

			// 向服务器发送请求
			NetRequester requester = new NetRequester();

			String responseText = requester.setUrl(this.url)
					.setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(postBody).setHeaders(this.headers)
					.requestText();

			// 分别打印URL地址，POST体，服务器返回
			Debugger.i(TAG, "url:" + this.url);
			Debugger.i(TAG, "post body:" + postBody);
			Debugger.i(TAG, "response:" + responseText);
			// 将返回的JSON转换为对象
			JSONVerifyUserNameResponse result = JSON.parseObject(responseText,
					JSONVerifyUserNameResponse.class);

			// 如果服务器返回了
			if (result == null) {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
			} else {
				JSONVerifyUserNameResponse.Data data = result.getData();
				JSONResponseBase.Error error = result.getError();

				if (data != null) {
					// Data is tested before error, so a reply with both reports success. A null
					// result, or a reply with neither, falls through to SERVER_RESPONSE_FAIL.
					listener.onSuccess(data.getCode(), data.isExist(),
							data.getMessage());
				} else if (error != null) {
					listener.onFail(error.getCode(), error.getMessage());
				} else {
					listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				}
			}
		} catch (InterruptedException | IOException e) {
			// Network failures and interruption map to CONNECT_NET_FAIL, while malformed JSON,
			// caught below, maps to SERVER_RESPONSE_FAIL.
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		} catch (JSONException e) {
			listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
		}
	}
}
