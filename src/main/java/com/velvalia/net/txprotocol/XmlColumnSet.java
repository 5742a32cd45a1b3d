package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One column entry. All values, including the request interval, are kept as strings, so any
 * numeric meaning is left to whoever reads them.
 */
public class XmlColumnSet implements Parcelable {

	/**
	 * Column ID
	 */
	private String mStrColumnID;
	/**
	 * Column Name
	 */
	private String mStrColumnName;
	/**
	 * Column Enabled
	 */
	private String mStrColumnEnabled;
	/**
	 * Column URL
	 */
	private String mStrColumnURL;
	/**
	 * Column Res
	 */
	private String mStrColumnRes;
	/**
	 * Message Req Interval
	 */
	private String mStrReqInterval;
	
	public XmlColumnSet(){		
	}
	
	public XmlColumnSet(Parcel source){
		readFromParcel(source);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 获取 Column 允许提示
	 * 
	 * @return 获取 Column 允许提示
	 */
	public String getColumnEnabled() {
		return mStrColumnEnabled;
	}

	/**
	 * 获取 Column ID
	 * 
	 * @return Column ID
	 */
	public String getColumnID() {
		return mStrColumnID;
	}
	
	/**
	 * 获取 Column 名称
	 * 
	 * @return Column 名称
	 */
	public String getColumnName() {
		return mStrColumnName;
	}

	/**
	 * @return the mStrColumnRes
	 */
	public String getColumnRes() {
		return mStrColumnRes;
	}
	
	/**
	 * @return the mStrColumnURL
	 */
	public String getColumnURL() {
		return mStrColumnURL;
	}

	/**
	 * @return the mStrReqInterval
	 */
	public String getReqInterval() {
		// This is null until set or read from a Parcel. It is not converted to a number here.
		return mStrReqInterval;
	}

	/**
	 * 从 Parcel 中读取到内存中
	 *
	 * @param source 读取数据的 Parcel
	 */
	private void readFromParcel(Parcel source) {
		// Order is ID, name, enabled, URL, res, interval. This differs from XmlChannelSet, where
		// res comes before URL, so the two layouts are not interchangeable.
		mStrColumnID = source.readString();
		mStrColumnName = source.readString();
		mStrColumnEnabled = source.readString();
		mStrColumnURL = source.readString();
		mStrColumnRes = source.readString();
		mStrReqInterval = source.readString();
	}

	/**
	 * 设置 Column 允许提示  
	 * 
	 * @param strColumnEnabled Column 允许提示 
	 */
	public void setColumnEnabled(String strColumnEnabled) {
		mStrColumnEnabled = strColumnEnabled;
	}
	
	/**
	 * 设置 Column ID  
	 * 
	 * @param strColumnID Column ID 
	 */
	public void setColumnID(String strColumnID) {
		mStrColumnID = strColumnID;
	}

	/**
	 * 设置 Column 名称  
	 * 
	 * @param strColumnName Column 名称 
	 */
	public void setColumnName(String strColumnName) {
		mStrColumnName = strColumnName;
	}
	
	/**
	 * @param strColumnRes the mStrColumnRes to set
	 */
	public void setColumnRes(String strColumnRes) {
		mStrColumnRes = strColumnRes;
	}
	
	/**
	 * @param strColumnURL the mStrColumnURL to set
	 */
	public void setColumnURL(String strColumnURL) {
		mStrColumnURL = strColumnURL;
	}
	
	/**
	 * @param strReqInterval the mStrReqInterval to set
	 */
	public void setReqInterval(String strReqInterval) {
		mStrReqInterval = strReqInterval;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must match readFromParcel field for field. A reorder on one side only shifts all six
		// values.
		dest.writeString(mStrColumnID);
		dest.writeString(mStrColumnName);
		dest.writeString(mStrColumnEnabled);
		dest.writeString(mStrColumnURL);
		dest.writeString(mStrColumnRes);
		dest.writeString(mStrReqInterval);
	}
	
	/**
	 * Parcelable unmarshalling needs this CREATOR. It rebuilds objects through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<XmlColumnSet> CREATOR = new Parcelable.Creator<XmlColumnSet>(){

		@Override
		public XmlColumnSet createFromParcel(Parcel source) {
			return new XmlColumnSet(source);
		}

		@Override
		public XmlColumnSet[] newArray(int size) {
			return new XmlColumnSet[size];
		}
		
	};

}
