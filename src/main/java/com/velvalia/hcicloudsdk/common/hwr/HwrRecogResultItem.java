/*
 * One candidate string, set by the constructor and never changed afterwards.
 */
package com.velvalia.hcicloudsdk.common.hwr;

/**
 * One recognition candidate.
 */
public class HwrRecogResultItem {
	private String result;

	public HwrRecogResultItem(String result) {
		this.result = result;
	}

	public String getResult() {
		return result;
	}
}
