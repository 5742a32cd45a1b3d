package com.alrilio.txboss.account.listener;

import com.alrilio.txboss.account.entity.BindUserInfo;
import com.alrilio.txboss.listener.BaseListener;

import java.util.List;

/**
 * Result of TxBossAccount.init: the device is bound already (no request), or the accounts the server lists for this device.
 */
public interface InitListener extends BaseListener {
	/**
	 * Called instead of onSuccess when the device is already bound.
	 */
	public void onBindedAlready();
	/**
	 * accountList holds the accounts the server lists for this device.
	 */
	public void onSuccess(int code, String message, List<BindUserInfo> accountList);
}
