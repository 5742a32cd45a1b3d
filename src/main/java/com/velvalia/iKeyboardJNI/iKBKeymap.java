/*
 * One soft-keyboard key: a key code, a length and a 39-slot symbol array; iKBKeymapinfo.maps holds
 * these.
 */
package com.velvalia.iKeyboardJNI;

public class iKBKeymap {
	/** 每个键上的字符个数 **/
	public static final int KB_KEYMAP_MAX_SYMBOL_COUNT = 39;
	/** 最大键个数,高于KBC_KEYMAPFLAG_MAX_KEY_VALUE的值不包括控制键 **/
	public static final int KB_KEYMAP_MAX_KEY_COUNT = 256;

	/* 以下值KBC_KEYMAPFLAG_MAX_KEY_VALUE 是键盘特殊值，不是symbol */
	/** 输入码值的下限 **/
	public static final int KB_KEYMAP_MIN_KEY_VALUE = 0xE000;
	/** 输入码的上限, 高于它的值代表软键盘的控制键 **/
	public static final int KB_KEYMAP_MAX_KEY_VALUE = 0xE0FF;

	/**
	 * Input codes span 0xE000 through 0xE0FF, that is 0xFF + 1 = 256 values, matching
	 * KB_KEYMAP_MAX_KEY_COUNT.
	 */
	public int key;
	public int accurate_len;
	public int[] symbols = new int[KB_KEYMAP_MAX_SYMBOL_COUNT];
}
