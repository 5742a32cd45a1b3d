/*
 * Parsed reply to the installed-app upload; Data adds nothing to BaseData, so only the base fields
 * or an error come back.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 1012.
 */
public class JSONStatisticsInstalledAppResponse extends JSONResponseBase {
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
