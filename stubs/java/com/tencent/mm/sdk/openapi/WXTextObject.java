/*
 * Stand-in for the WeChat open SDK (not to be had here): the text of a shared message.
 */
package com.tencent.mm.sdk.openapi;

public class WXTextObject {
	public String text;
}
