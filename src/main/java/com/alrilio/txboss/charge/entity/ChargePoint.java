/*
 * Plain data holder for one charge point: its id, name and fee, plus the payment channel and
 * charge type it belongs to, each given as an id and a name. It carries no logic, and every field
 * is read and written through a matching getter and setter.
 */
package com.alrilio.txboss.charge.entity;

/**
 * 充值点
 *
 */
public class ChargePoint {
 
    private int chargePointId;                 //计费点Id
    private String chargePointName;             //计费点名字
    private int chargeFee;                       //计费金额
    private int chargeChannelId;                        //支付渠道id
    private String chargeChannelName;           //支付渠道名字
    private int chargeTypeId;                         //计费类型Id
    private String chargeTypeName;              //计费类型名字

	/**
	 * Accessors copy values in and out without checks, so unset ids and the fee read as 0 and
	 * unset names read as null.
	 */
	public int getChargePointId() {
		return chargePointId;
	}
	public void setChargePointId(int chargePointId) {
		this.chargePointId = chargePointId;
	}
	public String getChargePointName() {
		return chargePointName;
	}
	public void setChargePointName(String chargePointName) {
		this.chargePointName = chargePointName;
	}
	public int getChargeFee() {
		return chargeFee;
	}
	public void setChargeFee(int chargeFee) {
		this.chargeFee = chargeFee;
	}
	public int getChargeChannelId() {
		return chargeChannelId;
	}
	public void setChargeChannelId(int chargeChannelId) {
		this.chargeChannelId = chargeChannelId;
	}
	public String getChargeChannelName() {
		return chargeChannelName;
	}
	public void setChargeChannelName(String chargeChannelName) {
		this.chargeChannelName = chargeChannelName;
	}
	public int getChargeTypeId() {
		return chargeTypeId;
	}
	public void setChargeTypeId(int chargeTypeId) {
		this.chargeTypeId = chargeTypeId;
	}
	public String getChargeTypeName() {
		return chargeTypeName;
	}
	public void setChargeTypeName(String chargeTypeName) {
		this.chargeTypeName = chargeTypeName;
	}
    
    


}
