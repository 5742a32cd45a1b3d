package com.alrilio.txboss.billing.listener;

import com.alrilio.txboss.billing.entity.OrderInfo;

import java.util.List;
import com.alrilio.txboss.listener.BaseListener;

/**
 * The state of a charge order.
 */
public interface GetOrderInfoListener extends BaseListener {
	public void onSuccess(int code, String message, List<OrderInfo> orderInfo);
}
