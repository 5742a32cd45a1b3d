package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to the SMS verify code commands 1002 and 1009.
 */
public class JSONSMSVerifyCodeResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	/**
	 * No fields beyond what BaseData carries; these commands return nothing of their own.
	 */
	public class Data extends BaseData {
	}
}
