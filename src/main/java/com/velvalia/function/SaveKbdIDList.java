package com.velvalia.function;

import java.util.ArrayList;

/**
 * 保存键盘ID列表
 * 
 */
public class SaveKbdIDList {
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
		hwList.add(5);
		hwList.add(11);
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
		// The order is kept as added: 10, 12, 8, 1.
		kbdList.add(10);
		kbdList.add(12);
		kbdList.add(8);
		kbdList.add(1);
		resultList.addAll(kbdList);
	}

	/**
	 * IDs 5 and 11 give the handwriting list only with KEYBOARD_HW. Other IDs give the keyboard
	 * list only with KEYBOARD_KBD. Any other pairing returns an empty list, e.g. (5,
	 * KEYBOARD_KBD).
	 */
	public ArrayList<Integer> getKbdIDList(int kbdID, int keyboardType) {
		resultList = new ArrayList<Integer>();

		if (kbdID == 5
				|| kbdID == 11) {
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
