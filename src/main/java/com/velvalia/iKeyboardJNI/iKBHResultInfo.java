/*
 * Return type of iKBH_GetCandidateData: two syllable strings and an int length.
 */
package com.velvalia.iKeyboardJNI;

public class iKBHResultInfo {
    public String outputSyllables;
    public int jamosUsedLen;
    public String editSyllables;
}
