/*
 * Parsed reply to the charge point query; GetChargePointsHandler hands getCode, getMessage and the
 * list from Data straight to its listener's onSuccess.
 */
package com.alrilio.txboss.charge.json;

import com.alrilio.txboss.charge.entity.ChargePoint;
import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;
import java.util.List;

/**
 * Reply to command 13004: the charge points.
 */
public class JSONGetChargePointsResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		/**
		 * Null when the reply has no chargePoints key, and passed on to the listener as null.
		 */
		private List<ChargePoint> chargePoints;

		public List<ChargePoint> getChargePoints() {
			return chargePoints;
		}

		public void setChargePoints(List<ChargePoint> chargePoints) {
			this.chargePoints = chargePoints;
		}
	}
}
