package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * Bind result: the session token of the bound account.
 */
public interface BindListener extends BaseListener {
	/**
	 * Receives the token of the bound account, with the reply's code and message.
	 */
	public void onSuccess(int code, String message, String token);
}
