/*
 * Pairs the change amount of one tx money fill with the tx money value after it; nothing here
 * checks that the two agree.
 */
package com.alrilio.txboss.billing.entity;

public class TxMoneyFill {
    private int changeAmount;
    private int txMoneyNew;

    public int getChangeAmount() {
        return changeAmount;
    }

    public void setChangeAmount(int changeAmount) {
        this.changeAmount = changeAmount;
    }

    public int getTxMoneyNew() {
        return txMoneyNew;
    }

    public void setTxMoneyNew(int txMoneyNew) {
        this.txMoneyNew = txMoneyNew;
    }

}
