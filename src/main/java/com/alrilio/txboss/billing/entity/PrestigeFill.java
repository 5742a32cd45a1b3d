/*
 * Pairs the change amount of one prestige fill with the value after it, which is held in a field
 * named creditNew.
 */
package com.alrilio.txboss.billing.entity;

public class PrestigeFill {
    private int changeAmount;
    private int creditNew;

    public int getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(int changeAmount) {
        this.changeAmount = changeAmount;
    }

    public int getCreditNew() {
        return creditNew;
    }

    public void setCreditNew(int creditNew) {
        this.creditNew = creditNew;
    }

}
