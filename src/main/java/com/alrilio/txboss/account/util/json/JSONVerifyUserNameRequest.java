/*
 * Builds the JSON body for the user name check. The Builder sets version V3.0, the command id and
 * the name to check, and toJSON stamps the time and serializes. It sets no txid, eid or token.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1011: asks whether a user name is taken.
 */
public class JSONVerifyUserNameRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		private String username;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		private JSONVerifyUserNameRequest request = new JSONVerifyUserNameRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.CHECK_USERNAME_EXIST_CMID;
		}

		public Builder setUsername(String username) {
			request.params.setUsername(username);
			return this;
		}

		public String toJSON() {
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
