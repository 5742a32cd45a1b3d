/*
 * Creates a charge order on the server for a given app key, channel and amount, and reports the
 * new order through a GenerateChargeOrderListener. The constructor validates its inputs in order
 * and sets isInitedSuccess only when all checks pass. handleProtocol reads the login TXID, EID and
 * token from PreferenceHelper, adds the stored order parameters to a JSON POST body, and sends it
 * with NetRequester. It parses the reply with fastjson and turns it into onSuccess with the order
 * id, onFail with the server's error, or onSdkError.
 */
package com.alrilio.txboss.billing.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.billing.json.JSONGenerateChargeOrderRequest;
import com.alrilio.txboss.billing.json.JSONGenerateChargeOrderResponse;
import com.alrilio.txboss.billing.listener.GenerateChargeOrderListener;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class GenerateChargeOrderHandler extends BaseHandler
{
    public static final String TAG = GenerateChargeOrderHandler.class.getName();

    private Context context;
    private String url;
    private String appKey;
    private int chargeChannelId;
    private int money;
    private Map<String, String> headers;
    private GenerateChargeOrderListener listener;

    public GenerateChargeOrderHandler(Context context,
                                      String url,
                                      String appKey,
                                      int chargeChannelId,
                                      int money,
                                      Map<String, String> headers,
                                      GenerateChargeOrderListener listener)
    {
        // Throws only when the listener is missing, since later errors need it to be reported.
        if (listener == null)
        {
            throw new NullPointerException(TxError.MISS_LISTENER.toString());
        }

        // Context and url are checked before appKey, so a call missing both gets SDK_NOT_INITED,
        // not MISS_PARAM.
        if (context == null
                || url == null)
        {
            listener.onSdkError(TxError.SDK_NOT_INITED);
        }
        else if (appKey == null)
        {
            // Nothing is stored on this path, so isInitedSuccess is not set to true here.
            listener.onSdkError(TxError.MISS_PARAM);
        }
        else
        {
            this.context = context;
            this.url = url;
            this.appKey = appKey;
            // chargeChannelId and money are stored as given; no range check happens here, so zero
            // or negative values reach the request body unchanged.
            this.chargeChannelId = chargeChannelId;
            this.money = money;
            this.headers = headers;
            this.listener = listener;
            isInitedSuccess = true;
        }
    }

    @Override
    protected void handleProtocol()
    {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);

        // Combines the login credentials with the three order parameters; handleProtocol uses
        // context without a null check, so it depends on the constructor's final branch.
        String postBody = new JSONGenerateChargeOrderRequest.Builder()
                .setTxid(preferenceHelper.getLoginTXID())
                .setEid(preferenceHelper.getLoginEID())
                .setToken(preferenceHelper.getToken())
                .setAppKey(appKey)
                .setMoney(money)
                .setChargeChannelId(chargeChannelId)
                .toJSON();

        try
        {
            String response = new NetRequester().setUrl(url)
                    .setRequestMethod(NetRequester.RequestMethod.POST)
                    .setPostBody(postBody)
                    .setHeaders(headers)
                    .requestText();
            // Logged only after requestText returns, so a network failure logs nothing here.
            Debugger.i(TAG, "url:" + url);
            Debugger.i(TAG, "post body:" + postBody);
            Debugger.i(TAG, "response:" + response);

            JSONGenerateChargeOrderResponse jsonResponse = JSON.parseObject(response, JSONGenerateChargeOrderResponse.class);
            if (jsonResponse == null)
            {
                listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
            }
            else
            {
                JSONGenerateChargeOrderResponse.Data data = jsonResponse.getData();
                JSONResponseBase.Error error = jsonResponse.getError();
                // data is checked first, so a reply with both data and error is treated as
                // success. A reply with neither becomes SERVER_RESPONSE_FAIL.
                if (data != null)
                {
                    listener.onSuccess(data.getCode(), data.getMessage(), data.getOrderId());
                }
                else if (error != null)
                {
                    listener.onFail(error.getCode(), error.getMessage());
                }
                else
                {
                    listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
                }
            }
        } catch (InterruptedException | IOException e)
        {
            // InterruptedException and IOException share CONNECT_NET_FAIL; a fastjson parse error
            // becomes SERVER_RESPONSE_FAIL.
            listener.onSdkError(TxError.CONNECT_NET_FAIL);
        } catch (JSONException e)
        {
            listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
        }
    }
}
