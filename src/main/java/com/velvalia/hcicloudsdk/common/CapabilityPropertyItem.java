/*
 * Mutable key and value pair for one property; both stay null until they are set.
 */
package com.velvalia.hcicloudsdk.common;

/**
 * One property of a capability.
 */
public class CapabilityPropertyItem {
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
