package com.velvalia.hcicloudsdk.api;

/**
 * Absolute paths of the SDK's native libraries; null leaves the engines to load them by name.
 */
public class HciLibPath {
	/**
	 * Nothing in this class assigns these, so both getters return null unless they are set
	 * elsewhere.
	 */
	private static String[] ocrLibPath;
	private static String[] ttsLibPath;

	public static String[] getOcrLibPath() {
		return ocrLibPath;
	}

	public static String[] getTtsLibPath() {
		return ttsLibPath;
	}
}
