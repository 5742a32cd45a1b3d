/*
 * Callback receiving a candidate text, its index and a write-end flag.
 */
package com.velvalia.hcicloudinput;

public interface OnCandActionListener {	
	void onCandText(String text, int index, boolean writeEnd);
}
