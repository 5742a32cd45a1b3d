/*
 * Detects whether the code runs on Android and reads the SDK level from Build.VERSION.SDK, falling
 * back to false or 0 when that fails.
 */
package com.velvalia.hcicloudsdk.common.utils;

import android.os.Build;

/**
 * 平台判定
 *
 */
public class PlantformUtil {

	/**
	 * 返回是否Android平台
	 * 
	 * @return 是否android平台
	 */
	public static boolean isAndroid() {
		boolean result = false;
		try {
			// If the Android Build class cannot be loaded, this access throws an Error, which is
			// caught below and leaves result false.
			String sdk = Build.VERSION.SDK;
			result = true;
		} catch (Error e) {
		}
		return result;
	}
	
	/**
	 * 获取Android平台的SDK version
	 * @return SDK version，解析失败时返回0
	 */
	public static int getSDKVersionNumber() {
        int sdkVersion = 0;
        try {
            // A non-numeric SDK string throws NumberFormatException, so the method returns 0.
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (NumberFormatException e) {
        }
        
        return sdkVersion;
	}
}
