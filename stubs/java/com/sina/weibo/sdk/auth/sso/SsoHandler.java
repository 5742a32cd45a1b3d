/*
 * Stand-in for the Sina Weibo SDK (the Weibo app's share and sign-in service, not to be had here): sign-in through the Weibo app.
 * authorize() asks the Weibo app ("com.sina.weibo") for a token with startActivityForResult; it grants
 * nothing itself. authorizeCallBack() passes the app's answer on: its extras ("access_token", ...) to
 * onComplete, an "error" extra to onWeiboException, a cancel to onCancel.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	private final Activity activity;
	private final WeiboAuth auth;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, WeiboAuth auth) {
		this.activity = activity;
		this.auth = auth;
	}

	public void authorize(int requestCode, WeiboAuthListener listener, String packageName) {
		this.listener = listener;
		Intent intent = new Intent("com.sina.weibo.action.SSO");
		intent.setPackage(WEIBO_PACKAGE);
		intent.putExtra("appKey", auth.getAppKey());
		intent.putExtra("redirectUri", auth.getRedirectUrl());
		intent.putExtra("scope", auth.getScope());
		intent.putExtra("packagename", packageName);
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (ActivityNotFoundException e) {
			listener.onWeiboException(new WeiboException("Weibo is not installed"));
		}
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (listener == null)
			return;
		if (resultCode != Activity.RESULT_OK || data == null) {
			listener.onCancel();
		} else if (data.getStringExtra("error") != null) {
			listener.onWeiboException(new WeiboException(data.getStringExtra("error")));
		} else {
			listener.onComplete(data.getExtras());
		}
	}
}
