/*
 * Builds the captcha refresh command's JSON from base fields only: API version V3.0, the refresh
 * command id, txid, eid and token, with no params object.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1015: asks for a new login captcha image.
 */
public class JSONRefreshVerifyCodeRequest extends JSONRequestBase {
	public static class Builder {
		/**
		 * One request per Builder; a second toJSON re-serializes it with a newer time.
		 */
		private JSONRefreshVerifyCodeRequest request = new JSONRefreshVerifyCodeRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.REFRESH_VERIFY_CODE_CMID;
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
			// Stamped at serialization, in milliseconds since the epoch.
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
