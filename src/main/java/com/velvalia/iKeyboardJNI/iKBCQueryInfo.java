/*
 * Query for iKBC_GetCandidateData; input defaults to an empty string and selected_cands to an
 * empty list, so neither starts null.
 */
package com.velvalia.iKeyboardJNI;

public class iKBCQueryInfo {
    /* Parameters for GetCandidateData() */
    public int mode;
    public String input = "";
    public int from;
    public int count;
    public int cand_type = 0;
    public iKBCCandsInfo  selected_cands= new iKBCCandsInfo ();
}
