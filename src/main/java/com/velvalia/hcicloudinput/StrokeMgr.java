package com.velvalia.hcicloudinput;

/**
 * The points of the writing in progress, in the form the recogniser reads: x,y pairs, (-1,0) after
 * each stroke and (-1,-1) at the end. Also keeps the length of the pen's path, which tells a tap
 * from a stroke.
 */
public class StrokeMgr {
	private static StrokeMgr sStrokeMgr;

	private short[] mPoints = new short[256];
	private int mSize;
	private float mStrokeLength;
	private float mLastX;
	private float mLastY;
	private boolean mInStroke;

	public static StrokeMgr instance() {
		if (sStrokeMgr == null)
			sStrokeMgr = new StrokeMgr();
		return sStrokeMgr;
	}

	public void clear() {
		mSize = 0;
		mStrokeLength = 0;
		mInStroke = false;
	}

	public void addPoint(float x, float y) {
		if (mInStroke) {
			// Only within a stroke: the first point after clear or endStroke adds nothing, so the
			// jump between strokes is not counted.
			mStrokeLength += Math.hypot(x - mLastX, y - mLastY);
		}
		mInStroke = true;
		mLastX = x;
		mLastY = y;
		// Stored truncated to short, while the length above uses the unrounded floats.
		add((short) x, (short) y);
	}

	public void endStroke() {
		// A second call, or one before any point, adds no marker.
		if (mInStroke) {
			add((short) -1, (short) 0);
			mInStroke = false;
		}
	}

	/** Length in pixels of the pen's path over all strokes of the writing. */
	public int getStrokeLength() {
		return (int) mStrokeLength;
	}

	/** The writing, ended by (-1,-1). */
	public short[] getPoints() {
		short[] points = new short[mSize + 2];
		System.arraycopy(mPoints, 0, points, 0, mSize);
		points[mSize] = -1;
		points[mSize + 1] = -1;
		return points;
	}

	private void add(short x, short y) {
		if (mSize + 2 > mPoints.length) {
			short[] bigger = new short[mPoints.length * 2];
			System.arraycopy(mPoints, 0, bigger, 0, mSize);
			mPoints = bigger;
		}
		mPoints[mSize++] = x;
		mPoints[mSize++] = y;
	}
}
