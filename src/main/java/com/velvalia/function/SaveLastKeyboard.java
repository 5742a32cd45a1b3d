/*
 * Remembers, in the private preferences file "hcicloudinput_kbdid", the last keyboard used in four
 * slots: handwriting, key layout, Chinese keys and English keys. The singleton is built on the
 * first instance(service) call, which seeds every unset slot with a default; the service passed on
 * later calls is ignored. getNextKbdID first records the current keyboard through saveLastKbdID,
 * then maps the current and target IDs to a slot through getNextKeyboardType and returns the ID
 * stored in that slot.
 */
package com.velvalia.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.velvalia.hcicloudinput.InputEasyService;
import com.velvalia.hcicloudinput.KeyboardID;

/**
 * 保存上次键盘类型
 * 
 */
public class SaveLastKeyboard {
	/**
	 * Marks a missing slot; a stored -9999 would also be taken as unset and overwritten.
	 */
	private final int DEFAULT_NUMBER = -9999;

	private final String TYPE_HW = "TYPE_HW";
	private final String TYPE_KBD = "TYPE_KBD";
	private final String KBD_CN = "KBD_CN";
	private final String KBD_EN = "KBD_EN";
	private static SaveLastKeyboard instance = null;
	private InputEasyService service;

	private SaveLastKeyboard(InputEasyService m_Service) {
		this.service = m_Service;
		initAllDefaultKbd();
	}

	/**
	 * 得到下一个键盘的逻辑
	 */
	private String getNextKeyboardType(int kbdID, int targetKbdID) {
		// Stays null when no case matches, for example a handwriting target while on handwriting,
		// or an unlisted target from a key keyboard other than the number pad.
		String kbdType = null;
		if (kbdID != KeyboardID.KEYBOARD_ID_HW && kbdID != KeyboardID.KEYBOARD_ID_WINDOW_HW) {
			// From the number pad, any key-layout target maps to the key-layout slot and every
			// other target, handwriting included, maps to the handwriting slot.
			if (kbdID == KeyboardID.KEYBOARD_ID_9_NUMBER) {
				switch (targetKbdID) {
				case KeyboardID.KEYBOARD_ID_QWERTY:
				case KeyboardID.KEYBOARD_ID_SQWERTY:
				case KeyboardID.KEYBOARD_ID_9_ENG:
				case KeyboardID.KEYBOARD_ID_9_PINYIN:
				case KeyboardID.KEYBOARD_ID_QWERTYCN:
					kbdType = TYPE_KBD;
					break;
				default:
					kbdType = TYPE_HW;
					break;
				}
			} else {
				// Other key keyboards switch by language. Example: current 9_PINYIN with target
				// QWERTY gives KBD_EN, so the last English keyboard is returned, which may be
				// 9_ENG rather than QWERTY.
				switch (targetKbdID) {
				case KeyboardID.KEYBOARD_ID_QWERTY:
					kbdType = KBD_EN;
					break;
				case KeyboardID.KEYBOARD_ID_SQWERTY:
					kbdType = KBD_EN;
					break;
				case KeyboardID.KEYBOARD_ID_HW:
					kbdType = TYPE_HW;
					break;
				case KeyboardID.KEYBOARD_ID_9_ENG:
					kbdType = KBD_EN;
					break;
				case KeyboardID.KEYBOARD_ID_9_PINYIN:
					kbdType = KBD_CN;
					break;
				case KeyboardID.KEYBOARD_ID_WINDOW_HW:
					kbdType = TYPE_HW;
					break;
				case KeyboardID.KEYBOARD_ID_QWERTYCN:
					kbdType = KBD_CN;
					break;
				default:
					break;
				}
			}
		} else {
			// From handwriting, any key-layout target maps to the key-layout slot.
			switch (targetKbdID) {
			case KeyboardID.KEYBOARD_ID_QWERTY:
			case KeyboardID.KEYBOARD_ID_SQWERTY:
			case KeyboardID.KEYBOARD_ID_9_ENG:
			case KeyboardID.KEYBOARD_ID_9_PINYIN:
			case KeyboardID.KEYBOARD_ID_QWERTYCN:
				kbdType = TYPE_KBD;
				break;
			default:
				break;
			}
		}
		return kbdType;
	}

