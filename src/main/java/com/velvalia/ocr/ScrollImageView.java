/*
 * A View that draws one bitmap at an offset held in a Scroller and moves that offset by dragging
 * and flinging. onTouchEvent turns each gesture into an offset change along its dominant axis,
 * starts a fling on release, and then calls invalidate. onDraw reads the Scroller's current
 * position and keeps invalidating while a fling is running. The offset ranges from view size minus
 * bitmap size up to 0, so a larger bitmap shifts left and up. The class also implements
 * SurfaceHolder.Callback and Runnable, with a separate timed loop in run that draws through
 * doDraw.
 */
package com.velvalia.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.Scroller;

import com.velvalia.util.debug.JTLog;

/**
 * 显示图片的控件，响应触屏拖动和快速滑动，滚动显示图片
 * 
 */
public class ScrollImageView extends View implements SurfaceHolder.Callback, Runnable {
	private SurfaceHolder holder;
	private boolean exit = false;
	/**
	 * Content size that sets the scroll limits; it equals the view size when no bitmap is set.
	 */
	private int totleHeight;
	private int totleWidth;
	private VelocityTracker mVelocityTracker;
	private float mLastMotionX;
	private float mLastMotionY;
	private Scroller mScroller;
	/**
	 * 指此控件在屏幕上所占的大小
	 */
	private int mViewWidth;
	private int mViewHeight;
	private Bitmap mBitmap;

