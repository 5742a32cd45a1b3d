/*
 * Builds the JSON body for the device id request. The Builder sets version V3.0 and the command id
 * and records the app channel. setDeviceInfo collects the device's EInfo and ETypeInfo from the
 * Context. toJSON then stamps the time and serializes, and unlike the account requests it sets no
 * txid, eid or token.
 */
package com.alrilio.txboss.account.util.json;

import android.content.Context;
import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.account.entity.ETypeInfo;
import com.alrilio.txboss.account.util.json.entity.EInfo;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1001: asks the server for the TXID/EID of this device, sent with the device's identity and type.
 */
public class JSONTXDRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		private int appChannel;
		private EInfo eInfo;
		private ETypeInfo eTypeInfo;

		public int getAppChannel() {
			return appChannel;
		}

		public void setAppChannel(int appChannel) {
			this.appChannel = appChannel;
		}

		public EInfo getEInfo() {
			return eInfo;
		}

		public void setEInfo(EInfo eInfo) {
			this.eInfo = eInfo;
		}

		public ETypeInfo getETypeInfo() {
			return eTypeInfo;
		}

		public void setETypeInfo(ETypeInfo eTypeInfo) {
			this.eTypeInfo = eTypeInfo;
		}
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		private JSONTXDRequest request = new JSONTXDRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.CREATETXD_CMDID;
		}

		public Builder setAppChannel(int appChannel) {
			request.params.setAppChannel(appChannel);
			return this;
		}

		/** Adds this device's identity (EInfo) and type (ETypeInfo). */
		public Builder setDeviceInfo(Context context) {
			// The device details are read when this method runs, not at toJSON, so they reflect
			// the device at that moment.
			request.params.setEInfo(EInfo.newInstance(context));
			request.params.setETypeInfo(ETypeInfo.newInstance(context));
			return this;
		}

		public String toJSON() {
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}

	/**
	 * Chains the channel, the device info and serialization in one call; the order of the two
	 * setters does not matter because they fill separate fields.
	 */
	public static String toJSON(Context context, int appChannel) {
		return new Builder().setAppChannel(appChannel).setDeviceInfo(context).toJSON();
	}
}
