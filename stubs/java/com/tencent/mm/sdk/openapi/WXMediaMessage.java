/*
 * Stand-in for the WeChat open SDK (not to be had here): a shared message.
 */
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public Object mediaObject;
	public String description;
}
