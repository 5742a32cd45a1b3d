/*
 * Stand-in for the Sina Weibo SDK (the Weibo app's share and sign-in service, not to be had here): the share API.
 */
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	/** Whether the Weibo app is installed; if not and showDownloadDialog, says so. */
	boolean checkEnvironment(boolean showDownloadDialog);

	boolean registerApp();

	/** Hands the request to the Weibo app. */
	boolean sendRequest(SendMessageToWeiboRequest request);

	/** Passes the answer the Weibo app sent back in intent to handler; false when there is none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
