package com.velvalia.hcicloudinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.velvalia.hcicloudsdk.common.hwr.HwrPenScriptResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The handwriting canvas. It collects the pen's points into StrokeMgr and draws them with the
 * script colour and width from the settings. mUpTime ms after the last pen-up the writing goes to
 * InputEngineMgr for recognition, and the candidates are shown through the service's main handler
 * (message 6). On the full-screen keyboard, touches that begin over the keyboard go on to the
 * keyboard, moved into its coordinates. Touches the stroke touch listener consumes are dropped.
 * Each touch's segment is drawn with the brush HciCloudHwrPenScriptMgr gives for its touch state
 * (0 down, 1 move, 2 up): its colour, and its width as a scale of the set width; or with the plain
 * script paint when the pen script fails.
 */
public class StrokeView extends View {
	/**
	 * The service's main handler shows the candidates when it gets this message.
	 */
	private static final int MSG_SHOW_CANDIDATES = 6;

	private InputEasyService mService;
	private OnStrokeTouchListener mStrokeTouchListener;
	private final Paint mPaint = new Paint();
	private final Paint mHintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final List<Path> mPaths = new ArrayList<Path>();
	private final List<Paint> mPaints = new ArrayList<Paint>();
	private float mLastX;
	private float mLastY;
	private int mBackGroundColor = StrokeWindow.STROKE_VIEW_BACKGROUND_COLOR_CAN_WRITE;
	private boolean mIsSupportSymbolRecog;
	private int mKeyboardHeight;
	/**
	 * True from the first pen-down of a writing until it is recognised or cleared. While it is
	 * true, new strokes join the same writing instead of starting a fresh one.
	 */
	private boolean mWriting;
	/**
	 * Decided on each ACTION_DOWN and kept for the whole gesture, so a touch that starts over the
	 * keyboard stays with the keyboard even if it moves up onto the canvas.
	 */
	private boolean mPassing;
	/** The window keyboard shows a hint on its canvas instead of passing touches on. */
	public boolean isShowLingYunMessage;

	private final Runnable mRecognize = new Runnable() {
		@Override
		public void run() {
			recognize();
		}
	};

	public StrokeView(Context context) {
		super(context);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setStrokeJoin(Paint.Join.ROUND);
		reloadStrokeSetting();
	}

	public void setService(InputEasyService service) {
		mService = service;
	}

	public void setStrokeTouchListener(OnStrokeTouchListener listener) {
		mStrokeTouchListener = listener;
	}

	public void reloadStrokeSetting() {
		mPaint.setColor(GlobalSetting.mScriptColor);
		mPaint.setStrokeWidth(GlobalSetting.mScriptWidth);
	}

	public void setCurrBackGroundColor(int color) {
		mBackGroundColor = color;
	}

	public void setIsSupportSymbolRecog(boolean support) {
		mIsSupportSymbolRecog = support;
	}

	/** Height of the keyboard at the bottom of the full-screen canvas. */
	public void updateKeyboardHieght(int height) {
		mKeyboardHeight = height;
	}

	/** A tap may pause writing only on the full-screen canvas. */
	public boolean canRecogPointOp() {
		return !isShowLingYunMessage;
	}

	/** Drops the writing in progress and its ink. */
	public void clear() {
		// Cancels a pending recognition so it can't run on the points just dropped.
		removeCallbacks(mRecognize);
		StrokeMgr.instance().clear();
		mPaths.clear();
		mPaints.clear();
		mWriting = false;
		invalidate();
	}

