package com.alrilio.txboss;

/**
 * Action the push receiver listens for, and the extra holding message JSON.
 */
public class TxBossPushConst {
	public static final String ACTION_RECEIVED_PUSH_MESSAGE = "com.alrilio.txboss.action.RECEIVED_PUSH_MESSAGE";
	public static final String EXTRA_NAME_RECEIVED_PUSH_MESSAGE = "com.alrilio.txboss.constants.ReceivedPushMessage";
}
