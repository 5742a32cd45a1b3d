package com.alrilio.txboss.charge.alipay;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Finds the Alipay secure payment app that pays the orders.
 */
public class AliPayHelper {
  public static final String MSP_PACKAGE = "com.alipay.android.app";

  private Context context;

  public AliPayHelper(Context context) {
    this.context = context;
  }

  /** Whether the payment app is installed. */
  public boolean detectMobileSP() {
    try {
      // Throws NameNotFoundException when the package is absent; flags 0 fetch no extra details.
      context.getPackageManager().getPackageInfo(MSP_PACKAGE, 0);
      return true;
    } catch (PackageManager.NameNotFoundException e) {
      return false;
    }
  }
}
