/*
 * Builds the JSON body for the charge point query. The Builder sets version V3.0, the command id,
 * the logged-in txid, eid and token, and the point id, and toJSON stamps the time and serializes.
 */
package com.alrilio.txboss.charge.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 13004: asks for the charge points, or only the one of chargePointId when it is not 0.
 */
public class JSONGetChargePointsRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		/**
		 * Defaults to 0 when setChargePointId is never called, so such a builder asks for every
		 * point; GetChargePointsHandler always calls it with its own field.
		 */
		private int chargePointId;

		public int getChargePointId() {
			return chargePointId;
		}

		public void setChargePointId(int chargePointId) {
			this.chargePointId = chargePointId;
		}
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		private JSONGetChargePointsRequest request = new JSONGetChargePointsRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = 13004;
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

		public Builder setChargePointId(int chargePointId) {
			request.params.setChargePointId(chargePointId);
			return this;
		}

		public String toJSON() {
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
