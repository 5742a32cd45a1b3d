/*
 * Holds one price entry for a charge channel: an amount in rmbMoney paired with an amount in
 * txMoney, keyed by channelId.
 */
package com.alrilio.txboss.billing.entity;

public class ChargePrice {
    private int channelId;
    private int rmbMoney;
    private int txMoney;
    public int getChannelId() {
        return channelId;
    }
    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }
    public int getRmbMoney() {
        return rmbMoney;
    }
    public void setRmbMoney(int rmbMoney) {
        this.rmbMoney = rmbMoney;
    }
    public int getTxMoney() {
        return txMoney;
    }
    public void setTxMoney(int txMoney) {
        this.txMoney = txMoney;
    }
    @Override
    public String toString() {
        // Lists all three fields in declaration order, e.g. ChargePrice [channelId=2, rmbMoney=10,
        // txMoney=100].
        return "ChargePrice [channelId=" + channelId + ", rmbMoney="
                + rmbMoney + ", txMoney=" + txMoney + "]";
    }
    
}
