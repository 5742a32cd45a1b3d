/*
 * Builds the device-info query's JSON. The Builder stamps V3.0 and the query command id, sets
 * txid, eid and token on the base, and fills Params with an equipment type id, vendor and model.
 * toJSON stamps the time and serializes with fastjson, with Params as the nested "params" object.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1013: asks for the equipment types of a vendor and model.
 */
public class JSONQueryDeviceInfoRequest extends JSONRequestBase {
	/**
	 * Created eagerly so the Builder can fill it directly; setParams swaps in another object and
	 * loses earlier values.
	 */
	private Params params = new Params();

	public class Params {
		/**
		 * An int, so it goes out as 0 unless setEquipmentTypeId is called.
		 */
		private int equipmentTypeId;
		private String vendor;
		private String model;

		public int getEquipmentTypeId() {
			return equipmentTypeId;
		}

		public void setEquipmentTypeId(int equipmentTypeId) {
			this.equipmentTypeId = equipmentTypeId;
		}

		public String getVendor() {
			return vendor;
		}

		public void setVendor(String vendor) {
			this.vendor = vendor;
		}

		public String getModel() {
			return model;
		}

		public void setModel(String model) {
			this.model = model;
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
		 * One request per Builder; setters after toJSON alter that same request.
		 */
		private JSONQueryDeviceInfoRequest request = new JSONQueryDeviceInfoRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.GET_DEVICE_INFO_CMID;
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

		public Builder setEquipmentTypeId(int equipmentTypeId) {
			request.params.setEquipmentTypeId(equipmentTypeId);
			return this;
		}

		public Builder setVendor(String vendor) {
			request.params.setVendor(vendor);
			return this;
		}

		public Builder setModel(String model) {
			request.params.setModel(model);
			return this;
		}

		public String toJSON() {
			// Stamped at serialization time in milliseconds since the epoch.
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
