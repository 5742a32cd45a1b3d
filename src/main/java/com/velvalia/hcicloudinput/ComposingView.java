/*
 * Draws composing text centered in the view, wrapping it into several centered lines when it is
 * wider than the screen minus a 20 px margin. setComposingInfo sets the text and size, counts
 * lines with Paint.breakText and splits the text to match. onDraw uses mLineNum, mComposingArray
 * and the size recorded in onSizeChanged. setComposingInfo must run before the first draw, because
 * the single-line path reads mComposing.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.velvalia.inputmethod.DrawableMgr;

/**
 * 预输入界面
 */
public class ComposingView extends View {
	
	private final int FONT_SIZE_DEFAULT = 16;
	private Drawable mClrDrawable;
	private int mStrColor;
	private Paint mPaint;
	private int mWidth, mHeight;
	private String mComposing;
	private String mComposingArray[];
	private int mLineNum = 1;

	public ComposingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mClrDrawable = DrawableMgr.instance().getDrawable("@drawable/composing_area_bg");
		setBackgroundDrawable(mClrDrawable);

		mStrColor = context.getResources().getColor(android.R.color.white);

		mPaint = new Paint();
		mPaint.setColor(mStrColor);
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(FONT_SIZE_DEFAULT);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A single line wider than the screen is shifted left so its end, the latest typed text,
		// stays visible.
		if (mWidth > GlobalSetting.screenWidth && mLineNum == 1) {
			canvas.translate(-(mWidth - GlobalSetting.screenWidth), 0);
		}

		if (mComposingArray != null && mLineNum > 1) {
			for(int i = 0; i < mLineNum; i++) {
				int baseX = (int) (mWidth - mPaint.measureText(mComposingArray[i])) / 2;
				// Centers the block of mLineNum lines vertically; subtracting ascent, which is
				// negative, moves the baseline down from the block top (height 100, size 20, two
				// lines: block top at 30).
				int baseY = (int) ((mHeight - mPaint.getTextSize() * mLineNum) / 2f - mPaint.ascent());
				canvas.drawText(mComposingArray[i], baseX, baseY + i * mPaint.getTextSize(), mPaint);
			}
		} else {
			if (mComposing.length() > 0) {
				int baseX = (int) (mWidth - mPaint.measureText(mComposing)) / 2;
				int baseY = (int) ((mHeight - mPaint.getTextSize()) / 2f - mPaint.ascent());
				canvas.drawText(mComposing, baseX, baseY, mPaint);
			}			
		}
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		mWidth = w;
		mHeight = h;
	}

	public void setComposingInfo(String composing, int textSize) {
		mComposing = composing;
		mPaint.setTextSize(textSize);
		
		mLineNum = 1;
		// Line count with a 20 px margin, found by breaking the text the same way as the split
		// below.
		int counted = mPaint.breakText(composing, true, GlobalSetting.screenWidth - 20, null);
		int step = counted;
		// The step > 0 check ends the loop if breakText fits no character, so a glyph wider than
		// the line cannot loop forever.
		while (counted < composing.length() && step > 0) {
			mLineNum += 1;
			step = mPaint.breakText(composing, counted, composing.length(), true, GlobalSetting.screenWidth - 20, null);
			counted += step;
		}
		
		int lineWidth = GlobalSetting.screenWidth - 20;
		if (mLineNum > 1) {
			int breakText = 0;
			int baseIndex = 0;
			String strArray[] = new String[mLineNum];

			for(int i = 0; i < mLineNum; i++) {
				// Breaks each remaining substring with the same paint and width as the counting
				// loop, so the split produces exactly mLineNum pieces.
				breakText = mPaint.breakText(mComposing.substring(baseIndex, mComposing.length()), true, lineWidth, null);
				strArray[i] = mComposing.substring(baseIndex, baseIndex + breakText);
				baseIndex += breakText;
			}
			// Replaced only for multi-line text; with one line the old array stays, but onDraw
			// ignores it because mLineNum is 1.
			mComposingArray = strArray;
		}
		invalidate();
	}

}
