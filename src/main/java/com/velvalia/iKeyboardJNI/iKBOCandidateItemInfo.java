/*
 * Candidate for iKBOResultInfo: the same flags and text fields as iKBCandItemInfo, but not a
 * subclass of it.
 */
package com.velvalia.iKeyboardJNI;

public class iKBOCandidateItemInfo {
	public int flags;
	public String canitem;
}
