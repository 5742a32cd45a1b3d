/*
 * Fetches the current state of one charge order from the server. The constructor validates its
 * inputs and reports problems to the listener, throwing only when the listener is missing.
 * handleProtocol posts the saved login txid, eid and token with the order id, parses the reply,
 * and passes its code, message and state to the listener, or reports an error instead.
 */
package com.alrilio.txboss.charge.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.charge.json.JSONGetChargeOrderStateRequest;
import com.alrilio.txboss.charge.json.JSONGetChargetOrderStateResponse;
import com.alrilio.txboss.charge.listener.GetChargeOrderStateListener;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class GetChargeOrderStateHandler extends BaseHandler {

  private final static String TAG = GetChargeOrderStateHandler.class.getSimpleName();
  
  private Context context;
  private String url;
  private String orderId;
  private Map<String, String> headers;
  private GetChargeOrderStateListener listener;

  public GetChargeOrderStateHandler(Context context, String url, String orderId, 
                                    Map<String, String> headers,
                                    GetChargeOrderStateListener listener) {

    if (listener == null){
      throw new NullPointerException(TxError.MISS_LISTENER.toString());
    }
    
    // url comes from the caller and is only checked for null, and headers may be null.
    if (context==null || url == null){
      listener.onSdkError(TxError.SDK_NOT_INITED);
      return;
    }

    if (orderId == null) {
      listener.onSdkError(TxError.MISS_PARAM);
      return;
    }
    
    this.context = context;
    this.url = url;
    this.orderId = orderId;
    this.headers = headers;
    this.listener = listener;

    // Reached only when all checks pass, so an early return leaves isInitedSuccess unset.
    this.isInitedSuccess = true;
  }

  @Override
  protected void handleProtocol() {

    PreferenceHelper helper = PreferenceHelper.getInstance(context);

    String postBody = new JSONGetChargeOrderStateRequest.Builder()
                 .setTxid(helper.getLoginTXID())
                 .setEid(helper.getLoginEID()).setToken(helper.getToken())
                 .setOrderId(orderId).toJSON();

    try {
      String result = new NetRequester().setUrl(url)
                                        .setRequestMethod(NetRequester.RequestMethod.POST)
                                        .setPostBody(postBody)
                                        .setHeaders(headers).requestText();
      
      // Logged only after a reply arrives.
      Debugger.i(TAG, "url:" + url);
      Debugger.i(TAG, "response:" + result);
      
      JSONGetChargetOrderStateResponse response = JSON.parseObject(result,
              JSONGetChargetOrderStateResponse.class);

      if (response == null){
        listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
        return;
      }
      
      JSONGetChargetOrderStateResponse.Data data = response.getData();
      JSONResponseBase.Error error = response.getError();

      // As in the capability query, data takes precedence over error, and a reply with neither is
      // a server failure.
      if (data != null) {
        listener.onSuccess(data.getCode(), data.getMessage(), data.getState());
        return;
      }

      if (error != null) {
        listener.onFail(error.getCode(), error.getMessage());
        return;
      }

      listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);

    } catch (InterruptedException | IOException e) {
      // Connection problems and interruption become CONNECT_NET_FAIL, and a reply that cannot be
      // parsed becomes SERVER_RESPONSE_FAIL.
      listener.onSdkError(TxError.CONNECT_NET_FAIL);
    } catch (JSONException e) {
      listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
    }
  }

}