	/** Starts a segment at the last point, painted with the pen script's brush for touchState. */
	private Path segment(int touchState) {
		// A copy per segment, so a later reloadStrokeSetting changes only the segments drawn after
		// it.
		Paint paint = new Paint(mPaint);
		HciCloudHwrPenScriptMgr penScript = HciCloudHwrPenScriptMgr.instance();
		// On a non-zero result or an empty list, the segment keeps the plain script paint.
		if (penScript.penScript(touchState, GlobalSetting.mScriptColor) == 0 && !penScript.getPenScriptRetList().isEmpty()) {
			HwrPenScriptResultItem brush = penScript.getPenScriptRetList().get(0);
			// the pen script's width scales the width set in the settings
			paint.setStrokeWidth(mPaint.getStrokeWidth() * brush.getPenWidth());
			paint.setColor(brush.getPenColor());
		}
		Path path = new Path();
		// Each segment starts at the previous point, so consecutive segments join without gaps.
		path.moveTo(mLastX, mLastY);
		mPaths.add(path);
		mPaints.add(paint);
		return path;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The listener gets the first look; a touch it consumes is neither written nor passed on.
		if (mStrokeTouchListener != null && mStrokeTouchListener.onTouch(event)) {
			return true;
		}
		int action = event.getActionMasked();
		// For example, a view height of 1000 and a keyboard height of 400 put the keyboard top at
		// 600, so a touch at y 700 reaches the keyboard at y 100.
		float keyboardTop = getHeight() - mKeyboardHeight;
		if (action == MotionEvent.ACTION_DOWN) {
			mPassing = !isShowLingYunMessage && mKeyboardHeight > 0 && event.getY() >= keyboardTop;
		}
		if (mPassing) {
			// The offset is applied to a copy, so the event this view received stays unchanged;
			// the copy is recycled once it has been dispatched.
			MotionEvent e = MotionEvent.obtain(event);
			e.offsetLocation(0, -keyboardTop);
			boolean handled = mService.getViewParent().dispatchTouchEvent(e);
			e.recycle();
			return handled;
		}
		StrokeMgr strokes = StrokeMgr.instance();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			// A pen-down within mUpTime of the last pen-up cancels the recognition, so the new
			// stroke joins the same writing.
			removeCallbacks(mRecognize);
			if (!mWriting) {
				strokes.clear();
				mPaths.clear();
				mPaints.clear();
				mWriting = true;
			}
			strokes.addPoint(event.getX(), event.getY());
			mLastX = event.getX();
			mLastY = event.getY();
			segment(0);
			break;
		case MotionEvent.ACTION_MOVE:
			Path path = segment(1);
			// Adds the batched points since the last move, in order, before the current one, so no
			// point of a fast stroke is lost.
			for (int i = 0; i < event.getHistorySize(); i++) {
				strokes.addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
				path.lineTo(event.getHistoricalX(i), event.getHistoricalY(i));
			}
			strokes.addPoint(event.getX(), event.getY());
			path.lineTo(event.getX(), event.getY());
			mLastX = event.getX();
			mLastY = event.getY();
			break;
		case MotionEvent.ACTION_UP:
			strokes.addPoint(event.getX(), event.getY());
			segment(2).lineTo(event.getX(), event.getY());
			strokes.endStroke();
			postDelayed(mRecognize, GlobalSetting.mUpTime);
			break;
		// Ends the stroke without adding a point, and recognises only if a writing is in progress.
		case MotionEvent.ACTION_CANCEL:
			if (mWriting) {
				strokes.endStroke();
				postDelayed(mRecognize, GlobalSetting.mUpTime);
			}
			break;
		default:
			// Other actions, such as a second finger, are consumed without writing or redrawing.
			return true;
		}
		invalidate();
		return true;
	}

	private void recognize() {
		// The points are x, y pairs, so the point count is half the array length.
		short[] points = StrokeMgr.instance().getPoints();
		// Clearing here makes the next pen-down start a fresh writing.
		mWriting = false;
		mPaths.clear();
		mPaints.clear();
		invalidate();
		int ret = InputEngineMgr.instance().getHWRecogResult(0, points, points.length / 2, mIsSupportSymbolRecog);
		// Candidates are shown only when recognition returns 0.
		if (ret == 0 && mService != null) {
			mService.getMainHandler().sendEmptyMessage(MSG_SHOW_CANDIDATES);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mBackGroundColor);
		if (isShowLingYunMessage && !mWriting) {
			mHintPaint.setColor(getResources().getColor(R.color.hw_hint_text));
			// The hint text is an eighth of the view height, centred in the view.
			mHintPaint.setTextSize(getHeight() / 8f);
			mHintPaint.setTextAlign(Paint.Align.CENTER);
			canvas.drawText(getResources().getString(R.string.hw_write_here), getWidth() / 2f, getHeight() / 2f,
					mHintPaint);
		}
		// mPaths and mPaints are always the same length: segment adds to both, and every clear
		// empties both.
		for (int i = 0; i < mPaths.size(); i++) {
			canvas.drawPath(mPaths.get(i), mPaints.get(i));
		}
	}
}
