package com.velvalia.hcicloudinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.velvalia.function.TxPopupWindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Candidate bar above the keyboard. It shows InputEngineMgr's candidate list (or the association
 * list when that is empty) one page at a time and reports a pick to the service. With nothing to
 * show it holds the tool items that open the logo, keyboard, handwriting and OCR popups, the edit
 * keyboard and voice input.
 */
public class CandidateView extends View {
	/** Candidates can be picked. */
	public static final int MODE_NORMAL = 3;
	/** Handwriting paused (StrokeWindow): the bar is dimmed and ignores touches. */
	public static final int MODE_PAUSED = 6;

	private static final String[] TOOLS = { "LOGO", "键盘", "手写", "OCR", "编辑", "语音" };
	private static final int GAP = 16;

	private final InputEasyService mService;
	private final Paint mPaint = new Paint();
	private int mMode = MODE_NORMAL;
	private int mPageStart = 0;
	private final List<Integer> mPageStarts = new ArrayList<Integer>();
	/** Right edge of each item drawn last, for hit testing; the last two entries are the arrows. */
	private final List<Integer> mItemRight = new ArrayList<Integer>();
	private int mShownCount = 0;

	public CandidateView(Context context, ViewParent parent) {
		super(context);
		mService = (InputEasyService) context;
		mPaint.setAntiAlias(true);
		mPaint.setTextSize(getResources().getDimension(R.dimen.candidate_text_size));
	}

	public void setMode(int mode) {
		mMode = mode;
	}

	public int getMode() {
		return mMode;
	}

	/** The list on show: candidates first, else the associations. */
	public List<String> getShownList() {
		List<String> list = InputEngineMgr.instance().getMlist();
		if (list.isEmpty()) {
			list = new ArrayList<String>(InputEngineMgr.instance().mLegendlist);
		}
		return list;
	}

	/** Starts again at the first page; the service calls this whenever the lists change. */
	public void resetPage() {
		mPageStart = 0;
		mPageStarts.clear();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (width == 0) {
			width = GlobalSetting.screenWidth;
		}
		setMeasuredDimension(width, getResources().getDimensionPixelSize(R.dimen.candidate_height));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.candidate_background));
		mPaint.setColor(getResources().getColor(mMode == MODE_PAUSED ? R.color.candidate_disabled_text
				: R.color.candidate_text));
		float baseline = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
		mItemRight.clear();
		List<String> list = getShownList();
		int x = 0;
		if (list.isEmpty()) {
			int w = getWidth() / TOOLS.length;
			for (String tool : TOOLS) {
				canvas.drawText(tool, x + (w - mPaint.measureText(tool)) / 2, baseline, mPaint);
				x += w;
				mItemRight.add(x);
			}
			mShownCount = 0;
			return;
		}
		int arrows = (int) mPaint.measureText(" < > ") + GAP;
		int i = mPageStart;
		for (; i < list.size(); i++) {
			int w = (int) mPaint.measureText(list.get(i)) + 2 * GAP;
			if (x + w > getWidth() - arrows && i > mPageStart) {
				break;
			}
			canvas.drawText(list.get(i), x + GAP, baseline, mPaint);
			x += w;
			mItemRight.add(x);
		}
		mShownCount = i - mPageStart;
		canvas.drawText(" < > ", getWidth() - arrows + GAP / 2, baseline, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() != MotionEvent.ACTION_UP || mMode == MODE_PAUSED || InputEasyService.touchLock) {
			return true;
		}
		int x = (int) event.getX();
		List<String> list = getShownList();
		if (list.isEmpty()) {
			onToolClick(Math.min(TOOLS.length - 1, x * TOOLS.length / Math.max(1, getWidth())));
			return true;
		}
		int arrowsLeft = getWidth() - (int) mPaint.measureText(" < > ") - GAP;
		if (x >= arrowsLeft) {
			if (x < arrowsLeft + (getWidth() - arrowsLeft) / 2) {
				prevPage();
			} else {
				nextPage();
			}
			return true;
		}
		for (int i = 0; i < mItemRight.size(); i++) {
			if (x < mItemRight.get(i)) {
				int index = mPageStart + i;
				mService.onCandText(list.get(index), index, true);
				return true;
			}
		}
		return true;
	}

	private void onToolClick(int tool) {
		TxPopupWindowManager popups = TxPopupWindowManager.instance();
		switch (tool) {
		case 0:
			popups.showLogoPopupWindow(this);
			break;
		case 1:
			popups.showKeyboardPopupWindow(this);
			break;
		case 2:
			popups.showHandWritePopupWindow(this);
			break;
		case 3:
			popups.showOcrPopupWindow(this);
			break;
		case 4:
			mService.switchKeyboard(KeyboardID.KEYBOARD_ID_EDIT);
			break;
		default:
			mService.startVoice();
			break;
		}
	}

	/** Shows the next page, asking the engine for more candidates when the list runs out. */
	public void nextPage() {
		if (mPageStart + mShownCount >= InputEngineMgr.instance().mlistSize()
				&& InputEngineMgr.instance().mlistSize() > 0) {
			InputEngineMgr.instance().getNextPage(mService.getKeyboardId());
		}
		if (mShownCount > 0 && mPageStart + mShownCount < getShownList().size()) {
			mPageStarts.add(mPageStart);
			mPageStart += mShownCount;
			invalidate();
		}
	}

	public void prevPage() {
		if (!mPageStarts.isEmpty()) {
			mPageStart = mPageStarts.remove(mPageStarts.size() - 1);
			invalidate();
		}
	}
}
