/*
 * Looks up a single order by id on the server and reports its details through a
 * GetOrderInfoListener. The constructor keeps its inputs and sets isInitedSuccess only when
 * context and url are both present. handleProtocol reads the login TXID, EID and token from
 * PreferenceHelper, adds the order id, and POSTs the result with NetRequester. It parses the reply
 * with fastjson and dispatches it to one of onSuccess, onFail or onSdkError.
 */
package com.alrilio.txboss.billing.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.billing.json.JSONGetOrderInfoRequest;
import com.alrilio.txboss.billing.json.JSONGetOrderInfoResponse;
import com.alrilio.txboss.billing.listener.GetOrderInfoListener;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class GetOrderInfoHandler extends BaseHandler
{
    public static final String TAG = GetOrderInfoHandler.class.getName();

    private Context context;
    private String url;
    private int orderId;
    private Map<String, String> headers;
    private GetOrderInfoListener listener;

    public GetOrderInfoHandler(Context context,
                               String url,
                               int orderId,
                               Map<String, String> headers,
                               GetOrderInfoListener listener)
    {
        // The only thrown error; it is thrown because the listener is the sole channel for
        // reporting the rest.
        if (listener == null)
        {
            throw new NullPointerException(TxError.MISS_LISTENER.toString());
        }

        // With a null context or url, no field is stored; handleProtocol uses context unchecked,
        // so it relies on this else branch.
        if (context == null
                || url == null)
        {
            listener.onSdkError(TxError.SDK_NOT_INITED);
        }
        else
        {
            this.context = context;
            this.url = url;
            // orderId is stored without a range check, so 0 or a negative id is sent to the server
            // as is.
            this.orderId = orderId;
            this.headers = headers;
            this.listener = listener;
            isInitedSuccess = true;
        }
    }

    @Override
    protected void handleProtocol()
    {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);

        String postBody = new JSONGetOrderInfoRequest.Builder()
                .setTxid(preferenceHelper.getLoginTXID())
                .setEid(preferenceHelper.getLoginEID())
                .setToken(preferenceHelper.getToken())
                .setOrderId(orderId)
                .toJSON();

        try
        {
            String response = new NetRequester().setUrl(url)
                    .setRequestMethod(NetRequester.RequestMethod.POST)
                    .setPostBody(postBody)
                    .setHeaders(headers)
                    .requestText();
            // Runs only after a completed request, so exceptions bypass these logs.
            Debugger.i(TAG, "url:" + url);
            Debugger.i(TAG, "post body:" + postBody);
            Debugger.i(TAG, "response:" + response);

            JSONGetOrderInfoResponse jsonResponse = JSON.parseObject(response, JSONGetOrderInfoResponse.class);
            if (jsonResponse == null)
            {
                listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
            }
            else
            {
                JSONGetOrderInfoResponse.Data data = jsonResponse.getData();
                JSONResponseBase.Error error = jsonResponse.getError();
                // data takes precedence over error, so onSuccess receives data's code, message and
                // orderInfo even if an error is also present. A reply with neither ends in
                // SERVER_RESPONSE_FAIL.
                if (data != null)
                {
                    listener.onSuccess(data.getCode(), data.getMessage(), data.getOrderInfo());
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
            // Interruption and I/O failure both map to CONNECT_NET_FAIL, and a fastjson parse
            // error maps to SERVER_RESPONSE_FAIL.
            listener.onSdkError(TxError.CONNECT_NET_FAIL);
        } catch (JSONException e)
        {
            listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
        }
    }
}
