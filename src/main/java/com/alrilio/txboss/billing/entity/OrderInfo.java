/*
 * Mutable holder for one order: tx and rmb amounts, an int state code, a charge price id, an app
 * key and a txId, with no logic or validation.
 */
package com.alrilio.txboss.billing.entity;

/**
 * 订单信息
 */
public class OrderInfo {
	private int txMoney;
	private int rmbMoney;
	private int state;
	private int chargePriceId;
	private String appKey;
	private int txId;

	public int getTxMoney() {
		return txMoney;
	}

	public void setTxMoney(int txMoney) {
		this.txMoney = txMoney;
	}

	public int getRmbMoney() {
		return rmbMoney;
	}

	public void setRmbMoney(int rmbMoney) {
		this.rmbMoney = rmbMoney;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
	
	
	
	
	/**
	 * The chargePriceId field is reached only through accessors named charge_price_id, so
	 * bean-style mapping sees that name and not the field's.
	 */
	public int getCharge_price_id() {
		return chargePriceId;
	}

	public void setCharge_price_id(int charge_price_id) {
		this.chargePriceId = charge_price_id;
	}

	public String getAppKey() {
		return appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public int getTxId() {
		return txId;
	}

	public void setTxId(int txId) {
		this.txId = txId;
	}

}
