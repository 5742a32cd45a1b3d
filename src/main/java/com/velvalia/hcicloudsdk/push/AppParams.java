/*
 * Application parameters that add a Channel, whose appChannel PushRequest writes into its JSON
 * params.
 */
package com.velvalia.hcicloudsdk.push;

/**
 * 应用参数类 
 */
public final class AppParams extends ApiParams {
	
	Channel channel = new Channel();
	
	public AppParams(ApiContext context) { }

	/**
	 * 推送频道类
	 */
	public class Channel {
		
		int appChannel;
		
		Channel() { }
		
		public Channel(AppParams params) { }
		
	}
	
}
