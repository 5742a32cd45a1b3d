/*
 * Holds the parsed reply to registration: the JSON parser fills the outer data field and the inner
 * Response through their setters, and callers read the new txid, eid and token from getData(). The
 * outer class adds only this field to JSONResponseBase.
 */
package com.alrilio.txboss.account.util.json;

import com.alrilio.txboss.json.BaseData;
import com.alrilio.txboss.json.JSONResponseBase;

/**
 * Reply to command 1003: the new account's ids and token.
 */
public class JSONRegisterResponse extends JSONResponseBase {
	private Response data;

	public Response getData() {
		return data;
	}

	public void setData(Response data) {
		this.data = data;
	}

	public class Response extends BaseData {
		private int txid;
		private int eid;
		private String token;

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
	}
}
