/*
 * Candidate for the iKBJ calls, adding strokes and left/right part-of-speech ints to the base.
 */
package com.velvalia.iKeyboardJNI;

public class iKBJCandInfo extends iKBCandItemInfo {
	public String strokes;
         public int leftPartOfSpeech;
    public int rightPartOfSpeech;
}
