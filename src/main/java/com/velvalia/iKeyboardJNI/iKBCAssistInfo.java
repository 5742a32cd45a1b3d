/*
 * Plain holder for one assist entry; iKBCResultsInfo carries an array of these.
 */
package com.velvalia.iKeyboardJNI;

public class iKBCAssistInfo {
	public int flags;
	public int replace_input_length;
	public String info_string;
}
