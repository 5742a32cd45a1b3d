/*
 * Builds the JSON body for the order state query. The Builder sets version V3.0, the command id,
 * the logged-in txid, eid and token, and the order id, and toJSON stamps the time and serializes.
 */
package com.alrilio.txboss.charge.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 13003: asks for the state of a charge order.
 */
public class JSONGetChargeOrderStateRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		private String orderId;

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		private JSONGetChargeOrderStateRequest request = new JSONGetChargeOrderStateRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = 13003;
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

		public Builder setOrderId(String orderId) {
			request.params.setOrderId(orderId);
			return this;
		}

		/**
		 * Stamping at each call lets the same builder be reused to ask about the same order again,
		 * with each body carrying a new time.
		 */
		public String toJSON() {
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
