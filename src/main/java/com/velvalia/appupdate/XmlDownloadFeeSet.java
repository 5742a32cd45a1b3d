/*
 * Holds one fee entry of a download description (id, type, cost and days, all as strings).
 * XmlDownloadResHandler fills it, and it is stored in XmlDownloadAppSet's fee list. That list
 * writes each entry as part of a typed list and reads it back through CREATOR.
 */
package com.velvalia.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlDownloadFeeSet implements Parcelable {
    private String mStrId;
    private String mStrType;
    private String mStrCost;
    private String mStrDays;

    public XmlDownloadFeeSet() {
    }

    public XmlDownloadFeeSet(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCost() {
        return mStrCost;
    }

    public String getDays() {
        return mStrDays;
    }

    public String getId() {
        return mStrId;
    }

    public String getType() {
        return mStrType;
    }

    /**
     * Reads id, type, cost and days in the order writeToParcel uses; the two methods must change
     * together.
     */
    protected void readFromParcel(Parcel parcel) {
        mStrId = parcel.readString();
        mStrType = parcel.readString();
        mStrCost = parcel.readString();
        mStrDays = parcel.readString();
    }

    public void setCost(String strCost) {
        mStrCost = strCost;
        return;
    }

    public void setDays(String strDays) {
        mStrDays = strDays;
        return;
    }

    public void setId(String strId) {
        mStrId = strId;
        return;
    }

    public void setType(String strType) {
        mStrType = strType;
        return;
    }

    /**
     * XmlDownloadAppSet passes this to readTypedList to rebuild each element of its fee list.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public XmlDownloadFeeSet createFromParcel(Parcel parcel) {
            return new XmlDownloadFeeSet(parcel);
        }

        public XmlDownloadFeeSet[] newArray(int nSize) {
            return new XmlDownloadFeeSet[nSize];
        }
    };

    /**
     * The owning set's writeTypedList calls this once for each fee in its list.
     */
    @Override
    public void writeToParcel(Parcel dest, int nFlags) {
        dest.writeString(mStrId);
        dest.writeString(mStrType);
        dest.writeString(mStrCost);
        dest.writeString(mStrDays);
    }
}
