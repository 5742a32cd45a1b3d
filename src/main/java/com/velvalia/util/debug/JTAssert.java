package com.velvalia.util.debug;

import junit.framework.Assert;

/**
 * Wraps JUnit's Assert so that checks fail only while a static switch, on by default, stays
 * enabled.
 */
public class JTAssert {
	private static boolean IS_ASSERT_ON = true;

	public static void config(boolean isAssertOn) {
		IS_ASSERT_ON = isAssertOn;
	}

	public static void assertTrue(String message, boolean condition) {
		if (IS_ASSERT_ON && !condition) {
			// Runs only when the condition is false, so this call always fails with the given
			// message.
			Assert.assertTrue(message, condition);
		}
	}
}
