/*
 * Request parameters whose nested TxRequestBuilder fills a fresh TxRequest with an empty API
 * version and command id 9504. The builder takes txid, eid and token and writes them as one flat
 * JSON object. PushCheckHandler uses it to build its POST body.
 */
package com.velvalia.hcicloudsdk.push;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 *	请求报文参数类，内部的构建器用于生成JSON请求体
 */
public final class TxRequest extends ApiParams {
	
	public TxRequest() {
		new ReservedBlock();
	}
	
	public final class ReservedBlock {
		
	}
	
	public static final class TxRequestBuilder {
		
		private TxRequest request = new TxRequest();
		
		public TxRequestBuilder() {
			request.setApiVersion("");
			request.setCmdId(9504);
		}
		
		public final TxRequestBuilder withTxId(int txId) {
			request.setTxId(txId);
			return this;
		}
		
		public final TxRequestBuilder withEid(int eid) {
			request.setEid(eid);
			return this;
		}
		
		public final TxRequestBuilder withToken(String token) {
			request.setToken(token);
			return this;
		}
		
		public final String toJson() throws JSONException {
			// Stamped when toJson runs, so two toJson calls give two timestamps in milliseconds.
			request.setTimestamp(System.currentTimeMillis());
			JSONStringer stringer = new JSONStringer();
			// params is always written as an empty object, and a txid or eid that was never set is
			// written as 0.
			stringer.object()
				.key("apiVersion").value(request.getApiVersion())
				.key("cmdid").value(request.getCmdId())
				.key("txid").value(request.getTxId())
				.key("eid").value(request.getEid())
				.key("oamid").value(0)
				.key("timestamp").value(request.getTimestamp())
				.key("token").value(request.getToken())
				.key("params").object()
				.endObject()
			.endObject();
			return stringer.toString();
		}
	}
}
