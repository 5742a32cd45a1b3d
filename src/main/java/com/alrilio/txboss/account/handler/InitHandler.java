/*
 * Registers the device with the account server and records which account it maps to. The
 * constructor builds the request body once, from the context and app channel. handleProtocol posts
 * that body and parses the returned account list. It then stores the EID, the binding flag and
 * possibly the TXID, and marks TxBossAccount initialized before calling the listener.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.TxBossAccount;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.BindUserInfo;
import com.alrilio.txboss.account.listener.InitListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONTXDRequest;
import com.alrilio.txboss.account.util.json.JSONTXDResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.List;
import java.util.Map;

public class InitHandler extends BaseHandler {

	private static final String TAG = InitHandler.class.getName();
	private Context context;
	private String url;
	private Map<String, String> headers;
	private InitListener listener;
	private String requestJson;

	/**
	 * Only a null context throws. url, headers and listener are stored unchecked, and
	 * isInitedSuccess is set true unconditionally.
	 */
	public InitHandler(Context context, String url, Map<String, String> headers, int appChannel, InitListener listener) {
		if (context == null) {
			throw new NullPointerException(TxError.MISS_CONTEXT.toString());
		}
		this.context = context;
		this.url = url;
		this.headers = headers;
		this.listener = listener;

		isInitedSuccess = true;
		
		// Device details are gathered here, at construction time, not when the request is sent.
		requestJson = JSONTXDRequest.toJSON(context, appChannel);
	}

	@Override
	protected void handleProtocol() {
		try {
			String responseText = new NetRequester()
			.setUrl(url)
			.setRequestMethod(NetRequester.RequestMethod.POST)
			.setPostBody(requestJson)
			.setHeaders(headers)
			.requestText();
			
			Debugger.i(TAG, "url:" + url);
			Debugger.i(TAG, "post body:" + requestJson);
			Debugger.i(TAG, "response:" + responseText);
			
			JSONTXDResponse response = JSON.parseObject(responseText, JSONTXDResponse.class);
			if (response != null){
				JSONTXDResponse.Data data = response.getData();
				JSONResponseBase.Error error = response.getError();
				if (data != null){
					List<BindUserInfo> bindUserInfoList = data.getAccountList();
					// An empty or missing list counts as a bad reply, so at least one entry exists
					// below.
					if (bindUserInfoList == null || bindUserInfoList.size() == 0){
						listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
					}else{
						// The first entry supplies the EID and, when no entry is bound, the TXID.
						// Example: for entries {eid 5, txid 7, type 0} and {eid 5, txid 9, type
						// 1}, the handler stores eid 5 and binded=true and leaves the stored TXID
						// unchanged. With only the first entry, it stores txid 7 and binded=false.
						BindUserInfo account = bindUserInfoList.get(0);
						PreferenceHelper helper = PreferenceHelper.getInstance(context);
						helper.setEID(account.getEid());
						if (hasBindedAccount(bindUserInfoList)){
							helper.setBinded(true);
						}else{
							helper.setBinded(false);
							helper.setTXID(account.getTxid());
						}
						TxBossAccount.setInitialized(true);
						listener.onSuccess(data.getCode(), data.getMessage(), bindUserInfoList);
					}
				}else if (error != null){
					listener.onFail(error.getCode(), error.getMessage());
				}else{
					listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				}
			}else{
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
			}
		} catch (InterruptedException | IOException e) {
			listener.onSdkError(TxError.CONNECT_NET_FAIL);
		} catch (JSONException e) {
			listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
		}
	}
	
	//判断是否已经绑定账号
	private boolean hasBindedAccount(List<BindUserInfo> infoList){
		for (BindUserInfo info : infoList){
			if (info.getType() == BindUserInfo.TYPE_BINDED){
				return true;
			}
		}
		return false;
	}
}
