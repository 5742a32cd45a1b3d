/*
 * Background worker that posts a TxRequest JSON body to a URL and reports the outcome through
 * ConnectCallback. doWork builds the body from the account's transaction id and eid, sends it with
 * the supplied headers, logs the exchange and parses the reply as ApiResponse. A non-empty
 * websocket URL goes to onSuccess and a server error goes to onFail. Unparseable or empty replies
 * and network failures go to onSdkError.
 */
package com.velvalia.hcicloudsdk.push;

import android.content.Context;

import com.velvalia.hcicloudsdk.api.TxAccountResult;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.io.IOException;
import java.util.Map;

/**
 *	在后台发送请求并通过回调返回结果的工作者
 */
final class PushCheckHandler extends BackgroundWorker {

	private String url;
	private TxAccountResult txAccount;
	private Map<String, String> headers;
	private ConnectCallback callback;
	
	public PushCheckHandler(Context ctx, String url, TxAccountResult txAccount, Map<String, String> headers,
			ConnectCallback callback) {
		super();
		this.url = url;
		this.txAccount = txAccount;
		this.headers = headers;
		this.callback = callback;
		// enabled must be true, or BackgroundWorker.start would return without running doWork.
		this.enabled = true;
	}

	@Override
    protected final void doWork() {
        try {
            // Integer.parseInt throws NumberFormatException for a non-numeric txid or eid. That
            // exception lands in the last catch, where no callback is called.
            String postBody = new TxRequest.TxRequestBuilder()
                    .withToken("")
                    .withTxId(Integer.parseInt(txAccount.getTxid()))
                    .withEid(Integer.parseInt(txAccount.getEid()))
                    .toJson();
            // 开始请求
            String rawString = new HttpRequest()
                    .setUrl(url)
                    .setMethod(HttpRequest.HttpMethod.POST)
                    .setPostBody(postBody)
                    .addHeaders(headers)
                    .execute();
            CloudLog.i("PushCheckHandler", "url:" + url);
            CloudLog.i("PushCheckHandler", "post body:" + postBody);
            CloudLog.i("PushCheckHandler", "response:" + rawString);

            // 尝试解析服务器的返回
            ApiResponse response = null;
            try {
                // A parse exception is printed and leaves response null, which leads to
                // onSdkError.
                response = (ApiResponse) SimplePushClient.parseResponse(rawString, ApiResponse.class);
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (response == null) {
                // 无法解析服务器的返回时回调错误
                callback.onSdkError("");
            } else {
                // 解析成功时要判断是否成功获了到数据
                ApiResponse.SuccessData success = response.getData();
                ResponseBase.ErrorDetail error = response.getError();
                // Data is checked before error, so a reply carrying both reports through the data
                // branch. Error is reached only when parsing leaves data null.
                if (success != null) {
                    String websocketUrl = success.getWebsocketUrl();
                    if (websocketUrl == null || websocketUrl.length() == 0) {
                        callback.onSdkError("");
                    } else {
                        callback.onSuccess(websocketUrl);
                    }
                } else if (error != null){
                    // 返回错误的服务器错误提示和错误代码
                    callback.onFail(error.getCode(), error.getMessage());
                } else {
                    callback.onSdkError("");
                }
            }
        } catch (InterruptedException | IOException e) {
            // 请求过程中被中断或打开网络链接等异常，返回服务器异常提示
            callback.onSdkError("");
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
}
