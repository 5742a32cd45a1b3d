/*
 * Holds the candidates; the getter returns the live list, so callers fill it in place.
 */
package com.velvalia.hcicloudsdk.common.hwr;

import java.util.ArrayList;

/**
 * Recognition candidates, best first.
 */
public class HwrRecogResult {
	private ArrayList<HwrRecogResultItem> resultItemList = new ArrayList<HwrRecogResultItem>();

	public ArrayList<HwrRecogResultItem> getResultItemList() {
		return resultItemList;
	}
}
