/*
 * Builds the JSON body for uploading installed app names. The Builder sets version V3.0 and the
 * command id, puts the logged-in txid, eid and token into the base request, and puts the list into
 * params. Its toJSON stamps the time and serializes the object.
 */
package com.alrilio.txboss.account.util.json;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.constants.ProtocolConst;
import com.alrilio.txboss.json.JSONRequestBase;
import java.util.List;

/**
 * Command 1012: uploads the package names of the installed apps.
 */
public class JSONStatisticsInstalledAppRequest extends JSONRequestBase {
	private Params params = new Params();

	public class Params {
		private List<String> appList;

		public List<String> getAppList() {
			return appList;
		}

		public void setAppList(List<String> appList) {
			this.appList = appList;
		}
	}

	public Params getParams() {
		return params;
	}

	public void setParams(Params params) {
		this.params = params;
	}

	public static class Builder {
		private JSONStatisticsInstalledAppRequest request = new JSONStatisticsInstalledAppRequest();

		public Builder() {
			request.apiVersion = "V3.0";
			request.cmdid = ProtocolConst.STATISTICS_INSTALLED_APP_CMID;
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
		 * The list is stored by reference, not copied, so changing it before toJSON changes what
		 * is sent; a null list leaves appList null.
		 */
		public Builder setAppList(List<String> appList) {
			request.params.setAppList(appList);
			return this;
		}

		public String toJSON() {
			request.timestamp = System.currentTimeMillis();
			return JSON.toJSONString(request);
		}
	}
}
