/*
 * Requests an SMS verification code for registration, keyed only by phone number. The constructor
 * checks the listener, context, URL and phone number, and stores them and marks the handler
 * initialized only when all of them pass. handleProtocol posts the JSON body and converts the
 * parsed reply into one of the listener's onSuccess, onFail or onSdkError calls.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.listener.SmsVerifyCodeListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONRegistVerifyCodeRequest;
import com.alrilio.txboss.account.util.json.JSONSMSVerifyCodeResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

/**
 * 
 * 注册时获取短信验证码
 * 
 */
public class SmsVerifyCodeForRegisterHandler extends BaseHandler {

	public static final String TAG = SmsVerifyCodeForRegisterHandler.class
			.getName();

	private SmsVerifyCodeListener listener;
	private Context context;

	private String phoneNumber;
	private String url;
	private Map<String, String> headers;

	/**
	 * 初始化，保存URL地址和手机号码
	 * 
	 * @param context
	 * @param url
	 * @param phoneNumber
	 */
	public SmsVerifyCodeForRegisterHandler(Context context, String url,
			String phoneNumber, Map<String, String> headers,
			SmsVerifyCodeListener listener) {
		// Without a listener there is nowhere to report errors, so this throws rather than calling
		// onSdkError.
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}
		// Only null is rejected, so an empty phone number passes. On any early return, every
		// field, including listener, stays unset.
		if (phoneNumber == null) {
			listener.onSdkError(TxError.MISS_PHONE_NUMBER);
			return;
		}

		this.listener = listener;
		this.context = context;
		this.url = url;

		this.phoneNumber = phoneNumber;
		this.headers = headers;
		this.isInitedSuccess = true;
	}

	@Override
	protected void handleProtocol() {
		String postBody = JSONRegistVerifyCodeRequest.toJSON(this.context,
				this.phoneNumber);

		try {

			NetRequester requester = new NetRequester();
			String responseText = requester.setUrl(this.url)
					.setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(postBody).setHeaders(this.headers)
					.requestText();

			// 分别打印URL地址，POST体，服务器返回
			Debugger.i(TAG, "url:" + this.url);
			Debugger.i(TAG, "post body:" + postBody);
			Debugger.i(TAG, "response:" + responseText);

			JSONSMSVerifyCodeResponse result = JSON.parseObject(responseText,
					JSONSMSVerifyCodeResponse.class);

			// A null parse result, or a reply with neither data nor error, becomes
			// SERVER_RESPONSE_FAIL. When data is present it is used even if error is also set.
			if (result == null) {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
			} else {
				JSONSMSVerifyCodeResponse.Data data = result.getData();
				JSONResponseBase.Error error = result.getError();

				if (data != null) {
					listener.onSuccess(data.getCode(), data.getMessage());
				} else if (error != null) {
					listener.onFail(error.getCode(), error.getMessage());
				} else {
					listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				}
			}
		} catch (InterruptedException | IOException e) {
			// Interruption and I/O failure both report CONNECT_NET_FAIL. A JSONException from
			// parsing is not caught here and propagates out of this method.
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		}
	}

}
