/*
 * Forwards each assertion to JTAssert with the tag put before the message.
 */
package com.velvalia.hcicloudsdk.common.utils;

import com.velvalia.util.debug.JTAssert;

/**
 * The SDK's asserts, written through the app's JTAssert.
 */
public class CloudAssert {
	public static void assertTrue(String tag, String msg, boolean condition) {
		JTAssert.assertTrue(tag + ": " + msg, condition);
	}

	/**
	 * Each object is asserted on its own, so every null gives its own failure with the same
	 * message; an empty list checks nothing.
	 */
	public static void assertNotNull(String tag, String msg, Object... objects) {
		for (Object object : objects) {
			JTAssert.assertTrue(tag + ": " + msg, object != null);
		}
	}
}
