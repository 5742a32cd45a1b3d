/*
 * Adds a StatusCode with one int code, which is 0 until set, alongside the base error.
 */
package com.velvalia.hcicloudsdk.push;

/**
 *	带状态码的服务返回结果类
 */
public class StatusResponse extends ResponseBase {

	/**
	 * Created eagerly, so getStatus is non-null until setStatus(null).
	 */
	private StatusCode status = new StatusCode();
	
	public final StatusCode getStatus() {
		return status;
	}
	
	public final void setStatus(StatusCode status) {
		this.status = status;
	}
	
	public class StatusCode {
		
		private int code;
		
		public StatusCode(StatusResponse response) { }
		
		public final int getCode() {
			return code;
		}
		
		public final void setCode(int code) {
			this.code = code;
		}
		
		public StatusCode() { }
		
	}
	
}
