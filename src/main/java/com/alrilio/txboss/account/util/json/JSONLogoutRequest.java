/*
 * Builds the logout command's JSON from base fields alone: it has no params object, just API
 * version V3.0, the logout command id, txid, eid and token, with toJSON stamping the time and
 * serializing with fastjson.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1014: logs the user out.
 */
public class JSONLogoutRequest extends JSONRequestBase {
	public static class Builder {
		private JSONLogoutRequest request = new JSONLogoutRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.LOGOUT_CMID;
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

		public String toJSON() {
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
