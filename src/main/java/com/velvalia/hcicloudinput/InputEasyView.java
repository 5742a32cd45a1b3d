/*
 * Extends the keyboard view for the input service. Nearly every setter fetches the current
 * keyboard, casts it to InputEasyKeyboard and forwards the call only when it is non-null, so these
 * calls do nothing before a keyboard is set. The view also tracks a long-press flag and a
 * handwriting state, HW_STATE or OPTION_STATE. On each draw, that state decides whether an
 * attached stroke window is shown or hidden. The constructor stores the service in a static field
 * that onLongPress uses to open the preferences screen and close the input.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.velvalia.inputmethod.KeyCode;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.inputmethod.MyKeyboardView;

public class InputEasyView extends MyKeyboardView {

	/**
	 * Static, so each new view replaces the service for all instances.
	 */
	public static InputEasyService context;

	public static final int HW_STATE = 0;
	public static final int OPTION_STATE = 1;

	private StrokeWindow mStrokeWindow = null;
	
	private boolean bLongPress = false;

	private int mHwState = HW_STATE;

	/**
	 * The context must be the InputEasyService, or the cast throws.
	 */
	public InputEasyView(Context context, ViewParent container) {
		super(context);
		InputEasyView.context = (InputEasyService) context;
	}

	/**
	 * Clears only the local flag and does not call the superclass.
	 */
	@Override
	public void cancelLongPress() {
		bLongPress = false;
	}

	public MyKeyboard.Key getCurKey() {
		return mCurKey;
	}

	public int getHwState() {
		return mHwState;
	}

	public int getKeyboardHeight() {
		int ret = 0;
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard)
			ret = skbKeyboard.getKeyboardHeight();
		return ret;
	}

	public int getKeyboardId() {
		// Falls back to 1 with no keyboard set, while width and height fall back to 0.
		int ret = 1;
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard)
			ret = skbKeyboard.getKeyboardId();
		return ret;
	}

	public int getKeyboardWidth() {
		int ret = 0;
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard)
			ret = skbKeyboard.getKeyboardWidth();
		return ret;
	}

	public boolean isLongPress() {
		return bLongPress;
	}

	/**
	 * Each redraw re-syncs the stroke window's visibility with the current keyboard ID and
	 * handwriting state.
	 */
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateHWView();
	}

	public void onLongPress() { // 长按事件触发
		Intent intent = new Intent();
		intent.setClass(context, InputEasyPref.class);
		// NEW_TASK is required because the service is not an activity; CLEAR_TOP reuses an
		// existing preferences activity and closes those above it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		
		context.startActivity(intent);
		context.switchClear();
		context.hideSoftInput();
	}

	/**
	 * Clears the long-press flag and its popup before the superclass handles the event. This
	 * happens on any key other than KEYCODE_SET, or on any non-UP event when no key is current.
	 * Example: holding KEYCODE_SET keeps the flag, while a move with no current key clears it.
	 */
	public boolean onTouchEvent(MotionEvent me) {

		// 此句调用 touch 逻辑，包括长按
		// 目前不允许长按切换大小写
		if (null != mCurKey) {
			if (bLongPress == true
					&& mCurKey.code != KeyCode.KEYCODE_SET) {
				bLongPress = false;
				setPopSetting(false);
			}
		} else {
			// 如果 touch 没有按在 key 上，则取消长按
			if (me.getAction() != MotionEvent.ACTION_UP) {
				bLongPress = false;
				setPopSetting(false);
			}
		}

		return super.onTouchEvent(me);
	}

	public void reloadStrokeSetting() {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.reloadStrokeSetting();
		}
	}

	void resetCtrlKey() {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			// Resets the control keys using the keyboard's own ID rather than one passed in.
			skbKeyboard.resetCtrlKey(skbKeyboard.getKeyboardId());
		}
	}

	public void setCandiateKey(int keycode) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		// 首先添加选择候补字的功能
		if (null != skbKeyboard) {
			skbKeyboard.setCandidateKey(keycode);
		}
	}

	public void setComposing(String text) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.setComposing(text);
		}
	}

	public void setHwState(int hwState) {
		this.mHwState = hwState;
	}

	void setImeOptions(Resources res, int options) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.setImeOptions(res, options);
		}
	}

	void setIsPinyinAvailable(Resources res, boolean isPinyinAvaliable) {
	}

	public void setLongPress(boolean bLongPress) {
		this.bLongPress = bLongPress;
	}

	public void setPopSetting(boolean bPopsetting) { // 取消气泡菜单
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.setPopSetting(bPopsetting);
		}
	}

	public void setResultKey(int keycode, int actionKeyState) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.setResultKey(keycode, actionKeyState);
		}
	}

	
	public void setSelectedKey(int keycode, int x, int y, int windowMode) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.setSelectedKey(keycode, x, y, windowMode);
		}
	}

	void setShiftKey(Resources res) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			// Always passes false as the second argument.
			skbKeyboard.setShiftKey(res, false);
		}
	}
	
	public void setStrokeWindow(StrokeWindow strokeWindow) {
		this.mStrokeWindow = strokeWindow;
	}

	public void setSwitchKey() {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			// Passes the current mHwState, so setHwState must come first when the state changes.
			skbKeyboard.setSwitchKey(mHwState);
		}
	}

	void setVoiceInitResult(boolean success, int resultCode) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.setVoiceInitResult(success, resultCode);
		}
	}

	void setVoiceLevel(int rmsdb) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.setVoiceLevel(rmsdb);
		}
	}

	void setVoiceRecognizing(boolean bVoiceRecognize) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.setVoiceRecogingShow(bVoiceRecognize);
		}
	}

	public void setWindowCandidateKey() {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		// 首先添加选择候补字的功能
		if (null != skbKeyboard) {
			skbKeyboard.setWindowCandidateKey();
		}
	}

	/**
	 * Invalidates even with no keyboard; the resulting redraw calls updateHWView.
	 */
	public void updateHWMode(int hwType) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.setHWMode(hwType);
		}
		invalidate();
	}

	/**
	 * With a stroke window attached, KEYBOARD_ID_HW shows it only in HW_STATE and hides it
	 * otherwise. KEYBOARD_ID_WINDOW_HW always shows it. Any other ID calls justHideHWView. Without
	 * a stroke window nothing happens.
	 */
	public void updateHWView() {
		if (mStrokeWindow != null) {
			if (getKeyboardId() == KeyboardID.KEYBOARD_ID_HW) {
				if (mHwState == InputEasyView.HW_STATE) {
					mStrokeWindow.show();
				} else {
					mStrokeWindow.hide();
				}
			} else if (getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW) {
				mStrokeWindow.show();
			} else {
				mStrokeWindow.justHideHWView();
			}
		}
	}

	/**
	 * Like updateHWMode, redraws whether or not a keyboard is set.
	 */
	public void updateSymbol(int iSymbleState) {
		InputEasyKeyboard skbKeyboard = (InputEasyKeyboard) getKeyboard();
		if (null != skbKeyboard) {
			skbKeyboard.updateSymbolKeys(iSymbleState);
		}
		invalidate();
	}
}
