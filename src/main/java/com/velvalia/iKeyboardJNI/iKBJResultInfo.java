/*
 * Return type of iKBJ_GetCandidateData: a candidate array, a count, have_more and a sentence
 * candidate, with all references starting null.
 */
package com.velvalia.iKeyboardJNI;

public class iKBJResultInfo {
    public static final int KBJ_MAX_CAND_COUNT = 10;
    public static final int KBJ_MAX_CAND_EX_COUNT = 200;
    // ex type 200
    public iKBJCandInfo[] cands;
    public int count;
    public int have_more;
    public iKBJSentenceCandInfo sentence;
}
