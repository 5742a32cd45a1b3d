/*
 * Callback contract for a charge whose outcome is success, a wait state or charge failure, each
 * reported with the order id.
 */
package com.alrilio.txboss.charge.listener;

import com.alrilio.txboss.listener.BaseListener;

public interface ChargeListener extends BaseListener {
	public void onSuccess(String orderId);
	/**
	 * A third outcome besides success and charge failure, also keyed by order id.
	 */
	public void onWait(String orderId);
	public void onChargeFail(String orderId);
}
