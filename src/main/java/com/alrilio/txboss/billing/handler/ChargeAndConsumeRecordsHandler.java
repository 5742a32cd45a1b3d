/*
 * Fetches a user's charge and consume records over HTTP and reports the outcome through a
 * GetChargeAndConsumeRecordsListener. The constructor validates its inputs and sets
 * isInitedSuccess only when both context and url are present. handleProtocol then builds a POST
 * body from the stored login credentials, sends it with NetRequester, parses the reply with
 * fastjson, and routes the result to one listener callback. Network and JSON failures are reported
 * through onSdkError instead of being thrown.
 */
package com.alrilio.txboss.billing.handler;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.util.NetRequester;
import com.alrilio.txboss.billing.json.JSONChargeAndConsumeRecordsRequest;
import com.alrilio.txboss.billing.json.JSONChargeAndConsumeRecordsResponse;
import com.alrilio.txboss.billing.listener.GetChargeAndConsumeRecordsListener;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;
import com.alrilio.txboss.json.JSONResponseBase;

import java.io.IOException;
import java.util.Map;

public class ChargeAndConsumeRecordsHandler extends BaseHandler
{
    public static final String TAG = ChargeAndConsumeRecordsHandler.class.getName();

    private Context context;
    private String url;
    private int operateType;
    private Map<String, String> headers;
    private GetChargeAndConsumeRecordsListener listener;

    public ChargeAndConsumeRecordsHandler(Context context,
                                          String url,
                                          int operateType,
                                          Map<String, String> headers,
                                          GetChargeAndConsumeRecordsListener listener)
    {
        // A missing listener is the only case that throws, because there would be nowhere else to
        // report the error.
        if (listener == null)
        {
            throw new NullPointerException(TxError.MISS_LISTENER.toString());
        }

        // A null context or url is reported to the listener and no field is stored. handleProtocol
        // relies on the else branch having run, since it uses context without a null check.
        if (context == null
                || url == null)
        {
            listener.onSdkError(TxError.SDK_NOT_INITED);
        }
        else
        {
            this.context = context;
            this.url = url;
            this.operateType = operateType;
            this.headers = headers;
            this.listener = listener;
            isInitedSuccess = true;
        }
    }

    @Override
    protected void handleProtocol()
    {
        PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context);

        // Reads the login TXID and EID, unlike ChargeChannelPriceHandler, which uses getTXID and
        // getEID. The fixed window from 1970-01-01 to 2070-01-01 means the caller cannot narrow
        // the records by date.
        String postBody = new JSONChargeAndConsumeRecordsRequest.Builder()
                .setTxid(preferenceHelper.getLoginTXID())
                .setEid(preferenceHelper.getLoginEID())
                .setToken(preferenceHelper.getToken())
                .setOperateType(operateType)
                .setStartTime("1970-01-01 00:00:00")
                .setEndTime("2070-01-01 00:00:00")
                .toJSON();

        try
        {
            String response = new NetRequester().setUrl(url)
                    .setRequestMethod(NetRequester.RequestMethod.POST)
                    .setPostBody(postBody)
                    .setHeaders(headers)
                    .requestText();
            // These logs run only after requestText returns, so a failed request logs nothing
            // here.
            Debugger.i(TAG, "url:" + url);
            Debugger.i(TAG, "post body:" + postBody);
            Debugger.i(TAG, "response:" + response);

            JSONChargeAndConsumeRecordsResponse jsonResponse = JSON.parseObject(response, JSONChargeAndConsumeRecordsResponse.class);
            if (jsonResponse == null)
            {
                listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
            }
            else
            {

                JSONChargeAndConsumeRecordsResponse.Data data = jsonResponse.getData();
                JSONResponseBase.Error error = jsonResponse.getError();
                // data takes precedence over error, so a reply carrying both is reported as
                // success. A reply carrying neither falls through to SERVER_RESPONSE_FAIL.
                if (data != null)
                {
                    listener.onSuccess(data.getItems());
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
        } catch (InterruptedException e)
        {
            // Interruption and IOException both map to CONNECT_NET_FAIL; only the IOException
            // branch also prints a stack trace.
            listener.onSdkError(TxError.CONNECT_NET_FAIL);
        } catch (IOException e)
        {
            e.printStackTrace();
            listener.onSdkError(TxError.CONNECT_NET_FAIL);
        } catch (JSONException e)
        {
            listener.onSdkError(TxError.SERVER_RESPONSE_FAIL);
        }
    }
}
