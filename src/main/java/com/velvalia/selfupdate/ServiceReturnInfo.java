/*
 * Collects string pairs in one map, keyed either by a plain key or by a key path joined with
 * underscores. Each put logs the pair at error level and replaces any earlier value for that key.
 */
package com.velvalia.selfupdate;

import com.velvalia.util.debug.JTLog;

import java.util.HashMap;

public class ServiceReturnInfo {

	protected static final String KEY_PRODUCT = "product";
	protected static final String KEY_PRODUCT_VERSION = "product_version";
	protected static final String KEY_PRODUCT_FORCE_UPDATE = "product_force_update";
	protected static final String KEY_DOWNLOAD_URL = "download_url";
	protected static final String KEY_DESCRIPTION = "desc";
	protected static final String KEY_CODE = "code";
	protected static final String KEY_MESSAGE = "message";

	private HashMap<String, String> xmlHashMap = new HashMap<String, String>();

	private static final String TAG = ServiceReturnInfo.class.getSimpleName();

	public String get(String key) {
		// Returns null for a key that was never put or was removed by reset.
		return xmlHashMap.get(key);
	}

	public void put(String key, String value) {
		JTLog.e(TAG, "put: key -> " + key + " value -> " + value);
		xmlHashMap.put(key, value);
	}

	/**
	 * Joins the parts with underscores, so {"product", "version"} becomes "product_version", which
	 * is the same as KEY_PRODUCT_VERSION.
	 */
	public void put(String[] key, String value) {
		String keyStr = "";
		for (int i = 0, size = key.length; i < size; i++) {
			keyStr += key[i] + "_";
		}
		// An empty array leaves keyStr empty. The assert stops it only when assertions are
		// enabled; otherwise substring(0, -1) throws.
		assert keyStr.length() != 0;
		// Drops the trailing underscore left by the loop.
		keyStr = keyStr.substring(0, keyStr.length() - 1);
		JTLog.e(TAG, "put: key -> " + keyStr + " value -> " + value);
		xmlHashMap.put(keyStr, value);
	}

	/**
	 * Empties the map so the same instance can be filled again from scratch.
	 */
	public void reset() {
		xmlHashMap.clear();
	}
}
