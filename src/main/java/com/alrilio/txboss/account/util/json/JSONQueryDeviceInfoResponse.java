/*
 * Parsed reply to the device-info query; the equipment types sit in the nested data object, which
 * is null when the reply has no data key.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.account.entity.ETypeInfo;
import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;
import java.util.List;

/**
 * Reply to command 1013: the equipment types.
 */
public class JSONQueryDeviceInfoResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		/**
		 * fastjson maps this through its getter and setter names, so renaming the pair changes the
		 * JSON key it reads; the list is null when that key is absent.
		 */
		private List<ETypeInfo> equipment_types;

		public List<ETypeInfo> getEquipment_types() {
			return equipment_types;
		}

		public void setEquipment_types(List<ETypeInfo> equipment_types) {
			this.equipment_types = equipment_types;
		}
	}
}
