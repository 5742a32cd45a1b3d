/*
 * Builds the JSON body for the reset-password SMS code request. A Builder fills one request object
 * with version V3.0 and the command id, then the username and mdn. Its toJSON stamps the time and
 * serializes the whole object, params included. The static toJSON runs all of these steps in one
 * call.
 */
package com.alrilio.txboss.account.util.json;

import android.content.Context;
import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1009: asks for an SMS verify code to reset the password of a user name bound to a phone number.
 */
public class JSONRetrievePasswordVerifyCodeRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		private String username;
		private String mdn;

		public String getUsername() {
			return username;
		}

		public void setUsername(String username) {
			this.username = username;
		}

		public String getMdn() {
			return mdn;
		}

		public void setMdn(String mdn) {
			this.mdn = mdn;
		}
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		private JSONRetrievePasswordVerifyCodeRequest request = new JSONRetrievePasswordVerifyCodeRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.SMS_VERIFY_CODE_FOR_RESET_PASSWORD_CMDID;
		}

		public Builder setUsername(String username) {
			request.params.setUsername(username);
			return this;
		}

		public Builder setMdn(String mdn) {
			request.params.setMdn(mdn);
			return this;
		}

		/**
		 * The timestamp is taken at serialization, so each call gives a fresh time; the builder
		 * keeps the same request, so setters called after this change later output.
		 */
		public String toJSON() {
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}

	public static String toJSON(Context context, String username, String mdn) {
		return new Builder().setUsername(username).setMdn(mdn).toJSON();
	}
}
