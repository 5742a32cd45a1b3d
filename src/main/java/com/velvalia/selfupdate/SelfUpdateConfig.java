/*
 * Holds the fixed update-check settings, and reads the installed version code and name of the
 * package named by UPDATE_PACKAGE_NAME rather than the caller's own package.
 */
package com.velvalia.selfupdate;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velvalia.util.debug.JTLog;

public class SelfUpdateConfig {
	/**
	 * The base address comes from the alrilio.server system property when it is set, else from the
	 * default host; the query keeps a literal {c_v} token, which this class does not fill in.
	 */
	public static final String UPDATE_SERVER = System.getProperty("alrilio.server", "http://updates.example") + "/products/checkversion?app_no=YOUR_APP_NO&current_version={c_v}&developerkey=YOUR_DEVELOPER_KEY";
	public static final String UPDATE_SAVENAME = "HcicloudInput";
	
	public static final String UPDATE_PACKAGE_NAME = "com.velvalia.hcicloudinput";
	
	private static final String TAG = SelfUpdateConfig.class.getSimpleName();

	public static int getVerCode(Context context) {
		// Stays -1 when the package is not installed, so callers can tell that case apart from any
		// real version code.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					SelfUpdateConfig.UPDATE_PACKAGE_NAME, 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			JTLog.e(TAG, e.getMessage());
		}
		return verCode;
	}

	public static String getVerName(Context context) {
		// Stays the empty string when the package is not found, and the error is only logged.
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(
					SelfUpdateConfig.UPDATE_PACKAGE_NAME, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			JTLog.e(TAG, e.getMessage());
		}
		return verName;
	}
}
