package com.velvalia.hcicloudsdk.common.hwr;

import java.util.ArrayList;

/**
 * Words associated with a query, most likely first.
 */
public class HwrAssociateWordsResult {
	private ArrayList<String> resultList = new ArrayList<String>();

	/**
	 * The live list, never null; it is empty when there are no words.
	 */
	public ArrayList<String> getResultList() {
		return resultList;
	}
}
