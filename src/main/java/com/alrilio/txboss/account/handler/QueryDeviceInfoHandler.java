/*
 * Looks up equipment types from the server for a given equipment type id, vendor and model, on
 * behalf of the signed-in account. The constructor rejects missing or blank vendor and model.
 * handleProtocol adds the stored txid, eid and token from PreferenceHelper, posts the JSON through
 * NetRequester, and passes the parsed equipment_types value to GetDeviceInfoListener.onSuccess, or
 * reports the server error or an SDK error otherwise.
 */
package com.alrilio.txboss.account.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.listener.GetDeviceInfoListener;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.json.JSONQueryDeviceInfoRequest;
import com.alrilio.txboss.account.util.json.JSONQueryDeviceInfoResponse;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class QueryDeviceInfoHandler extends BaseHandler {
	public final static String TAG = QueryDeviceInfoHandler.class.getName();
	private Context context;
	private int equipmentTypeId;
	private String vendor;
	private String model;
	private String url;
	private Map<String, String> headers;
	private GetDeviceInfoListener listener;

	/**
	 * Checks stop at the first failure: context/url, then vendor, then model. equipmentTypeId
	 * accepts any int, including zero or negative.
	 */
	public QueryDeviceInfoHandler(Context context, String url, int equipmentTypeId, String vendor, String model, Map<String, String> headers, GetDeviceInfoListener listener) {
		if (listener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		}
		if (context == null || url == null) {
			listener.onSdkError(TxError.SDK_NOT_INITED);
			return;
		}

		// Whitespace-only counts as missing: " " trims to length 0 and reports MISS_VENDOR. When
		// the check passes, the untrimmed value is what gets stored and sent.
		if(vendor == null || vendor.trim().length() == 0){
			listener.onSdkError(TxError.MISS_VENDOR);
			return;
		}

		if(model == null || model.trim().length() == 0){
			listener.onSdkError(TxError.MISS_MODEL);
			return;
		}

		this.context = context;
		this.url = url;
		this.equipmentTypeId = equipmentTypeId;
		this.vendor = vendor;
		this.model = model;
		this.headers = headers;
		this.listener = listener;
		isInitedSuccess  = true;
	}

	@Override
	protected void handleProtocol() {

		// Login identity is read from preferences at send time, not at construction.
		PreferenceHelper pref = PreferenceHelper.getInstance(this.context);

		String postBody = new JSONQueryDeviceInfoRequest.Builder().setTxid(pref.getLoginTXID())
				.setEid(pref.getLoginEID()).setToken(pref.getToken())
				.setEquipmentTypeId(equipmentTypeId).setVendor(vendor).setModel(model)
				.toJSON();

		try {
			NetRequester requester = new NetRequester().setUrl(url).setRequestMethod(NetRequester.RequestMethod.POST)
					.setPostBody(postBody).setHeaders(this.headers);
			String responseText = requester.requestText();
			Debugger.i(TAG, "url:" + this.url);
			// Unlike the password handlers, the body is logged here, and it contains the token.
			Debugger.i(TAG, "post body:" + postBody);
			Debugger.i(TAG, "response:" + responseText);

			//解析json返回
			JSONQueryDeviceInfoResponse response = JSON.parseObject(responseText,
					JSONQueryDeviceInfoResponse.class);
			if (response == null) {
				listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
				return;
			}
			JSONQueryDeviceInfoResponse.Data data = response.getData();
			JSONResponseBase.Error error = response.getError();
			// data takes precedence over error; the third argument is whatever the reply put in
			// equipment_types, passed on without checks.
			if (data != null) {
				listener.onSuccess(data.getCode(),data.getMessage(),data.getEquipment_types());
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
