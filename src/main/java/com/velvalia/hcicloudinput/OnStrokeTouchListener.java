/*
 * Callback that receives touch events and reports whether it handled each.
 */
package com.velvalia.hcicloudinput;

import android.view.MotionEvent;

public interface OnStrokeTouchListener {	
	boolean onTouch(MotionEvent event);
}
