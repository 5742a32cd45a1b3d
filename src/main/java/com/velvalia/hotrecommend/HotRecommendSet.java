/*
 * Holds one recommendation's title and URL and lets it travel in a Parcel. writeToParcel writes
 * the title then the URL, and readFromParcel reads them in that same order, so the two must change
 * together.
 */
package com.velvalia.hotrecommend;

import android.os.Parcel;
import android.os.Parcelable;

public class HotRecommendSet implements Parcelable {
	
	private String mStrTitle;
	private String mStrUrl;
	
	/**
	 * This untyped Creator rebuilds entries through the Parcel constructor. XmlHotRecommendResSet
	 * passes it to readTypedList to restore its list.
	 */
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		public HotRecommendSet createFromParcel(Parcel in) {
			return new HotRecommendSet(in);
		}

		public HotRecommendSet[] newArray(int size) {
			return new HotRecommendSet[size];
		}
	};

	public HotRecommendSet() {

	}

	public HotRecommendSet(Parcel in) {
		readFromParcel(in);
	}

	private void readFromParcel(Parcel in) {
		mStrTitle = in.readString();
		mStrUrl = in.readString();
	}
	
	public int describeContents() {
		return 0;
	}

	public String getTitle(){
		
		return mStrTitle;
	}
	
	public String getUrl(){
		
		return mStrUrl;
	}
	
	public void setTitle(String strTitle){
		
		mStrTitle = strTitle;
	}
	
	public void setUrl(String strUrl){
		
		mStrUrl = strUrl;
	}
	
	public void writeToParcel(Parcel dest, int flags) {
		
		dest.writeString(mStrTitle);
		dest.writeString(mStrUrl);
	}
}
