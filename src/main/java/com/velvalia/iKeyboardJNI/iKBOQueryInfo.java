/*
 * Query for iKBO_GetCandidateData; besides the mode, input, count, from and type fields of the
 * other queries, it holds an input_type plus a 32-slot int array and a length for slide input.
 */
package com.velvalia.iKeyboardJNI;

public class iKBOQueryInfo {
    /**
     * PRESS is 0, the int default, so a query whose input_type is never set counts as press input.
     */
    public static final int KBO_INPUT_TYPE_PRESS = 0;
    public static final int KBO_INPUT_TYPE_SLIDE = 0x20110730;
    public static final int KBO_SLIDE_INPUT_MAX_LEN = 32;
    /** Slide type minor **/
    public static final int KBO_SLIDE_TYPE_MINOR = 0;
    /** Slide type major **/
    public static final int KBO_SLIDE_TYPE_MAJOR = 1;

    public int modle;
    public String input = "";
    public int count;
    public int from;
    public int cand_type = 0;
    public int input_type;
    public int[] slide_input = new int[KBO_SLIDE_INPUT_MAX_LEN];
    public int slide_len;

}
