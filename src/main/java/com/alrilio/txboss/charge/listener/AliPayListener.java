/*
 * Callback contract for a payment outcome, reporting success or charge failure by order id, plus
 * the inherited failure callbacks.
 */
package com.alrilio.txboss.charge.listener;

import com.alrilio.txboss.listener.BaseListener;

public interface AliPayListener extends BaseListener {
    public void onSuccess(String orderId);
    public void onChargeFail(String orderId);
}
