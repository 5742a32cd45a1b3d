/*
 * Requests an SMS verification code for password recovery. The constructor validates the listener,
 * context, URL, user name and phone number, and stores them only when every check passes.
 * handleProtocol then posts a JSON body built from the user name and phone number. It turns the
 * parsed reply into a single call to the SmsVerifyCodeListener: onSuccess, onFail or onSdkError.
 * Validation failures are reported from inside the constructor, before any field is assigned.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.listener.SmsVerifyCodeListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONRetrievePasswordVerifyCodeRequest;
import com.alrilio.txboss.account.util.json.JSONSMSVerifyCodeResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

/**
 * 
 * 找回密码时获取短信验证码
 * 
 */
public class SmsVerifyCodeForFindPasswordHandler extends BaseHandler {

	public static final String TAG = SmsVerifyCodeForFindPasswordHandler.class
			.getName();

	private SmsVerifyCodeListener listener;

	private Context context;

	private String userName;
	private String phoneNumber;

	private String url;

	private Map<String, String> headers;

	/**
	 * 初始化，保存URL地址、用户名和手机号码
	 * 
	 * @param context
	 * @param url
	 * @param userName
	 * @param phoneNumber
	 */
	public SmsVerifyCodeForFindPasswordHandler(Context context, String url,
			String userName, String phoneNumber, Map<String, String> headers,
			SmsVerifyCodeListener listener) {
		// A missing listener cannot be told about any error, so this is the only case that throws
		// instead of calling onSdkError.
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());

		}
		// Each failed check reports once and returns before isInitedSuccess or the listener field
		// is set.
		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}
		// Only null is rejected here, so an empty user name or phone number passes and is sent as
		// is.
		if (userName == null) {
			listener.onSdkError(TxError.MISS_USERNAME);
			return;
		}
		if (phoneNumber == null) {
			listener.onSdkError(TxError.MISS_PHONE_NUMBER);
			return;
		}

		this.listener = listener;
		this.context = context;

		// 保存必要的参数
		this.url = url;
		this.userName = userName;
		this.phoneNumber = phoneNumber;
		this.headers = headers;

		// Set last, once all required values are stored.
		this.isInitedSuccess = true;
	}

	@Override
	protected void handleProtocol() {
		String postBody = JSONRetrievePasswordVerifyCodeRequest.toJSON(context,
				this.userName, this.phoneNumber);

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

			// Data is tested before error, so a reply carrying both reports onSuccess. A null
			// parse result, or a reply with neither, maps to SERVER_RESPONSE_FAIL.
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

		} catch (InterruptedException e1) {
			// Interrupted and I/O failures both map to CONNECT_NET_FAIL, but only the I/O path
			// logs the exception message. The URL and body are not logged on either path, because
			// logging runs only after requestText returns.
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		} catch (IOException e) {
			Debugger.i(TAG, "" + e.getMessage());
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		} catch (JSONException e) {
			// Malformed JSON in the reply is reported as a server failure, not a network one.
			listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
		}
	}
}
