/*
 * Builds the password change command's JSON. The Builder stamps V3.0 and the change command id,
 * takes txid, eid and token for the base fields, and fills Params with the old and new passwords.
 * toJSON stamps the time and serializes everything with fastjson, with Params as the nested
 * "params" object.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1008: changes the logged-in user's password.
 */
public class JSONPasswordChangeRequest extends JSONRequestBase {
	/**
	 * Serialized through getParams; replacing it with setParams discards whatever the Builder
	 * already set.
	 */
	private Params params = new Params();

	public class Params {
		private String oldPassword;
		private String newPassword;

		public String getOldPassword() {
			return oldPassword;
		}

		public void setOldPassword(String oldPassword) {
			this.oldPassword = oldPassword;
		}

		public String getNewPassword() {
			return newPassword;
		}

		public void setNewPassword(String newPassword) {
			this.newPassword = newPassword;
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
		 * One request per Builder, so setters called after toJSON change the object already
		 * serialized.
		 */
		private JSONPasswordChangeRequest request = new JSONPasswordChangeRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.MODIFY_PASSWORD_CMDID;
		}

		public Builder setTxid(int txid) {
			request.setTxid(txid);
			return this;
		}

		public Builder setEid(int eid) {
			request.setEid(eid);
			return this;
		}

		public Builder setToken(String token) {
			request.setToken(token);
			return this;
		}

		public Builder setOldPassword(String oldPassword) {
			request.params.setOldPassword(oldPassword);
			return this;
		}

		public Builder setNewPassword(String newPassword) {
			request.params.setNewPassword(newPassword);
			return this;
		}

		public String toJSON() {
			// Stamped at serialization, in milliseconds since the epoch.
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
