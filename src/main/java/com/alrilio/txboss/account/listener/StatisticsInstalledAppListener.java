package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * The installed-app list was uploaded.
 */
public interface StatisticsInstalledAppListener extends BaseListener {
	/**
	 * Receives the code and message of the upload reply.
	 */
	public void onSuccess(int code, String message);
}
