/*
 * Holds one account entry from the initialization response: its EID, its TXID and a type that
 * InitHandler compares with TYPE_BINDED to decide whether the device already has a bound account.
 * toString starts with Object's default class-and-hash text.
 */
package com.alrilio.txboss.account.entity;

public class BindUserInfo {
	
	public static final int TYPE_UNBINDED = 0;
	public static final int TYPE_BINDED = 1;
	
	private int eid;
	private int txid;
	private int type;
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getEid() {
		return eid;
	}
	
	public void setEid(int eid) {
		this.eid = eid;
	}
	public int getTxid() {
		return txid;
	}
	public void setTxid(int txid) {
		this.txid = txid;
	}

	@Override
	public String toString() {
		return super.toString() + ", eid = " + getEid() + ", txid = " + getTxid() + ", type = " + getType();
	}
}
