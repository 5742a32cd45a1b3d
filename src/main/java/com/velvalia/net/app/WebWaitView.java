/*
 * Draws a ring of twelve dots with rotating shades, used as a loading spinner. Each constructor
 * posts a delayed message. The handler redraws, reposts itself every 100 ms and advances
 * mProgress, so the shading shifts one step per tick until onDestroy removes the pending message.
 */
package com.velvalia.net.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.velvalia.util.debug.JTLog;

public class WebWaitView extends View{
	
	private int mViewWidth;
	private int mViewHeight;
	private int mProgress;
	
	
	private Handler mHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			
			invalidate();
			
			if(this != null) {
				mHandler.sendEmptyMessageDelayed(0, 100);
				
				mProgress ++ ;
				
				JTLog.e("err", ".....................run");
			}
		}
		
	};
	
	public WebWaitView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		mHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	public WebWaitView(Context context) {
		super(context);
		
		mHandler.sendEmptyMessageDelayed(0, 100);
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		//设置控件的宽高
		mViewWidth = measureWidth(widthMeasureSpec);
		mViewHeight = measureHeight(heightMeasureSpec);
		this.setMeasuredDimension(mViewWidth, mViewHeight);
	
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(Color.WHITE);
		
		Paint paint = new Paint();
		
		// Only the height sets the geometry: the ring is centred at (h/2, h/2) with radius h/2 -
		// 5, which leaves room for the 5-pixel dots. For example, a height of 100 gives centre 50
		// and radius 45.
		int center = mViewHeight / 2;
		int radius = center - 5;
		//逐个绘制出12个小圆点
		for(int i = 0 ; i < 12 ; ++ i) {
			int pos = (mProgress + i) % 12;
			
			float y = (float) (center + radius * Math.sin(pos * Math.PI / 6));
			float x = (float) (center + radius * Math.cos(pos * Math.PI / 6));
			
			paint.setStyle(Paint.Style.FILL);
			// The colour sets alpha only, with RGB zero. The dot at offset i gets alpha (12 - i) *
			// 21, from 252 down to 21, and it sits at angle ((mProgress + i) % 12) * 30 degrees,
			// so the darkest dot moves round as mProgress grows.
			paint.setColor((12 - i) * 21 << 24);
			
			canvas.drawCircle(x, y, 5, paint);
		}
	}
	
	
	
	
	
	//测量控件的宽度以及高度
	private int measureWidth(int widthMeasureSpec) {
		return MeasureSpec.getSize(widthMeasureSpec);
	}
	
	private int measureHeight(int heightMeasureSpec) {
		return MeasureSpec.getSize(heightMeasureSpec);
	}
	
	public void onDestroy() {
		mHandler.removeMessages(0);
	}
}
