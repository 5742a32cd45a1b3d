/*
 * Bundles one AppParams and one AuthInfo, created together with each instance.
 */
package com.velvalia.hcicloudsdk.push;

/**
 * 一个关于身份验证参数和应用参数的上下文环境类
 */
public class ApiContext {
	
	AppParams params = new AppParams(this);
	AuthInfo auth = new AuthInfo(this);
	
}
