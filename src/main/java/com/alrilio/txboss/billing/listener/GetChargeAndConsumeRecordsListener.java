package com.alrilio.txboss.billing.listener;

import com.alrilio.txboss.billing.entity.TopUpAndConsumeItem;

import java.util.List;
import com.alrilio.txboss.listener.BaseListener;

/**
 * Top-up and consume records (the reply carries no code or message).
 */
public interface GetChargeAndConsumeRecordsListener extends BaseListener {
	public void onSuccess(List<TopUpAndConsumeItem> items);
}
