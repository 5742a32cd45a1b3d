/*
 * Plain holder for one capability: its cap key, version, cloud flag and property list, each read
 * and written through getter and setter pairs with no checks.
 */
package com.velvalia.hcicloudsdk.common;

import java.util.ArrayList;

public class CapabilityItem {
	
	private String capKey;
	private String version;
	private ArrayList<CapabilityPropertyItem> propertyList;
	private boolean cloud;
	
	public boolean isCloud() {
		return cloud;
	}
	public void setIsCloud(boolean cloud) {
		this.cloud = cloud;
	}
	public String getCapKey() {
		return capKey;
	}
	public void setCapKey(String capKey) {
		this.capKey = capKey;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * Returns the stored list itself, so a caller who changes it changes this item.
	 */
	public ArrayList<CapabilityPropertyItem> getPropertyList() {
		return propertyList;
	}
	public void setPropertyList(ArrayList<CapabilityPropertyItem> propertyList) {
		this.propertyList = propertyList;
	}

}
