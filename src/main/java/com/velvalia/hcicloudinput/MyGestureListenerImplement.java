/*
 * Turns fling gestures over the keyboard into actions on the InputEasyService given to
 * setInputEasyService, which must be called before any fling arrives. Branches are tried in order:
 * left fling, right fling, a downward fling that hides input, then a short upward slide that
 * commits the popup characters of the key where the slide began. Every other callback reports the
 * event as not handled.
 */
package com.velvalia.hcicloudinput;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.util.debug.JTLog;

public class MyGestureListenerImplement implements GestureDetector.OnGestureListener {
	private final String TAG = MyGestureListenerImplement.class.getSimpleName();
	/**
	 * Fixed at construction from GlobalSetting.screenWidth. A 720-pixel screen gives 240, and the
	 * upward slide threshold is then 240 / 4 = 60 by integer division.
	 */
	private final int FLING_MIN_DISTANCE = (GlobalSetting.screenWidth / 3);
	private final int FLING_MIN_VELOCITY = 200;// 移动速度
	/**
	 * Horizontal and downward flings need a speed strictly between the two limits; the upward
	 * slide has no speed check.
	 */
	private final int FLING_MAX_VELOCITY = 4000;// 移动速度
	
	private InputEasyService mInputEasyService;

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override  
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		boolean handled = false;
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && Math.abs(velocityX) < FLING_MAX_VELOCITY) {
			// The result comes from the service, so a refused switch leaves the fling unhandled.
			handled = mInputEasyService.switchLeftKeyboard(mInputEasyService.getKeyboardId());
		} else if (e2.getX() - e1.getX() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY && Math.abs(velocityX) < FLING_MAX_VELOCITY) {
			handled = mInputEasyService.switchRightKeyboard(mInputEasyService.getKeyboardId());
		} else if(e2.getY() - e1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityY) > FLING_MIN_VELOCITY && Math.abs(velocityY) < FLING_MAX_VELOCITY) {
			// A downward fling starting left of the current keyboard's X offset does not hide
			// input and stays unhandled.
			if(!(e1.getX() < mInputEasyService.getViewParent().getCurrKeyboardOffsetX())) {
				mInputEasyService.hideSoftInput();
				handled = true;
			}
		}else if (e1.getY() - e2.getY() > FLING_MIN_DISTANCE / 4) {
			// Short upward slide: commit the popup characters of the key under the start point
			ViewParent viewParent = mInputEasyService.getViewParent();
			
			int currKbdOffsetX = viewParent.getCurrKeyboardOffsetX();
			int currKbdOffsetY = viewParent.getCurrKeyboardOffsetY();
			// Converts screen coordinates to keyboard-local ones by subtracting the keyboard's
			// offsets before the hit test.
			MyKeyboard.Key key = viewParent.getCurrKeyboard().getKey((int) (e1.getX() - currKbdOffsetX), (int) (e1.getY() - currKbdOffsetY));
			if(key == null){				
				// On the two 9-key layouts the start point may lie on the bottom keyboard, so it
				// is hit-tested there too.
				if ((mInputEasyService.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN)
						|| (mInputEasyService.getKeyboardId() == KeyboardID.KEYBOARD_ID_9_ENG)){
					
					int bottomKbdOffsetX = viewParent.getBottomKeyboardOffsetX();
					int bottomKbdOffsetY = viewParent.getBottomKeyboardOffsetY();
					key =  viewParent.getBottomKeyboard().getKey((int) (e1.getX() - bottomKbdOffsetX), (int) (e1.getY() - bottomKbdOffsetY));
				}
			}
		
			if (key != null) {
				mInputEasyService.commitSlipUpResult(key.popupCharacters);
				JTLog.v(TAG, "context.hashCode():" + mInputEasyService.hashCode());
			}
			// Set even when no key is found, so any upward slide past the threshold is consumed.
			handled = true;
		}
		return handled;
	}

	@Override  
	public void onLongPress(MotionEvent e) {
	}

	@Override  
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	//下面为自定义函数

	public void setInputEasyService(InputEasyService inputEasyService) {
		mInputEasyService = inputEasyService;
	}

}
