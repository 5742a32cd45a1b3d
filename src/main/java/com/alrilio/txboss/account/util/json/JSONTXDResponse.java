/*
 * Parsed reply to the device id request: Data carries the list of BindUserInfo accounts next to
 * the BaseData fields, filled by the JSON parser through the setters.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.account.entity.BindUserInfo;
import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;
import java.util.List;

/**
 * Reply to command 1001: the accounts of this device.
 */
public class JSONTXDResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		/**
		 * Null when the reply has no accountList key; an empty array gives an empty list.
		 */
		private List<BindUserInfo> accountList;

		public List<BindUserInfo> getAccountList() {
			return accountList;
		}

		public void setAccountList(List<BindUserInfo> accountList) {
			this.accountList = accountList;
		}
	}
}
