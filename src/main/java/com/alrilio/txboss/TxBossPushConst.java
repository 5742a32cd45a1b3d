package com.alrilio.txboss;

public class TxBossPushConst {
	public static final String ACTION_RECEIVED_PUSH_MESSAGE = "com.alrilio.txboss.action.RECEIVED_PUSH_MESSAGE";
	public static final String EXTRA_NAME_RECEIVED_PUSH_MESSAGE = "com.alrilio.txboss.constants.ReceivedPushMessage";
	/** Held only by apps signed as this one: the senders that the push receiver takes. */
	public static final String PERMISSION_RECEIVE_PUSH_MESSAGE = "com.alrilio.txboss.permission.RECEIVE_PUSH_MESSAGE";
}
