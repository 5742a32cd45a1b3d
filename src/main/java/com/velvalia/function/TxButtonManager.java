/*
 * Process-wide registry of TxButtons keyed by their label text, used to highlight the button for
 * the current keyboard. addButton replaces a registered button with the same name instead of
 * adding a second one. setCurrentKbd maps a keyboard ID to a fixed Chinese label, then activates
 * each button with that label and deactivates every other.
 */
package com.velvalia.function;

import java.util.ArrayList;
import java.util.Iterator;

import com.velvalia.hcicloudinput.KeyboardID;

/**
 * 对所有的TxButton 进行管理
 * 
 */
public class TxButtonManager
{
	private static TxButtonManager	mInstance;
	
	private ArrayList<TxButton>		mButtonList	= new ArrayList<TxButton>();
	
	private TxButtonManager()
	{
	}
	
	public static TxButtonManager instance()
	{
		if (mInstance == null)
		{
			mInstance = new TxButtonManager();
		}
		
		return mInstance;
	}
	
	/**
	 * 添加一个txbutton
	 */
	public void addButton(TxButton tb)
	{
		// Linear scan; the first button with an equal name is replaced in place, keeping its
		// position in the list.
		for (int index = 0; index < mButtonList.size(); index++)
		{
			// 先看下是否有一样的
			if (mButtonList.get(index).getButtonName().equals(tb.getButtonName()))
			{
				// 有一样的就替换原始的
				mButtonList.set(index, tb);
				return;
			}
		}
		
		// 没有一样的就添加
		mButtonList.add(tb);
	}
	
	/**
	 * 根据名字获取txbutton
	 */
	public TxButton getTxButtonByName(String name)
	{
		TxButton tb = null;
		
		Iterator<TxButton> it = mButtonList.iterator();
		while (it.hasNext())
		{
			tb = it.next();
			// getButtonName never returns null, so a null name never matches and the method
			// returns null.
			if (tb.getButtonName().equals(name))
			{
				return tb;
			}
		}
		return null;
	}
	
	/**
	 * 根据kbd的id，设置当前的键盘
	 */
	public void setCurrentKbd(int kbdId)
	{
		// An unlisted ID leaves the name empty, so only a button with an empty label is activated
		// and the others are deactivated.
		String currentKbdName = "";
		switch (kbdId)
		{
			case KeyboardID.KEYBOARD_ID_9_PINYIN:
				currentKbdName = "拼音-九键";
				break;
			case KeyboardID.KEYBOARD_ID_QWERTYCN:
				currentKbdName = "拼音-全键";
				break;
			case KeyboardID.KEYBOARD_ID_QWERTY:
			// QWERTY and SQWERTY share one label, so both activate the same button.
			case KeyboardID.KEYBOARD_ID_SQWERTY:
				currentKbdName = "英文-全键";
				break;
			case KeyboardID.KEYBOARD_ID_9_ENG:
				currentKbdName = "英文-九键";
				break;
			case KeyboardID.KEYBOARD_ID_HW:
				currentKbdName = "全屏手写";
				break;
			case KeyboardID.KEYBOARD_ID_WINDOW_HW:
				currentKbdName = "半屏手写";
				break;
		}
		Iterator<TxButton> it = mButtonList.iterator();
		while (it.hasNext())
		{
			TxButton tb = it.next();
			if (tb.getButtonName().equals(currentKbdName))
			{
				tb.setActive(true);
			}
			else
			{
				tb.setActive(false);
			}
		}
	}
}
