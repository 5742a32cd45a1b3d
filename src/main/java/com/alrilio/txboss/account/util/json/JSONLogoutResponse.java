/*
 * Parsed reply to the logout command; its data class declares no fields beyond those it inherits.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 1014.
 */
public class JSONLogoutResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
	}
}
