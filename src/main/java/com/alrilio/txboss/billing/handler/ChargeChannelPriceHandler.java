/*
 * Asks the server for charge channel pricing and reports the result through a
 * GetChargeChannelPriceListener. The constructor stores its inputs and sets isInitedSuccess only
 * when context and url are non-null. handleProtocol builds a POST body from the token and IDs
 * stored in PreferenceHelper, sends it with NetRequester, and parses the reply into
 * JSONChargeChannelPriceResponse with fastjson. The parsed result is then mapped to one of
 * onSuccess, onFail or onSdkError.
 */
package com.alrilio.txboss.billing.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.billing.json.JSONChargeChannelPriceRequest;
import com.alrilio.txboss.billing.json.JSONChargeChannelPriceResponse;
import com.alrilio.txboss.billing.listener.GetChargeChannelPriceListener;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class ChargeChannelPriceHandler extends BaseHandler
{
    public static final String TAG = ChargeChannelPriceHandler.class.getName();

    private Context context;
    private String url;
    private Map<String, String> headers;
    private GetChargeChannelPriceListener listener;

    public ChargeChannelPriceHandler(Context context,
                                     String url,
                                     Map<String, String> headers,
                                     GetChargeChannelPriceListener listener)
    {
        // Throws only for a missing listener, because every other problem is reported through it.
        if (listener == null)
        {
            throw new NullPointerException(TxError.MISS_LISTENER.toString());
        }

        // On a null context or url, the fields stay unset; handleProtocol uses context without
        // checking it, so it depends on this else branch having run.
        if (context == null
                || url == null)
        {
            listener.onSdkError(TxError.SDK_NOT_INITED);
        }
        else
        {
            this.context = context;
            this.url = url;
            this.headers = headers;
            this.listener = listener;
            isInitedSuccess = true;
        }
    }

    @Override
    protected void handleProtocol()
    {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);

        // Uses getTXID and getEID rather than the login variants that the other billing handlers
        // read, and sends no caller-supplied parameters.
        String postBody = new JSONChargeChannelPriceRequest.Builder()
                .setTxid(preferenceHelper.getTXID())
                .setEid(preferenceHelper.getEID())
                .setToken(preferenceHelper.getToken())
                .toJSON();

        try
        {
            String response = new NetRequester().setUrl(url)
                    .setRequestMethod(NetRequester.RequestMethod.POST)
                    .setPostBody(postBody)
                    .setHeaders(headers)
                    .requestText();
            // Logged only after a successful round trip; exceptions skip these lines.
            Debugger.i(TAG, "url:" + url);
            Debugger.i(TAG, "post body:" + postBody);
            Debugger.i(TAG, "response:" + response);

            JSONChargeChannelPriceResponse jsonResponse = JSON.parseObject(response, JSONChargeChannelPriceResponse.class);
            if (jsonResponse == null)
            {
                listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
            }
            else
            {
                JSONChargeChannelPriceResponse.Data data = jsonResponse.getData();
                JSONResponseBase.Error error = jsonResponse.getError();
                // A non-null data wins even if error is also present. For example, a reply with
                // data and an error code still calls onSuccess, passing data's own code, message
                // and chargePrice.
                if (data != null)
                {
                    listener.onSuccess(data.getCode(), data.getMessage(), data.getChargePrice());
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
            // Interruption and I/O failure are merged into CONNECT_NET_FAIL, while malformed JSON
            // maps to SERVER_RESPONSE_FAIL.
            listener.onSdkError(TxError.CONNECT_NET_FAIL);
        } catch (JSONException e)
        {
            listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
        }
    }
}
