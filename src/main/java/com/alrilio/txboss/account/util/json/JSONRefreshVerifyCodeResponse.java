/*
 * Parsed reply to the captcha refresh command; the image sits in the nested data object, which is
 * null when the reply carries no data key.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 1015: the new captcha image (Base64).
 */
public class JSONRefreshVerifyCodeResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		private String vcodeImg;

		public String getVcodeImg() {
			return vcodeImg;
		}

		public void setVcodeImg(String vcodeImg) {
			this.vcodeImg = vcodeImg;
		}
	}
}
