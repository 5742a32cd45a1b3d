package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * Register result: the new account's ids and session token.
 */
public interface RegisterListener extends BaseListener {
	/**
	 * txid, eid and token identify the new account for later requests.
	 */
	public void onSuccess(int code, String message, int txid, int eid, String token);
}
