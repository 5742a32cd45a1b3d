package com.velvalia.hcicloudsdk.common.hwr;

import java.util.ArrayList;
import java.util.List;

/**
 * The brush dabs produced by the last pen script call.
 */
public class HwrPenScriptResult {
	private List<HwrPenScriptResultItem> penScriptResultList = new ArrayList<HwrPenScriptResultItem>();

	/**
	 * The live list, never null; it is empty when the call produced no dab.
	 */
	public List<HwrPenScriptResultItem> getPenScriptResultList() {
		return penScriptResultList;
	}
}
