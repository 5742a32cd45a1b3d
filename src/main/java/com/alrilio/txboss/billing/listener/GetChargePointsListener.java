package com.alrilio.txboss.billing.listener;

import com.alrilio.txboss.billing.entity.ChargePoint;
import com.alrilio.txboss.listener.BaseListener;

import java.util.List;

/**
 * Charge points with the channel codes of TxBossBilling.ChargeChannel.
 */
public interface GetChargePointsListener extends BaseListener {
	/**
	 * Delivers the server's code and message alongside the list.
	 */
	public void onSuccess(int code, String message, List<ChargePoint> chargePoints);
}
