/*
 * Hosts the handwriting canvas, a StrokeView, in a PopupWindow over the input method, plus a dark
 * overlay popup that pauses writing. pointOpStrokeViewHide pauses: it makes the canvas untouchable
 * and transparent, shows the overlay, saves the candidate view's mode and sets it to paused, and
 * locks touches through TxPopupWindowManager. Tapping the overlay, or calling hide(), runs
 * pointOpStrokeViewShow, which undoes each step and unlocks touches 300 ms later. setParentView
 * must be called before show or pausing, since both popups are anchored to that view.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.velvalia.function.TxPopupWindow;
import com.velvalia.function.TxPopupWindowManager;
import com.velvalia.util.debug.JTLog;
import com.velvalia.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class StrokeWindow {
	private final String TAG = StrokeWindow.class.getSimpleName();
	
	/**
	 * ARGB colors: fully transparent while writing is paused, and a faint tint with alpha 0x30
	 * while the canvas accepts strokes.
	 */
	public static final int STROKE_VIEW_BACKGROUND_COLOR_CANNOT_WRITE = 0x00000000;
	public static final int STROKE_VIEW_BACKGROUND_COLOR_CAN_WRITE = 0x30D1DBE5;

	private StrokeView mStrokeView;

	private InputEasyService mInputEasyService;

	private PopupWindow mPopupWindow;

	private int mScreenWidth;
	private int mScreenHeight;
	
	private View mPointOpView;
	private TxPopupWindow mPopPointOpWindow;

	private ViewParent mViewParent;

	/**
	 * Holds the saved candidate view mode while paused. The value -1 means not paused, and then
	 * pointOpStrokeViewShow returns at once.
	 */
	private int mTempCandidateViewMode = -1;
	
	public StrokeWindow(Context context) {
		// The context must be the InputEasyService itself; any other context fails this cast.
		mInputEasyService = (InputEasyService) context;
		mPopupWindow = new PopupWindow(context);
		Utils.fixPopupWindow(mPopupWindow);
		
		mPopPointOpWindow = new TxPopupWindow(context);
		
		mStrokeView = new StrokeView(context);
		mStrokeView.setService((InputEasyService) context);
		mStrokeView.setBackgroundDrawable(null);

		// The alpha byte of this color is zero, so the popup background is fully transparent and
		// only the StrokeView draws.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(0xFFFFFF));
		mPopupWindow.setContentView(mStrokeView);

		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display disp = wm.getDefaultDisplay();

		// Screen size is read once here, and show() reuses these values for the full-screen
		// layout.
		mScreenWidth = disp.getWidth();
		mScreenHeight = disp.getHeight();

		mPopupWindow.setWidth(mScreenWidth);
		mPopupWindow.setHeight(mScreenHeight);

		mPointOpView = LayoutInflater.from(context).inflate(R.layout.handwrite_closed_popup_view, null);
		mPopPointOpWindow.setContentView(mPointOpView);
		mPopPointOpWindow.setBackgroundDrawable(new ColorDrawable(0xBB000000));
		
		mPopPointOpWindow.setWidth(mScreenWidth);
		// Overlay height is a share of the screen: 38% in landscape and 29.5% in portrait. For
		// example, a 1280-px-tall portrait screen gives 1280 * 59 / 200 = 377 px. Any other
		// orientation leaves the height unset.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			mPopPointOpWindow.setHeight(mScreenHeight * 38 / 100);
		}else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
			mPopPointOpWindow.setHeight(mScreenHeight * 59 / 200);
		}
		mPopPointOpWindow.update();
		
		mPointOpView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopPointOpWindow.dismiss();
				mPopPointOpWindow.update();
				pointOpStrokeViewShow();
			}
		});
	}

	public void clearStroke() {
		mStrokeView.clear();
		mPopupWindow.update();
	}

	public StrokeView getStrokeView() {
		return mStrokeView;
	}
	/**
	 * 隐藏手写视图
	 */
	public void hide() {
		// Restores any paused state first, so the candidate view mode and the touch lock are not
		// left behind when the canvas closes.
		pointOpStrokeViewShow();
		mPopupWindow.dismiss();
	}
	/**
	 * 仅仅隐藏手写视图部分
	 */
	public void justHideHWView(){
		// Unlike hide(), this leaves any pause state, touch lock and overlay as they are.
		mPopupWindow.dismiss();
	}
	
	public void pointOpStrokeViewHide(){
		// mViewParent is set only through setParentView.
		if (mPopupWindow == null || mStrokeView == null || mViewParent == null || mViewParent.getWindowToken() == null){
			return;
		}
		
		mPopupWindow.setTouchable(false);
		mStrokeView.setCurrBackGroundColor(StrokeWindow.STROKE_VIEW_BACKGROUND_COLOR_CANNOT_WRITE);
		mPopupWindow.update();
		mStrokeView.setIsSupportSymbolRecog(false);
		mStrokeView.postInvalidate();
		
		mPopPointOpWindow.showAtLocation(mViewParent, Gravity.BOTTOM | Gravity.LEFT, 0 ,0);
		mPopPointOpWindow.update();
		
		// The candidate view's mode is saved here and restored later.
		mTempCandidateViewMode = mInputEasyService.mCandidateView.getMode();
		mInputEasyService.mCandidateView.setMode(CandidateView.MODE_PAUSED);
		mInputEasyService.mCandidateView.postInvalidate();
		
		// we should lock all touch event
		TxPopupWindowManager.instance().lockTouchEvent();
	}
	
	public void pointOpStrokeViewShow(){
		if (mTempCandidateViewMode == -1){
			return;
		}
		
		mPopupWindow.setTouchable(true);
		mStrokeView.setCurrBackGroundColor(StrokeWindow.STROKE_VIEW_BACKGROUND_COLOR_CAN_WRITE);
		mPopupWindow.update();
		mStrokeView.setIsSupportSymbolRecog(true);
		mStrokeView.postInvalidate();

		mPopPointOpWindow.dismiss();
		mPopPointOpWindow.update();
		
		JTLog.v(TAG, "tempCandidateViewMode:" + mTempCandidateViewMode);
		
		mInputEasyService.mCandidateView.setMode(mTempCandidateViewMode);
		// Resetting to -1 makes a second call return early instead of restoring a stale mode, for
		// example hide() after an overlay tap.
		mTempCandidateViewMode = -1;
		mInputEasyService.mCandidateView.postInvalidate();

		mInputEasyService.mInputView.resetCtrlKey();

		// unlock all touch events after a short delay
		Timer timer = new Timer();
		// The unlock runs on the Timer's own background thread, 300 ms after this call.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				TxPopupWindowManager.instance().unlockTouchEvent();
			}
		}, 300);
	}

	public void reloadStrokeSetting() {
		mStrokeView.reloadStrokeSetting();
	}

	public void setParentView(ViewParent view) {
		mViewParent = view;
	}

	/**
	 * 设置手写返回结果的触摸事件
	 * 
	 * @param listener
	 */
	public void setStrokeTouchListener(OnStrokeTouchListener listener) {
		mStrokeView.setStrokeTouchListener(listener);
	}

	/**
	 * 设置手写视图
	 * 
	 * @param mView
	 */
	void setStrokeView(StrokeView mView) {
		this.mStrokeView = mView;
	}

	/**
	 * 显示手写视图
	 */
	public void show() {
		// When the popup is already visible, the canvas is neither cleared nor resized, only
		// updated. The layout below is chosen by keyboard id, and any other id shows nothing.
		if(!mPopupWindow.isShowing()) {
			mStrokeView.clear();
			if (mInputEasyService.getKeyboardId() == KeyboardID.KEYBOARD_ID_HW) {
				mStrokeView.isShowLingYunMessage = false;
				// 根据键盘的高度绘制画布的高度
				mStrokeView.updateKeyboardHieght(mInputEasyService.getTotalHeight());
				mStrokeView.setIsSupportSymbolRecog(true);
				mPopupWindow.setWidth(mScreenWidth);
				mPopupWindow.setHeight(mScreenHeight);
				mPopupWindow.showAtLocation(mViewParent, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
			} else if (mInputEasyService.getKeyboardId() == KeyboardID.KEYBOARD_ID_WINDOW_HW) {
				mStrokeView.isShowLingYunMessage = true;
				mStrokeView.setIsSupportSymbolRecog(false);
				int currkeyboardviewwidth = mViewParent.getCurrKeyboardViewWidth();
				int currkeyboardviewheight = mViewParent.getCurrKeyboardViewHeight();
				
				// Window-handwriting mode covers 82% of the keyboard's width at its right edge, at
				// full keyboard height. For example, a 1000-px-wide keyboard gives 820 px.
				mPopupWindow.setWidth(82 * currkeyboardviewwidth / 100);
				mPopupWindow.setHeight(currkeyboardviewheight);
				mPopupWindow.showAtLocation(mViewParent, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
			}
		}
		else {
			mPopupWindow.update();
		}
	}
}
