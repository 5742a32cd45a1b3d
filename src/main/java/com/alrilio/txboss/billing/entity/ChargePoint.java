/*
 * Mutable holder for one charge point: its id, display name and fee, plus the id and name of the
 * channel and of the type it belongs to. Every field starts at 0 or null and changes only through
 * its setter.
 */
package com.alrilio.txboss.billing.entity;

/**
 * 充值点
 */
public class ChargePoint {

    private int chargePointId;

    private String chargePointName;

    /**
     * The fee is a bare int with no unit or range check, so zero or negative values are stored as
     * given.
     */
    private int chargeFee;

    /**
     * Each id field has a matching name field, and the setters update them separately, so the
     * caller must keep each pair consistent.
     */
    private int chargeChannelId;

    private String chargeChannelName;

    private int chargeTypeId;

    private String chargeTypeName;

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
