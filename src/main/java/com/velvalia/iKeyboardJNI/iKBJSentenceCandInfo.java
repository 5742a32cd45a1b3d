package com.velvalia.iKeyboardJNI;

/**
 * A full sentence candidate plus the pieces it is built from. len counts matched input symbols,
 * not characters of the output.
 */
public class iKBJSentenceCandInfo {
	public iKBJSubSentenceCandInfo sub_cands[];
	public iKBJCandInfo full_cand;
	public int len; /* length of the matched symbols. */
}
