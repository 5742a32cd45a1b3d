/*
 * Stand-in for the Sina Weibo SDK (the Weibo app's share and sign-in service, not to be had here): it creates the share API,
 * which hands each message on to the Weibo app ("com.sina.weibo") as an Intent: ACTION_SEND with the
 * text as EXTRA_TEXT and the extras "appKey" and "transaction". The Weibo app answers with an Intent
 * carrying "_weibo_resp_errcode" (and "_weibo_resp_errstr", "_weibo_transaction").
 */
package com.sina.weibo.sdk.api.share;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Toast;

public class WeiboShareSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey, boolean needDownloadTip) {
		return new IWeiboShareAPI() {
			public boolean checkEnvironment(boolean showDownloadDialog) {
				try {
					context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
					return true;
				} catch (PackageManager.NameNotFoundException e) {
					if (showDownloadDialog)
						Toast.makeText(context, "Weibo is not installed", Toast.LENGTH_LONG).show();
					return false;
				}
			}

			public boolean registerApp() {
				return appKey != null;
			}

			public boolean sendRequest(SendMessageToWeiboRequest request) {
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WEIBO_PACKAGE);
				intent.setType("text/plain");
				if (request.message != null && request.message.mediaObject != null)
					intent.putExtra(Intent.EXTRA_TEXT, request.message.mediaObject.text);
				intent.putExtra("appKey", appKey);
				intent.putExtra("transaction", request.transaction);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}

			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || handler == null || !intent.hasExtra("_weibo_resp_errcode"))
					return false;
				BaseResponse resp = new BaseResponse();
				resp.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
				resp.errMsg = intent.getStringExtra("_weibo_resp_errstr");
				resp.transaction = intent.getStringExtra("_weibo_transaction");
				handler.onResponse(resp);
				return true;
			}
		};
	}
}
