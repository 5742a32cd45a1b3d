/*
 * Stand-in for the Sina Weibo SDK (the Weibo app's share and sign-in service, not to be had here): a message to share.
 */
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public TextObject mediaObject;
}
