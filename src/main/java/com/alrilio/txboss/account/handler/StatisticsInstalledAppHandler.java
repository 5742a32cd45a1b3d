/*
 * Uploads a list of installed application entries for the logged-in user. The constructor rejects
 * a missing listener, context or URL, and a null or empty list. handleProtocol reads the login
 * TXID, the EID and the token from PreferenceHelper, builds the JSON body with them and the list,
 * posts it, and turns the parsed reply into a listener callback. The credentials are read when the
 * request is sent, not when the handler is built, so they reflect whatever PreferenceHelper holds
 * at that moment.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.StatisticsInstalledAppListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONStatisticsInstalledAppRequest;
import com.alrilio.txboss.account.util.json.JSONStatisticsInstalledAppResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * 
 * 上传系统安装列表
 * 
 * 
 */

public class StatisticsInstalledAppHandler extends BaseHandler {

	public static final String TAG = StatisticsInstalledAppHandler.class
			.getName();

	private StatisticsInstalledAppListener listener;

	private Context context;

	private List<String> appList;
	private String url;
	private Map<String, String> headers;

	/**
	 * 上传已安装应用列表
	 * 
	 * @param context
	 * @param url
	 * @param appList
	 * @param headers
	 * @param listener
	 */
	public StatisticsInstalledAppHandler(Context context, String url,
			List<String> appList, Map<String, String> headers,
			StatisticsInstalledAppListener listener) {
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}
		// An empty list is rejected the same way as a null one, with MISS_APP_LIST.
		if (appList == null || appList.size() == 0) {
			listener.onSdkError(TxError.MISS_APP_LIST);
			return;
		}

		this.context = context;

		this.url = url;
		this.appList = appList;
		this.headers = headers;
		this.listener = listener;
		// Reached only when every check has passed. Any earlier return leaves all fields, listener
		// included, unset.
		this.isInitedSuccess = true;
	}

	@Override
	protected void handleProtocol() {
		// 先生成JSON格式的POST体

		PreferenceHelper helper = PreferenceHelper.getInstance(this.context);

		JSONStatisticsInstalledAppRequest.Builder builder = new JSONStatisticsInstalledAppRequest.Builder();
		// The credentials are fetched here on each request, so a change of login between
		// construction and sending changes which account the upload is tied to.
		String postBody = builder.setTxid(helper.getLoginTXID())
				.setEid(helper.getEID()).setToken(helper.getToken())
				.setAppList(this.appList).toJSON();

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
			JSONStatisticsInstalledAppResponse result = JSON.parseObject(
					responseText, JSONStatisticsInstalledAppResponse.class);

			// 如果服务器返回了
			if (result == null) {
				// A null parse result means nothing usable came back. Otherwise data is checked
				// before error, so data wins when both are present, and a reply with neither also
				// counts as SERVER_RESPONSE_FAIL.
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
			} else {
				JSONStatisticsInstalledAppResponse.Data data = result.getData();
				JSONResponseBase.Error error = result
						.getError();

				if (data != null) {
					listener.onSuccess(data.getCode(), data.getMessage());
				} else if (error != null) {
					listener.onFail(error.getCode(), error.getMessage());
				} else {
					listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				}
			}
		} catch (InterruptedException | IOException e) {
			// Network-level failures map to CONNECT_NET_FAIL, while unparseable JSON, caught
			// below, maps to SERVER_RESPONSE_FAIL.
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		} catch (JSONException e) {
			listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
		}
	}
}
