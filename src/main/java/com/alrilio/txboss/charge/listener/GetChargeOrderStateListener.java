/*
 * Callback that receives an order-state query result as an error code, a message and an int state.
 */
package com.alrilio.txboss.charge.listener;

import com.alrilio.txboss.listener.BaseListener;

public interface GetChargeOrderStateListener extends BaseListener {
	public void onSuccess(int error, String message, int orderState);
}
