/*
 * Query for iKBJ_GetCandidateData; unlike the pinyin query, input starts null, while selected_cand
 * is preallocated.
 */
package com.velvalia.iKeyboardJNI;

public class iKBJQueryInfo {
    public int modle;
    public String input;
    public int from;
    public int count;
    public int cand_type = 0;
    public iKBJCandInfo selected_cand = new iKBJCandInfo();
}
