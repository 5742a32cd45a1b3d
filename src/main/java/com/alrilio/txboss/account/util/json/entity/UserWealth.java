/*
 * Plain bean of three int amounts with getters and setters and no logic. Each starts at 0 and
 * accepts any int, negative values included, since nothing checks them.
 */
package com.alrilio.txboss.account.util.json.entity;

/**
 * 用户财产信息
 */
public class UserWealth
{
    private int txMoney;
    private int userPrestige;
    private int userCredit;

    public int getTxMoney()
    {
        return txMoney;
    }

    public void setTxMoney(int txMoney)
    {
        this.txMoney = txMoney;
    }

    public int getUserPrestige()
    {
        return userPrestige;
    }

    public void setUserPrestige(int userPrestige)
    {
        this.userPrestige = userPrestige;
    }

    public int getUserCredit()
    {
        return userCredit;
    }

    public void setUserCredit(int userCredit)
    {
        this.userCredit = userCredit;
    }
}
