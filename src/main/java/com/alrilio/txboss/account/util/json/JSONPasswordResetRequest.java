/*
 * Builds the password reset command's JSON. The Builder stamps V3.0 and the reset command id and
 * fills Params with the phone number, user name, new password and SMS code. toJSON stamps the time
 * and serializes with fastjson, with Params as the nested "params" object. This Builder sets no
 * txid, eid or token.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1010: sets a new password with the SMS verify code of command 1009.
 */
public class JSONPasswordResetRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		private String mdn;
		private String username;
		private String password;
		/**
		 * An int, so it is sent as 0 when never set.
		 */
		private int vcode;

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
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		/**
		 * Each Builder holds a single request; a repeated toJSON re-serializes it with a newer
		 * timestamp.
		 */
		private JSONPasswordResetRequest request = new JSONPasswordResetRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.RESET_PASSWORD_CMDID;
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

		public String toJSON() {
			// The timestamp is taken here, at serialization, in milliseconds since the epoch.
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
