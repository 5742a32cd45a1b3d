package com.velvalia.hcicloudsdk.push;

/**
 * API的返回结果类
 */
public class ApiResponse extends ResponseBase {

	private SuccessData data = new SuccessData();
	
	public final SuccessData getData() {
		return this.data;
	}
	
	public final void setData(SuccessData data) {
		this.data = data;
	}
	
	public final class SuccessData {
		
		private String content;
		
		public final String getContent() {
			return this.content;
		}
		
		public final void setContent(String content) {
			this.content = content;
		}
		
	}
	
}
