/*
 * Success callback for a password reset, carrying only the server's code and message.
 */
package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * The password was reset.
 */
public interface ResetPasswordListener extends BaseListener {
	public void onSuccess(int code, String message);
}
