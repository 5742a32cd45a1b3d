/*
 * Callback that receives a charge capability result as flat values: an error code and message, two
 * int flags, and strings for the order, a mark, extra parameters and a channel configuration.
 */
package com.alrilio.txboss.charge.listener;

import com.alrilio.txboss.listener.BaseListener;

public interface GetChargeCapabilityListener extends BaseListener {
	public void onSuccess(int error, String message, int freeFlag, int serialFlag, String order, String mark, String extParam, String channelConfig);
}
