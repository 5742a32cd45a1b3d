/*
 * Stand-in for the Sina Weibo SDK (the Weibo app's share and sign-in service, not to be had here): the text of a message.
 */
package com.sina.weibo.sdk.api;

public class TextObject {
	public String text;
}
