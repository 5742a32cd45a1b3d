/*
 * Reply shape whose data part carries the websocket URL that PushCheckHandler reads; error details
 * come from ResponseBase.
 */
package com.velvalia.hcicloudsdk.push;

/**
 * API的返回结果类
 */
public class ApiResponse extends ResponseBase {

	/**
	 * Starts non-null; setData accepts any value, including null.
	 */
	private SuccessData data = new SuccessData();
	
	public final SuccessData getData() {
		return this.data;
	}
	
	public final void setData(SuccessData data) {
		this.data = data;
	}
	
	public final class SuccessData {
		
		private String websocketUrl;
		
		public final String getWebsocketUrl() {
			return this.websocketUrl;
		}
		
		public final void setWebsocketUrl(String websocketUrl) {
			this.websocketUrl = websocketUrl;
		}
		
	}
	
}
