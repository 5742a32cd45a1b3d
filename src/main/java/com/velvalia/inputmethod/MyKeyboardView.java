package com.velvalia.inputmethod;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.velvalia.hcicloudinput.InputEasyKeyboard;

/**
 * Draws one keyboard and turns touches into key actions, with long-press then auto-repeat of held
 * keys.
 */
public class MyKeyboardView extends View {
	public final String TAG = MyKeyboardView.class.getSimpleName();

	public boolean isLongPress;

	private static final int LONG_PRESS_MSG = 1;
	private static final int REPEAT_MSG = 2;

	/**
	 * Delays in milliseconds: repeat starts 300 ms after touch down, then fires every 30 ms.
	 */
	private static final int LONG_PRESS_TIME_OUT = 300;
	private static final int REPEAR_TIME_OUT = 30;

	protected MyKeyboard.Key mCurKey = null;

	private MyKeyboard mCurKeyboard = null;

	private OnKeyboardActionListener mKeyboardActionListener = null; // receives
																		// the
																		// key
																		// actions

	private Rect mDirtyRect = new Rect();

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LONG_PRESS_MSG:
				// when the pointer keeps touch down one key for
				// LONG_PRESS_TIME_OUT, then start repeating
				startRepeatTimer();
				break;
			// The timer restarts even for non-repeat keys, so messages keep flowing until
			// cancelled.
			case REPEAT_MSG:
				// repeat the action of a held repeatable key
				if (mCurKey != null) {
					if (mCurKey.repeat) {
						onKeyAction(mCurKey);
					}
				}

