/*
 * Candidate list sized for 31 entries; every array slot starts null, and count is a separate
 * field.
 */
package com.velvalia.iKeyboardJNI;

public class iKBCCandsInfo {
	public static final int KBC_MAX_CAND_COUNT = 31;
	public static final int KBC_MAX_CAND_EX_COUNT = 400;
	public iKBCCandInfo cands[] = new iKBCCandInfo[KBC_MAX_CAND_COUNT];
	public int count;
}
