/*
 * Holds a parsed handshake response, made of five text fields and a list of columns, and lets it
 * pass between Android components as a Parcel. writeToParcel and readFromParcel must handle the
 * fields in the same order: result code, message, user ID, password, column count, then the typed
 * column list. Any field added later needs a matching write and read at the same position.
 */
package com.velvalia.net.txprotocol;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Shake Hands Response Data Set
 */
public class XmlShakeResSet implements Parcelable
{
	private String mStrResCode;
	private String mStrResMessage;
	private String mStrUserID;
	private String mStrPassword;
	private String mStrColumnCount;
	private List<XmlColumnSet> mListColumnSet;

	/**
	 * Android looks up this static CREATOR to rebuild instances, and it hands each Parcel to the
	 * Parcel constructor.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
	{
		@Override
		public XmlShakeResSet createFromParcel(Parcel in)
		{
			return new XmlShakeResSet(in);
		}

		@Override
		public XmlShakeResSet[] newArray(int size)
		{
			return new XmlShakeResSet[size];
		}
	};

	public XmlShakeResSet()
	{

	}

	public XmlShakeResSet(Parcel in)
	{
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in)
	{
		mStrResCode = in.readString();
		mStrResMessage = in.readString();
		mStrUserID = in.readString();
		mStrPassword = in.readString();
		mStrColumnCount = in.readString();

		// A new list is created before reading, so a rebuilt object never shares its list with
		// another instance.
		mListColumnSet = new ArrayList<XmlColumnSet>();
		in.readTypedList(mListColumnSet, XmlColumnSet.CREATOR);
	}

	@Override
	public int describeContents()
	{
		// Zero, because none of the written fields is a file descriptor.
		return 0;
	}

	public String getColumnCount()
	{
		return mStrColumnCount;
	}

	public List<XmlColumnSet> getListColumnSet()
	{
		return mListColumnSet;
	}

	public String getPassword()
	{
		return mStrPassword;
	}

	public String getResCode()
	{
		return mStrResCode;
	}

	public String getResMessage()
	{
		return mStrResMessage;
	}

	public String getUserID()
	{
		return mStrUserID;
	}

	public void setColumnCount(String strColumnCount)
	{
		this.mStrColumnCount = strColumnCount;
	}

	public void setListColumnSet(List<XmlColumnSet> listColumnSet)
	{
		this.mListColumnSet = listColumnSet;
	}

	public void setPassword(String strPassword)
	{
		this.mStrPassword = strPassword;
	}

	public void setResCode(String strResCode)
	{
		this.mStrResCode = strResCode;
	}

	public void setResMessage(String strResMessage)
	{
		this.mStrResMessage = strResMessage;
	}

	public void setUserID(String strUserID)
	{
		this.mStrUserID = strUserID;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag)
	{
		dest.writeString(mStrResCode);
		dest.writeString(mStrResMessage);
		dest.writeString(mStrUserID);
		dest.writeString(mStrPassword);
		dest.writeString(mStrColumnCount);

		// Columns are written through XmlColumnSet's own writeToParcel, and this must pair with
		// readTypedList and XmlColumnSet.CREATOR on the way back.
		dest.writeTypedList(mListColumnSet);
	}
}
