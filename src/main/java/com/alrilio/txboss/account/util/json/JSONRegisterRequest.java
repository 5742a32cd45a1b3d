/*
 * Builds the register command's JSON. The Builder stamps V3.0 and the register command id, and its
 * setters fill Params with the phone number, user name, password, SMS code and app channel.
 * setDeviceInfo adds the device's identity and type objects. toJSON stamps the time and serializes
 * the whole request with fastjson, with Params as the nested "params" object.
 */
package com.alrilio.txboss.account.util.json;

import android.content.Context;
import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.account.entity.ETypeInfo;
import com.alrilio.txboss.account.util.json.entity.EInfo;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1003: registers a new account with the SMS verify code, sent with the device's identity and type.
 */
public class JSONRegisterRequest extends JSONRequestBase {
	/**
	 * Created eagerly so the Builder setters can fill it directly; setParams replaces it and loses
	 * earlier values.
	 */
	private Params params = new Params();

	public class Params {
		private String mdn;
		private String username;
		private String password;
		/**
		 * vcode and appChannel are ints and go out as 0 when never set.
		 */
		private int vcode;
		private int appChannel;
		/**
		 * Both stay null until setDeviceInfo is called; with fastjson's default settings, null
		 * fields are left out of the JSON.
		 */
		private EInfo eInfo;
		private ETypeInfo eTypeInfo;

		public String getMdn() {
			return mdn;
		}

		public void setMdn(String mdn) {
			this.mdn = mdn;
		}

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public int getVcode() {
			return vcode;
		}

		public void setVcode(int vcode) {
			this.vcode = vcode;
		}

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
		/**
		 * One request per Builder; calling setters after toJSON changes the request already
		 * serialized.
		 */
		private JSONRegisterRequest request = new JSONRegisterRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.REGISTER_CMDID;
		}

		public Builder setMdn(String mdn) {
			request.params.setMdn(mdn);
			return this;
		}

		public Builder setUsername(String username) {
			request.params.setUsername(username);
			return this;
		}

		public Builder setPassword(String password) {
			request.params.setPassword(password);
			return this;
		}

		public Builder setVcode(int vcode) {
			request.params.setVcode(vcode);
			return this;
		}

		public Builder setAppChannel(int appChannel) {
			request.params.setAppChannel(appChannel);
			return this;
		}

		/** Adds this device's identity (EInfo) and type (ETypeInfo). */
		public Builder setDeviceInfo(Context context) {
			// Both objects are built from the context at this call, not at toJSON, so they hold
			// the values read at this moment.
			request.params.setEInfo(EInfo.newInstance(context));
			request.params.setETypeInfo(ETypeInfo.newInstance(context));
			return this;
		}

		public String toJSON() {
			// Stamped at serialization, in milliseconds since the epoch.
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
