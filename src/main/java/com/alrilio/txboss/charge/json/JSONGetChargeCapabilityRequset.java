/*
 * Builds the JSON body for the charge capability query. The Builder sets version V3.0 and the
 * command id and puts the logged-in txid, eid and token into the base request. It puts the charge
 * point, outside order id, sign type and sign into params, and toJSON stamps the time and
 * serializes. The builder only carries the sign and never computes it, so the caller must supply
 * it.
 */
package com.alrilio.txboss.charge.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 13005: asks how a charge point can be paid for an outside order; sign is MD5 of the ids and the developer key.
 */
public class JSONGetChargeCapabilityRequset extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		private int chargePointId;
		private String outOrderId;
		private String signType;
		private String sign;

		public int getChargePointId() {
			return chargePointId;
		}

		public void setChargePointId(int chargePointId) {
			this.chargePointId = chargePointId;
		}

		public String getOutOrderId() {
			return outOrderId;
		}

		public void setOutOrderId(String outOrderId) {
			this.outOrderId = outOrderId;
		}

		public String getSignType() {
			return signType;
		}

		public void setSignType(String signType) {
			this.signType = signType;
		}

		public String getSign() {
			return sign;
		}

		public void setSign(String sign) {
			this.sign = sign;
		}
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		private JSONGetChargeCapabilityRequset request = new JSONGetChargeCapabilityRequset();

		public Builder() {
			request.apiVersion = "V3.0";
			// The command id is written as a literal here rather than taken from ProtocolConst as
			// the account requests do.
			request.cmdid = 13005;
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

		public Builder setOutOrderId(String outOrderId) {
			request.params.setOutOrderId(outOrderId);
			return this;
		}

		public Builder setSignType(String signType) {
			request.params.setSignType(signType);
			return this;
		}

		public Builder setSign(String sign) {
			request.params.setSign(sign);
			return this;
		}

		/**
		 * Params left unset stay null, and chargePointId stays 0.
		 */
		public String toJSON() {
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
