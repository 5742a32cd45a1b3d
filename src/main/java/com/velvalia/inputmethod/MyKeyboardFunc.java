package com.velvalia.inputmethod;

public class MyKeyboardFunc {
	/**
	 * Reads a keyboard XML value: null gives base, "N%p" gives N percent of base (N may have
	 * decimals), anything else is a signed integer.
	 */
	public static int string2Int(String s, int base) {
		if (s == null) {
			return base;
		}
		// Spaces around the value are allowed.
		s = s.trim();
		if (s.endsWith("%p")) {
			// For example, "12.5%p" with base 480 gives 60. A non-numeric prefix throws
			// NumberFormatException.
			return (int) (Float.parseFloat(s.substring(0, s.length() - 2)) * base / 100);
		}
		// A plain value ignores base, so "-3" gives -3.
		return Integer.parseInt(s);
	}
}
