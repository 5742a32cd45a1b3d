/*
 * Return type of iKBC_GetCandidateData; cands and assists are not allocated here, so they stay
 * null unless set.
 */
package com.velvalia.iKeyboardJNI;

public class iKBCResultsInfo
{
    public static final int KBC_MAX_ASSIST_COUNT = 32;
    public iKBCCandsInfo cands;
	public int count;
	public int have_more;
	public iKBCAssistInfo[] assists;
	public int assist_count;
}
