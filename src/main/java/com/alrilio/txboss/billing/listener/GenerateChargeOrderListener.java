package com.alrilio.txboss.billing.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * The id of a new charge order.
 */
public interface GenerateChargeOrderListener extends BaseListener {
	/**
	 * code and message come with the new id; failure does not arrive here.
	 */
	public void onSuccess(int code, String message, int orderId);
}