				startRepeatTimer();
				break;
			default:
				super.handleMessage(msg);
				break;
			}
		}
	};

	public MyKeyboardView(Context context) {
		super(context);

		clearDirty();
	}

	public MyKeyboardView(Context context, AttributeSet attrs) {
		super(context, attrs);
		clearDirty();
	}

	private void cancelLongPressTimer() {
		mHandler.removeMessages(LONG_PRESS_MSG);
		mHandler.removeMessages(REPEAT_MSG);
	}

	private void changeCtrlKey(int code, int dispCode, String str, Drawable d) {
		InputEasyKeyboard keyboard = ((InputEasyKeyboard) this.getKeyboard());
		if (keyboard != null) {
			keyboard.setKey(keyboard.getKeyboardId(), code, dispCode, str, d);
		}
	}

	private void onComKeyAction(MyKeyboard.Key key) {
		if (key.text != null && mKeyboardActionListener != null) {
			mKeyboardActionListener.onText(key.text);
		}

	}

	private void onCtrlKeyAction(MyKeyboard.Key key) {
		if (mKeyboardActionListener != null) {
			mKeyboardActionListener.onKeyRelease(key.code);
		}
	}

	private void onKeyAction(MyKeyboard.Key key) {

		// Code ranges choose the handler: 47..128 and 810/811 send text, 200..9999 are symbols,
		// everything else goes to the control listener.
		if (key.code >= KeyCode.KEYCODE_COM_MIN
				&& key.code <= KeyCode.KEYCODE_COM_MAX
				|| key.code == KeyCode.KEYCODE_COMMA_EN
				|| key.code == KeyCode.KEYCODE_FULL_STOP_EN) {
			onComKeyAction(key);
		} else if (key.code >= KeyCode.KEYCODE_SYMBOL_MIN
				&& key.code < KeyCode.KEYCODE_SYLLABLE_START) {
			onSymbolAction(key);
		} else {
			onCtrlKeyAction(key);
			// These codes skip the redraw here.
			if (key.code == KeyCode.KEYCODE_DEL
					|| key.code == KeyCode.KEYCODE_ENTER
					|| key.code == KeyCode.KEYCODE_SPACE) {
				// state change in CTRL key processor, then reset kbd view
			} else{
				this.invalidate();
			}
		}

	}

	private void onSymbolAction(MyKeyboard.Key key) {
		if (key.text != null && mKeyboardActionListener != null) {
			mKeyboardActionListener.onSymbolText(key);
		}
	}

	private void onTouchDown(int x, int y) {
		MyKeyboard.Key key;

		/*
		 * deactive the previous key, release the key, clear the key
		 * background, update the view
		 */
		if (mCurKey != null) {
			// The dirty rect only grows until clearDirty, so each invalidate repaints every key
			// touched since.
			mDirtyRect.union(mCurKey.x, mCurKey.y, mCurKey.x + mCurKey.width,
					mCurKey.y + mCurKey.height);

			mCurKey.releaseKey();
			invalidate(mDirtyRect);
		}
		/*
		 * active the key, draw it with pressed keyboard background;
		 */
		key = mCurKeyboard.getKey(x, y);
		// Touch outside any key leaves key null; the tip is still asked to show with null.
		if (key != null) {
			mDirtyRect.union(key.x, key.y, key.x + key.width, key.y
					+ key.height);

			key.onTouchDown(x, y);
			invalidate(mDirtyRect);

		}

		/* Pop up the TIP view */
		TipMgr.instance().showTip(key, mCurKeyboard.getKeyboardHeight(),
				(InputEasyKeyboard) mCurKeyboard);

		/* set up the key for later use */
		mCurKey = key;

		/*
		 * start up a long touch timer, when we have a key down, and the down
		 * key requires a state change when long keeps pressing, that is repeat,
		 * the timer is for tracking the key long keeps pressing
		 */
		if (mCurKey != null) {
			startLongPressTimer();
		}
	}

	/*
	 * keep the timer while the pointer stays on the key, otherwise cancel it
	 */
	private void onTouchMove(int x, int y) {
		if (mCurKey != null) {
			mDirtyRect.union(mCurKey.x, mCurKey.y, mCurKey.x + mCurKey.width,
					mCurKey.y + mCurKey.height);
			// Returning keeps the timers running while the key accepts the move; otherwise both
			// timers stop.
			if (mCurKey.onTouchMove(x, y)) {
				invalidate(mDirtyRect);
				return;
			} else {
				invalidate(mDirtyRect);
			}
		}
		cancelLongPressTimer();
	}

	private void onTouchUp(int x, int y) {
		// Timers stop first so no repeat fires after the release action.
		cancelLongPressTimer();

		/* hide the pop up view for button pressing */
		TipMgr.instance().hideTip();

		if (mCurKey != null) {
			mCurKey.onTouchUp(x, y);
			mDirtyRect.union(mCurKey.x, mCurKey.y, mCurKey.x + mCurKey.width,
					mCurKey.y + mCurKey.height);

			/* Fire the key's action event */
			onKeyAction(mCurKey);

			invalidate(mDirtyRect);
			mCurKey = null;
		}
	}

	private void startLongPressTimer() {
		/* pending the original key operation and restart the timer */
		mHandler.removeMessages(LONG_PRESS_MSG);
		// Both messages are dropped so a new press never inherits an old repeat.
		mHandler.removeMessages(REPEAT_MSG);
		mHandler.sendMessageDelayed(mHandler.obtainMessage(LONG_PRESS_MSG),
				LONG_PRESS_TIME_OUT);
	}

	private void startRepeatTimer() {
		/* remove all the timer out message */
		mHandler.removeMessages(REPEAT_MSG);

		/* send out REPEAT message */
		mHandler.sendMessageDelayed(mHandler.obtainMessage(REPEAT_MSG),
				REPEAR_TIME_OUT);
	}

	public void clearDirty() {
		mDirtyRect.setEmpty();
	}

	public MyKeyboard getKeyboard() {
		return mCurKeyboard;
	}

	/* stop the long press and repeat timers */
	public void onCancelReaptPress() {
		cancelLongPressTimer();
	}

	protected void onDraw(Canvas canvas) {
		if (mCurKeyboard != null) {
			mCurKeyboard.draw(canvas);
		}
	}

	/**
	 * Size comes only from the keyboard; with none set the view measures 0 by 0.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;

		if (mCurKeyboard != null) {
			width = mCurKeyboard.mWidth;
			height = mCurKeyboard.mHeight;
		}
		setMeasuredDimension(width, height);
	}

	public boolean onTouchEvent(MotionEvent event) {
		int x = (int) event.getX(), y = (int) event.getY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			onTouchDown(x, y);
			break;
		case MotionEvent.ACTION_UP:
			onTouchUp(x, y);
			break;

		case MotionEvent.ACTION_MOVE:
			onTouchMove(x, y);
			break;

		case MotionEvent.ACTION_CANCEL:
			// release
			cancelLongPressTimer();
			if (mCurKey != null) {
				// Cancel releases the key, clears mCurKey and stops the timers.
				mDirtyRect.union(mCurKey.x, mCurKey.y,
						(mCurKey.x + mCurKey.width),
						(mCurKey.y + mCurKey.height));
				mCurKey.releaseKey();
				invalidate(mDirtyRect);
				mCurKey = null;
			}

			TipMgr.instance().hideTip();
			break;
		}
		// Consumes every event so later MOVE and UP events keep arriving.
		return true;
	}

	public void resetInputView() {
		isLongPress = false;
	}

	public void setKeyboard(MyKeyboard kbd) {
		mCurKeyboard = kbd;
		if (mCurKeyboard != null) {
			mCurKeyboard.onAttachKeyboardView(this);
		}
	}

	public void setKeyboardActionListener(OnKeyboardActionListener listener) {
		mKeyboardActionListener = listener;
	}

	/* update the char keys */
	public void setWordKey(Resources res, boolean upCaseEnglishKeyboard) {
		InputEasyKeyboard keyboard = ((InputEasyKeyboard) this.getKeyboard());
		if (keyboard != null) {
			keyboard.setWordKey(res, upCaseEnglishKeyboard);
		}
	}

	/* update the char key, enter the english up case */
	public void switchLowerCaseKey2UpCaseKeyInEnglishKeyboard() {
		// change the letter keys to upper case
		// and show the upper case shift icon
		changeCtrlKey(KeyCode.KEYCODE_2, KeyCode.KEYCODE_2, "ABC", null);
		changeCtrlKey(KeyCode.KEYCODE_3, KeyCode.KEYCODE_3, "DEF", null);
		changeCtrlKey(KeyCode.KEYCODE_4, KeyCode.KEYCODE_4, "GHI", null);
		changeCtrlKey(KeyCode.KEYCODE_5, KeyCode.KEYCODE_5, "JKL", null);
		changeCtrlKey(KeyCode.KEYCODE_6, KeyCode.KEYCODE_6, "MNO", null);
		changeCtrlKey(KeyCode.KEYCODE_7, KeyCode.KEYCODE_7, "PQRS", null);
		changeCtrlKey(KeyCode.KEYCODE_8, KeyCode.KEYCODE_8, "TUV", null);
		changeCtrlKey(KeyCode.KEYCODE_9, KeyCode.KEYCODE_9, "WXYZ", null);
		changeCtrlKey(
				KeyCode.KEYCODE_SHIFT,
				KeyCode.KEYCODE_SHIFT,
				"",
				DrawableMgr.instance().getDrawable(
						"@drawable/shift_upcase"));
	}

	/* update the char key, enter the english low case */
	public void switchUpCaseKey2LowerCaseKeyInEnglishKeyboard() {
		// change the letter keys to lower case
		// and show the lower case shift icon
		changeCtrlKey(KeyCode.KEYCODE_2, KeyCode.KEYCODE_2, "abc", null);
		changeCtrlKey(KeyCode.KEYCODE_3, KeyCode.KEYCODE_3, "def", null);
		changeCtrlKey(KeyCode.KEYCODE_4, KeyCode.KEYCODE_4, "ghi", null);
		changeCtrlKey(KeyCode.KEYCODE_5, KeyCode.KEYCODE_5, "jkl", null);
		changeCtrlKey(KeyCode.KEYCODE_6, KeyCode.KEYCODE_6, "mno", null);
		changeCtrlKey(KeyCode.KEYCODE_7, KeyCode.KEYCODE_7, "pqrs", null);
		changeCtrlKey(KeyCode.KEYCODE_8, KeyCode.KEYCODE_8, "tuv", null);
		changeCtrlKey(KeyCode.KEYCODE_9, KeyCode.KEYCODE_9, "wxyz", null);
		changeCtrlKey(
				KeyCode.KEYCODE_SHIFT,
				KeyCode.KEYCODE_SHIFT,
				"",
				DrawableMgr.instance().getDrawable(
						"@drawable/shift_lowcase"));
	}

	/* force to refresh the whole keyboard */
	public void update() {
		invalidate();
	}

	/* force to refresh the content within the dirty rect */
	public void update(Rect rDirty) {
		invalidate(rDirty);
	}
}