	public ScrollImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setLongClickable(true);
		// The Scroller is the single holder of the current offset, and both draw paths read
		// getCurrX and getCurrY from it.
		mScroller = new Scroller(this.getContext());
	}

	/**
	 * 画图
	 * 
	 * @param canvas
	 */
	private void doDraw(Canvas canvas) {
		// Advances the scroller to the current time before its position is read.
		mScroller.computeScrollOffset();
		canvas.drawColor(0xffffffff, PorterDuff.Mode.CLEAR);

		if (mBitmap != null) {
			canvas.save();
			canvas.drawBitmap(mBitmap, mScroller.getCurrX(), mScroller.getCurrY(), new Paint());
			canvas.restore();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onDraw(android.graphics.Canvas)
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// computeScrollOffset returns true while a fling is running, and invalidate schedules the
		// next frame, so repeated onDraw calls animate the fling.
		if (mScroller.computeScrollOffset()) {
			invalidate();
		}
		canvas.drawColor(0x0, PorterDuff.Mode.CLEAR);
		Paint paint = new Paint();
		paint.setColor(0xffffffff);
		canvas.drawText("text", 0, 0, paint);

		if (mBitmap != null) {
			canvas.save();
			canvas.drawBitmap(mBitmap, mScroller.getCurrX(), mScroller.getCurrY(), new Paint());
			canvas.restore();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onMeasure(int, int)
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		mViewWidth = MeasureSpec.getSize(widthMeasureSpec);
		mViewHeight = MeasureSpec.getSize(heightMeasureSpec);
		// With no bitmap, content size equals view size, so both limits become 0 and nothing
		// scrolls.
		totleHeight = mBitmap != null ? mBitmap.getHeight() : mViewHeight;
		totleWidth = mBitmap != null ? mBitmap.getWidth() : mViewWidth;
		setMeasuredDimension(mViewWidth, mViewHeight);
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View#onTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false for a down event that touches a screen edge means this view receives
		// none of that gesture.
		if (event.getAction() == MotionEvent.ACTION_DOWN && event.getEdgeFlags() != 0) {
			return false;
		}

		// The tracker is obtained lazily here and released on ACTION_UP.
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}

		mVelocityTracker.addMovement(event);

		final int action = event.getAction();

		final int x = (int) event.getX();
		final int y = (int) event.getY();

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				/*
				 * If being flinged and user touches, stop the fling. isFinished will be false if being flinged.
				 */
				if (!mScroller.isFinished()) {
					mScroller.abortAnimation();
				}

				// Remember where the motion event started
				mLastMotionX = x;
				mLastMotionY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// The delta is positive when the finger moves left or up, so subtracting it from
				// the offset makes the image follow the finger.
				int deltaX = (int) (mLastMotionX - x);
				int deltaY = (int) (mLastMotionY - y);
				mLastMotionX = x;
				mLastMotionY = y;

				// Only the larger axis is kept, and ties go to X. Example: dx 3 and dy -5 set dx
				// to 0.
				if (Math.abs(deltaX) < Math.abs(deltaY)) {
					deltaX = 0;
				} else {
					deltaY = 0;
				}

				// Dragging moves the image only while the resulting offset stays inside the
				// scroll range; moves that would leave the range are ignored.
				if (mScroller.getCurrX() - deltaX <= 0 && mScroller.getCurrX() - deltaX >= mViewWidth - totleWidth
						&& mScroller.getCurrY() - deltaY <= 0 && mScroller.getCurrY() - deltaY >= mViewHeight - totleHeight) {
					JTLog.i("move", "dx=" + deltaX + ":dy=" + deltaY);
					// abortAnimation moves the current position to the final one, which makes the
					// offset jump at once. Example: a 480-wide view and an 800-wide bitmap give a
					// range of -320 to 0. At -300, a delta of 30 would reach -330, so the move is
					// ignored rather than clamped.
					mScroller.setFinalX(mScroller.getCurrX() - deltaX);
					mScroller.setFinalY(mScroller.getCurrY() - deltaY);
					mScroller.abortAnimation();
				}

				break;
			case MotionEvent.ACTION_UP:
				final VelocityTracker velocityTracker = mVelocityTracker;
				// 1000 gives velocities in pixels per second.
				velocityTracker.computeCurrentVelocity(1000);

				int initialYVelocity = (int) velocityTracker.getYVelocity();
				int initialXVelocity = (int) velocityTracker.getXVelocity();

				int velocityX = 0;
				int velocityY = 0;

				// The fling runs along one axis only, and ties go to X.
				if (Math.abs(initialXVelocity) >= Math.abs(initialYVelocity)) {
					velocityX = initialXVelocity;
				} else {
					velocityY = initialYVelocity;
				}

				// Bounds are minX = view width minus bitmap width and maxX = 0, with the same
				// pattern for Y.
				mScroller.fling(mScroller.getCurrX(), mScroller.getCurrY(), velocityX, velocityY, mViewWidth - totleWidth, 0, mViewHeight
						- totleHeight, 0);

				// Recycling returns the tracker to the pool, and the next gesture obtains a fresh
				// one.
				if (mVelocityTracker != null) {
					mVelocityTracker.recycle();
					mVelocityTracker = null;
				}

				break;
			default:
				break;
		}

		// Every event triggers a redraw, which shows the new offset and starts the frame chain for
		// a fling.
		invalidate();

		return true;
	}

	@Override
	public void run() {
		/*
		 * 用异步的方法重新绘制页面
		 */
		while (!exit && holder != null) {
			// Each frame is padded to at least 100 ms, about ten frames per second.
			long start = System.currentTimeMillis();
			mScroller.computeScrollOffset();
			Canvas canvas = null;

			try {
				// holder is never assigned here, so this loop needs it set before run starts or
				// the loop does not run.
				synchronized (holder) {
					canvas = holder.lockCanvas();
					JTLog.v("paint", "Canvas:" + canvas);
					doDraw(canvas);
					long end = System.currentTimeMillis();

					if (end - start < 100) {
						Thread.sleep(100 - (end - start));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The canvas is posted only if lockCanvas succeeded.
				if (canvas != null) {
					holder.unlockCanvasAndPost(canvas);
				}
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceCreated(android.view.SurfaceHolder)
	 */
	public void surfaceCreated(SurfaceHolder holder) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceChanged(android.view.SurfaceHolder, int, int, int)
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.SurfaceHolder.Callback#surfaceDestroyed(android.view.SurfaceHolder)
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The run loop stops at its next condition check.
		exit = true;
	}

	/**
	 * 设置要显示的图片，旧图片会被回收
	 * 
	 * @param bitmap
	 */
	public void setImageBitmap(Bitmap bitmap) {
		// The previous bitmap is recycled, so callers must stop using it once they pass a new one.
		// Passing null clears the image, while totleWidth and totleHeight keep the old size until
		// the next onMeasure.
		if (mBitmap != null) {
			mBitmap.recycle();
			mBitmap = null;
			System.gc();
		}

		if (bitmap != null) {
			this.mBitmap = bitmap;
			// Scroll limits follow the bitmap size, also after the next onMeasure.
			totleWidth = mBitmap.getWidth();
			totleHeight = mBitmap.getHeight();
		}

		invalidate();
	}
}
