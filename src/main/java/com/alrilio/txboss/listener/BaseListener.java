/*
 * Failure callbacks that each listener interface shown here inherits: onFail carries a numeric
 * error and message, while onSdkError carries a TxError.
 */
package com.alrilio.txboss.listener;

import com.alrilio.txboss.error.TxError;

public interface BaseListener {
	public void onFail(int error, String message);
	public void onSdkError(TxError error);
}
