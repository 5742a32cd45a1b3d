/*
 * Holds the four string values read from the app-id response (result code, message, app id and app
 * version) and lets them be passed between Android components as a Parcelable.
 */
package com.velvalia.appupdate;

import android.os.Parcel;
import android.os.Parcelable;

public class XmlAppIdResSet implements Parcelable {
	private String mStrResCode;
	private String mStrResMessage;

	private String mStrAppId;
	private String mStrAppVersion;

	public XmlAppIdResSet() {

	}

	public XmlAppIdResSet(Parcel parcel) {
		readFromParcel(parcel);
	}

	/**
	 * Parcel readers look up this static field and rebuild instances through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {

		@Override
		public XmlAppIdResSet createFromParcel(Parcel source) {
			return new XmlAppIdResSet(source);
		}

		@Override
		public XmlAppIdResSet[] newArray(int size) {
			return new XmlAppIdResSet[size];
		}

	};

	/**
	 * Reads code, message, app id and version in the same order writeToParcel writes them;
	 * changing the order in one method but not the other swaps the fields.
	 */
	private void readFromParcel(Parcel parcel) {
		mStrResCode = parcel.readString();
		mStrResMessage = parcel.readString();

		mStrAppId = parcel.readString();
		mStrAppVersion = parcel.readString();

		return;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getAppId() {
		return mStrAppId;
	}

	public String getAppVersion() {
		return mStrAppVersion;
	}

	public String getResCode() {
		return mStrResCode;
	}

	public String getResMessage() {
		return mStrResMessage;
	}
	
	public void setAppId(String strAppId) {
		mStrAppId = strAppId;
		return;
	}

	public void setAppVersion(String strAppVersion) {
		mStrAppVersion = strAppVersion;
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

	/**
	 * The write order here must match readFromParcel field for field.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mStrResCode);
		dest.writeString(mStrResMessage);
		
		dest.writeString(mStrAppId);
		dest.writeString(mStrAppVersion);
		return;
	}
}
