package com.alrilio.txboss.billing.listener;

import com.alrilio.txboss.billing.entity.TopUpAndConsumeItem;
import com.alrilio.txboss.listener.BaseListener;

import java.util.List;

/**
 * Top-up and consume records (the reply carries no code or message).
 */
public interface GetChargeAndConsumeRecordsListener extends BaseListener {
	/**
	 * The list is the only result passed; there is no code to check.
	 */
	public void onSuccess(List<TopUpAndConsumeItem> items);
}
