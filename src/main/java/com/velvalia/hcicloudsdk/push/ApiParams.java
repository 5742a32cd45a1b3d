/*
 * Holds the shared request fields (timestamp, API version, command id, transaction id, eid and
 * token) as plain mutable properties. Subclasses are filled through the setters and read back
 * through the getters when a JSON body is written.
 */
package com.velvalia.hcicloudsdk.push;

public class ApiParams {
	
	private long timestamp;
	private String apiVersion;
	private int cmdId;
	private int txId;
	private int eid;
	/**
	 * Starts as an empty string, so getToken returns non-null unless setToken is given null.
	 */
	private String token = "";
	
	public final String getApiVersion() {
		return apiVersion;
	}
	
	public final void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}
	
	public final int getCmdId() {
		return cmdId;
	}
	
	public final void setCmdId(int cmdId) {
		this.cmdId = cmdId;
	}
	
	public final int getTxId() {
		return txId;
	}
	
	public final void setTxId(int txId) {
		this.txId = txId;
	}
	
	public final int getEid() {
		return eid;
	}
	
	public final void setEid(int eid) {
		this.eid = eid;
	}
	
	public final long getTimestamp() {
		return timestamp;
	}
	
	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	
	public final String getToken() {
		return token;
	}
	
	public final void setToken(String token) {
		this.token = token;
	}
}
