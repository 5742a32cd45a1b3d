/*
 * Plain bean of a user's profile fields, with one getter and setter per field and no logic or
 * validation. String fields start as null and int fields start as 0.
 */
package com.alrilio.txboss.account.util.json.entity;

/**
 * 用户基本信息
 */
public class UserBase
{
    private String email;
    private String userRealName;
    /**
     * dateOfBirth and registerTime are free-form Strings; this class neither parses them nor
     * checks their format.
     */
    private String dateOfBirth;
    /**
     * An int with no range check, so any value a caller or parser supplies is kept as is.
     */
    private int gender;
    private String registerAppKey;
    /**
     * Held as an int, unlike createAppChannel in User, which is a String.
     */
    private int registerAppChannel;
    private String registerTime;
    /**
     * qqNumber is a String, so leading zeros or non-digit text survive unchanged.
     */
    private String qqNumber;
    private String sinaWeibo;

    public String getEmail()
    {
        return email;
    }

    public void setEmail(String email)
    {
        this.email = email;
    }

    public String getUserRealName()
    {
        return userRealName;
    }

    public void setUserRealName(String userRealName)
    {
        this.userRealName = userRealName;
    }

    public String getDateOfBirth()
    {
        return dateOfBirth;
    }

    public void setDateOfBirth(String dateOfBirth)
    {
        this.dateOfBirth = dateOfBirth;
    }

    public int getGender()
    {
        return gender;
    }

    public void setGender(int gender)
    {
        this.gender = gender;
    }

    public String getRegisterAppKey()
    {
        return registerAppKey;
    }

    public void setRegisterAppKey(String registerAppKey)
    {
        this.registerAppKey = registerAppKey;
    }

    public int getRegisterAppChannel()
    {
        return registerAppChannel;
    }

    public void setRegisterAppChannel(int registerAppChannel)
    {
        this.registerAppChannel = registerAppChannel;
    }

    public String getRegisterTime()
    {
        return registerTime;
    }

    public void setRegisterTime(String registerTime)
    {
        this.registerTime = registerTime;
    }

    public String getQqNumber()
    {
        return qqNumber;
    }

    public void setQqNumber(String qqNumber)
    {
        this.qqNumber = qqNumber;
    }

    public String getSinaWeibo()
    {
        return sinaWeibo;
    }

    public void setSinaWeibo(String sinaWeibo)
    {
        this.sinaWeibo = sinaWeibo;
    }
}
