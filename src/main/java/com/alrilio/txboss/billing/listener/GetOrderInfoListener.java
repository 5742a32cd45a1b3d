/*
 * Callback for an order query: onSuccess gets the reply's code, message and a list of OrderInfo,
 * and other outcomes use BaseListener's methods.
 */
package com.alrilio.txboss.billing.listener;

import com.alrilio.txboss.billing.entity.OrderInfo;
import com.alrilio.txboss.listener.BaseListener;

import java.util.List;

/**
 * The state of a charge order.
 */
public interface GetOrderInfoListener extends BaseListener {
	public void onSuccess(int code, String message, List<OrderInfo> orderInfo);
}
