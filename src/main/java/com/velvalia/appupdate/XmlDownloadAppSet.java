/*
 * Holds the result of a download-description response: fourteen string fields, a list of fee
 * entries and one optional license entry. XmlDownloadResHandler fills it through the setters, and
 * callers read it through the getters. It is Parcelable, and the nested fee and license objects
 * are written and read through their own Parcelable code, so the whole tree travels as one parcel.
 * writeToParcel and readFromParcel must keep the same field order.
 */
package com.velvalia.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class XmlDownloadAppSet implements Parcelable {
    private String mStrResCode;
    private String mStrResMessage;
    private String mStrDDVersion;
    private String mStrType;
    private String mStrSize;
    private String mStrId;
    private String mStrObjectUrl;
    private String mStrNotifyUrl;
    private String mStrName;
    private String mStrVendor;
    private String mStrIconUrl;
    private String mStrAppVersion;
    private String mStrClassID;
    private String mStrFeeVersion;
    /**
     * Starts as an empty list, so getFees on a new instance returns a non-null list and
     * readFromParcel has a list to fill; setFees can replace it.
     */
    private List<XmlDownloadFeeSet> mListFees = new ArrayList<XmlDownloadFeeSet>();
    /**
     * Null unless a license was set or read; writeParcelable and readParcelable carry a null
     * through.
     */
    private XmlDownloadLicenseSet mLicenseSet;

    public XmlDownloadAppSet() {
    }

    public XmlDownloadAppSet(Parcel parcel) {
        readFromParcel(parcel);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getAppVersion() {
        return mStrAppVersion;
    }

    public String getClassID() {
        return mStrClassID;
    }

    public String getDDVersion() {
        return mStrDDVersion;
    }

    public String getFeeVersion() {
        return mStrFeeVersion;
    }

    public List<XmlDownloadFeeSet> getFees() {
        return mListFees;
    }

    public String getIconUrl() {
        return mStrIconUrl;
    }

    public String getId() {
        return mStrId;
    }

    public XmlDownloadLicenseSet getLicenseSet() {
        return mLicenseSet;
    }

    public String getName() {
        return mStrName;
    }

    public String getNotifyUrl() {
        return mStrNotifyUrl;
    }

    public String getObjectUrl() {
        return mStrObjectUrl;
    }

    public String getResCode() {
        return mStrResCode;
    }

    public String getResMessage() {
        return mStrResMessage;
    }

    public String getSize() {
        return mStrSize;
    }

    public String getType() {
        return mStrType;
    }

    public String getVendor() {
        return mStrVendor;
    }

    /**
     * Mirrors writeToParcel exactly: fourteen strings, then the fee list, then the license. A
     * field added to one method must be added at the same place in the other, or every later field
     * shifts.
     */
    protected void readFromParcel(Parcel parcel) {
        mStrResCode = parcel.readString();
        mStrResMessage = parcel.readString();
        mStrDDVersion = parcel.readString();
        mStrType = parcel.readString();
        mStrSize = parcel.readString();
        mStrId = parcel.readString();
        mStrObjectUrl = parcel.readString();
        mStrNotifyUrl = parcel.readString();
        mStrName = parcel.readString();
        mStrVendor = parcel.readString();
        mStrIconUrl = parcel.readString();
        mStrAppVersion = parcel.readString();
        mStrClassID = parcel.readString();
        mStrFeeVersion = parcel.readString();
        // Fills the existing list in place with elements built by the fee CREATOR rather than
        // assigning a new list.
        parcel.readTypedList(mListFees, XmlDownloadFeeSet.CREATOR);
        // The license class loader is passed so the parcel can find the class named in the stream.
        mLicenseSet = parcel.readParcelable(XmlDownloadLicenseSet.class.getClassLoader());
    }

    public void setAppVersion(String strAppVersion) {
        mStrAppVersion = strAppVersion;
        return;
    }

    public void setClassID(String strClassID) {
        mStrClassID = strClassID;
        return;
    }

    public void setDDVersion(String strDDVersion) {
        mStrDDVersion = strDDVersion;
        return;
    }

    public void setFeeVersion(String strFeeVersion) {
        mStrFeeVersion = strFeeVersion;
        return;
    }

    /**
     * Stores the given list reference itself, so later changes the caller makes to that list show
     * up here.
     */
    public void setFees(List<XmlDownloadFeeSet> listFees) {
        mListFees = listFees;
        return;
    }

    public void setIconUrl(String strIconUrl) {
        mStrIconUrl = strIconUrl;
        return;
    }

    public void setId(String strId) {
        mStrId = strId;
        return;
    }

    public void setLicenseSet(XmlDownloadLicenseSet licenseSet) {
        mLicenseSet = licenseSet;
        return;
    }

    public void setName(String strName) {
        mStrName = strName;
        return;
    }

    public void setNotifyUrl(String strNotifyUrl) {
        mStrNotifyUrl = strNotifyUrl;
        return;
    }

    public void setObjectUrl(String strObjectUrl) {
        mStrObjectUrl = strObjectUrl;
        return;
    }

    public void setResCode(String strResCode) {
        mStrResCode = strResCode;
        return;
    }

    public void setResMessage(String strResMessage) {
        mStrResMessage = strResMessage;
        return;
    }

    public void setSize(String strSize) {
        mStrSize = strSize;
        return;
    }

    public void setType(String strType) {
        mStrType = strType;
        return;
    }

    public void setVendor(String strVendor) {
        mStrVendor = strVendor;
        return;
    }

    /**
     * Parcel readers use this to rebuild instances through the Parcel constructor.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public XmlDownloadAppSet createFromParcel(Parcel parcel) {
            return new XmlDownloadAppSet(parcel);
        }

        public XmlDownloadAppSet[] newArray(int nSize) {
            return new XmlDownloadAppSet[nSize];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int nFlags) {
        dest.writeString(mStrResCode);
        dest.writeString(mStrResMessage);
        dest.writeString(mStrDDVersion);
        dest.writeString(mStrType);
        dest.writeString(mStrSize);
        dest.writeString(mStrId);
        dest.writeString(mStrObjectUrl);
        dest.writeString(mStrNotifyUrl);
        dest.writeString(mStrName);
        dest.writeString(mStrVendor);
        dest.writeString(mStrIconUrl);
        dest.writeString(mStrAppVersion);
        dest.writeString(mStrClassID);
        dest.writeString(mStrFeeVersion);
        // The list is written as its element count followed by each fee's own writeToParcel;
        // readTypedList reads it back with XmlDownloadFeeSet.CREATOR.
        dest.writeTypedList(mListFees);
        // The flags are passed on to the license object's own write.
        dest.writeParcelable(mLicenseSet, nFlags);
    }
}
