package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Response header values kept as raw strings; for example, Content-Length stays "1024" and is not
 * parsed. Any field is null when its header was absent. Parcelable, so it can be passed between
 * components.
 */
public class HttpResHeaderSet implements Parcelable{
	private String mStrContentType;
	private String mStrContentEncoding;
	private String mStrContentLength;
	private String mStrExpires;
	private String mStrCacheControl;
	private String mStrLastModified;
	private String mStrEtag;
	private String mStrLocation;
	
	public HttpResHeaderSet() {
	}
	
	public HttpResHeaderSet(Parcel in) {
		readFromParcel(in);
	}
	
	/**
	 * Must read fields in exactly the order writeToParcel writes them. All fields are strings, so
	 * a mismatch would swap values silently.
	 */
	private void readFromParcel(Parcel in) {
		mStrContentType = in.readString();
		mStrContentEncoding = in.readString();
		mStrContentLength = in.readString();
		mStrExpires = in.readString();
		mStrCacheControl = in.readString();
		mStrLastModified = in.readString();
		mStrEtag = in.readString();
		mStrLocation = in.readString();
	}

	/**
	 * @return the mStrCacheControl
	 */
	public String getCacheControl() {
		return mStrCacheControl;
	}

	/**
	 * @return the mStrContentEncoding
	 */
	public String getContentEncoding() {
		return mStrContentEncoding;
	}

	/**
	 * @return the mStrContentLength
	 */
	public String getContentLength() {
		return mStrContentLength;
	}

	/**
	 * @return the mStrContentType
	 */
	public String getContentType() {
		return mStrContentType;
	}

	/**
	 * @return the mStrEtag
	 */
	public String getEtag() {
		return mStrEtag;
	}

	/**
	 * @return the mStrExpires
	 */
	public String getExpires() {
		return mStrExpires;
	}

	/**
	 * @return the mStrLastModified
	 */
	public String getLastModified() {
		return mStrLastModified;
	}

	/**
	 * @return the mStrLocation
	 */
	public String getLocation() {
		return mStrLocation;
	}

	/**
	 * @param mStrCacheControl
	 *            the mStrCacheControl to set
	 */
	public void setCacheControl(String mStrCacheControl) {
		this.mStrCacheControl = mStrCacheControl;
	}

	/**
	 * @param mStrContentEncoding
	 *            the mStrContentEncoding to set
	 */
	public void setContentEncoding(String mStrContentEncoding) {
		this.mStrContentEncoding = mStrContentEncoding;
	}

	/**
	 * @param mStrContentLength
	 *            the mStrContentLength to set
	 */
	public void setContentLength(String mStrContentLength) {
		this.mStrContentLength = mStrContentLength;
	}

	/**
	 * @param mStrContentType
	 *            the mStrContentType to set
	 */
	public void setContentType(String mStrContentType) {
		this.mStrContentType = mStrContentType;
	}

	/**
	 * @param mStrEtag
	 *            the mStrEtag to set
	 */
	public void setEtag(String mStrEtag) {
		this.mStrEtag = mStrEtag;
	}

	/**
	 * @param mStrExpires
	 *            the mStrExpires to set
	 */
	public void setExpires(String mStrExpires) {
		this.mStrExpires = mStrExpires;
	}

	/**
	 * @param mStrLastModified
	 *            the mStrLastModified to set
	 */
	public void setLastModified(String mStrLastModified) {
		this.mStrLastModified = mStrLastModified;
	}

	/**
	 * @param mStrLocation
	 *            the mStrLocation to set
	 */
	public void setLocation(String mStrLocation) {
		this.mStrLocation = mStrLocation;
	}

	@Override
	public int describeContents() {
		// The parcel holds only strings and no file descriptors, so zero.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// This order defines the parcel layout that readFromParcel reads. Add any new field at the
		// same position in both methods.
		parcel.writeString(mStrContentType);
		parcel.writeString(mStrContentEncoding);
		parcel.writeString(mStrContentLength);
		parcel.writeString(mStrExpires);
		parcel.writeString(mStrCacheControl);
		parcel.writeString(mStrLastModified);
		parcel.writeString(mStrEtag);
		parcel.writeString(mStrLocation);
	}
	
	/**
	 * Raw Creator type. createFromParcel goes through the Parcel constructor, which reads fields
	 * in write order.
	 */
	public static final Parcelable.Creator CREATOR = new Creator() {	
		@Override
		public HttpResHeaderSet[] newArray(int size) {
			return new HttpResHeaderSet[size];
		}
		
		@Override
		public HttpResHeaderSet createFromParcel(Parcel in) {
			return new HttpResHeaderSet(in);
		}
	};
}
