/*
 * Holds one row of the skin list: its display name, its preview image, and whether the skin is
 * installed and whether it is currently in use.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SkinListItem {

	public String mTypeName = null;
	public Drawable mPreImg;
	public boolean mIsSetup = false;
	public boolean mIsUsed = false;

	public SkinListItem(Context context) {
		mTypeName = new String();
		mIsSetup = false;
		mIsUsed = false;
	}

	public SkinListItem(String type, boolean isSetup, boolean bUsed, Drawable preImg) {
		mTypeName = new String(type);
		mPreImg = preImg;
		mIsSetup = isSetup;
		mIsUsed = bUsed;
	}

}
