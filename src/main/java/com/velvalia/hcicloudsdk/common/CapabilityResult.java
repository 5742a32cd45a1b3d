package com.velvalia.hcicloudsdk.common;

import java.util.ArrayList;

/**
 * The capabilities that the licence grants.
 */
public class CapabilityResult {
	private ArrayList<CapabilityItem> capabilityList = new ArrayList<CapabilityItem>();

	/**
	 * Returns the live list, never null; callers fill it and read it in place.
	 */
	public ArrayList<CapabilityItem> getCapabilityList() {
		return capabilityList;
	}
}
