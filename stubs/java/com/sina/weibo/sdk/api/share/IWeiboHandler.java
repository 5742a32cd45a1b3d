/*
 * Stand-in for the Sina Weibo SDK (the Weibo app's share and sign-in service, not to be had here): the receiver of the Weibo app's answers.
 */
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
