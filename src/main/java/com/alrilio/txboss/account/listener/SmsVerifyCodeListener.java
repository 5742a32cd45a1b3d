package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * An SMS verify code was sent.
 */
public interface SmsVerifyCodeListener extends BaseListener {
	/**
	 * Receives the code and message once the SMS code was sent.
	 */
	public void onSuccess(int code, String message);
}
