/*
 * Asks the server which payment channel and parameters to use for one charge point and merchant
 * order. handleProtocol builds a JSON request from the saved login txid, eid and token plus the
 * constructor's values, posts it with the given headers, and parses the reply. Each outcome ends
 * in one listener call. The static sign helper builds a signature that a caller can pass in as
 * sign.
 */
package com.alrilio.txboss.charge.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.TxBossCharge;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.account.util.Util;
import com.alrilio.txboss.charge.json.JSONGetChargeCapabilityRequset;
import com.alrilio.txboss.charge.json.JSONGetChargeCapabilityResponse;
import com.alrilio.txboss.charge.listener.GetChargeCapabilityListener;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class GetChargeCapabilityHandler extends BaseHandler {

  private final static String TAG = GetChargeCapabilityHandler.class.getSimpleName();

  private Context context;
  private String url;
  private int chargePointId;
  private String outOrderId;
  private String signType;
  private String sign;
  private Map<String, String> headers;
  private GetChargeCapabilityListener listener;

  public GetChargeCapabilityHandler(Context context, String url,
                                    int chargePointId, String outOrderId,
                                    String signType, String sign,
                                    Map<String, String> headers,
                                    GetChargeCapabilityListener listener) {

    if (listener == null) {
      throw new NullPointerException(TxError.MISS_LISTENER.toString());
    }

    if (context == null || url == null) {
      listener.onSdkError(TxError.SDK_NOT_INITED);
      return;
    }

    // sign is not checked, so a null sign, such as sign() returns for non-MD5 types, is handed to
    // the request builder as is.
    if (outOrderId == null || signType == null) {
      listener.onSdkError(TxError.MISS_PARAM);
      return;
    }

    this.context = context;
    this.url = url;
    this.chargePointId = chargePointId;
    this.outOrderId = outOrderId;
    this.signType = signType;
    this.sign = sign;
    this.headers = headers;
    this.listener = listener;
    this.isInitedSuccess = true;

  }

  @Override
  protected void handleProtocol() {

    PreferenceHelper helper = PreferenceHelper.getInstance(context);
    String postBody = new JSONGetChargeCapabilityRequset.Builder()
                            .setTxid(helper.getLoginTXID())
                            .setEid(helper.getLoginEID())
                            .setToken(helper.getToken())
                            .setChargePointId(chargePointId)
                            .setOutOrderId(outOrderId)
                            .setSignType(signType)
                            .setSign(sign)
                            .toJSON();

    try {
      String result = new NetRequester().setUrl(url)
                                        .setRequestMethod(NetRequester.RequestMethod.POST)
                                        .setPostBody(postBody)
                                        .setHeaders(headers)
                                        .requestText();
      
      // The URL and raw response are logged only after a reply arrives, so a failed request logs
      // nothing here.
      Debugger.i(TAG, "url:" + url);
      Debugger.i(TAG, "response:" + result);
      
      JSONGetChargeCapabilityResponse response = JSON.parseObject(result, 
                                      JSONGetChargeCapabilityResponse.class);

      
      // A null parse result is treated as a bad server reply, the same as a JSONException below.
      if (response == null){
        listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
        return;
      }
      
      JSONGetChargeCapabilityResponse.Data data = response.getData();
      JSONResponseBase.Error error = response.getError();

      // data is checked first, so a reply carrying both data and error is reported as success, and
      // a reply with neither falls through to a server failure.
      if (data != null) {
        listener.onSuccess(data.getCode(), data.getMessage(), 
                           data.getChargeChannelId(), data.getChargeTypeId(),
                           data.getOrderId(), data.getParamOne(), 
                           data.getParamTwo(), data.getExtInfo());
        return;
      }

      if (error != null) {
        listener.onFail(error.getCode(), error.getMessage());
        return;
      }
      
      listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);

    } catch (InterruptedException | IOException e) {
      // Network errors and an interruption while waiting for the reply both map to
      // CONNECT_NET_FAIL.
      listener.onSdkError(TxError.CONNECT_NET_FAIL);
    } catch (JSONException e) {
      listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
    }
  }
  
  /**
   * Returns null unless signType is MD5 in any letter case. The MD5 input is the two fields in a
   * fixed order with the developer key appended directly. For example, id 12 and order A1 give
   * chargePointId=12&outOrderId=A1 followed by the key, with no separator.
   */
  public static String sign(int chargePointId, String outOrderId, 
                                                 String signType){
    String sign = null;

    if ("MD5".equalsIgnoreCase(signType)) {
      StringBuilder sb = new StringBuilder();
      sb.append("chargePointId=").append(chargePointId)
        .append("&outOrderId=").append(outOrderId)
        .append(TxBossCharge.getDeveloperKey());
      sign = Util.MD5(sb.toString());
    }

    return sign;
    
  }

}
