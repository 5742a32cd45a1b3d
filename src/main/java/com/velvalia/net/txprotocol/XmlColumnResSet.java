package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * HTTP 访问新闻栏目回复类
 * 
 * 
 *
 */
public class XmlColumnResSet implements Parcelable {

	/**
	 * 反馈消息提示数字代号
	 */
	private String mStrResCode;
	/**
	 * 反馈消息提示消息
	 */
	private String mStrResMessage;

	/*
	 * 新闻栏目的的数量
	 */
	private String mStrChannelCount;

	/**
	 * Channel Set List 信息
	 */
	private List<XmlChannelSet> mListChannelSet;

	public XmlColumnResSet() {
	}

	public XmlColumnResSet(Parcel source) {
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
	 * 获取新闻栏目的的数量
	 * 
	 * @return 新闻栏目的的数量
	 */
	public String getChannelCount() {
		// This is the count text as received. It is not kept in step with the list size.
		return mStrChannelCount;
	}

	/**
	 * 根据显示的顺序获取栏目信息，顺序从 0 开始计数
	 * @return Channel Set 信息
	 */
	public List<XmlChannelSet> getListChannelSet() {
		// Returns the internal list itself, in document order. It is null until set or read from a
		// Parcel.
		return mListChannelSet;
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
	private void readFromParcel(Parcel source) {
		mStrResCode = source.readString();
		mStrResMessage = source.readString();
		mStrChannelCount = source.readString();
		// A non-null list is created before readTypedList fills it, and the written order is
		// preserved.
		mListChannelSet = new ArrayList<XmlChannelSet>();
		source.readTypedList(mListChannelSet, XmlChannelSet.CREATOR);
	}

	/**
	 * 设置新闻栏目的数量
	 * 
	 * @param strChannelCount 新闻栏目的数量
	 */
	public void setChannelCount(String strChannelCount) {
		mStrChannelCount = strChannelCount;
	}

	/**
	 * 设置新闻栏目信息
	 * 
	 * @param listChannelSet 新闻栏目信息
	 */
	public void setListColumeSet(List<XmlChannelSet> listChannelSet) {
		// Stores the caller's list reference, so later changes to that list show here.
		mListChannelSet = listChannelSet;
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
		dest.writeString(mStrResCode);
		dest.writeString(mStrResMessage);
		dest.writeString(mStrChannelCount);
		// Order must match readFromParcel: code, message, count, then the typed list of channels.
		dest.writeTypedList(mListChannelSet);
	}
	
	public static final Parcelable.Creator<XmlColumnResSet> CREATOR = new Parcelable.Creator<XmlColumnResSet>(){

		@Override
		public XmlColumnResSet createFromParcel(Parcel source) {
			return new XmlColumnResSet(source);
		}

		@Override
		public XmlColumnResSet[] newArray(int size) {
			return new XmlColumnResSet[size];
		}
		
	};

}
