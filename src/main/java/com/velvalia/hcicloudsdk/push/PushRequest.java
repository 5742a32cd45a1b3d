/*
 * Collects authentication values and app parameters in an ApiContext and writes them as JSON. The
 * headers part holds appKey, nonceStr and sessionKey; the body part holds API version, command id,
 * txid, eid, oamid, timestamp, token and params.appChannel. Most setters return this for chaining,
 * but setAppChannel returns void, so it ends a chain.
 */
package com.velvalia.hcicloudsdk.push;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 *	用于配置推送请求的配置类
 */
public final class PushRequest {
	
	private ApiContext context = new ApiContext();
	
	/**
	 * Each request starts with an empty API version and command id 9001; no setter here changes
	 * either value.
	 */
	public PushRequest() {
		context.params.setApiVersion("");
		context.params.setCmdId(9001);
	}
	
	public final PushRequest setAppKey(String appKey) {
		context.auth.setAppKey(appKey);
		return this;
	}
	
	public final PushRequest setNonceStr(String nonceStr) {
		context.auth.setNonceStr(nonceStr);
		return this;
	}
	
	public final PushRequest setSessionKey(String sessionKey) {
		context.auth.sessionKey = sessionKey;
		return this;
	}
	
	public final PushRequest setTxId(int txId) {
		context.params.setTxId(txId);
		return this;
	}
	
	public final PushRequest setEid(int eid) {
		context.params.setEid(eid);
		return this;
	}
	
	public final PushRequest setToken(String token) {
		context.params.setToken(token);
		return this;
	}
	
	public final void setAppChannel(int appChannel) {
		context.params.channel.appChannel = appChannel;
	}
	
	public final String toJson() throws JSONException {
		// The timestamp is taken at serialization, so each toJson call stamps the current time in
		// milliseconds.
		context.params.setTimestamp(System.currentTimeMillis());
		JSONStringer stringer = new JSONStringer();
		stringer.object()
			.key("headers").object()
				.key("appKey").value(context.auth.appKey)
				.key("nonceStr").value(context.auth.nonceStr)
				.key("sessionKey").value(context.auth.sessionKey)
			.endObject()
			.key("body").object()
				.key("apiVersion").value(context.params.getApiVersion())
				.key("cmdid").value(context.params.getCmdId())
				.key("txid").value(context.params.getTxId())
				.key("eid").value(context.params.getEid())
				.key("oamid").value(0)
				.key("timestamp").value(context.params.getTimestamp())
				.key("token").value(context.params.getToken())
				.key("params").object()
					.key("appChannel").value(context.params.channel.appChannel)
				.endObject()
			.endObject()
		.endObject();
		return stringer.toString();
	}
	
}
