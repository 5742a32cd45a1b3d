/*
 * Parsed reply to the login command; the ids, token and captcha image all live in the nested data
 * object, which is null when the reply has no data key.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 1005; vcodeImg (Base64 image) is set when a captcha is asked.
 */
public class JSONLoginResponse extends JSONResponseBase {
	private Data data;

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}

	public class Data extends BaseData {
		/**
		 * Keys missing from the reply leave txid and eid at 0 and token and vcodeImg null.
		 */
		private int txid;
		private int eid;
		private String token;
		private String vcodeImg;

		public int getTxid() {
			return txid;
		}

		public void setTxid(int txid) {
			this.txid = txid;
		}

		public int getEid() {
			return eid;
		}

		public void setEid(int eid) {
			this.eid = eid;
		}

		public String getToken() {
			return token;
		}

		public void setToken(String token) {
			this.token = token;
		}

		public String getVcodeImg() {
			return vcodeImg;
		}

		public void setVcodeImg(String vcodeImg) {
			this.vcodeImg = vcodeImg;
		}
	}
}
