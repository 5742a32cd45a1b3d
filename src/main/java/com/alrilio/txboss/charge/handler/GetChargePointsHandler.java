/*
 * Runs the charge point query. The constructor checks and stores the context, URL, headers and
 * listener. handleProtocol builds the request from the logged-in txid, eid and token in
 * PreferenceHelper, POSTs it, parses the reply and reports the outcome to the listener. A reply
 * with data goes to onSuccess, a server error to onFail, and network or parse trouble to
 * onSdkError. A subclass narrows the query by setting chargePointId, which handleProtocol reads
 * only when it runs.
 */
package com.alrilio.txboss.charge.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.charge.json.JSONGetChargePointsRequest;
import com.alrilio.txboss.charge.json.JSONGetChargePointsResponse;
import com.alrilio.txboss.charge.listener.GetChargePointsListener;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

/**
 * Command 13004: the charge points of this app, all of them.
 */
public class GetChargePointsHandler extends BaseHandler {
  private final static String TAG = GetChargePointsHandler.class.getSimpleName();

  private Context context;
  private String url;
  private Map<String, String> headers;
  private GetChargePointsListener listener;
  /** 0 asks for all points. */
  protected int chargePointId;

  public GetChargePointsHandler(Context context, String url, Map<String, String> headers,
      GetChargePointsListener listener) {
    // A missing listener throws at once, since there is nowhere else to report it; other missing
    // inputs go to the listener and return before isInitedSuccess is set true.
    if (listener == null) {
      throw new NullPointerException(TxError.MISS_LISTENER.toString());
    }
    if (context == null || url == null) {
      listener.onSdkError(TxError.SDK_NOT_INITED);
      return;
    }
    this.context = context;
    this.url = url;
    this.headers = headers;
    this.listener = listener;
    this.isInitedSuccess = true;
  }

  @Override
  protected void handleProtocol() {
    PreferenceHelper helper = PreferenceHelper.getInstance(context);
    String postBody = new JSONGetChargePointsRequest.Builder()
        .setTxid(helper.getLoginTXID())
        .setEid(helper.getLoginEID()).setToken(helper.getToken())
        .setChargePointId(chargePointId).toJSON();
    try {
      String result = new NetRequester().setUrl(url)
          .setRequestMethod(NetRequester.RequestMethod.POST)
          .setPostBody(postBody)
          .setHeaders(headers).requestText();
      Debugger.i(TAG, "url:" + url);
      Debugger.i(TAG, "response:" + result);
      JSONGetChargePointsResponse response = JSON.parseObject(result, JSONGetChargePointsResponse.class);
      if (response == null) {
        listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
        return;
      }
      JSONGetChargePointsResponse.Data data = response.getData();
      JSONResponseBase.Error error = response.getError();
      // Data is checked before error, so a reply carrying both counts as success; a reply with
      // neither counts as a server failure.
      if (data != null) {
        listener.onSuccess(data.getCode(), data.getMessage(), data.getChargePoints());
        return;
      }
      if (error != null) {
        listener.onFail(error.getCode(), error.getMessage());
        return;
      }
      listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
    } catch (InterruptedException | IOException e) {
      listener.onSdkError(TxError.CONNECT_NET_FAIL);
    } catch (JSONException e) {
      listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
    }
  }
}
