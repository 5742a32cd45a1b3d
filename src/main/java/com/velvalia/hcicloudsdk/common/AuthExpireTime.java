package com.velvalia.hcicloudsdk.common;

/**
 * The licence's expiry, in epoch seconds.
 */
public class AuthExpireTime {
	/**
	 * Epoch seconds, not milliseconds. Multiply by 1000 before comparing with
	 * System.currentTimeMillis().
	 */
	private long expireTime;

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}
}
