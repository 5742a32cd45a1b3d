package com.alrilio.txboss.debug;

import android.util.Log;

/**
 * The SDK's log: silent until debugMode() turns it on.
 */
public class Debugger {
	/**
	 * Once switched on, nothing here switches it off again.
	 */
	private static boolean debug = false;

	public static void debugMode() {
		debug = true;
	}

	public static void i(String tag, String msg) {
		if (debug) {
			Log.i(tag, msg);
		}
	}

	public static void d(String tag, String msg) {
		if (debug) {
			Log.d(tag, msg);
		}
	}
}
