/*
 * Holds the appKey, nonceStr and sessionKey that PushRequest writes into its JSON headers object.
 */
package com.velvalia.hcicloudsdk.push;

/**
 *	身份认证类
 */
public class AuthInfo {
	
	String appKey;
	String nonceStr;
	String sessionKey;
	
	AuthInfo() { }
	
	public AuthInfo(ApiContext context) { }
	
	public final void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public final void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}
	
}
