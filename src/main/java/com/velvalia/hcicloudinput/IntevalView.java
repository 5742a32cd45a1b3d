/*
 * A thin gap view that takes the full width its parent offers, measures to zero height, and fills
 * itself with one opaque gray; the height from the last measure pass is kept in a static field
 * that getIntervalHeight reads.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

/**
 * 模拟输入法上的 缝隙
 *第一个占位用View
 */

public class IntevalView extends View{
	private String TAG = "IntevalView";
	/**
	 * Shared by every instance, and each measure pass resets it to 0.
	 */
	private static int height = 0;

	public IntevalView(Context context,ViewParent parent) {
		super(context);
	}
	public IntevalView(Context context,AttributeSet attrs) {
		super(context);
	}
	
	public static int getIntervalHeight(){
		
		return height;
	}
	
	private int measureHeight(int measureSpec) {
		height = 0;
		
		return height;
	}

	private int measureWidth(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(0xff737f8b);
	}

	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
	}

}
