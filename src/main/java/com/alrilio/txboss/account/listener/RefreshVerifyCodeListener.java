package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.listener.BaseListener;

/**
 * A new captcha image (Base64).
 */
public interface RefreshVerifyCodeListener extends BaseListener {
	/**
	 * vcodeImg replaces the captcha shown before the next login attempt.
	 */
	public void onSuccess(int code, String message, String vcodeImg);
}
