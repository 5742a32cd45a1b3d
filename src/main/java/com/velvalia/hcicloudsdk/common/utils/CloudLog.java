/*
 * A thin pass-through: each level hands its tag and message unchanged to the JTLog method of the
 * same level, so filtering and output are up to JTLog.
 */
package com.velvalia.hcicloudsdk.common.utils;

import com.velvalia.util.debug.JTLog;

/**
 * The SDK's log, written through the app's JTLog.
 */
public class CloudLog {
	public static void v(String tag, String msg) {
		JTLog.v(tag, msg);
	}

	public static void d(String tag, String msg) {
		JTLog.d(tag, msg);
	}

	public static void i(String tag, String msg) {
		JTLog.i(tag, msg);
	}

	public static void w(String tag, String msg) {
		JTLog.w(tag, msg);
	}

	public static void e(String tag, String msg) {
		JTLog.e(tag, msg);
	}
}
