/*
 * Holds the license entry of a download description (type, trial minutes and expiry, all as
 * strings). XmlDownloadResHandler fills it, and it is carried inside XmlDownloadAppSet through
 * writeParcelable and readParcelable.
 */
package com.velvalia.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlDownloadLicenseSet implements Parcelable {
    private String mStrType;
    private String mStrTrialMinutes;
    private String mStrExpire;

    public XmlDownloadLicenseSet() {
    }

    public XmlDownloadLicenseSet(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getExpire() {
        return mStrExpire;
    }

    public String getTrialMinutes() {
        return mStrTrialMinutes;
    }

    public String getType() {
        return mStrType;
    }

    /**
     * Reads type, trial minutes and expiry in the order writeToParcel writes them; the two methods
     * must change together.
     */
    protected void readFromParcel(Parcel parcel) {
        mStrType = parcel.readString();
        mStrTrialMinutes = parcel.readString();
        mStrExpire = parcel.readString();
    }

    public void setExpire(String strExpire) {
        mStrExpire = strExpire;
        return;
    }

    public void setTrialMinutes(String strTrialMinutes) {
        mStrTrialMinutes = strTrialMinutes;
        return;
    }

    public void setType(String strType) {
        mStrType = strType;
        return;
    }

    /**
     * XmlDownloadAppSet's readParcelable finds this class through the class loader passed there,
     * then uses this field to build the instance.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public XmlDownloadLicenseSet createFromParcel(Parcel parcel) {
            return new XmlDownloadLicenseSet(parcel);
        }

        public XmlDownloadLicenseSet[] newArray(int nSize) {
            return new XmlDownloadLicenseSet[nSize];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int nFlags) {
        dest.writeString(mStrType);
        dest.writeString(mStrTrialMinutes);
        dest.writeString(mStrExpire);
    }
}
