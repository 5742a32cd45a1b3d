/*
 * Callback for the channel price query: onSuccess gets the reply's code, message and prices, and
 * other outcomes use BaseListener's methods.
 */
package com.alrilio.txboss.billing.listener;

import com.alrilio.txboss.billing.entity.ChargePrice;
import com.alrilio.txboss.listener.BaseListener;

import java.util.List;

/**
 * The price of each charge channel.
 */
public interface GetChargeChannelPriceListener extends BaseListener {
	public void onSuccess(int code, String message, List<ChargePrice> prices);
}
