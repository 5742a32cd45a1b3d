/*
 * Stacks a candidate strip, a spacer view and one swappable input keyboard vertically inside a
 * ViewFlipper, and reports where the active keyboard sits for code that maps touches to keys. The
 * layout mode picks which keyboard is at the input index and which child the getters consult; the
 * switch2 methods change the mode and swap that child. onMeasure sums child heights and caches the
 * size that onLayout then uses to stack children from the top. In symbol mode child 0 is left out
 * of both passes. Touches are dropped while the popup manager locks them, and a gesture detector
 * may take them from the children.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.velvalia.function.TxPopupWindowManager;
import com.velvalia.inputmethod.MyKeyboard;
import com.velvalia.util.debug.JTAssert;
import com.velvalia.util.debug.JTLog;

/**
 * 键盘视图载体
 */
public class ViewParent extends ViewFlipper {
	private final String TAG = ViewParent.class.getSimpleName();

	public static int MODE_NO_SYMBOL = 0;
	public static int MODE_SYMBOL = 1;
	private static int LAYOUT_MODE_INPUT_EASY = 0;
	private static int LAYOUT_MODE_PINYIN_9 = 1;
	private static int LAYOUT_MODE_EN_9 = 2;
	/**
	 * Index of the swappable input layout while the candidate view is present; every switch2
	 * method except the "More" variant removes and re-adds the child at this index.
	 */
	private final int INPUT_LAYOUT_INDEX_AT_VIEW_PARENT = 2;

	private CandidateView mCandidateView = null;
	private int mWidth = 0;
	private int mHeight = 0;
	/**
	 * Decides whether onMeasure and onLayout skip child 0; changed only through setMode.
	 */
	private int mHandWriteMode = MODE_NO_SYMBOL;
	private int mLayoutMode = LAYOUT_MODE_INPUT_EASY;
	/**
	 * Mode restored by switch2LastKeyboardLayout; until saveCurrLayoutMode runs it keeps the int
	 * default 0, which equals the input-easy mode.
	 */
	private int mLastLayoutMode;
	private GestureDetector mGestureDetector;
	private IntevalView mIntevalView = null;
	private InputEasyService mInputEasyService;
	private InputEasyView mInputEasyView = null;

	private PinYin9KeyboardView mPinYin9KBView;
	private En9KeyboardView mEn9KBView;
	private LinearLayout mPinYin9KBLayout;
	private LinearLayout mEn9KBLayout;

	private ViewGroup.LayoutParams mLayoutParams;

	public ViewParent(Context context) {
		super(context);
		initView(context);

		// The context must be the InputEasyService, otherwise this cast throws ClassCastException;
		// the gesture listener is handed the same service.
		mInputEasyService = (InputEasyService) context;
		MyGestureListenerImplement listener = new MyGestureListenerImplement();
		listener.setInputEasyService(mInputEasyService);
		mGestureDetector = new GestureDetector(listener);

		setLongClickable(true);// 只有设置了，拦截事件才有效

	}

	private void initView(Context context) {
		mInputEasyView = new InputEasyView(context, this);
		mCandidateView = new CandidateView(context, this);
		mIntevalView = new IntevalView(context, this);
		mPinYin9KBView = new PinYin9KeyboardView(context);
		mPinYin9KBView.init();
		mPinYin9KBLayout = mPinYin9KBView.getRootLayout();
		mEn9KBView = new En9KeyboardView(context);
		mEn9KBView.init();
		mEn9KBLayout = mEn9KBView.getRootLayout();

		mLayoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		// addViewInLayout inserts without requesting a layout pass, giving the starting order
		// candidate at 0, interval at 1 and the pinyin 9-key layout at 2.
		super.addViewInLayout(mCandidateView, 0, mLayoutParams);
		super.addViewInLayout(mIntevalView, 1, mLayoutParams);
		super.addViewInLayout(mPinYin9KBLayout,
				INPUT_LAYOUT_INDEX_AT_VIEW_PARENT, mLayoutParams);
	}

