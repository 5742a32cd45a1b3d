/*
 * Builds the keys of one input keyboard from layout XML and keeps references to particular keys so
 * later calls can restyle them. Each of the two key factories picks a construction path by
 * keyboard id. It then stores each key it creates in a field chosen by key code, and for the
 * "more" keyboards it also appends result keys to a list. The owning InputEasyService calls the
 * setter methods after layout parsing to change the icons, labels, backgrounds, codes or text of
 * those stored keys, for example voice meters, shift and lock state, symbol tabs, enter, paging
 * and candidate results. A key field stays null until a key with its code has been parsed for a
 * matching id, so some setters check for null and others require the key to exist.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;

import com.velvalia.inputmethod.DrawableMgr;
import com.velvalia.inputmethod.FontMgr;
import com.velvalia.inputmethod.KeyCode;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.inputmethod.MyKeyboardFunc;
import com.velvalia.util.debug.JTLog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParser;

public class InputEasyKeyboard extends MyKeyboard {

	/**
	 * Log tag used by setShiftKey when it writes shift-state messages through JTLog.
	 */
	private static String TAG = InputEasyKeyboard.class.getSimpleName();
	
	/**
	 * Selects which branch the key factories take and which keys the setters touch. The
	 * constructors overwrite the 0x01 default with their argument.
	 */
	private int mKeyboardID = 0x01;
	private Key mWordKey = null;
	private Key mEnterKey = null;
	private Key mPinYinKey = null;
	private Key mEnglishKey = null;
	private Key mNumberKey = null;
	private Key mBihuaKey = null;
	private Key mSettingKey = null;
	private Key mABCKey = null;
	private Key mDEFKey = null;
	private Key mGHIKey = null;
	private Key mJKLKey = null;
	private Key mMNOKey = null;
	private Key mPQRSKey = null;
	private Key mTUVKey = null;
	private Key mWXYZKey = null;
	private Key mShiftKey  = null;
	private Key mSymbol1Key = null;
	private Key mSymbol2Key = null;
	private Key mSymbol3Key = null;
	private Key mSymbol4Key = null;
	private Key mPinSymbol1Key = null;
	private Key mPinSymbol2Key = null;
	private Key mPinSymbol3Key = null;
	private Key mPinSymbol4Key = null;
	
	/**
	 * Holds the candidate result keys of the MORE and MORE_PINYIN keyboards in the order the
	 * factories create them. setResultKey maps position i of this list to list entry index+i, so
	 * the key order in the layout decides which candidate appears where.
	 */
	private List<Key> mResultKey = new ArrayList<Key>();
	
	private Key mLockKey = null;
	private Key mSymbolCommonKey = null;
	private Key mSymbolCnKey = null;
	private Key mSymbolNetKey = null;
	private Key mSymbolEnKey = null;
	private Key mSymbolEmotionKey = null;
	private Key mSymbolGreeceKey = null;
	private Key mSymbolHiraganaKey = null;
	private Key mSymbolKatakanaKey = null;
	private Key mSymbolNumKey = null;
	private Key mSymbolOtherKey = null;

	private Key mChEnKey;
	
	private Key mSwitchKey;
	private Key mKeybordKey;
	private Key mSelectKey;
	
	private Key mVoiceTip;
	private Key mVoice01;
	private Key mVoice02;
	private Key mVoice03;
	private Key mVoice04;
	private Key mVoice05;
	
	
	private Key mPagePre;
	private Key mPageNext;
	
	/**
	 * The Context passed to the constructor, cast to the service. It supplies the shift flag, the
	 * window manager for the display width, and the input view that setImeOptions refreshes.
	 */
	InputEasyService mService;
	/**
	 * The cast throws ClassCastException unless ctx is an InputEasyService. For the eight MORE and
	 * MORE_PINYIN ids, the constructor calls the parent's onAttachKeyboardView(null) directly, so
	 * this class's override and its updateSymbolKeys step do not run at construction time.
	 */
	public InputEasyKeyboard(int aKeyboardID ,Context ctx,int xmlLayoutResId)
	{
		super(ctx, xmlLayoutResId);
		mService = (InputEasyService) ctx;
		mKeyboardID = aKeyboardID ;
		if(  mKeyboardID == KeyboardID.KEYBOARD_ID_MORE1 || mKeyboardID == KeyboardID.KEYBOARD_ID_MORE2 || mKeyboardID == KeyboardID.KEYBOARD_ID_MORE3 || mKeyboardID == KeyboardID.KEYBOARD_ID_MORE4 
				|| mKeyboardID == KeyboardID.KEYBOARD_ID_MORE_PINYIN1 || mKeyboardID == KeyboardID.KEYBOARD_ID_MORE_PINYIN2 || mKeyboardID == KeyboardID.KEYBOARD_ID_MORE_PINYIN3 || mKeyboardID == KeyboardID.KEYBOARD_ID_MORE_PINYIN4)
		{
			super.onAttachKeyboardView(null);
		}
	}

	/**
	 * Loads the layout from a file path. Unlike the resource constructor, it skips the early
	 * attach step for the MORE keyboards.
	 */
	public InputEasyKeyboard(int aKeyboardID , Context ctx,String filepath) {
		super(ctx, filepath);
		mService = (InputEasyService) ctx;
		mKeyboardID = aKeyboardID ;
	}

	/**
	 * Acts only when all five meter keys were captured, which happens only on the VOICE layout. A
	 * level n from 1 to 5 lights bars 1..n and greys the rest. For example, level 3 gives voice_1,
	 * voice_2 and voice_3 followed by grey 4 and grey 5. Level 0 greys all five, and any other
	 * value leaves the icons as they are.
	 */
	public void setVoiceLevel(int level) {
		if(  mVoice01!=null && mVoice02!=null &&mVoice03!=null &&mVoice04!=null &&mVoice05!=null ){
			switch (level) 
			{
			case 1:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1") ;
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_2") ;
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_3") ;
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_4") ;
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5") ;
				break;
			case 2:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1") ;
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_2") ;
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_3") ;
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_4") ;
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5") ;
				break;
			case 3:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1") ;
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_2") ;
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_3") ;
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_4") ;
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5") ;
				break;
			case 4:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1") ;
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_2") ;
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_3") ;
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_4") ;
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5") ;
				break;
			case 5:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_1") ;
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_2") ;
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_3") ;
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_4") ;
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_5") ;
				break;
			case 0:
				mVoice01.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_1") ;
				mVoice02.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_2") ;
				mVoice03.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_3") ;
				mVoice04.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_4") ;
				mVoice05.icon = DrawableMgr.instance().getDrawable("@drawable/voice_grey_5") ;
				break;
			}
		}
		
	}
	
	/**
	 * Writes a status text into the voice tip key if it exists. On success it shows the ready
	 * prompt. On failure, error codes 1 to 9 each pick a fixed message, and any other code leaves
	 * the previous label unchanged.
	 */
	public void setVoiceInitResult(boolean sucess,int error) 
	{
		if( mVoiceTip !=null)
		{
			if(sucess)
			{
				mVoiceTip.label = "语音开启成功，请讲话";
			}
			else{
				switch (error) 
				{
				case 1:
					mVoiceTip.label = "网络连接超时，请确认网络设置正确";
					break;
				case 2:
					mVoiceTip.label = "网络连接错误，请确认联网";
					break;
				case 3:
					mVoiceTip.label = "录音错误";
					break;
				case 4:
					mVoiceTip.label = "服务器异常(4)";
					break;
				case 5:
					mVoiceTip.label = "没有指定接收客户端";
					break;
				case 6:
					mVoiceTip.label = "识别不到声音";
					break;
				case 7:
					mVoiceTip.label = "无识别结果";
					break;
				case 8:
					mVoiceTip.label = "识别正忙";
					break;
				case 9:
					mVoiceTip.label = "请添加语音权限";
					break;

				default:
					break;
				}
			}
			
		}
	}
	
	public boolean isHandingWirte() {
		return false;
	}
	
	/**
	 * Swaps only the popup icon of the setting key: true picks pop_setting and false picks
	 * setting_pop_123. It does nothing on layouts without a setting key.
	 */
	public void setPopSetting(boolean mode)
	{
		if(mSettingKey != null)
		{
			if(mode)
			{
				mSettingKey.popIcon = DrawableMgr.instance().getDrawable("@drawable/pop_setting") ;
			}
			else{
				mSettingKey.popIcon = DrawableMgr.instance().getDrawable("@drawable/setting_pop_123") ;
			}
		}
	}
	
	
	
	public void setVoiceRecogingShow(boolean show) 
	{
		
	}
	
	/**
	 * Called once per key while a layout is parsed. The 9_PINYIN, 9_ENG and VOICE ids build the
	 * Key directly and skip the parent factory. Every other id uses the parent factory and then
	 * registers extra keys by code and by id. When two keys in one layout share a code, the later
	 * one overwrites the field. Keep this method in step with the XmlPullParser overload below,
	 * which repeats the same logic.
	 */
	@Override
	public Key createKeyFromXmlAttr(Row parent,Attributes attrs) {
		int keycode = MyKeyboardFunc.string2Int(attrs.getValue("keycode"), 0);
		Key k;
		// On the nine-key pinyin layout, only the setting key and the four pin-symbol keys are
		// retained; setKey and resetCtrlKey rely on those four.
		if(mKeyboardID == KeyboardID.KEYBOARD_ID_9_PINYIN)
		{
			k = new Key(this, parent,attrs);
			switch (k.code) 
			{
			case KeyCode.KEYCODE_SET:
				mSettingKey = k;
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL1:
				mPinSymbol1Key = k; 
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL2:
				mPinSymbol2Key = k; 
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL3:
				mPinSymbol3Key = k; 
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL4:
				mPinSymbol4Key = k; 
				break;
			default:
				break;
			}
		}
		else if(mKeyboardID == KeyboardID.KEYBOARD_ID_9_ENG)
		{
			k = new Key(this, parent, attrs);
			switch (k.code) 
			{
			case KeyCode.KEYCODE_SET:
				mSettingKey = k;
				break;
			case KeyCode.KEYCODE_SHIFT:
				mShiftKey = k;
				break;
			case KeyCode.KEYCODE_2:
				mABCKey = k; 
				break;
			case KeyCode.KEYCODE_3:
				mDEFKey = k; 
				break;
			case KeyCode.KEYCODE_4:
				mGHIKey = k; 
				break;
			case KeyCode.KEYCODE_5:
				mJKLKey = k; 
				break;
			case KeyCode.KEYCODE_6:
				mMNOKey = k; 
				break;
			case KeyCode.KEYCODE_7:
				mPQRSKey = k; 
				break;
			case KeyCode.KEYCODE_8:
				mTUVKey = k; 
				break;
			case KeyCode.KEYCODE_9:
				mWXYZKey = k; 
				break;
			default:
				break;
			}
		}
		else if(mKeyboardID == KeyboardID.KEYBOARD_ID_VOICE)
		{
			k = new Key(this, parent, attrs);
			switch (k.code) 
			{
			case KeyCode.KEYCODE_VOICE_TIP:
				mVoiceTip = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL5:
				mVoice05 = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL4:
				mVoice04 = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL3:
				mVoice03 = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL2:
				mVoice02 = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL1:
				mVoice01 = k;
				break;
				

			default:
				break;
			}
		}
		else
		{
			// The page keys are captured for every remaining id, but only setSelectedKey reads
			// them, and only for MORE1 through MORE4.
			k = super.createKeyFromXmlAttr(parent, attrs);
			if(k.code == KeyCode.KEYCODE_PRE)
			{
				mPagePre = k ;
			}
			if(k.code == KeyCode.KEYCODE_NEXT)
			{
				mPageNext = k ;
			}
			
			
			// These captures depend only on the code, so any non-nine-key, non-voice layout that
			// holds the symbol tab keys can feed setSymbolTitleKeyBackground.
			switch (k.code) 
			{
			case KeyCode.KEYCODE_SET:
				mSettingKey = k;
				break;
			case KeyCode.KEYCODE_SHIFT:
				mShiftKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_KATAKANA:
				mSymbolKatakanaKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_HIRAGANA:
				mSymbolHiraganaKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_GREECE:
				mSymbolGreeceKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_NET:
				mSymbolNetKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_COMMON:
				mSymbolCommonKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_EN:
				mSymbolEnKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_CN:
				mSymbolCnKey = k;
				break;
			case KeyCode.KEYCODE_LOCK:
				mLockKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_OTHER:
				mSymbolOtherKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_EMOTION:
				mSymbolEmotionKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_NUMBER:
				mSymbolNumKey = k;
				break;
			case KeyCode.KEYCODE_ENTER:
				mEnterKey = k;
				break;
			default:
				break;
			}
			
			// The second switch adds captures that only apply to particular keyboard ids. Ids that
			// are not listed add nothing here.
			switch (mKeyboardID) 
			{
			case KeyboardID.KEYBOARD_ID_HW :
			case KeyboardID.KEYBOARD_ID_WINDOW_HW :
				if(k.code == KeyCode.KEYCODE_SWITCH)
				{
					mSwitchKey = k;
				}
				if(k.code == KeyCode.KEYCODE_CHEN)
				{
					mChEnKey = k;
				}
				if(k.code == KeyCode.KEYCODE_KEYBOARD)
				{
					mKeybordKey = k;
				}
				break;
			case KeyboardID.KEYBOARD_ID_MORE1:
			case KeyboardID.KEYBOARD_ID_MORE2:
			case KeyboardID.KEYBOARD_ID_MORE3:
			case KeyboardID.KEYBOARD_ID_MORE4:
			case KeyboardID.KEYBOARD_ID_MORE_PINYIN1:
			case KeyboardID.KEYBOARD_ID_MORE_PINYIN2:
			case KeyboardID.KEYBOARD_ID_MORE_PINYIN3:
			case KeyboardID.KEYBOARD_ID_MORE_PINYIN4:
				// Any code at or above KEYCODE_SYMBOL_MIN counts as a result slot. The list is
				// only appended to, in parse order.
				if(k.code >= KeyCode.KEYCODE_SYMBOL_MIN ){
					mResultKey.add(k);
				}
				else if(k.code <= KeyCode.KEYCODE_MORE_PINYIN){
				}
				break;
			case KeyboardID.KEYBOARD_ID_EDIT:
				if(k.code == KeyCode.KEYCODE_SELECT)
				{
					mSelectKey = k;
				}
				break;
			}
		}
		// Runs for every id, including the three direct-construction branches, so word and symbol
		// keys are found on any layout.
		switch (k.code) 
		{
		case KeyCode.KEYCODE_WORD:
			mWordKey = k;
			break;
		case KeyCode.KEYCODE_SYMBOL1:
			mSymbol1Key = k; 
			break;
		case KeyCode.KEYCODE_SYMBOL2:
			mSymbol2Key = k; 
			break;
		case KeyCode.KEYCODE_SYMBOL3:
			mSymbol3Key = k; 
			break;
		case KeyCode.KEYCODE_SYMBOL4:
			mSymbol4Key = k; 
			break;
		default:
			break;
		}
		return k;
	}
	
	@Override
	public Key createKeyFromXmlAttr(Row parent,XmlPullParser parser) {
		int keycode = MyKeyboardFunc.string2Int(parser.getAttributeValue(null, "keycode"), 0);
		Key k;
		if(mKeyboardID == KeyboardID.KEYBOARD_ID_9_PINYIN)
		{
			k = new Key(this, parent,parser);
			switch (k.code) 
			{
			case KeyCode.KEYCODE_SET:
				mSettingKey = k;
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL1:
				mPinSymbol1Key = k; 
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL2:
				mPinSymbol2Key = k; 
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL3:
				mPinSymbol3Key = k; 
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL4:
				mPinSymbol4Key = k; 
				break;
			default:
				break;
			}
		}
		else if(mKeyboardID == KeyboardID.KEYBOARD_ID_9_ENG)
		{
			k = new Key(this, parent, parser);
			switch (k.code) 
			{
			case KeyCode.KEYCODE_SET:
				mSettingKey = k;
				break;
			case KeyCode.KEYCODE_SHIFT:
				mShiftKey = k;
				break;
			case KeyCode.KEYCODE_2:
				mABCKey = k; 
				break;
			case KeyCode.KEYCODE_3:
				mDEFKey = k; 
				break;
			case KeyCode.KEYCODE_4:
				mGHIKey = k; 
				break;
			case KeyCode.KEYCODE_5:
				mJKLKey = k; 
				break;
			case KeyCode.KEYCODE_6:
				mMNOKey = k; 
				break;
			case KeyCode.KEYCODE_7:
				mPQRSKey = k; 
				break;
			case KeyCode.KEYCODE_8:
				mTUVKey = k; 
				break;
			case KeyCode.KEYCODE_9:
				mWXYZKey = k; 
				break;
			default:
				break;
			}
		}
		else if(mKeyboardID == KeyboardID.KEYBOARD_ID_VOICE)
		{
			k = new Key(this, parent, parser);
			switch (k.code) 
			{
			case KeyCode.KEYCODE_VOICE_TIP:
				mVoiceTip = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL5:
				mVoice05 = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL4:
				mVoice04 = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL3:
				mVoice03 = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL2:
				mVoice02 = k;
				break;
			case KeyCode.KEYCODE_VOICE_LEVEL1:
				mVoice01 = k;
				break;
				

			default:
				break;
			}
		}
		else
		{
			// The parent factory builds the key. The code checks and switches below read k.code as
			// the parent set it.
			k = super.createKeyFromXmlAttr(parent, parser);
			if(k.code == KeyCode.KEYCODE_PRE)
			{
				mPagePre = k ;
			}
			if(k.code == KeyCode.KEYCODE_NEXT)
			{
				mPageNext = k ;
			}
			
			
			switch (k.code) 
			{
			case KeyCode.KEYCODE_SET:
				mSettingKey = k;
				break;
			case KeyCode.KEYCODE_SHIFT:
				mShiftKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_KATAKANA:
				mSymbolKatakanaKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_HIRAGANA:
				mSymbolHiraganaKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_GREECE:
				mSymbolGreeceKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_NET:
				mSymbolNetKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_COMMON:
				mSymbolCommonKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_EN:
				mSymbolEnKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_CN:
				mSymbolCnKey = k;
				break;
			case KeyCode.KEYCODE_LOCK:
				mLockKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_OTHER:
				mSymbolOtherKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_EMOTION:
				mSymbolEmotionKey = k;
				break;
			case KeyCode.KEYCODE_SYMBOL_NUMBER:
				mSymbolNumKey = k;
				break;
			case KeyCode.KEYCODE_ENTER:
				mEnterKey = k;
				break;
			default:
				break;
			}
			
			switch (mKeyboardID) 
			{
			case KeyboardID.KEYBOARD_ID_HW :
			case KeyboardID.KEYBOARD_ID_WINDOW_HW :
				if(k.code == KeyCode.KEYCODE_SWITCH)
				{
					mSwitchKey = k;
				}
				if(k.code == KeyCode.KEYCODE_CHEN)
				{
					mChEnKey = k;
				}
				// mKeybordKey is assigned here and in the Attributes-based factory. setIsPinyinAvailable reads it for ids 0x05
				// and 0x0b.
				if(k.code == KeyCode.KEYCODE_KEYBOARD)
				{
					mKeybordKey = k;
				}
				break;
			case KeyboardID.KEYBOARD_ID_MORE1:
			case KeyboardID.KEYBOARD_ID_MORE2:
			case KeyboardID.KEYBOARD_ID_MORE3:
			case KeyboardID.KEYBOARD_ID_MORE4:
			case KeyboardID.KEYBOARD_ID_MORE_PINYIN1:
			case KeyboardID.KEYBOARD_ID_MORE_PINYIN2:
			case KeyboardID.KEYBOARD_ID_MORE_PINYIN3:
			case KeyboardID.KEYBOARD_ID_MORE_PINYIN4:
				// As in the other overload, codes at or above KEYCODE_SYMBOL_MIN become result
				// slots in layout order.
				if(k.code >= KeyCode.KEYCODE_SYMBOL_MIN ){
					mResultKey.add(k);
				}
				else if(k.code <= KeyCode.KEYCODE_MORE_PINYIN){
				}
				break;
			case KeyboardID.KEYBOARD_ID_EDIT:
				if(k.code == KeyCode.KEYCODE_SELECT)
				{
					mSelectKey = k;
				}
				break;
			}
		}
		// This shared registration runs for every id, after the id-specific branches.
		switch (k.code) 
		{
		case KeyCode.KEYCODE_WORD:
			mWordKey = k;
			break;
		case KeyCode.KEYCODE_SYMBOL1:
			mSymbol1Key = k; 
			break;
		case KeyCode.KEYCODE_SYMBOL2:
			mSymbol2Key = k; 
			break;
		case KeyCode.KEYCODE_SYMBOL3:
			mSymbol3Key = k; 
			break;
		case KeyCode.KEYCODE_SYMBOL4:
			mSymbol4Key = k; 
			break;
		default:
			break;
		}
		return k;
	}
	
	/**
	 * The switch key exists only on the two handwriting layouts. Mode 0 shows the pen icons and
	 * any other mode shows the mouse icons.
	 */
	public void setSwitchKey(int mode) {
		if(mSwitchKey != null)
		{
			if(mode == 0)
			{
				mSwitchKey.icon = DrawableMgr.instance().getDrawable("@drawable/pen") ;
				mSwitchKey.popIcon= DrawableMgr.instance().getDrawable("@drawable/pen_pop") ;
			}
			else{
				mSwitchKey.icon = DrawableMgr.instance().getDrawable("@drawable/mouse") ;
				mSwitchKey.popIcon= DrawableMgr.instance().getDrawable("@drawable/mouse_pop") ;
			}
		}
		
	}

	/**
	 * Overwrites the code and label of a key retained for the given keyboard id. After this call
	 * the key reports `type` instead of its layout code, and resetCtrlKey restores the pin-symbol
	 * defaults. The icon argument is used only for the setting key and the shift key. No key is
	 * null-checked, so the target key must have been captured for that id or a
	 * NullPointerException follows.
	 */
	public void setKey(int keyboardid,int code,int type,String symbol,Drawable icon) {
		switch (keyboardid) 
		{
		case KeyboardID.KEYBOARD_ID_9_PINYIN :
			switch (code) {
			
			case KeyCode.KEYCODE_PIN_SYMBOL1 :
				mPinSymbol1Key.code = type;
				mPinSymbol1Key.label = symbol;
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL2 :
				mPinSymbol2Key.code = type;
				mPinSymbol2Key.label = symbol;
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL3 :
				mPinSymbol3Key.code = type;
				mPinSymbol3Key.label = symbol;
				break;
			case KeyCode.KEYCODE_PIN_SYMBOL4 :
				mPinSymbol4Key.code = type;
				mPinSymbol4Key.label = symbol;
				break;
			case KeyCode.KEYCODE_SET :
				mSettingKey.code = type;
				mSettingKey.label = symbol;
				mSettingKey.icon = icon;
				break;
			default:
				break;
			}
			break;
		case KeyboardID.KEYBOARD_ID_9_ENG :
			switch (code)
			{
			case KeyCode.KEYCODE_SHIFT:
				mShiftKey.code = type ;
				mShiftKey.icon = icon;
				
				// All three shift-flag branches assign the same background, foreground and pressed
				// drawables, so the result here does not depend on the value getShiftFlag returns.
				if(mService.getShiftFlag() == 0){
					mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/key_function");
					mShiftKey.foreground = null;
					mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/key_press");
				}
				else if(mService.getShiftFlag() == 1)
				{
					mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/key_function");
					mShiftKey.foreground = null;
					mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/key_press");
				}
				else
				{
					mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/key_function");
					mShiftKey.foreground = null;
					mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/key_press");
				}
				break;
				
			// Relabels a letter-group key. Its code becomes `type`, so presses report that value
			// from then on.
			case KeyCode.KEYCODE_2 :
				mABCKey.code = type;
				mABCKey.label = symbol;
				break;
			case KeyCode.KEYCODE_3 :
				mDEFKey.code = type;
				mDEFKey.label = symbol;
				break;
			case KeyCode.KEYCODE_4 :
				mGHIKey.code = type;
				mGHIKey.label = symbol;
				break;
			case KeyCode.KEYCODE_5 :
				mJKLKey.code = type;
				mJKLKey.label = symbol;
				break;
			case KeyCode.KEYCODE_6 :
				mMNOKey.code = type;
				mMNOKey.label = symbol;
				break;
			case KeyCode.KEYCODE_7 :
				mPQRSKey.code = type;
				mPQRSKey.label = symbol;
				break;
			case KeyCode.KEYCODE_8 :
				mTUVKey.code = type;
				mTUVKey.label = symbol;
				break;
			case KeyCode.KEYCODE_9 :
				mWXYZKey.code = type;
				mWXYZKey.label = symbol;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * On the two handwriting layouts, passing false removes both backgrounds of the keyboard key,
	 * and passing true leaves them unchanged. Other ids are ignored. The keyboard key must have
	 * been captured.
	 */
	void setIsPinyinAvailable(Resources res, boolean b) {
		int kid = getKeyboardId();
		switch (kid) {
		case KeyboardID.KEYBOARD_ID_HW:
		case KeyboardID.KEYBOARD_ID_WINDOW_HW:
			if(!b){
				mKeybordKey.background = null;
				mKeybordKey.pbackground = null;
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Fills each result key from consecutive list entries starting at index. The legend list is
	 * used when it is non-empty; otherwise the engine's main list is used. A slot past the end of
	 * the list gets an empty label and empty text. For example, with four result keys, index 8 and
	 * ten entries, keys 0 and 1 show entries 8 and 9, and keys 2 and 3 are blanked.
	 */
	public void setResultKey(int nlmask,int index) {
		// The width limit comes from the "80%p" spec resolved by string2Int against the default
		// display width. Twice the default horizontal key padding is then subtracted, leaving room
		// for both sides of the key.
		int maxWidth = MyKeyboardFunc.string2Int("80%p",((WindowManager)mService.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		maxWidth = maxWidth - mDefKeyHorizontalPadding*2; 
		Paint paint = new Paint();
		// Text is measured at the font size the layout uses for result keys, so the width check
		// matches what is drawn.
		paint.setTextSize(FontMgr.instance().getFontSize("@dimen/more_height"));
		if(InputEngineMgr.instance().mLegendlist.size() > 0 ){
			
			for(int i=0; i<mResultKey.size(); i++){
				if( (index+i) < InputEngineMgr.instance().mLegendlist.size() ) {
					String str = InputEngineMgr.instance().mLegendlist.get(index+i);
					int len = (int) paint.measureText(str);
					// An entry that is too wide loses trailing characters one at a time until it
					// fits, and then its last three characters are replaced by "...". Only the
					// visible label is shortened; the text field keeps the full entry, which is
					// what gets committed.
					if(len > maxWidth){
						while(len > maxWidth){
							str = str.substring(0, str.length()-1);
							len = (int) paint.measureText(str);
						}
						str = str.substring(0, str.length()-3)+"...";
					}
					mResultKey.get(i).label = str;
					mResultKey.get(i).text = InputEngineMgr.instance().mLegendlist.get(index+i);
				}
				else{
					mResultKey.get(i).label = "";
					mResultKey.get(i).text = "";
				}
			}
		}
		else{
			// This branch applies the same paging and truncation rules when there are no legend
			// entries.
			List<String> mlist = InputEngineMgr.instance().getMlist();
			for(int i=0; i<mResultKey.size(); i++){
				if( (index+i) < mlist.size() ) {
					String str = mlist.get(index+i);
					int len = (int) paint.measureText(str);
					if(len > maxWidth){
						while(len > maxWidth){
							str = str.substring(0, str.length()-1);
							len = (int) paint.measureText(str);
						}
						str = str.substring(0, str.length()-3)+"...";
					}
					mResultKey.get(i).label = str;
					mResultKey.get(i).text = mlist.get(index+i);
				}
				else{
					mResultKey.get(i).label = "";
					mResultKey.get(i).text = "";
				}
			}
		}
	}

	/**
	 * Runs only for ids numerically between MORE1 and MORE4. Page 0 always disables the
	 * previous-page key. An index past the last list entry disables the next-page key. For
	 * example, with 20 entries, page 0 and index 24 disable both keys, while page 1 and index 12
	 * enable both. The list size comes from the legend list when it is non-empty and from
	 * mlistSize otherwise.
	 */
	public void setSelectedKey(int page,int index, int mode, int count) 
	{
		if(mKeyboardID>=KeyboardID.KEYBOARD_ID_MORE1 && mKeyboardID <= KeyboardID.KEYBOARD_ID_MORE4)
		{
			if(InputEngineMgr.instance().mLegendlist.size() > 0 )
			{
				if( page == 0 && index > InputEngineMgr.instance().mLegendlist.size()-1)
				{
					mPagePre.popDisable = true ;
					mPagePre.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_up_disabled) ;
					mPageNext.popDisable = true;
					mPageNext.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_down_disabled);
				}
				else if( page == 0 )
				{
					mPagePre.popDisable = true ;
					mPagePre.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_up_disabled) ;
					mPageNext.popDisable = false;
					mPageNext.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_down);
				}
				else if( index > InputEngineMgr.instance().mLegendlist.size()-1)
				{
					mPagePre.popDisable = false ;
					mPagePre.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_up) ;
					mPageNext.popDisable = true;
					mPageNext.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_down_disabled);
				}
				else
				{
					mPagePre.popDisable = false ;
					mPagePre.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_up) ;
					mPageNext.popDisable = false;
					mPageNext.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_down);
				}
			}
			else
			{
				if( page == 0 && index > InputEngineMgr.instance().mlistSize()-1)
				{
					mPagePre.popDisable = true ;
					mPagePre.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_up_disabled) ;
					mPageNext.popDisable = true;
					mPageNext.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_down_disabled);
				}
				else if( page == 0 )
				{
					mPagePre.popDisable = true ;
					mPagePre.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_up_disabled) ;
					mPageNext.popDisable = false;
					mPageNext.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_down);
				}
				else if( index > InputEngineMgr.instance().mlistSize()-1)
				{
					mPagePre.popDisable = false ;
					mPagePre.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_up) ;
					mPageNext.popDisable = true;
					mPageNext.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_down_disabled);
				}
				else
				{
					mPagePre.popDisable = false ;
					mPagePre.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_up) ;
					mPageNext.popDisable = false;
					mPageNext.icon = DrawableMgr.instance().getDrawableNew(R.drawable.symbol_page_down);
				}
			}
		}
		
	}
	
	/**
	 * Has no body; calling it changes nothing.
	 */
	public void reloadStrokeSetting() {
		
	}

	/**
	 * Returns the id given to the constructor. setIsPinyinAvailable, setWordKey and setShiftKey
	 * branch on this value.
	 */
	public int getKeyboardId() {
		return mKeyboardID ;
	}

	public void setComposing(String str) {
		
		Paint paint = new Paint();
		paint.setTextSize(FontMgr.instance().getFontSize("@dimen/more_height"));
		int maxWidth = MyKeyboardFunc.string2Int("60%p",((WindowManager)mService.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth());
		int len = (int) paint.measureText(str);
		if(len > maxWidth){
			while(len > maxWidth){
				str = str.substring(0, str.length()-1);
				len = (int) paint.measureText(str);
			}
			str = str.substring(0, str.length()-3)+"...";
		}
		
		int padding = mDefKeyHorizontalPadding*2;
		int fontsize = maxWidth - padding ;
	}
	
	/**
	 * The chinese/english key is captured only on handwriting layouts. In both branches, mode 0
	 * selects the Chinese icon and any other mode selects the English icon, for the key face and
	 * its popup alike.
	 */
	public void setHWMode(int mode) {
		
		if( mChEnKey !=null && mKeyboardID !=KeyboardID.KEYBOARD_ID_WINDOW_HW)
		{
			
			if( mode == 0)
			{
				mChEnKey.icon = DrawableMgr.instance().getDrawable("@drawable/v9_cn") ;
				mChEnKey.popIcon = DrawableMgr.instance().getDrawable("@drawable/v9_cn") ;
			}
			else{
				mChEnKey.icon =  DrawableMgr.instance().getDrawable("@drawable/v9_en") ;
				mChEnKey.popIcon =  DrawableMgr.instance().getDrawable("@drawable/v9_en") ;
			}
		}
		
		else if( mChEnKey !=null && mKeyboardID ==KeyboardID.KEYBOARD_ID_WINDOW_HW){
			if( mode == 0)
			{
				mChEnKey.icon = DrawableMgr.instance().getDrawable("@drawable/v9_cn") ;
				mChEnKey.popIcon = DrawableMgr.instance().getDrawable("@drawable/v9_cn") ;
			}
			else{
				mChEnKey.icon =  DrawableMgr.instance().getDrawable("@drawable/v9_en") ;
				mChEnKey.popIcon =  DrawableMgr.instance().getDrawable("@drawable/v9_en") ;
			}
		}
		
	}

	/**
	 * Mode 0 loads the Chinese punctuation from GlobalSetting, and any other mode loads the
	 * English punctuation. Each symbol key that exists gets matching label and text. The exception
	 * is symbol 2 in Chinese mode: its label is a fixed full stop with leading spaces, and on one
	 * specific device model it has no padding, while its committed text still comes from
	 * GlobalSetting.
	 */
	void updateSymbolKeys( int mode){
		
		SymbolWeightStat.instance().getTopWeightSymbol(2);
		if( mode == 0 )
		{
			if(mSymbol1Key != null )
			{
				mSymbol1Key.label = GlobalSetting.mChSymbol1 ;
				mSymbol1Key.text = GlobalSetting.mChSymbol1 ;
			}
			if(mSymbol2Key != null )
			{
				mSymbol2Key.label = "  。";
				if( android.os.Build.MODEL.equals("Lenovo S880")){
					mSymbol2Key.label = "。";
				}
				
				mSymbol2Key.text = GlobalSetting.mChSymbol2 ;
			}	
			if(mSymbol3Key != null )
			{
				mSymbol3Key.label = GlobalSetting.mChSymbol3 ;
				mSymbol3Key.text =  GlobalSetting.mChSymbol3;
			}
			if(mSymbol4Key !=null )
			{
				mSymbol4Key.label = GlobalSetting.mChSymbol4;
				mSymbol4Key.text =  GlobalSetting.mChSymbol4;
			}
		}
		else{
			//英文
			if(mSymbol1Key != null )
			{
				mSymbol1Key.label = GlobalSetting.mEnSymbol1 ;
				mSymbol1Key.text = GlobalSetting.mEnSymbol1 ;
			}
			if(mSymbol2Key != null )
			{
				mSymbol2Key.label = GlobalSetting.mEnSymbol2 ;
				mSymbol2Key.text = GlobalSetting.mEnSymbol2 ;
			}	
			
			if(mSymbol3Key != null )
			{
				mSymbol3Key.label = GlobalSetting.mEnSymbol3 ;
				mSymbol3Key.text =  GlobalSetting.mEnSymbol3;
			}
			if(mSymbol4Key !=null )
			{
				mSymbol4Key.label = GlobalSetting.mEnSymbol4;
				mSymbol4Key.text =  GlobalSetting.mEnSymbol4;
			}
		}
	}
	
	/**
	 * Lets the parent attach the view first, then refreshes the four symbol keys for the engine's
	 * current handwriting mode, so the symbols shown match that mode each time the keyboard is
	 * shown.
	 */
	@Override
	public void onAttachKeyboardView(View v) {
		super.onAttachKeyboardView(v);
		int mode = InputEngineMgr.instance().getHWMode();
		updateSymbolKeys( mode );
	}
	
	public void setImeOptions(Resources res, int options) {
		
		if( mEnterKey!=null){
			// The mask keeps the action bits together with the no-enter flag. When that flag is
			// set, the value no longer equals IME_ACTION_DONE and the default branch runs. Both
			// branches set the same icon, clear the label and ask the input view to redraw.
			switch(options&(EditorInfo.IME_MASK_ACTION|EditorInfo.IME_FLAG_NO_ENTER_ACTION))
			{
			case EditorInfo.IME_ACTION_DONE:
				mEnterKey.icon = DrawableMgr.instance().getDrawable("@drawable/v9_enter");
				mEnterKey.label = null;
				mService.mInputView.update() ;
				break;
			default:
				
				mEnterKey.icon = DrawableMgr.instance().getDrawable("@drawable/v9_enter");
				mEnterKey.label = null;
				mService.mInputView.update() ;
				break;
			}
		}
	}
	
	/**
	 * tabCode is one of the symbol title key codes (-14 to -25). Any other value leaves every title
	 * key in its normal background.
	 */
	void setChangeBackGround(int tabCode)
	{
		setSymbolTitleKeyBackground();  //先恢复所有符号标题键的背景
		switch (tabCode)
		{
			case KeyCode.KEYCODE_SYMBOL_COMMON:
				mSymbolCommonKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
			case KeyCode.KEYCODE_SYMBOL_HIRAGANA:
				mSymbolHiraganaKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
			case KeyCode.KEYCODE_SYMBOL_KATAKANA:
				mSymbolKatakanaKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
			case KeyCode.KEYCODE_SYMBOL_GREECE:
				mSymbolGreeceKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
			case KeyCode.KEYCODE_SYMBOL_NUMBER:
				mSymbolNumKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
			case KeyCode.KEYCODE_SYMBOL_EN:
				mSymbolEnKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
			case KeyCode.KEYCODE_SYMBOL_CN:
				mSymbolCnKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
			case KeyCode.KEYCODE_SYMBOL_EMOTION:
				mSymbolEmotionKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
			case KeyCode.KEYCODE_SYMBOL_OTHER:
				mSymbolOtherKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
			case KeyCode.KEYCODE_SYMBOL_NET:
				mSymbolNetKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
				break;
				
		}
	}
	
	/**
	 * Resets all ten symbol tab keys to the unpressed background. Every one of them must have been
	 * captured from the current layout, otherwise a NullPointerException follows.
	 * setChangeBackGround, setSymbol2Symbol and setEmotion2Symbol call this first, so that only
	 * one tab ends up pressed.
	 */
	public void setSymbolTitleKeyBackground(){

		mSymbolCommonKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");
		mSymbolCnKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");
		mSymbolEmotionKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");
		mSymbolEnKey.background  = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");;
		mSymbolGreeceKey.background  = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");;
		mSymbolNetKey.background  = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");;
		mSymbolHiraganaKey.background  = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");;
		mSymbolKatakanaKey.background  = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");;
		mSymbolNumKey.background  = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");;
		mSymbolOtherKey.background  = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key");;
	}

	/**
	 * Toggles the word key icon, pressed version when b is true, for the QWERTY, SQWERTY, 0x04 and
	 * nine-key English ids. The word key must exist on those layouts. All other ids are ignored.
	 */
	public void setWordKey(Resources res, boolean b) {
		
		int kid = this.getKeyboardId();
		switch (kid) {
		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case 0x04:
		case KeyboardID.KEYBOARD_ID_9_ENG:
			if(b)
			{
				mWordKey.icon =DrawableMgr.instance().getDrawable("@drawable/v9_abc_p") ;
			}
			else{
				mWordKey.icon =DrawableMgr.instance().getDrawable("@drawable/v9_abc") ;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Has no body; the index is ignored.
	 */
	public void setCandidateKey(int index)
	{
	}
	
	public void setWindowCandidateKey()
	{
	}

	/**
	 * Marks the common symbol tab as the selected one after clearing all tabs.
	 */
	public void setSymbol2Symbol() {
		setSymbolTitleKeyBackground();
		mSymbolCommonKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
	}

	/**
	 * Marks the emotion tab as the selected one after clearing all tabs.
	 */
	public void setEmotion2Symbol() {
		setSymbolTitleKeyBackground();
		mSymbolEmotionKey.background = DrawableMgr.instance().getDrawable("@drawable/bg_symbol_title_key_pressed");
	}

	public void cancelTimerUp() {
		
	}

	/**
	 * The meaning of b depends on the keyboard id. On QWERTY it selects the upper-case or
	 * lower-case shift icon. On SQWERTY both values show the upper-case icon and differ only in
	 * the logged message. On the symbol bottom bar it sets the lock or unlock icon. On the edit
	 * layout it swaps the select key background. Each case checks its key for null first.
	 */
	void setShiftKey(Resources res, boolean b) {
		
		int kid = getKeyboardId();
		switch (kid) 
		{
		case KeyboardID.KEYBOARD_ID_QWERTY:
			if(mShiftKey != null )
			{
				if( b )
				{
					JTLog.e(TAG, "26KEY 首字母大写");
					mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/key_press");
					mShiftKey.foreground = null;
					mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/key_function");
					mShiftKey.icon = DrawableMgr.instance().getDrawable("@drawable/shift_upcase");
				}
				else{
					JTLog.e(TAG, "26KEY 小写");
					
					mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/key_press");
					mShiftKey.foreground = null;
					mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/key_function");
					mShiftKey.icon = DrawableMgr.instance().getDrawable("@drawable/shift_lowcase");
				}
				
			}
			
			break;
		case KeyboardID.KEYBOARD_ID_SQWERTY:
			if(mShiftKey != null )
			{
				if( b )
				{
					JTLog.e(TAG, "26KEY 首字母大写");
					mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/key_press");
					mShiftKey.foreground = null;
					mShiftKey.background = DrawableMgr.instance().getDrawable("@drawable/key_function");
					mShiftKey.icon = DrawableMgr.instance().getDrawable("@drawable/shift_upcase");
				}
				else{
					JTLog.e(TAG, "26KEY 锁定大写");
					
					mShiftKey.icon = DrawableMgr.instance().getDrawable("@drawable/shift_upcase");
					mShiftKey.pbackground = DrawableMgr.instance().getDrawable("@drawable/key_press");
					mShiftKey.foreground = null;
					mShiftKey.background  = DrawableMgr.instance().getDrawable("@drawable/key_function");
				}
				
			}
			break;

		case KeyboardID.KEYBOARD_ID_SYMBOL_BOTTOM:
			if(mLockKey !=null)
			{
				if(b)
				{
					mLockKey.icon  = DrawableMgr.instance().getDrawable("@drawable/symbol_lock");
					mLockKey.popIcon  = DrawableMgr.instance().getDrawable("@drawable/symbol_lock");
				}
				else{
					mLockKey.icon  = DrawableMgr.instance().getDrawable("@drawable/symbol_unlock");
					mLockKey.popIcon  = DrawableMgr.instance().getDrawable("@drawable/symbol_unlock");
				}
				
			}
			break;
		case KeyboardID.KEYBOARD_ID_EDIT :
			
			if(mSelectKey !=null)
			{
				if(b)
				{
					mSelectKey.background  = DrawableMgr.instance().getDrawable("@drawable/symbol_g");
				}
				else{
					mSelectKey.background  = DrawableMgr.instance().getDrawable("@drawable/symbol_w");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Undoes setKey on the nine-key pinyin layout by restoring the layout codes of the four
	 * pin-symbol keys and their default punctuation. The second key's label has leading spaces
	 * while its text does not, except on one device model where both are unpadded. The four keys
	 * must have been captured, and other ids are ignored.
	 */
	void resetCtrlKey(int keyboardId)
	{
		switch (keyboardId)
		{
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
			mPinSymbol1Key.code = KeyCode.KEYCODE_PIN_SYMBOL1 ;
			mPinSymbol1Key.label = "，";
			mPinSymbol1Key.text = "，";
			
			mPinSymbol2Key.code = KeyCode.KEYCODE_PIN_SYMBOL2 ;
			mPinSymbol2Key.label = "  。";
			mPinSymbol2Key.text = "。";
			
			if( android.os.Build.MODEL.equals("Lenovo S880")){
				mPinSymbol2Key.code = KeyCode.KEYCODE_PIN_SYMBOL2 ;
				mPinSymbol2Key.label = "。";
				mPinSymbol2Key.text = "。";
			}
			
			mPinSymbol3Key.code = KeyCode.KEYCODE_PIN_SYMBOL3 ;
			mPinSymbol3Key.label = "？";
			mPinSymbol3Key.text = "？";
			
			mPinSymbol4Key.code = KeyCode.KEYCODE_PIN_SYMBOL4 ;
			mPinSymbol4Key.label = "！";
			mPinSymbol4Key.text = "！";
			
			break;
		default:
			break;
		}
	}
	

}
