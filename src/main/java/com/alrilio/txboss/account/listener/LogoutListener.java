package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * The user was logged out.
 */
public interface LogoutListener extends BaseListener {
	/**
	 * Receives the code and message of the logout reply.
	 */
	public void onSuccess(int code, String message);
}
