/*
 * Builds the user-information query's JSON. The Builder stamps V3.0 and the query command id, sets
 * txid, eid and token, and puts the type mask into Params. toJSON stamps the time and serializes
 * with fastjson, with Params as the nested "params" object.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1016: asks for the logged-in user's information; type is a mask of the parts wanted.
 */
public class JSONQueryUserInfoRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		/**
		 * Sent as 0 unless setType is called.
		 */
		private int type;

		public int getType() {
			return type;
		}

		public void setType(int type) {
			this.type = type;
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
		 * Each Builder owns one request; setters used after toJSON change that object.
		 */
		private JSONQueryUserInfoRequest request = new JSONQueryUserInfoRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.GET_USERINFO_CMDID;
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

		public Builder setType(int type) {
			request.params.setType(type);
			return this;
		}

		public String toJSON() {
			// Stamped at serialization, in milliseconds since the epoch.
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
