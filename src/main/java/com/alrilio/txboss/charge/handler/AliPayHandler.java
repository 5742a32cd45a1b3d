/*
 * Starts an Alipay payment for a given parameter string when the base handler runs it. The
 * constructor checks its inputs and reports problems to the listener instead of throwing, except
 * when the listener itself is missing. handleProtocol then confirms the payment service is present
 * before handing the parameters and listener to AliPayer.
 */
package com.alrilio.txboss.charge.handler;

import android.content.Context;

import com.alrilio.txboss.charge.alipay.AliPayHelper;
import com.alrilio.txboss.charge.alipay.AliPayer;
import com.alrilio.txboss.charge.listener.AliPayListener;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;

public class AliPayHandler extends BaseHandler {
  
  private Context context;
  private String payParams;
  private AliPayListener listener;
  
  public AliPayHandler(Context context, String payParams, 
                                  AliPayListener listener) {
    if (listener == null){
      throw new NullPointerException(TxError.MISS_LISTENER.toString());
    }
      
    if (context==null){
      listener.onSdkError(TxError.SDK_NOT_INITED);
      return;
    }
    
    if (payParams==null){
      listener.onSdkError(TxError.MISS_PARAM);
      return;
    }
    
    this.context = context;
    this.payParams = payParams;
    this.listener = listener;
    // Set only after every check passes; each early return leaves it unset.
    this.isInitedSuccess = true;
  }
  
  @Override
  protected void handleProtocol() {
    
    if (!new AliPayHelper(context).detectMobileSP()){
      listener.onChargeFail("支付服务不存在");
      return;
    }
    
    new AliPayer().pay(payParams, listener, 1, context);
  }

}
