/*
 * Plain bean of user record fields, with one getter and setter per field and no logic, validation
 * or defaults beyond Java's own.
 */
package com.alrilio.txboss.account.util.json.entity;

/**
 * 用户信息
 */
public class User
{
    /**
     * A primitive int, so an unset value reads as 0 and cannot be told apart from a real 0.
     */
    private int txid;
    private String mdn;
    private String username;
    /**
     * Also an int that defaults to 0; nothing here checks which values are allowed.
     */
    private int txidType;
    private String createAppKey;
    /**
     * A String here, whereas UserBase keeps registerAppChannel as an int, so copying one into the
     * other needs a conversion.
     */
    private String createAppChannel;
    /**
     * Kept as an unparsed String; this class enforces no date format.
     */
    private String createTime;

    public int getTxid()
    {
        return txid;
    }

    public void setTxid(int txid)
    {
        this.txid = txid;
    }

    public String getMdn()
    {
        return mdn;
    }

    public void setMdn(String mdn)
    {
        this.mdn = mdn;
    }

    public String getUsername()
    {
        return username;
    }

    public void setUsername(String username)
    {
        this.username = username;
    }

    public int getTxidType()
    {
        return txidType;
    }

    public void setTxidType(int txidType)
    {
        this.txidType = txidType;
    }

    public String getCreateAppKey()
    {
        return createAppKey;
    }

    public void setCreateAppKey(String createAppKey)
    {
        this.createAppKey = createAppKey;
    }

    public String getCreateAppChannel()
    {
        return createAppChannel;
    }

    public void setCreateAppChannel(String createAppChannel)
    {
        this.createAppChannel = createAppChannel;
    }

    public String getCreateTime()
    {
        return createTime;
    }

    public void setCreateTime(String createTime)
    {
        this.createTime = createTime;
    }
}
