/*
 * PopupWindow that stores its parent view, gravity (top-left by default) and position so it can
 * later be shown with the no-argument showAtLocation. setParentView must be called before showing,
 * because the stored view is passed to PopupWindow.showAtLocation.
 */
package com.velvalia.function;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.velvalia.utils.Utils;

public class TxPopupWindow extends PopupWindow
{
	private int	mGravity	= Gravity.LEFT | Gravity.TOP;
	private View	mViewParent;
	private int	mPosX, mPosY;
	
	public TxPopupWindow(Context context)
	{
		super(context);
		
		Utils.fixPopupWindow(this);
	}
	
	public void setGravity(int gravity)
	{
		this.mGravity = gravity;
	}
	
	public void setParentView(View view)
	{
		this.mViewParent = view;
	}
	
	public void setShowAtPosition(int x, int y)
	{
		this.mPosX = x;
		this.mPosY = y;
	}
	
	public void showAtLocation()
	{
		// Uses the coordinates from setShowAtPosition, or 0, 0 if it was never called.
		this.showAtLocation(mPosX, mPosY);
	}
	
	public void showAtLocation(int x, int y)
	{
		this.showAtLocation(mViewParent, mGravity, x, y);
	}
	
}
