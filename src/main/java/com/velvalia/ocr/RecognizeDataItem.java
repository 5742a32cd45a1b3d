/*
 * Mutable key and value pair for one recognized field; both stay null until they are set.
 */
package com.velvalia.ocr;

/**
 * 识别数据条目：属性名与属性值
 */
public class RecognizeDataItem {
	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
