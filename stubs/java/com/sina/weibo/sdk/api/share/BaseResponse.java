/*
 * Stand-in for the Sina Weibo SDK (the Weibo app's share and sign-in service, not to be had here): the Weibo app's answer to a request (0 success, 1 cancel, 2 failure).
 */
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
	public String transaction;
}
