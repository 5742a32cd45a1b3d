package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One channel entry of a column response. XmlColumnResHandler fills it field by field and it is
 * stored in XmlColumnResSet's list. All values are kept as the strings received.
 */
public class XmlChannelSet implements Parcelable {

	/**
	 * Channel ID
	 */
	private String mStrChannelID;
	/**
	 * Channel Name
	 */
	private String mStrChannelName;
	/**
	 * Channel Enabled
	 */
	private String mStrChannelEnabled;
	/**
	 * Channel Res
	 */
	private String mStrChannelRes;
	/**
	 * Channel URL
	 */
	private String mStrChannelURL;

	public XmlChannelSet() {
	}

	public XmlChannelSet(Parcel source) {
		readFromParcel(source);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// 0 means no file descriptors or other special objects are written.
		return 0;
	}

	/**
	 * 获取 Channel 允许提示
	 * 
	 * @return 获取 Channel 允许提示
	 */
	public String getChannelEnabled() {
		return mStrChannelEnabled;
	}

	/**
	 * 获取 Channel ID
	 * 
	 * @return Channel ID
	 */
	public String getChannelID() {
		return mStrChannelID;
	}
	
	/**
	 * 获取 Channel 名称
	 * 
	 * @return Channel 名称
	 */
	public String getChannelName() {
		return mStrChannelName;
	}

	/**
	 * @return the mStrChannelRes
	 */
	public String getChannelRes() {
		return mStrChannelRes;
	}
	
	/**
	 * @return the mStrChannelURL
	 */
	public String getChannelURL() {
		return mStrChannelURL;
	}
	
	/**
	 * 从 Parcel 中读取到内存中
	 *
	 * @param source 读取数据的 Parcel
	 */
	protected void readFromParcel(Parcel source) {
		// Order is ID, name, enabled, res, URL, matching writeToParcel. This method is called from
		// the constructor, so an override in a subclass runs before that subclass's own field
		// initialisers.
		mStrChannelID = source.readString();
		mStrChannelName = source.readString();
		mStrChannelEnabled = source.readString();
		mStrChannelRes = source.readString();
		mStrChannelURL = source.readString();
	}

	/**
	 * 设置 Channel 允许提示  
	 * 
	 * @param strChannelEnabled Channel 允许提示 
	 */
	public void setChannelEnabled(String strChannelEnabled) {
		mStrChannelEnabled = strChannelEnabled;
	}
	
	/**
	 * 设置 Channel ID  
	 * 
	 * @param strChannelID Channel ID 
	 */
	public void setChannelID(String strChannelID) {
		mStrChannelID = strChannelID;
	}

	/**
	 * 设置 Channel 名称  
	 * 
	 * @param strChannelName Channel 名称 
	 */
	public void setChannelName(String strChannelName) {
		mStrChannelName = strChannelName;
	}
	
	/**
	 * @param strChannelRes the mStrChannelRes to set
	 */
	public void setChannelRes(String strChannelRes) {
		mStrChannelRes = strChannelRes;
	}
	
	/**
	 * @param strChannelURL the mStrChannelURL to set
	 */
	public void setChannelURL(String strChannelURL) {
		mStrChannelURL = strChannelURL;
	}
	
	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Must stay in the same order as readFromParcel, because XmlColumnResSet reads these
		// entries back in sequence.
		dest.writeString(mStrChannelID);
		dest.writeString(mStrChannelName);
		dest.writeString(mStrChannelEnabled);
		dest.writeString(mStrChannelRes);
		dest.writeString(mStrChannelURL);
	}
	
	/**
	 * XmlColumnResSet.readFromParcel passes this CREATOR to readTypedList to rebuild every entry.
	 */
	public static final Parcelable.Creator<XmlChannelSet> CREATOR = new Parcelable.Creator<XmlChannelSet>(){

		@Override
		public XmlChannelSet createFromParcel(Parcel source) {
			return new XmlChannelSet(source);
		}

		@Override
		public XmlChannelSet[] newArray(int size) {
			return new XmlChannelSet[size];
		}
		
	};

}
