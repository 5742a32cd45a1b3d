package com.alrilio.txboss.charge.alipay;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.alrilio.txboss.charge.listener.AliPayListener;

/**
 * Hands an order's payment parameters to the Alipay app. Success means the app took the order;
 * whether it was paid is told by the order state the caller asks for next.
 */
public class AliPayer {

  public void pay(String payParams, AliPayListener listener, int requestCode, Context context) {
    // Null when the app is missing or has no launchable activity; both end as a fail.
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(AliPayHelper.MSP_PACKAGE);
    if (intent == null) {
      listener.onChargeFail("支付服务不存在");
      return;
    }
    intent.putExtra("payParams", payParams);
    intent.putExtra("requestCode", requestCode);
    // Needed because context may not be an Activity, and starting one from elsewhere needs a new
    // task.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      context.startActivity(intent);
      // Means the app took the order, not that it was paid.
      listener.onSuccess(payParams);
    } catch (ActivityNotFoundException e) {
      listener.onChargeFail("支付服务不存在");
    }
  }
}
