/*
 * Stand-in for the WeChat open SDK (the WeChat app's share service, not to be had here): the API
 * that WXAPIFactory hands out. Only the members the app calls.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);

	/** The API level of the installed WeChat app, 0 when it is not installed. */
	int getWXAppSupportAPI();

	/** Hands the request to the WeChat app. */
	boolean sendReq(SendMessageToWX.Req req);
}
