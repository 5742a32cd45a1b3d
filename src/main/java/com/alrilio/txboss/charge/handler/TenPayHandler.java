package com.alrilio.txboss.charge.handler;

import android.content.Context;
import android.content.Intent;

import com.alrilio.txboss.charge.listener.ChargeListener;
import com.alrilio.txboss.error.TxError;
import com.alrilio.txboss.handler.BaseHandler;

/**
 * Hands a Tenpay order to the Tenpay app; the caller reports the order as waiting, and only its
 * order state tells whether it was paid. Without the app the charge fails.
 */
public class TenPayHandler extends BaseHandler {
  public static final String TENPAY_PACKAGE = "com.tenpay.android.wallet";

  private Context context;
  private String payParams;
  private ChargeListener listener;

  public TenPayHandler(Context context, String payParams, ChargeListener listener) {
    if (listener == null) {
      throw new NullPointerException(TxError.MISS_LISTENER.toString());
    }
    if (context == null) {
      listener.onSdkError(TxError.SDK_NOT_INITED);
      return;
    }
    if (payParams == null) {
      listener.onSdkError(TxError.MISS_PARAM);
      return;
    }
    this.context = context;
    this.payParams = payParams;
    this.listener = listener;
    // Set only after listener, context and payParams have all passed their checks.
    this.isInitedSuccess = true;
  }

  @Override
  protected void handleProtocol() {
    // Null when Tenpay is not installed or has no launchable activity; only then is onChargeFail
    // called.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(TENPAY_PACKAGE);
    if (intent == null) {
      listener.onChargeFail("支付服务不存在");
      return;
    }
    intent.putExtra("payParams", payParams);
    // Required when context is not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }
}
