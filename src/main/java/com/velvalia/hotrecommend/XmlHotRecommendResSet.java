/*
 * Holds a parsed hot-recommend response and carries it through a Parcel: the result code, the
 * message, the item count as text and the item list. writeToParcel writes the three strings and
 * then the typed list. readFromParcel reads them back in the same order and rebuilds the items
 * with HotRecommendSet.CREATOR.
 */
package com.velvalia.hotrecommend;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class XmlHotRecommendResSet implements Parcelable {
	private String mStrResCode;
	private String mStrResMessage;
	private String mStrRecommendCount;
	/**
	 * The list starts empty so that getRecommends returns an empty list, not null, until
	 * setRecommends replaces it.
	 */
	private List<HotRecommendSet> mListRecommends = new ArrayList<HotRecommendSet>();

	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public XmlHotRecommendResSet createFromParcel(Parcel in) {
			return new XmlHotRecommendResSet(in);
		}

		public XmlHotRecommendResSet[] newArray(int size) {
			return new XmlHotRecommendResSet[size];
		}
	};

	public XmlHotRecommendResSet() {

	}

	public XmlHotRecommendResSet(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		mStrResCode = in.readString();
		mStrResMessage = in.readString();
		mStrRecommendCount = in.readString();

		// readTypedList fills the existing list. This works because the field initialiser runs
		// before the constructor body calls this method.
		in.readTypedList(mListRecommends, HotRecommendSet.CREATOR);
	}

	public int describeContents() {
		return 0;
	}

	public String getRecommendCount() {

		return mStrRecommendCount;
	}

	public List<HotRecommendSet> getRecommends() {

		return mListRecommends;
	}

	public String getResCode() {

		return mStrResCode;
	}

	public String getResMessage() {

		return mStrResMessage;
	}

	public void setRecommendCount(String strRecommendCount) {

		mStrRecommendCount = strRecommendCount;
	}

	public void setRecommends(List<HotRecommendSet> listRecommends) {

		// The field keeps the caller's list object itself, so later changes to that list show
		// through getRecommends.
		mListRecommends = listRecommends;
	}

	public void setResCode(String strResCode) {

		mStrResCode = strResCode;
	}

	public void setResMessage(String strResMessage) {

		mStrResMessage = strResMessage;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mStrResCode);
		dest.writeString(mStrResMessage);
		dest.writeString(mStrRecommendCount);

		dest.writeTypedList(mListRecommends);
	}
}
