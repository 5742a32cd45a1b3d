/*
 * Keymap table for iKB_SetKeyMapInfo and iKB_GetKeyMapInfo; maps has 128 null slots and count
 * starts at 0.
 */
package com.velvalia.iKeyboardJNI;

public class iKBKeymapinfo {
	public static final int KB_KEYMAP_MAX_COUNT = 128;
	public int input_mode;
	public int flag;
	public iKBKeymap[] maps = new iKBKeymap[KB_KEYMAP_MAX_COUNT];
	public int count = 0;
}
