/*
 * Parsed reply to the charge capability query. Next to the BaseData fields, Data carries the
 * channel and charge type ids, the order id, two parameter strings and extra info. The JSON parser
 * fills all of them through the setters.
 */
package com.alrilio.txboss.charge.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 13005: the channel, the order id and the payment parameters (paramTwo).
 */
public class JSONGetChargeCapabilityResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		/**
		 * Ints stay 0 and strings null for keys the reply leaves out, so a channel id of 0 cannot
		 * be told apart from a missing one.
		 */
		private int chargeChannelId;
		private int chargeTypeId;
		private String orderId;
		private String paramOne;
		private String paramTwo;
		private String extInfo;

		public int getChargeChannelId() {
			return chargeChannelId;
		}

		public void setChargeChannelId(int chargeChannelId) {
			this.chargeChannelId = chargeChannelId;
		}

		public int getChargeTypeId() {
			return chargeTypeId;
		}

		public void setChargeTypeId(int chargeTypeId) {
			this.chargeTypeId = chargeTypeId;
		}

		public String getOrderId() {
			return orderId;
		}

		public void setOrderId(String orderId) {
			this.orderId = orderId;
		}

		public String getParamOne() {
			return paramOne;
		}

		public void setParamOne(String paramOne) {
			this.paramOne = paramOne;
		}

		public String getParamTwo() {
			return paramTwo;
		}

		public void setParamTwo(String paramTwo) {
			this.paramTwo = paramTwo;
		}

		public String getExtInfo() {
			return extInfo;
		}

		public void setExtInfo(String extInfo) {
			this.extInfo = extInfo;
		}
	}
}
