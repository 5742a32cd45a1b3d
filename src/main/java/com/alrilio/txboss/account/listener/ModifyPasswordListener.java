/*
 * Success callback for a password change, carrying only the server's code and message.
 */
package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * The password was changed.
 */
public interface ModifyPasswordListener extends BaseListener {
	public void onSuccess(int code, String message);
}
