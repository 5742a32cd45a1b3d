/*
 * Builds the JSON body for updating user info. The Builder sets version V3.0 and the command id,
 * puts the logged-in txid, eid and token into the base request, and puts a UserBase into params.
 * Its toJSON stamps the time and serializes everything.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.account.util.json.entity.UserBase;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1007: updates the logged-in user's basic information; null fields are left out.
 */
public class JSONUpdateUserInfoRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		private UserBase userInfo;

		public UserBase getUserInfo() {
			return userInfo;
		}

		public void setUserInfo(UserBase userInfo) {
			this.userInfo = userInfo;
		}
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		private JSONUpdateUserInfoRequest request = new JSONUpdateUserInfoRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.UPDATE_CMDID;
		}

		public Builder setTxid(int txid) {
			request.setTxid(txid);
			return this;
		}

		public Builder setEid(int eid) {
			request.setEid(eid);
			return this;
		}

		public Builder setToken(String token) {
			request.setToken(token);
			return this;
		}

		/**
		 * The UserBase is held by reference and serialized only at toJSON, so edits made to it
		 * before that call are sent.
		 */
		public Builder setUserInfo(UserBase userInfo) {
			request.params.setUserInfo(userInfo);
			return this;
		}

		public String toJSON() {
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
