/*
 * One entry of iKBJSentenceCandInfo.sub_cands: part-of-speech ints plus offset/length pairs for
 * match and candidate.
 */
package com.velvalia.iKeyboardJNI;

public class iKBJSubSentenceCandInfo {
         public int leftPartOfSpeech;
   public  int rightPartOfSpeech;
	public int match_offset;
	public int match_len;
	public int cand_offset;
	public int cand_len;
}
