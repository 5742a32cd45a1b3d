/*
 * Shares the tip_info text through WeChat, either to a chat or to the timeline, using the IWXAPI
 * handle given to the constructor. When WeChat is absent it shows a dialog instead of sending. The
 * share type has to be one of the two codes in WeixinShareConstants.
 */
package com.velvalia.share;

import android.content.Context;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.velvalia.hcicloudinput.CustomMessageDialog;
import com.velvalia.util.debug.JTLog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;

public class WeiXinShare {
	private static final String TAG = WeiXinShare.class.getSimpleName();
	
	private IWXAPI mApi;
	private Context mContext;
	
	public WeiXinShare(Context context, IWXAPI iwxapi){
		mContext = context;
		mApi = iwxapi;
	}
	
	/**
	 * Makes a transaction id from the prefix and the current time in milliseconds, or from the
	 * time alone when the type is null.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}
	
	/**
	 * Compares the API level reported by WeChat with TIMELINE_SUPPORTED_VERSION, the lowest level
	 * that allows timeline posts.
	 */
	private boolean isSupportFriendsCircle(int wxAppSupportApi) {
		return wxAppSupportApi >= WeixinShareConstants.TIMELINE_SUPPORTED_VERSION;
	}
	
	public void sendWeiXinShareMsg(final int type){
		int wxSdkVersion = mApi.getWXAppSupportAPI();
		// A reported API level of zero or below is taken to mean that WeChat is not installed.
		if(wxSdkVersion > 0){
	        String title = mContext.getString(R.string.tip_info);
            assert title != null;
	        WXTextObject textObj = new WXTextObject();
	        // The same text serves as both the message body and its description.
	        textObj.text = title;

	        WXMediaMessage msg = new WXMediaMessage();
	        msg.mediaObject = textObj;
	        msg.description = title;

	        SendMessageToWX.Req req = new SendMessageToWX.Req();
	        req.transaction = buildTransaction("VelvaLia");
	        req.message = msg;
	        
	        // A chat share sets the chat scene. A timeline share sets the timeline scene only when
	        // the installed WeChat supports it, and otherwise shows a notice.
	        if(type == WeixinShareConstants.SHARE_TYPE_WEIXIN){
	        	req.scene = SendMessageToWX.Req.WXSceneSession;
	        }else if(type == WeixinShareConstants.SHARE_TYPE_TIMELINE){
	        	if(isSupportFriendsCircle(mApi.getWXAppSupportAPI())){
	        		req.scene = SendMessageToWX.Req.WXSceneTimeline;
	        	}else{
	        		Toast.makeText(mContext, mContext.getResources().getString(R.string.timeline_version_notify), Toast.LENGTH_SHORT).show();
	        	}
	        }else{
	        	JTLog.i(TAG, "sendWeiXinShareMsg方法接收了非法的调用参数");
	        }
	        // The result of sendReq is only logged; nothing else here uses it.
	        boolean flag = mApi.sendReq(req);
	        JTLog.i(TAG, "send flag=" + flag);
		}else{
			// Shows a dialog telling the user to install WeChat first.
			showAlert("您尚未安装微信，请先安装");
			JTLog.i(TAG, "用户未安装微信，退出分享功能");
		}
	}
	
	/**
	 * Shows a dialog titled "提醒" with the given text and a single confirm button that has no
	 * listener.
	 */
	public void showAlert(String info) {
		CustomMessageDialog customMessageDialog = new CustomMessageDialog(
				mContext);
		customMessageDialog.setTitle("提醒");
		customMessageDialog.setMessage(info);
		customMessageDialog.setPositiveButton("确定", null);
		customMessageDialog.show();
	}
}
