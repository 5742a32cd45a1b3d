/*
 * Base class for touchable menu items drawn on a canvas, each with a rectangle and visible,
 * selected and enabled flags. onTouchEvent highlights the item while a finger is inside it and
 * calls the subclass's onItemClick when the finger lifts inside. Items start disabled, so they
 * ignore touches until setEnable(true) is called.
 */
package com.velvalia.ocr;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

/**
 * 相机系统的菜单基类
 * 
 *
 */
public abstract class CameraMenuItem {

	// 本菜单项目的显示区域
	public Rect rect;

	// 本菜单项是否可见
	private boolean isVisiable = true;
	// 本菜单项是否被选中
	private boolean isSelected;
	// 本菜单是否可用
	private boolean isEnable;

	/**
	 * Only a visible item that is pressed is drawn, as a translucent green fill over its
	 * rectangle.
	 */
	public void draw(Canvas canvas) {
		if (isVisiable && isSelected) {
			if (rect != null) {
				Paint paint = new Paint();
				paint.setColor(0x5500FF00);
				paint.setStyle(Paint.Style.FILL);
				canvas.drawRect(rect, paint);
			}
		}
	}

	public Rect getRect() {
		return rect;
	}

	/**
	 * 判断本控件是否是有效的
	 * 
	 * @return
	 */
	public boolean isEnable() {
		return isEnable;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public boolean isVisiable() {
		return isVisiable;
	}

	public abstract void onItemClick();

	/**
	 * 手机触摸事件触发时调用该函数，根据该函数的返回值来确定当前活动中的点击事件是否被该控件
	 * 所处理，如果不处理则可以按默认进行处理 参数参见View.OnTouchListener中的onTouch参数
	 * 
	 * @param event
	 * @return
	 */
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = false;

		// Returns false for hidden or disabled items, so the caller can fall back to its own
		// handling.
		if (isVisiable && isEnable) {
			final int action = event.getAction();

			final int x = (int) event.getX();
			final int y = (int) event.getY();

			switch (action) {
			case MotionEvent.ACTION_DOWN:
				if (rect != null && rect.contains(x, y)) {
					isSelected = true;
					result = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				// Dragging outside the rectangle clears the highlight, and the event is reported
				// as not handled.
				if (rect != null && rect.contains(x, y)) {
					isSelected = true;
					result = true;
				} else {
					isSelected = false;
				}
				break;
			case MotionEvent.ACTION_UP:
				// The highlight always clears on release, but the click fires only when the
				// release point is inside the rectangle.
				isSelected = false;

				if (rect != null && rect.contains(x, y)) {
					onItemClick();
					result = true;
				}
				break;
			// A cancelled gesture leaves the selected flag unchanged.
			case MotionEvent.ACTION_CANCEL:

				break;
			}
		}

		return result;
	}

	/**
	 * @param isEnable
	 *            the isEnable to set
	 */
	public void setEnable(boolean isEnable) {
		this.isEnable = isEnable;
	}

	public void setRect(Rect rect) {
		this.rect = rect;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	/**
	 * @param isVisiable
	 *            the isVisiable to set
	 */
	public void setVisiable(boolean isVisiable) {
		this.isVisiable = isVisiable;
	}

}
