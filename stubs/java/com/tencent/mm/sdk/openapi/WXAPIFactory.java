/*
 * Stand-in for the WeChat open SDK (the WeChat app's share service, not to be had here). The API it
 * creates hands each message on to the WeChat app ("com.tencent.mm") as an Intent: ACTION_SEND with
 * the text as EXTRA_TEXT and the extras "scene" and "transaction".
 */
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class WXAPIFactory {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	/** The API level this stand-in speaks: the first one with the friend circle (timeline). */
	public static final int SUPPORTED_API = 0x21020001;

	public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			public boolean registerApp(String id) {
				registered = id;
				return id != null;
			}

			public int getWXAppSupportAPI() {
				try {
					context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
					return SUPPORTED_API;
				} catch (PackageManager.NameNotFoundException e) {
					return 0;
				}
			}

			public boolean sendReq(SendMessageToWX.Req req) {
				if (req == null || req.message == null || getWXAppSupportAPI() == 0)
					return false;
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setPackage(WECHAT_PACKAGE);
				intent.setType("text/plain");
				if (req.message.mediaObject instanceof WXTextObject)
					intent.putExtra(Intent.EXTRA_TEXT, ((WXTextObject) req.message.mediaObject).text);
				intent.putExtra(Intent.EXTRA_SUBJECT, req.message.description);
				intent.putExtra("scene", req.scene);
				intent.putExtra("transaction", req.transaction);
				intent.putExtra("appId", registered != null ? registered : appId);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					context.startActivity(intent);
					return true;
				} catch (ActivityNotFoundException e) {
					return false;
				}
			}
		};
	}
}
