/*
 * Parsed reply to the user name check; Data adds the exist flag to BaseData.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 1011: whether the user name exists.
 */
public class JSONVerifyUserNameResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		/**
		 * Stays false when the reply lacks the key, which reads the same as a name that is free.
		 */
		private boolean exist;

		public boolean isExist() {
			return exist;
		}

		public void setExist(boolean exist) {
			this.exist = exist;
		}
	}
}
