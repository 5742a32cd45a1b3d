package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户登录和未登录时，分别请求新闻栏目信息，用于提取其中的重定向的 URL 地址
 * 
 * 
 *
 */
public class XmlChannelResSet implements Parcelable {

	/**
	 * 反馈消息提示数字代号
	 */
	private String mStrResCode;
	/**
	 * 反馈消息提示消息
	 */
	private String mStrResMessage;
	/**
	 * 链接目录
	 */
	private String mStrChannelURL;
	
	public XmlChannelResSet(){		
	}
	
	public XmlChannelResSet(Parcel source){
		readFromParcel(source);
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#describeContents()
	 */
	@Override
	public int describeContents() {
		// 0 means the Parcel holds no special objects such as file descriptors.
		return 0;
	}

	/**
	 * 获取链接目录
	 * 
	 * @return 链接目录
	 */
	public String getChannelURL(){
		return mStrChannelURL;
	}
	
	/**
	 * 获取反馈消息提示数字代号
	 * 
	 * @return 反馈消息提示数字代号
	 */
	public String getResCode() {
		return mStrResCode;
	}

	/**
	 * 获取反馈消息提示消息
	 * 
	 * @return 反馈消息提示消息
	 */
	public String getResMessage() {
		return mStrResMessage;
	}
	
	/**
	 * 从 Parcel 中读取到内存中
	 *
	 * @param source 从 Parcel 中读取到内存
	 */
	private void readFromParcel(Parcel source){
		// Read order must match writeToParcel: code, message, then URL. Changing only one side
		// shifts every field.
		mStrResCode = source.readString();
		mStrResMessage = source.readString();
		mStrChannelURL = source.readString();
	}
	
	/**
	 * 设置重定向的 URL
	 * 
	 * @param strChannelURL 重定向的 URL
	 */
	public void setChannelURL(String strChannelURL){
		mStrChannelURL = strChannelURL;
	}

	/**
	 * 设置返回的 HTTP 代号
	 * 
	 * @param strResCode 返回的 HTTP 代号
	 */
	public void setResCode(String strResCode) {
		mStrResCode = strResCode;
	}

	/**
	 * 设置 HTTP 代号时所备注的信息
	 * 
	 * @param strResMessage HTTP 代号时所备注的信息
	 */
	public void setResMessage(String strResMessage) {
		mStrResMessage = strResMessage;
	}

	/* (non-Javadoc)
	 * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order must match readFromParcel: code, message, URL.
		dest.writeString(mStrResCode);
		dest.writeString(mStrResMessage);
		dest.writeString(mStrChannelURL);
	}
	
	/**
	 * Parcelable unmarshalling needs this CREATOR. It builds each object through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<XmlChannelResSet> CREATOR = new Parcelable.Creator<XmlChannelResSet>(){

		@Override
		public XmlChannelResSet createFromParcel(Parcel source) {
			return new XmlChannelResSet(source);
		}

		@Override
		public XmlChannelResSet[] newArray(int size) {
			return new XmlChannelResSet[size];
		}
		
	};

}
