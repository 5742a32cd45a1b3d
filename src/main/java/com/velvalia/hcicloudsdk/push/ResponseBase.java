/*
 * Base reply type holding an optional ErrorDetail with a numeric code and a message;
 * PushCheckHandler passes both to onFail.
 */
package com.velvalia.hcicloudsdk.push;

/**
 *	服务返回内容类
 */
public class ResponseBase {
	
	private ErrorDetail error;
	
	public final ErrorDetail getError() {
		return this.error;
	}
	
	public final void setError(ErrorDetail error) {
		this.error = error;
	}
	
	/**
	 * Inner rather than static, so each ErrorDetail belongs to a ResponseBase instance.
	 */
	public final class ErrorDetail {
		
		private int code;
		private String message;
		
		public final int getCode() {
			return code;
		}
		
		public final void setCode(int code) {
			this.code = code;
		}
		
		public final String getMessage() {
			return message;
		}
		
		public final void setMessage(String message) {
			this.message = message;
		}
		
	}
	
}
