package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * The user information was updated.
 */
public interface UpdateUserInfoListener extends BaseListener {
	/**
	 * Receives the code and message of the update reply.
	 */
	public void onSuccess(int code, String message);
}
