package com.velvalia.hcicloudinput;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.velvalia.function.TxButtonManager;
import com.velvalia.function.TxPopupWindowManager;
import com.velvalia.inputmethod.KeyCode;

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

	/**
	 * The index order must match the cases of onToolClick; the sixth entry falls to the default
	 * branch, voice.
	 */
	private static final String[] TOOLS = { "LOGO", "键盘", "手写", "OCR", "编辑", "语音" };
	/**
	 * Padding on each side of a candidate, so every item takes its text width plus 2 * GAP.
	 */
	private static final int GAP = 16;
	/** Previous page, next page, all candidates on the result keyboard. */
	private static final String ARROWS = " <  >  ∨ ";

	private final InputEasyService mService;
	private final Paint mPaint = new Paint();
	private int mMode = MODE_NORMAL;
	private int mPageStart = 0;
	/**
	 * A stack of earlier page starts for prevPage, since page widths vary; resetPage empties it.
	 */
	private final List<Integer> mPageStarts = new ArrayList<Integer>();

	public CandidateView(Context context, ViewParent parent) {
		super(context);
		// The context must be the InputEasyService itself, or this cast throws.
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
			// The association list is copied, so callers never hold the engine's own mLegendlist.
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
		// An unspecified measure spec gives width 0, so the screen width recorded by the service
		// is used instead.
		if (width == 0) {
			width = GlobalSetting.screenWidth;
		}
		setMeasuredDimension(width, getResources().getDimensionPixelSize(R.dimen.candidate_height));
	}

	/** Right edges of the candidates that fit on the page starting at mPageStart. */
	private List<Integer> pageItems(List<String> list) {
		List<Integer> rights = new ArrayList<Integer>();
		// The arrows and one gap are reserved at the right before any candidate is placed.
		int room = getWidth() - (int) mPaint.measureText(ARROWS) - GAP;
		int x = 0;
		for (int i = mPageStart; i < list.size(); i++) {
			int w = (int) mPaint.measureText(list.get(i)) + 2 * GAP;
			// The first item of a page is always taken, even when too wide, so paging always
			// advances. For example, with room 300 and widths 120, 150 and 90, the rights are 120
			// and 270, and the third item starts the next page.
			if (x + w > room && i > mPageStart) {
				break;
			}
			x += w;
			rights.add(x);
		}
		return rights;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(getResources().getColor(R.color.candidate_background));
		mPaint.setColor(getResources().getColor(mMode == MODE_PAUSED ? R.color.candidate_disabled_text
				: R.color.candidate_text));
		// ascent() is negative, so this centres the text vertically in the bar.
		float baseline = (getHeight() - mPaint.ascent() - mPaint.descent()) / 2;
		List<String> list = getShownList();
		if (list.isEmpty()) {
			// The tools share the width equally; onTouchEvent maps taps back with the same
			// division.
			int w = getWidth() / TOOLS.length;
			for (int i = 0; i < TOOLS.length; i++) {
				canvas.drawText(TOOLS[i], i * w + (w - mPaint.measureText(TOOLS[i])) / 2, baseline, mPaint);
			}
			return;
		}
		int left = 0;
		List<Integer> rights = pageItems(list);
		for (int i = 0; i < rights.size(); i++) {
			canvas.drawText(list.get(mPageStart + i), left + GAP, baseline, mPaint);
			left = rights.get(i);
		}
		canvas.drawText(ARROWS, getWidth() - mPaint.measureText(ARROWS) - GAP / 2, baseline, mPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Every event is consumed so that the UP arrives, but only UP acts. A paused bar or the
		// voice lock swallows all taps.
		if (event.getAction() != MotionEvent.ACTION_UP || mMode == MODE_PAUSED || InputEasyService.touchLock) {
			return true;
		}
		int x = (int) event.getX();
		List<String> list = getShownList();
		if (list.isEmpty()) {
			// Math.max(1, ...) guards a zero width before layout. The min clamps a tap at x ==
			// width, which would index past the last tool.
			onToolClick(Math.min(TOOLS.length - 1, x * TOOLS.length / Math.max(1, getWidth())));
			return true;
		}
		int arrowsLeft = getWidth() - (int) mPaint.measureText(ARROWS) - GAP;
		if (x >= arrowsLeft) {
			// The arrow area is split into thirds: previous page, next page, then the result
			// keyboard.
			int third = (getWidth() - arrowsLeft) / 3;
			if (x < arrowsLeft + third) {
				prevPage();
			} else if (x < arrowsLeft + 2 * third) {
				nextPage();
			} else {
				mService.onKeyRelease(KeyCode.KEYCODE_MORE);
			}
			return true;
		}
		List<Integer> rights = pageItems(list);
		for (int i = 0; i < rights.size(); i++) {
			// The rights are cumulative, so the first right edge past x is the hit; a tap beyond
			// the last item does nothing.
			if (x < rights.get(i)) {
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
		TxButtonManager.instance().setCurrentKbd(mService.getKeyboardId()); // the popup marks the keyboard on show
	}

	/** Shows the next page, asking the engine for more candidates of the typed text when the list runs out. */
	public void nextPage() {
		int shown = pageItems(getShownList()).size();
		// More candidates are asked for only while typing and once the page reaches the end of the
		// candidate list, not the association list.
		if (mPageStart + shown >= InputEngineMgr.instance().mlistSize() && mService.mComposing.length() > 0) {
			InputEngineMgr.instance().getNextPage(mService.getKeyboardId());
		}
		// The list is measured again after the fetch; if nothing new came, the page stays.
		if (mPageStart + shown < getShownList().size()) {
			mPageStarts.add(mPageStart);
			mPageStart += shown;
			invalidate();
		}
	}

	public void prevPage() {
		// On the first page there is no earlier start, so this does nothing.
		if (!mPageStarts.isEmpty()) {
			mPageStart = mPageStarts.remove(mPageStarts.size() - 1);
			invalidate();
		}
	}
}
