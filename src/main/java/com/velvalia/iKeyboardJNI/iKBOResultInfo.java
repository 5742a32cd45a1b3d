/*
 * Return type of iKBO_GetCandidateData: a candidate array, a count and have_more; cands starts
 * null.
 */
package com.velvalia.iKeyboardJNI;

public class iKBOResultInfo {
    public static final int KBO_MAX_CAND_COUNT = 10;
    public static final int KBO_MAX_CAND_EX_COUNT = 200;
    /* ex type 200 */
    public iKBOCandidateItemInfo[] cands;
    public int count;
    public int have_more;

}
