package com.alrilio.txboss.push.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * The client's status (type 1 up, 2 down), sent over the push connection in the same envelope as its
 * authentication (cmdid 9001): {"headers":{appKey,nonceStr,sessionKey},"body":{...,"params":{appChannel,type}}}.
 * The code names no command number for it; 9002 follows the authentication's.
 */
public class JSONUploadClientStatusRequst {
	/**
	 * Keys that are never set are left out of the JSON. The three objects outlive toJSON, so one
	 * builder can be sent more than once.
	 */
	public static class Builder {
		private final JSONObject headers = new JSONObject();
		private final JSONObject body = new JSONObject();
		private final JSONObject params = new JSONObject();

		public Builder() {
			// These envelope fields are fixed for every status upload; only the txid and the
			// params vary.
			body.put("apiVersion", "");
			body.put("cmdid", 9002);
			body.put("oamid", 0);
			body.put("token", "");
		}

		public Builder setAppKey(String appKey) {
			headers.put("appKey", appKey);
			return this;
		}

		public Builder setNonceStr(String nonceStr) {
			headers.put("nonceStr", nonceStr);
			return this;
		}

		public Builder setSessionKey(String sessionKey) {
			headers.put("sessionKey", sessionKey);
			return this;
		}

		public Builder setTxid(int txid) {
			body.put("txid", txid);
			return this;
		}

		public Builder setAppChannel(int appChannel) {
			params.put("appChannel", appChannel);
			return this;
		}

		public Builder setType(int type) {
			params.put("type", type);
			return this;
		}

		/** The timestamp is refreshed on every call. */
		public String toJSON() {
			// put replaces the earlier value, so each call carries the time of that call.
			body.put("timestamp", System.currentTimeMillis());
			// The same params object is reused, so a setter called after toJSON shows up in the
			// next call.
			body.put("params", params);
			JSONObject request = new JSONObject();
			request.put("headers", headers);
			request.put("body", body);
			return JSON.toJSONString(request);
		}
	}
}
