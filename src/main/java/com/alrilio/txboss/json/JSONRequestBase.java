/*
 * Common header fields shared by request payloads: API version, command id, txid, eid, oamid, a
 * timestamp and a token. These are plain mutable properties with no validation; the int fields
 * default to 0 and apiVersion to null until set.
 */
package com.alrilio.txboss.json;

public class JSONRequestBase {

	protected String apiVersion;
	protected int cmdid;
	protected int txid;
	protected int eid;
	protected int oamid;
	/**
	 * A long, unlike the int fields; the value is whatever the caller supplies.
	 */
	protected long timestamp;
	/**
	 * Starts as an empty string rather than null, so a request that never calls setToken still
	 * carries a non-null token.
	 */
	protected String token = "";

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public int getCmdid() {
		return cmdid;
	}

	public void setCmdid(int cmdid) {
		this.cmdid = cmdid;
	}

	public int getTxid() {
		return txid;
	}

	public void setTxid(int txid) {
		this.txid = txid;
	}

	public int getEid() {
		return eid;
	}

	public void setEid(int eid) {
		this.eid = eid;
	}

	public int getOamid() {
		return oamid;
	}

	public void setOamid(int oamid) {
		this.oamid = oamid;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
