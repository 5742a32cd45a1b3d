/*
 * Timing constants, in milliseconds, for the SMS verification-code countdown.
 */
package com.alrilio.boss.activity;

public class AccountConst {
	/**
	 * 获取验证码的时间间隔
	 */
	public final static int GET_SMS_VCODE_INTERVAL_TIME = 2*60*1000;
	/**
	 * 回调函数的间隔时间
	 */
	public final static int COUNT_DOWN_INTERVAL = 1000;
}
