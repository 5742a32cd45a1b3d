package com.alrilio.txboss.billing.listener;

import com.alrilio.txboss.billing.entity.ChargePrice;

import java.util.List;
import com.alrilio.txboss.listener.BaseListener;

/**
 * The price of each charge channel.
 */
public interface GetChargeChannelPriceListener extends BaseListener {
	public void onSuccess(int code, String message, List<ChargePrice> prices);
}
