/*
 * Runs a full charge: it asks TxBossCharge for the charge capability of a charge point, pays
 * through the channel the server returns, and reports the outcome to one ChargeListener. Alipay
 * results go through AliPayCallback, which on payment success queries the order state and lets
 * OrderStateForwarder turn that state into success, failure or wait. Tenpay gets the caller's
 * listener directly, and the caller is told to wait. The inner listeners read the outer context,
 * appId, headers and listener fields, which the constructor sets before any request starts.
 */
package com.alrilio.txboss.charge.handler;

import android.content.Context;

import com.alrilio.txboss.TxBossCharge;
import com.alrilio.txboss.charge.listener.AliPayListener;
import com.alrilio.txboss.charge.listener.ChargeListener;
import com.alrilio.txboss.charge.listener.GetChargeCapabilityListener;
import com.alrilio.txboss.charge.listener.GetChargeOrderStateListener;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;

import java.util.Map;

public class ChargeHandler extends BaseHandler {

  private GetChargeCapabilityListener capabilityListener = new GetChargeCapabilityListener() {

    @Override
    public void onSdkError(TxError msg) {
      //forward TxError
      listener.onSdkError(msg);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
      //forward errorCode and errorMsg
      listener.onFail(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(int code, String message, int chargeChannelId,
                          int chargeTypeId, String orderId, String paramOne,
                          String paramTwo, String extInfo) {
      // Only paramTwo is passed on to the payment handlers, and a channel other than ALIPAY or
      // TENPAY gives the caller no callback.
      TxBossCharge.ChargeChannel channel = TxBossCharge.ChargeChannel.getChargeChannel(chargeChannelId);
      
      switch (channel) {
      case ALIPAY:
        // The callback keeps the server's orderId, so the state query after payment and every
        // later report use that id.
        AliPayCallback callback = new AliPayCallback();
        callback.setOrderId(orderId);
        new AliPayHandler(context, paramTwo, callback).execute();
        break;
      case TENPAY:
        // The caller's listener goes to TenPayHandler unchanged, and onWait with the order id is
        // sent once execute returns.
        new TenPayHandler(context, paramTwo, listener).execute();
        listener.onWait(orderId);
        break;
      default:
        break;
      }
    }
  };

  private class AliPayCallback implements AliPayListener{
    
    private String orderId;

    public void setOrderId(String orderId) {
      this.orderId = orderId;
    }

    @Override
    public void onSdkError(TxError msg) {
      //foward error
      listener.onSdkError(msg);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
      //forward error
      listener.onFail(errorCode, errorMsg);
    }

    @Override
    public void onSuccess(String result) {
      //AliPay success then get order state
      OrderStateForwarder forwarder = new OrderStateForwarder();
      forwarder.setOrderId(orderId);
      new GetChargeOrderStateHandler(context, appId, orderId, headers, forwarder)
                                                                        .execute();
    }
    
    @Override
    public void onChargeFail(String message){
      //alipay fail then notify the failure
      listener.onChargeFail(message);
    }
    
  };
  
  private class OrderStateForwarder implements GetChargeOrderStateListener {

    private String orderId;

    public void setOrderId(String orderId) {
      this.orderId = orderId;
    }

    /**
     * Query errors and failures report the order as pending rather than failed, because this
     * forwarder is only used after Alipay reported success.
     */
    @Override
    public void onSdkError(TxError msg) {
      listener.onWait(orderId);
    }

    @Override
    public void onFail(int errorCode, String errorMsg) {
      listener.onWait(orderId);
    }

    @Override
    public void onSuccess(int code, String message, int state) {

      TxBossCharge.ChargeOrderState cos = TxBossCharge.ChargeOrderState.getChargeOrderState(state);
      // Only a completed success or a third-party failure is final; any other state keeps the
      // caller waiting on orderId.
      switch (cos) {
      case CHARGE_ALRILIO_SUCCESS_FINISH:
        listener.onSuccess(orderId);
        break;
      case CHARGE_THIRD_PARTY_FAIL_FINISH:
        listener.onChargeFail(TxBossCharge.ChargeOrderState.CHARGE_THIRD_PARTY_FAIL_FINISH
            .getInfo());
        break;
      default:
        listener.onWait(orderId);
        break;
      }
    }


  };

  private Context context;
  private String appId;
  private int chargePointId;
  private String outOrderId;
  private String signType;
  private Map<String, String> headers;
  private ChargeListener listener;

  public ChargeHandler(Context context, String appId, int chargePointId,
                       String outOrderId, String signType,
                       Map<String, String> headers,
                       ChargeListener listener) {

    //listener can not be null
    if (listener == null) {
      throw new NullPointerException(TxError.MISS_LISTENER.toString());
    }

    // headers is not checked and may be null, and chargePointId is taken as is.
    if (context == null || appId == null) {
      listener.onSdkError(TxError.SDK_NOT_INITED);
      return;
    }

    if (outOrderId == null || signType == null) {
      listener.onSdkError(TxError.MISS_PARAM);
      return;
    }
    
    this.context = context;
    this.appId = appId;
    this.chargePointId = chargePointId;
    this.outOrderId = outOrderId;
    this.signType = signType;
    this.headers = headers;
    this.listener = listener;
    this.isInitedSuccess = true;
    
  }

  @Override
  protected void handleProtocol() {

    // The result arrives on capabilityListener, which picks the payment channel.
    TxBossCharge.getChargeCapability(chargePointId, outOrderId, signType, 
                                                                 capabilityListener);
  }
  
}
