package com.alrilio.txboss.recommend.json;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.json.JSONRequestBase;

/**
 * Request of the recommend page: the device ids and token of this app; the reply is the page's
 * HTML.
 */
public class JSONRecommendRequest extends JSONRequestBase {

	/**
	 * The ids and the token are read from the preferences on every call, so build again after they
	 * change. The timestamp is in milliseconds.
	 */
	public static String toJSON(Context context) {
		PreferenceHelper pref = PreferenceHelper.getInstance(context);
		JSONRecommendRequest request = new JSONRecommendRequest();
		request.apiVersion = "V3.0";
		request.txid = pref.getTXID();
		request.eid = pref.getEID();
		request.token = pref.getToken();
		request.timestamp = System.currentTimeMillis();
		return JSON.toJSONString(request);
	}
}
