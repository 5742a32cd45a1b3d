/*
 * Pairs the change amount of one credit fill with the credit value after it; nothing here checks
 * that the two agree.
 */
package com.alrilio.txboss.billing.entity;

public class CreditFill {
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
