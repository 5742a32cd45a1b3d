/*
 * Holds a set of device identifier strings and builds one from a Context through the Util helpers.
 * Apart from the factory, the class is plain getters and setters with no validation, so each field
 * keeps whatever a helper or caller supplies, null included.
 */
package com.alrilio.txboss.account.util.json.entity;

import android.content.Context;

import com.alrilio.txboss.account.util.Util;

/**
 * eInfo
 */
public class EInfo
{
    private String android_id;
    private String mac_address;
    private String bt_address;
    private String imei;
    private String appleid;

    /**
     * Fills every field in one pass: the four identifiers come from Util lookups on the given
     * context, and appleid is always set to the empty string rather than left null.
     */
    public static EInfo newInstance(Context context)
    {
        EInfo eInfo = new EInfo();
        eInfo.setAndroid_id(Util.getAndroidId(context));
        eInfo.setMac_address(Util.getMacAddress(context));
        eInfo.setBt_address(Util.getBluetoothAddress(context));
        eInfo.setImei(Util.getIMEI(context));
        eInfo.setAppleid("");
        return eInfo;
    }

    public String getAndroid_id()
    {
        return android_id;
    }

    public void setAndroid_id(String android_id)
    {
        this.android_id = android_id;
    }

    public String getMac_address()
    {
        return mac_address;
    }

    public void setMac_address(String mac_address)
    {
        this.mac_address = mac_address;
    }

    public String getBt_address()
    {
        return bt_address;
    }

    public void setBt_address(String bt_address)
    {
        this.bt_address = bt_address;
    }

    public String getImei()
    {
        return imei;
    }

    public void setImei(String imei)
    {
        this.imei = imei;
    }

    public String getAppleid()
    {
        return appleid;
    }

    public void setAppleid(String appleid)
    {
        this.appleid = appleid;
    }
}
