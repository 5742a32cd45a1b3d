/*
 * Builds the JSON that asks for an SMS code. The Builder stamps V3.0 and the SMS command id and
 * puts the phone number into Params. toJSON stamps the time and serializes with fastjson.
 */
package com.alrilio.txboss.account.util.json;

import android.content.Context;
import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Command 1002: asks for an SMS verify code sent to a phone number (register or bind).
 */
public class JSONRegistVerifyCodeRequest extends JSONRequestBase {
	/**
	 * Created eagerly so setMdn can write straight into it.
	 */
	private Params params = new Params();

	public class Params {
		private String mdn;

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
		private JSONRegistVerifyCodeRequest request = new JSONRegistVerifyCodeRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.SMS_VERIFY_CODE_FOR_REGIST_CMDID;
		}

		public Builder setMdn(String mdn) {
			request.params.setMdn(mdn);
			return this;
		}

		public String toJSON() {
			// Timestamp taken at serialization, in milliseconds since the epoch.
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}

	/**
	 * Shortcut that makes a fresh Builder with only the phone number set and serializes it in one
	 * call, so each call yields a new request and timestamp.
	 */
	public static String toJSON(Context context, String mdn) {
		return new Builder().setMdn(mdn).toJSON();
	}
}
