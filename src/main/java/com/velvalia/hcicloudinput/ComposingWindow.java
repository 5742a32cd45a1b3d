/*
 * Lazily created singleton that owns a non-touchable PopupWindow for composing text. init must run
 * first, since every other method uses the popup or the paint it creates; calling it again
 * dismisses the old popup and builds a new one. showComposing sizes the window from the parent's
 * candidate view: the font is half the candidate height and the line count comes from
 * Paint.breakText. It then shows or moves the popup just above the parent's height from the screen
 * bottom.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.PaintDrawable;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.velvalia.utils.Utils;

/**
 * 预输入窗口
 */
public class ComposingWindow {
	/**
	 * Created on the first instance() call and shared after that.
	 */
	private static ComposingWindow mInstance;

	private PopupWindow mPopupWindow;
	private PaintDrawable mClrDrawable;
	private ViewParent mParentView;
	private Paint mTextPaint;
	private int mHeight;
	private int mWidth;
	private int mFontSize;

	public static ComposingWindow instance() {
		if (mInstance == null) {
			mInstance = new ComposingWindow();
		}
		
		return mInstance;
	}
	
	private ComposingWindow() {
		
	}

	public int getFontSize() {
		return mFontSize;
	}

	public void hideComposing() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	public void init(Context context, LinearLayout layout) {
		// Dismisses the previous popup before replacing it, so a re-init leaves no orphan window
		// on screen.
		if (mPopupWindow != null) {
			mPopupWindow.dismiss();
		}

		mClrDrawable = new PaintDrawable(0xFFFFFF);
		mClrDrawable.setCornerRadius(10);

		mPopupWindow = new PopupWindow(context);
		Utils.fixPopupWindow(mPopupWindow);
		mPopupWindow.setContentView(layout);
		// Not touchable, so touches on the popup area go to the windows below it.
		mPopupWindow.setTouchable(false);
		mPopupWindow.setBackgroundDrawable(mClrDrawable);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(18);
		mTextPaint.setColor(0xFF333333);
	}

	public boolean isShowing() {
		return mPopupWindow.isShowing();
	}

	public void setParentView(ViewParent parent) {
		mParentView = parent;
	}

	public void showComposing(String text) {
		if (mParentView != null) {
			int lineNum = 1;
			// Font size and line height both equal half the candidate view height; getFontSize
			// returns the value from the latest show.
			mHeight = mParentView.getCandidateView().getHeight() / 2;

			mFontSize = mHeight;
			mTextPaint.setTextSize(mFontSize);
			int counted = mTextPaint.breakText(text, true, GlobalSetting.screenWidth - 20, null);
			int step = counted;
			while (counted < text.length() && step > 0) {
				lineNum += 1;
				step = mTextPaint.breakText(text, counted, text.length(), true, GlobalSetting.screenWidth - 20, null);
				counted += step;
			}

			// Width is the full unwrapped text width plus 20; height allows half a line of padding
			// (30 px lines, two lines: 75).
			int width = (int) mTextPaint.measureText(text) + 20;
			int height = lineNum * (mHeight) + (mHeight / 2);
			int baseY = mParentView.getHeight();
			
			// Moves and resizes an open popup in place instead of showing it again.
			if (mPopupWindow.isShowing()) {
				mPopupWindow.update(0, baseY, width, height);
			} else {
				mPopupWindow.setWidth(width);
				mPopupWindow.setHeight(height);
				// With BOTTOM gravity, the y offset lifts the popup's bottom edge by the parent's
				// height from the screen bottom.
				mPopupWindow.showAtLocation(mParentView, Gravity.BOTTOM | Gravity.LEFT, 0, baseY);
			}
		}
	}

}
