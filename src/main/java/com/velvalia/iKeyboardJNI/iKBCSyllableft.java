/*
 * A pair of syllable strings; iKBC_SetSyllableft takes an array of them.
 */
package com.velvalia.iKeyboardJNI;

public class iKBCSyllableft {
	public String syllable1;
	public String syllable2;
}