	/**
	 * 系统第一次使用时，设置默认值
	 */
	private void initAllDefaultKbd() {
		SharedPreferences writeSp = this.service.getSharedPreferences(
				"hcicloudinput_kbdid", Context.MODE_PRIVATE);
		Editor editor = writeSp.edit();
		int defaultHW = KeyboardID.KEYBOARD_ID_HW;
		int defaultKBD = KeyboardID.KEYBOARD_ID_9_PINYIN;
		int defaultKBDCN = KeyboardID.KEYBOARD_ID_9_PINYIN;
		int defaultKBDEN = KeyboardID.KEYBOARD_ID_9_ENG;
		// Each slot is written only when absent, so choices saved earlier survive a new instance.
		if (writeSp.getInt(TYPE_HW, DEFAULT_NUMBER) == DEFAULT_NUMBER) {
			editor.putInt(TYPE_HW, defaultHW);
			editor.commit();
		}
		if (writeSp.getInt(TYPE_KBD, DEFAULT_NUMBER) == DEFAULT_NUMBER) {
			editor.putInt(TYPE_KBD, defaultKBD);
			editor.commit();
		}
		if (writeSp.getInt(KBD_CN, DEFAULT_NUMBER) == DEFAULT_NUMBER) {
			editor.putInt(KBD_CN, defaultKBDCN);
			editor.commit();
		}
		if (writeSp.getInt(KBD_EN, DEFAULT_NUMBER) == DEFAULT_NUMBER) {
			editor.putInt(KBD_EN, defaultKBDEN);
			editor.commit();
		}
	}

	public static SaveLastKeyboard instance(InputEasyService m_Service) {
		if (instance == null) {
			instance = new SaveLastKeyboard(m_Service);
		}
		return instance;
	}

	public int getNextKbdID(int currentKbdID, int targetKbdID) {
		SharedPreferences readSp = this.service.getSharedPreferences(
				"hcicloudinput_kbdid", Context.MODE_PRIVATE);
		int nextKbdID = 0;
		// The current ID is saved before reading. For example, current 12 with targetKbdID 10
		// maps to KBD_CN, which now holds 12, so 12 is returned.
		saveLastKbdID(currentKbdID);
		// kbdType is dereferenced below, so targetKbdID must map to a type for currentKbdID.
		String kbdType = getNextKeyboardType(currentKbdID, targetKbdID);
		if (kbdType.equals(TYPE_HW)) {
			// currentKbdID is only the fallback when the slot is missing; the constructor seeds
			// all four slots.
			nextKbdID = readSp.getInt(TYPE_HW, currentKbdID);

		} else if (kbdType.equals(TYPE_KBD)) {
			nextKbdID = readSp.getInt(TYPE_KBD, currentKbdID);
		} else if (kbdType.equals(KBD_CN)) {
			nextKbdID = readSp.getInt(KBD_CN, currentKbdID);
		} else if (kbdType.equals(KBD_EN)) {
			nextKbdID = readSp.getInt(KBD_EN, currentKbdID);
		}
		return nextKbdID;
	}

	/**
	 * 保存最后选择的键盘
	 * 
	 * @param kbdID
	 */
	public void saveLastKbdID(int kbdID) {
		SharedPreferences writeSp = this.service.getSharedPreferences(
				"hcicloudinput_kbdid", Context.MODE_PRIVATE);
		Editor editor = writeSp.edit();
		// Example: saving 9_ENG updates both the key-layout slot and the English slot; IDs not
		// listed, such as 9_NUMBER, change nothing.
		switch (kbdID) {
		case KeyboardID.KEYBOARD_ID_HW:
			editor.putInt(TYPE_HW, kbdID);
			editor.commit();
			break;
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			editor.putInt(TYPE_KBD, kbdID);
			editor.putInt(KBD_CN, kbdID);
			editor.commit();
			break;
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
			editor.putInt(TYPE_KBD, kbdID);
			editor.putInt(KBD_CN, kbdID);
			editor.commit();
			break;
		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
			editor.putInt(TYPE_KBD, kbdID);
			editor.putInt(KBD_EN, kbdID);
			editor.commit();
			break;
		case KeyboardID.KEYBOARD_ID_9_ENG:
			editor.putInt(TYPE_KBD, kbdID);
			editor.putInt(KBD_EN, kbdID);
			editor.commit();
			break;
		case KeyboardID.KEYBOARD_ID_WINDOW_HW:
			editor.putInt(TYPE_HW, kbdID);
			editor.commit();
			break;
		default:
			break;
		}
	}
}
