/*
 * Integer IDs naming each keyboard layout, symbol sub-panel and function area. Being static final
 * ints, they are compile-time constants that InputPyEngineMgr uses as switch case labels, so IDs
 * that share one switch must hold distinct values, and a changed value reaches callers only once
 * they are recompiled.
 */
package com.velvalia.hcicloudinput;

public class KeyboardID
{	
	/**
	 * Holds 1, the same value as KEYBOARD_ID_QWERTY, so a comparison against either ID also
	 * matches the other.
	 */
	public static final int KEYBOARD_ID_NULL = 1;
	
	// 手写
	public static final int KEYBOARD_ID_HW = 5;
	// 英文键盘
	public static final int KEYBOARD_ID_QWERTY = 1;
	public static final int KEYBOARD_ID_SQWERTY = 2;

	// 符号键盘
	public static final int KEYBOARD_ID_SYMBOL = 3;
	public static final int KEYBOARD_ID_SSYMBOL = 4;
		
	// 中文全键盘
	public static final int KEYBOARD_ID_QWERTYCN = 12;
		
	// 符号子键盘区
	public static final int KEYBOARD_ID_SYMBOL_TITLE = 29;
	/**
	 * The symbol sub-panel IDs are not contiguous: 30 and 31 lie between title and bottom and
	 * belong to the other-emotion and voice areas.
	 */
	public static final int KEYBOARD_ID_SYMBOL_BOTTOM = 32;
	public static final int KEYBOARD_ID_SYMBOL_COMMON = 33;
	
	// 符号子功能区
	public static final int KEYBOARD_ID_SYMBOL_CN = 13;
	public static final int KEYBOARD_ID_SYMBOL_EN = 14;
	public static final int KEYBOARD_ID_SYMBOL_EMOTION = 16;
	public static final int KEYBOARD_ID_SYMBOL_NET = 15;
	public static final int KEYBOARD_ID_SYMBOL_EMAIL = 17;
	public static final int KEYBOARD_ID_SYMBOL_GRAPHICS = 18;
	public static final int KEYBOARD_ID_SYMBOL_NUM = 19;
	public static final int KEYBOARD_ID_SYMBOL_HIRAGANA = 20;
	public static final int KEYBOARD_ID_SYMBOL_KATAKANA = 21;
	public static final int KEYBOARD_ID_SYMBOL_GREECE = 22;
	
	public static final int KEYBOARD_ID_QWERTYNUM = 23;
	public static final int KEYBOARD_ID_WINDOW_HW = 11;
	
	// 9键盘
	public static final int KEYBOARD_ID_9_PINYIN = 10;
	public static final int KEYBOARD_ID_9_ENG = 8;
	public static final int KEYBOARD_ID_9_BIHUA = 9;
	public static final int KEYBOARD_ID_9_NUMBER = 7;
	
	// 9键盘符号子键盘区域
	public static final int KEYBOARD_ID_PINYIN9_BOTTOM = 35;
	public static final int KEYBOARD_ID_PINYIN9_KEY = 36;
	public static final int KEYBOARD_ID_PINYIN9_SYLLABLE = 37;
	public static final int KEYBOARD_ID_PINYIN9_TITLE = 34;
		
	// 更多面板
	public static final int KEYBOARD_ID_MORE_PINYIN_TITLE = 49;
	public static final int KEYBOARD_ID_MORE_PINYIN_BOTTOM = 48;
	/**
	 * The four MORE_PINYIN pages take 44 to 47 in order, directly below the bottom (48) and title
	 * (49) IDs.
	 */
	public static final int KEYBOARD_ID_MORE_PINYIN1 = 44;
	public static final int KEYBOARD_ID_MORE_PINYIN2 = 45;
    public static final int KEYBOARD_ID_MORE_PINYIN3 = 46;
	public static final int KEYBOARD_ID_MORE_PINYIN4 = 47;

    public static final int KEYBOARD_ID_MORE1 = 24;
    public static final int KEYBOARD_ID_MORE2 = 25;
    public static final int KEYBOARD_ID_MORE3 = 26;
    public static final int KEYBOARD_ID_MORE4 = 27;
	
	// 编辑模式子功能区
	public static final int KEYBOARD_ID_EDIT = 28;
	
	// 语音输入子功能区
	public static final int KEYBOARD_ID_VOICE = 31;
	
	// 表情输入子功能区
	public static final int KEYBOARD_ID_SYMBOL_OTHER = 30;
}
