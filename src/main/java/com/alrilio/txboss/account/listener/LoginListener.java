package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * Login result; vcodeImg is non-null (a Base64 image) when the server asks for a captcha.
 */
public interface LoginListener extends BaseListener {
	/**
	 * When vcodeImg is non-null, show it and log in again with its code as vcode.
	 */
	public void onSuccess(int code, String message, int txid, int eid, String token, String vcodeImg);
}
