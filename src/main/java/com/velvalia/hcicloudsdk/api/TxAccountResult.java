/*
 * Immutable holder of the six values a push client connects with; each is set once by the
 * constructor and only read back afterwards.
 */
package com.velvalia.hcicloudsdk.api;

/**
 * The account a push client connects with: the app's keys, the server it uses and the device's ids.
 */
public class TxAccountResult {
	private final String appKey;
	private final String developerKey;
	private final String serverAddressType;
	private final String createAppChannel;
	private final String txid;
	private final String eid;

	/**
	 * The arguments are stored as given, in field order, with no checks, so any of them may be
	 * null.
	 */
	public TxAccountResult(String appKey, String developerKey, String serverAddressType,
			String createAppChannel, String txid, String eid) {
		this.appKey = appKey;
		this.developerKey = developerKey;
		this.serverAddressType = serverAddressType;
		this.createAppChannel = createAppChannel;
		this.txid = txid;
		this.eid = eid;
	}

	public String getAppKey() {
		return appKey;
	}

	public String getDeveloperKey() {
		return developerKey;
	}

	public String getServerAddressType() {
		return serverAddressType;
	}

	public String getCreateAppChannel() {
		return createAppChannel;
	}

	public String getTxid() {
		return txid;
	}

	public String getEid() {
		return eid;
	}
}
