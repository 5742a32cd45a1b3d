/*
 * Parsed reply to the bind command; the token sits in the nested data object, which stays null
 * when the reply carries no data key.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 1004: the token of the bound account.
 */
public class JSONBindResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		private String token;

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}
	}
}
