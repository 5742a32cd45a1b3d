package com.alrilio.txboss.billing.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * Outcome of TxBossBilling.charge for the order it created: paid, waiting for the payment's notice, or failed.
 */
public interface ChargeListener extends BaseListener {
	public void onChargeWait(int orderId);
	public void onChargeSuccess(int orderId);
	/**
	 * Carries no order id, unlike the other two outcomes.
	 */
	public void onChargeFail();
}
