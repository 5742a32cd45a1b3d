/*
 * Sends the user's editable profile fields to the server. The constructor copies six fields from
 * the given TxUser into a new UserBase: date of birth, email, gender, QQ number, Sina Weibo and
 * real name. Their values are read at construction time. handleProtocol adds the login TXID, login
 * EID and token from PreferenceHelper at send time, posts the JSON body, and maps the parsed reply
 * to onSuccess, onFail or onSdkError.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.listener.UpdateUserInfoListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONUpdateUserInfoRequest;
import com.alrilio.txboss.account.util.json.JSONUpdateUserInfoResponse;
import com.alrilio.txboss.account.util.json.entity.UserBase;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

/**
 * 
 * 更新用户基本信息
 * 
 */
public class UpdateUserInfoHandler extends BaseHandler {

	public static final String TAG = UpdateUserInfoHandler.class.getName();

	private Context context;
	private String url;
	private Map<String, String> headers;
	private UserBase userInfo;
	private UpdateUserInfoListener listener;

	/**
	 * 初始化，保存URL地址和要更新的用户信息
	 * 
	 * @param context
	 * @param url
	 * @param userInfo
	 * @param listener
	 */
	public UpdateUserInfoHandler(Context context, String url, TxUser userInfo,
			Map<String, String> headers, UpdateUserInfoListener listener) {
		// A null listener throws, since no error could be reported otherwise. The remaining checks
		// report through onSdkError and return.
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}
		// On any early return, isInitedSuccess and all fields stay unset.
		if (userInfo == null) {
			listener.onSdkError(TxError.MISS_USER_INFO);
			return;
		}

		this.context = context;
		this.url = url;

		// Copying into a UserBase limits the request to the six fields listed below. Any other
		// TxUser field is dropped, even if it is set.
		this.userInfo = new UserBase();
		this.userInfo.setDateOfBirth(userInfo.getDateOfBirth());
		this.userInfo.setEmail(userInfo.getEmail());
		this.userInfo.setGender(userInfo.getGender());
		this.userInfo.setQqNumber(userInfo.getQqNumber());
		this.userInfo.setSinaWeibo(userInfo.getSinaWeibo());
		this.userInfo.setUserRealName(userInfo.getUserRealName());

		this.headers = headers;
		this.listener = listener;
		this.isInitedSuccess = true;

	}

	@Override
	protected void handleProtocol() {

		PreferenceHelper helper = PreferenceHelper.getInstance(this.context);

		JSONUpdateUserInfoRequest.Builder builder = new JSONUpdateUserInfoRequest.Builder();

		// The EID comes from getLoginEID and, like the TXID and token, is read when the request is
		// sent rather than when the handler is built.
		String postBody = builder.setTxid(helper.getLoginTXID())
				.setEid(helper.getLoginEID()).setToken(helper.getToken())
				.setUserInfo(this.userInfo).toJSON();

		try {
			// 向服务器发送请求
			NetRequester requester = new NetRequester();
			String responseText = requester.setUrl(this.url)
					.setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(postBody).setHeaders(this.headers)
					.requestText();

			// 分别打印URL地址和服务器返回（POST体含token，不打印）
			Debugger.i(TAG, "url:" + this.url);
			Debugger.i(TAG, "response:" + responseText);
			// 将返回的JSON转换为对象
			JSONUpdateUserInfoResponse result = JSON.parseObject(responseText,
					JSONUpdateUserInfoResponse.class);

			// 如果服务器返回了
			if (result == null) {
				// Data is checked before error, so data wins if both are set. A null result, or a
				// reply with neither, yields SERVER_RESPONSE_FAIL.
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
			} else {
				JSONUpdateUserInfoResponse.Data data = result.getData();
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
			// Interruption and I/O failures report CONNECT_NET_FAIL. Nothing is logged for them,
			// because logging runs only after requestText returns.
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		} catch (JSONException e) {
			listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
		}
	}

}
