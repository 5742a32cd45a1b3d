/*
 * Builds the JSON text of the bind command. A Builder creates one request and stamps API version
 * V3.0 and the bind command id. Each setter then writes either a base field (txid, eid) or a field
 * of the inner Params. toJSON stamps the current time and serializes the whole object with
 * fastjson, which turns Params into the nested "params" object through getParams, so getter names
 * decide the JSON keys.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1004: binds this device (TXID/EID) to a phone number, user name and password.
 */
public class JSONBindRequest extends JSONRequestBase {
	/**
	 * Created eagerly so the Builder setters can write into it without a null check; setParams
	 * replaces it wholesale and drops any values set before.
	 */
	private Params params = new Params();

	public class Params {
		private String mdn;
		private String username;
		private String password;
		/**
		 * vcode and appChannel are ints, so any that is never set is sent as 0.
		 */
		private int vcode;
		private int appChannel;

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
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		/**
		 * One request per Builder: setters called after toJSON change the same object, and a
		 * second toJSON serializes it again with a newer timestamp.
		 */
		private JSONBindRequest request = new JSONBindRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.BIND_CMDID;
		}

		public Builder setTxid(int txid) {
			request.setTxid(txid);
			return this;
		}

		public Builder setEid(int eid) {
			request.setEid(eid);
			return this;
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

		public String toJSON() {
			// Stamped here rather than in the constructor, so the value is the time of
			// serialization in milliseconds since the epoch.
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
