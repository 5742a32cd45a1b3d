/*
 * Builds the list of keyboard IDs in the same group as a given keyboard: the two handwriting IDs
 * or the four key-layout IDs. The list is filled only when keyboardType matches the group of kbdID
 * and is empty otherwise.
 */
package com.velvalia.function;

import java.util.ArrayList;

import com.velvalia.hcicloudinput.KeyboardID;

/**
 * 保存键盘ID列表
 * 
 */
public class SaveKbdIDList {
	/**
	 * Public, static and not final, so other code can reassign them.
	 */
	public static int KEYBOARD_HW = 0;
	public static int KEYBOARD_KBD = 1;
	private ArrayList<Integer> resultList;

	/**
	 * 初始化手写列表
	 * 
	 * @param resultList
	 *            返回的列表
	 */
	private void initHWIDList(ArrayList<Integer> resultList) {
		ArrayList<Integer> hwList = new ArrayList<Integer>();
		hwList.add(KeyboardID.KEYBOARD_ID_HW);
		hwList.add(KeyboardID.KEYBOARD_ID_WINDOW_HW);
		resultList.addAll(hwList);
	}

	/**
	 * 初始化键盘列表
	 * 
	 * @param resultList
	 *            返回的列表
	 */
	private void initKBDIDList(ArrayList<Integer> resultList) {
		ArrayList<Integer> kbdList = new ArrayList<Integer>();
		kbdList.add(KeyboardID.KEYBOARD_ID_9_PINYIN);
		kbdList.add(KeyboardID.KEYBOARD_ID_QWERTYCN);
		kbdList.add(KeyboardID.KEYBOARD_ID_9_ENG);
		kbdList.add(KeyboardID.KEYBOARD_ID_QWERTY);
		resultList.addAll(kbdList);
	}

	public ArrayList<Integer> getKbdIDList(int kbdID, int keyboardType) {
		resultList = new ArrayList<Integer>();

		// Example: KEYBOARD_ID_HW with KEYBOARD_KBD returns an empty list; any non-handwriting ID
		// with KEYBOARD_KBD returns the four key-layout IDs.
		if (kbdID == KeyboardID.KEYBOARD_ID_HW
				|| kbdID == KeyboardID.KEYBOARD_ID_WINDOW_HW) {
			if (keyboardType == KEYBOARD_HW) {
				initHWIDList(resultList);
			}
		} else {
			if (keyboardType == KEYBOARD_KBD) {
				initKBDIDList(resultList);
			}
		}
		return resultList;
	}
}
