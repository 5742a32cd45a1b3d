/*
 * Builds the login command's JSON. The Builder stamps API version V3.0 and the login command id,
 * and its setters fill eid plus the Params account, password and captcha code. toJSON stamps the
 * time and serializes with fastjson, with Params becoming the nested "params" object. Of the base
 * fields, only eid is set by this Builder.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1005: login with account and password; vcode carries the captcha (0 when none was asked).
 */
public class JSONLoginRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		private String account;
		private String password;
		private int vcode;

		public String getAccount() {
			return account;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public String getPassword() {
			return password;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public int getVcode() {
			return vcode;
		}

		public void setVcode(int vcode) {
			this.vcode = vcode;
		}
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		/**
		 * Each Builder owns one request; using it again after toJSON reuses that object with a
		 * fresh timestamp.
		 */
		private JSONLoginRequest request = new JSONLoginRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.LOGIN_CMDID;
		}

		public Builder setEid(int eid) {
			request.setEid(eid);
			return this;
		}

		public Builder setAccount(String account) {
			request.params.setAccount(account);
			return this;
		}

		public Builder setPassword(String password) {
			request.params.setPassword(password);
			return this;
		}

		public Builder setVcode(int vcode) {
			request.params.setVcode(vcode);
			return this;
		}

		public String toJSON() {
			// Stamped at serialization time, in milliseconds since the epoch.
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