	// 设置某一子对象frame
	private void setChildFrame(View child, int left, int top, int width,
			int height) {
		// Converts width and height into the absolute right and bottom edges View.layout expects,
		// e.g. left 0, top 60, width 720, height 300 gives the box 0,60 to 720,360.
		child.layout(left, top, left + width, top + height);
		JTLog.i(TAG, "setChildFrame " + left + " " + top + " " + width + " "
				+ height);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Returning false here means neither this view nor any child sees the event while the
		// popup manager locks touch.
		if (TxPopupWindowManager.instance().isLockTouch()) {
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}

	/* 获取当前键盘所有按键 */
	public MyKeyboard getBottomKeyboard() {
		// Only the 9-key layouts have a separate bottom keyboard; in input-easy mode the assert
		// branch runs and null is returned.
		InputEasyKeyboard kb = null;
		if (mLayoutMode == LAYOUT_MODE_PINYIN_9) {
			kb = mPinYin9KBView.getBottomKeyboard();
		} else if (mLayoutMode == LAYOUT_MODE_EN_9) {
			kb = mEn9KBView.getBottomKeyboard();
		} else {
			JTAssert.assertTrue("mLayoutMode:" + mLayoutMode, false);
		}
		return kb;
	}

	public int getBottomKeyboardOffsetX() {
		int offsetX = 0;
		if (mLayoutMode == LAYOUT_MODE_PINYIN_9) {
			offsetX = mPinYin9KBView.getBottomKeyKBViewPosX();
		} else if (mLayoutMode == LAYOUT_MODE_EN_9) {
			offsetX = mEn9KBView.getBottomKeyKBViewPosX();
		} else {
			JTAssert.assertTrue("mLayoutMode:" + mLayoutMode, false);
		}
		return offsetX;
	}

	public int getBottomKeyboardOffsetY() {
		int offsetY = 0;
		if (mLayoutMode == LAYOUT_MODE_PINYIN_9) {
			// The bottom keyboard is taken to start below the candidate strip and the main 9-key
			// block, e.g. candidate height 60 plus main block 240 gives an offset of 300.
			offsetY = mCandidateView.getHeight()
					+ mPinYin9KBView.getMain9KeyKBHeight();
		} else if (mLayoutMode == LAYOUT_MODE_EN_9) {
			offsetY = mCandidateView.getHeight()
					+ mEn9KBView.getMain9KeyKBHeight();
		} else {
			JTAssert.assertTrue("mLayoutMode:" + mLayoutMode, false);
		}
		return offsetY;
	}

	public CandidateView getCandidateView() {
		return this.mCandidateView;
	}

	/* 获取当前键盘所有按键 */
	public MyKeyboard getCurrKeyboard() {
		MyKeyboard kb = null;
		if (mLayoutMode == LAYOUT_MODE_INPUT_EASY) {
			kb = mInputEasyView.getKeyboard();
		} else if (mLayoutMode == LAYOUT_MODE_PINYIN_9) {
			kb = mPinYin9KBView.getMain9KeyKeyboard();
		} else if (mLayoutMode == LAYOUT_MODE_EN_9) {
			kb = mEn9KBView.getMain9KeyKeyboard();
		} else {
			JTAssert.assertTrue("mLayoutMode:" + mLayoutMode, false);
		}
		return kb;
	}

	/* 获取当前键盘相对父窗口偏移 */
	public int getCurrKeyboardOffsetX() {
		int offsetX = 0;
		if (mLayoutMode == LAYOUT_MODE_INPUT_EASY) {
			// Every child is laid out at x 0, so the input-easy keyboard needs no lookup.
			offsetX = 0;
		} else if (mLayoutMode == LAYOUT_MODE_PINYIN_9) {
			offsetX = mPinYin9KBView.getMain9KeyKBViewPosX();
		} else if (mLayoutMode == LAYOUT_MODE_EN_9) {
			offsetX = mEn9KBView.getMain9KeyKBViewPosX();
		} else {
			JTAssert.assertTrue("mLayoutMode:" + mLayoutMode, false);
		}
		return offsetX;
	}

	/**
	 * The input layout is always the last child, so its Y offset is that child's top as placed
	 * by onLayout in every mode.
	 */
	public int getCurrKeyboardOffsetY() {
		return getChildAt(getChildCount() - 1).getTop();
	}

	/* 获取当前键盘View的高度 */
	public int getCurrKeyboardViewHeight() {
		int h = 0;
		if (mLayoutMode == LAYOUT_MODE_INPUT_EASY) {
			h = mInputEasyView.getKeyboardHeight();
		} else if (mLayoutMode == LAYOUT_MODE_PINYIN_9) {
			// The 9-key sizes come from the laid-out layout, so they read 0 until the first layout
			// pass has placed it.
			h = mPinYin9KBLayout.getHeight();
		} else if (mLayoutMode == LAYOUT_MODE_EN_9) {
			h = mEn9KBLayout.getHeight();
		} else {
			JTAssert.assertTrue("mLayoutMode:" + mLayoutMode, false);
		}
		return h;
	}

	/* 获取当前键盘View的宽度 */
	public int getCurrKeyboardViewWidth() {
		int w = 0;
		if (mLayoutMode == LAYOUT_MODE_INPUT_EASY) {
			w = mInputEasyView.getKeyboardWidth();
		} else if (mLayoutMode == LAYOUT_MODE_PINYIN_9) {
			w = mPinYin9KBLayout.getWidth();
		} else if (mLayoutMode == LAYOUT_MODE_EN_9) {
			w = mEn9KBLayout.getWidth();
		} else {
			JTAssert.assertTrue("mLayoutMode:" + mLayoutMode, false);
		}
		return w;
	}

	public En9KeyboardView getEn9KBView() {
		return this.mEn9KBView;
	}

	public InputEasyView getInputView() {
		return mInputEasyView;
	}

	public int getMode() {
		return mHandWriteMode;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// When the detector reports a handled gesture the event is intercepted: the children
		// receive ACTION_CANCEL and the rest of the gesture goes to this view's onTouchEvent.
		if (mGestureDetector.onTouchEvent(ev)) {
			// 截取
			return true;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		JTLog.i(TAG, "onLayout mWidth:" + mWidth + " nHeight:" + mHeight);
		JTLog.i(TAG, "onLayout " + left + " " + top + " " + right + " "
				+ bottom);
		int nHeight = 0;
		int count = this.getChildCount();
		// Uses the size cached by the last onMeasure instead of the passed bounds, and places each
		// child at x 0 with its measured height, stacking them from y 0 downward.
		int nWidth = mWidth;
		nHeight = mHeight;
		int x = 0;
		int y = 0;
		int i = 0;
		int newWidth = nWidth;

		for (i = 0; i < count; i++) {
			// 特别对待写符号按键
			if ((mHandWriteMode == MODE_SYMBOL) && (i == 0)) {
				// In symbol mode child 0 gets no frame, matching onMeasure, which also left it out
				// of the total height.
				continue;
			}
			View child = this.getChildAt(i);
			setChildFrame(child, x, y, newWidth, child.getMeasuredHeight());

			// Measured heights 60, 10 and 300 give tops 0, 60 and 70.
			y += child.getMeasuredHeight();
		}
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		JTLog.i(TAG, "onMeasure widthMeasureSpec:" + widthMeasureSpec
				+ " heightMeasureSpec:" + heightMeasureSpec);
		int nHeight = 0;
		int nWidth = 0;
		int count = this.getChildCount();
		int i = 0;
		for (i = 0; i < count; i++) {
			// 特别对待写符号按键
			if ((mHandWriteMode == MODE_SYMBOL) && (i == 0)) {
				continue;
			}
			View child = this.getChildAt(i);
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// The width kept is that of the last child measured, not the widest one.
			nWidth = child.getMeasuredWidth();
			// Heights 60, 10 and 300 sum to 370, or 310 in symbol mode where child 0 is skipped.
			nHeight += child.getMeasuredHeight();

		}

		this.setMeasuredDimension(nWidth, nHeight);
		// Cached here because onLayout, which runs after this pass, reads these fields instead of
		// its own arguments.
		mWidth = nWidth;
		mHeight = nHeight;
		JTLog.i(TAG, "onMeasure mWidth:" + mWidth + " mHeight:" + mHeight);
	}

	public void saveCurrLayoutMode() {
		mLastLayoutMode = mLayoutMode;
	}

	public void setMode(int mode) {
		mHandWriteMode = mode;
	}

	public void setSpecialKeyboardUsePunctuationKeyboard() {
		// The punctuation and syllable sub-layouts exist only on the pinyin 9-key view; in other
		// modes both calls do nothing.
		if (mLayoutMode == LAYOUT_MODE_PINYIN_9) {
			mPinYin9KBView.showPunctuationLayout();
		}
	}

	public void setSpecialKeyboardUseSyllableKeyboard() {
		if (mLayoutMode == LAYOUT_MODE_PINYIN_9) {
			mPinYin9KBView.showSyllableLayout();
		}
	}

	public void switch2Cn9Layout() {
		mLayoutMode = LAYOUT_MODE_PINYIN_9;
		// Removes whatever input layout currently sits at index 2 and puts the pinyin 9-key layout
		// in its place, first restoring the candidate view that switch2MoreInputEasyView removed.
		if (this.getChildCount() < 3) {
			super.addViewInLayout(mCandidateView, 0, mLayoutParams);
		}
		// removeViewAt requests a new layout, and that pass also covers the child added next,
		// which addViewInLayout alone would not trigger.
		this.removeViewAt(INPUT_LAYOUT_INDEX_AT_VIEW_PARENT);
		super.addViewInLayout(mPinYin9KBLayout,
				INPUT_LAYOUT_INDEX_AT_VIEW_PARENT, mLayoutParams);
	}

	public void switch2En9Layout() {
		mLayoutMode = LAYOUT_MODE_EN_9;
		// Fewer than three children means switch2MoreInputEasyView ran; putting the candidate back
		// at 0 shifts the input view to index 2 so the removal below hits it.
		if (this.getChildCount() < 3) {
			super.addViewInLayout(mCandidateView, 0, mLayoutParams);
		}
		this.removeViewAt(INPUT_LAYOUT_INDEX_AT_VIEW_PARENT);
		super.addViewInLayout(mEn9KBLayout, INPUT_LAYOUT_INDEX_AT_VIEW_PARENT,
				mLayoutParams);
	}

	public void switch2InputEasyView() {
		mLayoutMode = LAYOUT_MODE_INPUT_EASY;

		if (this.getChildCount() < 3) {
			super.addViewInLayout(mCandidateView, 0, mLayoutParams);
		}

		this.removeViewAt(INPUT_LAYOUT_INDEX_AT_VIEW_PARENT);
		super.addViewInLayout(mInputEasyView,
				INPUT_LAYOUT_INDEX_AT_VIEW_PARENT, mLayoutParams);
	}

	public void switch2LastKeyboardLayout() {
		// Any value other than the three layout modes only reaches the assert and leaves the
		// layout unchanged.
		if (mLastLayoutMode == LAYOUT_MODE_INPUT_EASY) {
			switch2InputEasyView();
		} else if (mLastLayoutMode == LAYOUT_MODE_PINYIN_9) {
			switch2Cn9Layout();
		} else if (mLastLayoutMode == LAYOUT_MODE_EN_9) {
			switch2En9Layout();
		} else {
			JTAssert.assertTrue("mLastLayoutMode:" + mLastLayoutMode, false);
		}
	}

	/**
	 * Leaves two children: the interval view at 0 and the input view at 1. Later calls to
	 * switch2Cn9Layout, switch2En9Layout or switch2InputEasyView restore the candidate view.
	 */
	public void switch2MoreInputEasyView() {
		// The input layout is removed before the candidate view because removing index 0 first
		// would shift the input layout down to index 1.
		mLayoutMode = LAYOUT_MODE_INPUT_EASY;
		this.removeViewAt(INPUT_LAYOUT_INDEX_AT_VIEW_PARENT);
		this.removeViewAt(0);// 是否添加失败待式

		// With only the interval view left, index 1 appends the input-easy view after it.
		super.addViewInLayout(mInputEasyView, 1, mLayoutParams);
	}
}
