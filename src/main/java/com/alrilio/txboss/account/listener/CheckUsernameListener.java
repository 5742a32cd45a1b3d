package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * Whether a user name is taken.
 */
public interface CheckUsernameListener extends BaseListener {
	/**
	 * exist is true when the user name already belongs to an account.
	 */
	public void onSuccess(int code, boolean exist, String message);
}
