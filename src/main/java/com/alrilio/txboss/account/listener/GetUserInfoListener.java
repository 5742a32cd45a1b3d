/*
 * Callback for the user query: the server's code and message plus the user record.
 */
package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.listener.BaseListener;

/**
 * The logged-in user's information.
 */
public interface GetUserInfoListener extends BaseListener {
	public void onSuccess(int code, String message, TxUser user);
}
