/*
 * Builds and shows the input method's pop-up menus over the keyboard, and keeps shared state about
 * them in one lazily created instance. Each show method inflates a layout into a new TxPopupWindow
 * and wires its buttons to InputEasyService actions. It then sizes the window from the current
 * keyboard view and shows it with a negative vertical offset so that it covers the keyboard.
 * setInputEasyService must run before any show method, because sizing and the button actions read
 * the service and the view parent. The manager holds a touch-lock flag, a flag for the selection
 * pop-ups and a reference to the last window shown.
 */
package com.velvalia.function;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.actionbarsherlock.R;
import com.velvalia.hcicloudinput.InputEasyService;
import com.velvalia.hcicloudinput.IntevalView;
import com.velvalia.hcicloudinput.KeyboardID;
import com.velvalia.hcicloudinput.ViewParent;
import com.velvalia.inputmethod.DrawableMgr;
import com.velvalia.util.debug.JTLog;
import com.velvalia.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

/** popupwindow管理类 */
public class TxPopupWindowManager
{
	private static final String TAG = TxPopupWindowManager.class.getSimpleName();

	/**
	 * Created on the first call to instance(); after that the same object, with its flags and
	 * service reference, is shared by every caller.
	 */
	private static TxPopupWindowManager mInstance = null;

	/**
	 * Set after every show method except the handwriting-closed one. It is cleared by a Timer 300
	 * ms after the window is dismissed, so touches are still blocked for a short time after the
	 * pop-up goes away.
	 */
	private boolean mIsTouchLock;

	/**
	 * Set to true only by the handwriting-closed, handwriting and keyboard pop-ups. It is cleared
	 * when those windows are dismissed and in dismissPopupWindow.
	 */
	private boolean mIsSelectedWindowShown;

	/**
	 * Read from the service's static field when this singleton is constructed, so that field must
	 * already be set before the first call to instance().
	 */
	private Context mContext = InputEasyService.mContext;

	private static final int CLOSE_SHARE = 0x321;

	private InputEasyService mInputEasyService;

	private ViewParent mViewParent;

	/**
	 * Holds only the most recently shown pop-up. Each show method overwrites it, so clearAllWindow
	 * can reach no earlier window.
	 */
	private TxPopupWindow mCurrPopupWindow;

	private TxPopupWindowManager()
	{
	}

	/**
	 * Lazy creation with no synchronization; the null check and the assignment assume calls come
	 * from one thread.
	 */
	public static TxPopupWindowManager instance()
	{
		if (mInstance == null)
		{
			mInstance = new TxPopupWindowManager();
		}

		return mInstance;
	}

	/**
	 * 锁住触摸事件
	 */
	public void lockTouchEvent()
	{
		mIsTouchLock = true;
	}

	/**
	 * 解锁触摸事件
	 */
	public void unlockTouchEvent()
	{
		mIsTouchLock = false;
	}

	/**
	 * @return 触摸事件是否被锁住
	 */
	public boolean isLockTouch()
	{
		return mIsTouchLock;
	}

	public boolean isSelectedWindowShown()
	{
		return mIsSelectedWindowShown;
	}

	/**
	 * Also takes the view parent from the service. A later setParent call replaces it, and a later
	 * call here replaces it again.
	 */
	public void setInputEasyService(InputEasyService inputEasyService)
	{
		mInputEasyService = inputEasyService;
		mViewParent = mInputEasyService.getViewParent();
	}

	/**
	 * 设置parent
	 * 
	 * @param parent
	 *            the parent to set
	 */
	public void setParent(ViewParent parent)
	{
		mViewParent = parent;
	}

	/**
	 * Shared by the button handlers and some dismiss listeners. It clears the selection flag
	 * before dismissing, so isSelectedWindowShown is already false when the service action that
	 * follows runs.
	 */
	private void dismissPopupWindow(final TxPopupWindow popupWindow)
	{
		mIsSelectedWindowShown = false;
		popupWindow.dismiss();
		popupWindow.update();
	}

	/**
	 * Dismisses the tracked window only while it is showing, and only then drops the reference. A
	 * window that is already closed stays referenced.
	 */
	public void clearAllWindow()
	{
		if (mCurrPopupWindow != null && mCurrPopupWindow.isShowing())
		{
			mCurrPopupWindow.dismiss();
			mCurrPopupWindow.update();
			mCurrPopupWindow = null;
		}
	}

	/** logo popupwindow */
	public void showLogoPopupWindow(View anchor)
	{
		// With no anchor, the keyboard's view parent is passed to setParentView. The drop-down
		// position still uses the anchor argument.
		View parent = anchor == null ? mViewParent : anchor;
		final TxPopupWindow popupWindow = new TxPopupWindow(mContext);
		mCurrPopupWindow = popupWindow;
		View content = LayoutInflater.from(mContext).inflate(R.layout.logo_popup_view, null);
		popupWindow.setContentView(content);
		popupWindow.setParentView(parent);

		TextView settingBtn = (TextView) content.findViewById(R.id.button_setting);
		TextView helpBtn = (TextView) content.findViewById(R.id.button_help);
		TextView aboutBtn = (TextView) content.findViewById(R.id.button_about);
		TextView shareBtn = (TextView) content.findViewById(R.id.button_share);
		settingBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				mInputEasyService.openSetting();
			}
		});
		helpBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				mInputEasyService.openHelp();
			}
		});
		aboutBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				mInputEasyService.openAbout();
			}
		});
		shareBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				mInputEasyService.openShare();
			}
		});

		// Unlike the other pop-ups, this one takes its background from the theme drawable manager
		// rather than the menu colour.
		popupWindow.setBackgroundDrawable(DrawableMgr.instance().getDrawable("@drawable/logo_drop_down"));

		// inJustDecodeBounds makes decodeResource fill in only outWidth and outHeight without
		// loading pixels, so the icon's height can be read cheaply.
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		BitmapFactory.decodeResource(mInputEasyService.getResources(), R.drawable.logo_about_normal, o);
		float d = getDensity();
		JTLog.v(TAG, "density:" + d);
		// Height is three rows of half the scaled icon height. For example, with an icon 60 px
		// high and density 2.0, (int)(60*2/2) is 60, and times 3 gives 180 px.
		int window_height = (int) (o.outHeight * d / 2f) * 3;
		// The window takes 98% of the keyboard width. The x offset below, about 1% of the width,
		// roughly centres it: for a width of 1000, the window is 980 wide and the offset is 9.
		popupWindow.setWidth((int) (mViewParent.getCurrKeyboardViewWidth() * 0.98f));
		popupWindow.setHeight(window_height);
		popupWindow.setOutsideTouchable(true);
		// The negative y offset moves the window up from the anchor's bottom edge by the keyboard
		// height, the interval strip height and 6 dp.
		popupWindow.showAsDropDown(anchor, (int) ((mViewParent.getCurrKeyboardViewWidth() * 0.01999998f) / 2),
				-mViewParent.getCurrKeyboardViewHeight() - IntevalView.getIntervalHeight()
						- Utils.dip2px(mContext, 6));
		popupWindow.update();
		// Locked only after the window is shown; the dismiss listener below releases the lock.
		lockTouchEvent();
		popupWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				dismissPopupWindow(popupWindow);
				// The unlock is delayed 300 ms and runs on a Timer thread rather than at once, so
				// a touch that closed the pop-up does not reach the keyboard underneath.
				new Timer().schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						unlockTouchEvent();
					}
				}, 300);
			}
		});
	}

	/** 手写关闭popupwindow */
	public void showHandWriteClosedPopupWindow(View anchor)
	{
		// The flag is set before any sizing, but touch is not locked here. The content click
		// handler and the dismiss listener still unlock it.
		mIsSelectedWindowShown = true;
		View parent = anchor == null ? mViewParent : anchor;
		final TxPopupWindow popupWindow = new TxPopupWindow(mContext);
		mCurrPopupWindow = popupWindow;
		View content = LayoutInflater.from(mContext).inflate(R.layout.handwrite_closed_popup_view, null);
		popupWindow.setContentView(content);
		popupWindow.setParentView(parent);
		popupWindow.setBackgroundDrawable(new ColorDrawable(
				mContext.getResources().getColor(R.color.color_menu_background)));
		// Full keyboard width. The height is 7/5 of the keyboard height plus the interval strip: a
		// 500 px keyboard with a 20 px interval gives 700 + 20 = 720 px, and the y offset of -720
		// covers that much.
		popupWindow.setWidth((int) (mViewParent.getCurrKeyboardViewWidth() * 1.0f));
		// 设定弹出框为键盘高度的1.4倍
		popupWindow.setHeight(mViewParent.getCurrKeyboardViewHeight() * 7 / 5 + IntevalView.getIntervalHeight());
		popupWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		// 弹出框的偏移量使其盖住键盘
		popupWindow.showAsDropDown(anchor, 0,
				-mViewParent.getCurrKeyboardViewHeight() * 7 / 5 - IntevalView.getIntervalHeight());
		popupWindow.update();
		// Tapping anywhere on the content closes the window and unlocks at once. The dismiss
		// listener then unlocks again after 300 ms.
		content.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
				unlockTouchEvent();
			}
		});
		popupWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				mIsSelectedWindowShown = false;
				new Timer().schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						unlockTouchEvent();
					}
				}, 300);
			}
		});
	}

	/** 手写切换popupwindow */
	public void showHandWritePopupWindow(View anchor)
	{
		// Same layout and sizing scheme as the keyboard pop-up. Its dismiss listener invalidates
		// the candidate view at once, but it calls dismissPopupWindow only in the delayed task.
		mIsSelectedWindowShown = true;
		View parent = anchor == null ? mViewParent : anchor;
		final TxPopupWindow popupWindow = new TxPopupWindow(mContext);
		mCurrPopupWindow = popupWindow;
		View content = LayoutInflater.from(mContext).inflate(R.layout.handwrite_popup_view, null);
		popupWindow.setContentView(content);
		popupWindow.setParentView(parent);

		final TxButton hwButton = (TxButton) content.findViewById(R.id.txbutton_hw);
		final TxButton windowHwButton = (TxButton) content.findViewById(R.id.txbutton_window_hw);
		// Button padding depends on the active keyboard. Window handwriting gets 26 dp top and 28
		// dp bottom, full-screen handwriting gets 10 dp on both sides, and any other keyboard
		// keeps the layout's padding.
		int keyboardId = mInputEasyService.getKeyboardId();
		switch (keyboardId)
		{
			case KeyboardID.KEYBOARD_ID_WINDOW_HW:
				int padding = Utils.dip2px(mContext, 26);
				int paddingBottom = Utils.dip2px(mContext, 28);
				hwButton.setPadding(0, padding, 0, paddingBottom);
				windowHwButton.setPadding(0, padding, 0, paddingBottom);
				break;
			case KeyboardID.KEYBOARD_ID_HW:
				int padding_one = Utils.dip2px(mContext, 10);
				hwButton.setPadding(0, padding_one, 0, padding_one);
				windowHwButton.setPadding(0, padding_one, 0, padding_one);
				break;
			default:
				break;
		}
		// Each choice clears the selection flag and closes the window before asking the service to
		// switch keyboards.
		hwButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopupWindow(popupWindow);
				mInputEasyService.switch2HW();
			}
		});
		windowHwButton.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopupWindow(popupWindow);
				mInputEasyService.switch2WindowHW();
			}
		});
		// Registers both buttons with the shared TxButtonManager, as the keyboard and OCR pop-ups
		// do with theirs.
		TxButtonManager.instance().addButton(hwButton);
		TxButtonManager.instance().addButton(windowHwButton);

		popupWindow.setBackgroundDrawable(new ColorDrawable(
				mContext.getResources().getColor(R.color.color_menu_background)));
		popupWindow.setWidth((int) (mViewParent.getCurrKeyboardViewWidth() * 1f));
		// 设定弹出框为键盘高度
		popupWindow.setHeight(mViewParent.getCurrKeyboardViewHeight() + IntevalView.getIntervalHeight());
		popupWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		popupWindow.setOutsideTouchable(true);
		// 弹出框的偏移量使其盖住键盘
		popupWindow.showAsDropDown(anchor, 0,
				-mViewParent.getCurrKeyboardViewHeight() - IntevalView.getIntervalHeight());
		popupWindow.update();
		lockTouchEvent();
		popupWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				mIsSelectedWindowShown = false;
				// Redraws the candidate bar at dismissal time, so it reflects the cleared
				// selection flag.
				mInputEasyService.mCandidateView.invalidate();
				new Timer().schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						unlockTouchEvent();
						dismissPopupWindow(popupWindow);
					}
				}, 300);
			}
		});
	}

	/** 键盘切换popupwindow */
	public void showKeyboardPopupWindow(View anchor)
	{
		mIsSelectedWindowShown = true;
		View parent = anchor == null ? mViewParent : anchor;
		final TxPopupWindow popupWindow = new TxPopupWindow(mContext);
		mCurrPopupWindow = popupWindow;
		View content = LayoutInflater.from(mContext).inflate(R.layout.keyboard_popup_view, null);
		popupWindow.setContentView(content);
		popupWindow.setParentView(parent);

		TxButton button_cn_9 = (TxButton) content.findViewById(R.id.txbutton_cn_9);
		button_cn_9.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopupWindow(popupWindow);
				mInputEasyService.switch2CN9();
			}
		});
		TxButtonManager.instance().addButton(button_cn_9);

		TxButton button_cn_26 = (TxButton) content.findViewById(R.id.txbutton_cn_26);
		button_cn_26.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopupWindow(popupWindow);
				mInputEasyService.switch2CN26();
			}
		});
		TxButtonManager.instance().addButton(button_cn_26);

		TxButton button_en_9 = (TxButton) content.findViewById(R.id.txbutton_en_9);
		button_en_9.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopupWindow(popupWindow);
				mInputEasyService.switch2EN9();
			}
		});
		TxButtonManager.instance().addButton(button_en_9);

		TxButton button_en_26 = (TxButton) content.findViewById(R.id.txbutton_en_26);
		button_en_26.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopupWindow(popupWindow);
				// A shift flag of 0 selects the plain 26-key English keyboard; any other value
				// selects switch2SEN26 instead.
				if (mInputEasyService.getShiftFlag() == 0)
				{
					mInputEasyService.switch2EN26();
				}
				else
				{
					mInputEasyService.switch2SEN26();
				}
			}
		});
		TxButtonManager.instance().addButton(button_en_26);

		popupWindow.setBackgroundDrawable(new ColorDrawable(
				mContext.getResources().getColor(R.color.color_menu_background)));
		popupWindow.setWidth((int) (mViewParent.getCurrKeyboardViewWidth() * 1f));
		// 设定弹出框为键盘高度
		popupWindow.setHeight(mViewParent.getCurrKeyboardViewHeight() + IntevalView.getIntervalHeight());
		popupWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		popupWindow.setOutsideTouchable(true);
		// 弹出框的偏移量使其盖住键盘
		popupWindow.showAsDropDown(anchor, 0,
				-mViewParent.getCurrKeyboardViewHeight() - IntevalView.getIntervalHeight());
		popupWindow.update();
		lockTouchEvent();
		popupWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				mIsSelectedWindowShown = false;
				mInputEasyService.mCandidateView.invalidate();
				dismissPopupWindow(popupWindow);
				new Timer().schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						unlockTouchEvent();
					}
				}, 300);
			}
		});
	}

	/** OCR 切换popupwindow */
	public void showOcrPopupWindow(View anchor)
	{
		// This pop-up neither sets the selection flag nor checks it, yet its dismiss listener
		// still clears it.
		View parent = anchor == null ? mViewParent : anchor;
		final TxPopupWindow popupWindow = new TxPopupWindow(mContext);
		mCurrPopupWindow = popupWindow;
		View content = LayoutInflater.from(mContext).inflate(R.layout.ocr_popup_view, null);
		popupWindow.setContentView(content);
		popupWindow.setParentView(parent);

		final TxButton button_ocr_text = (TxButton) content.findViewById(R.id.txbutton_ocr_text);
		final TxButton button_ocr_bizcard = (TxButton) content.findViewById(R.id.txbutton_ocr_bizcard);
		// Both OCR buttons are marked inactive before padding and click handlers are applied.
		button_ocr_text.setActive(false);
		button_ocr_bizcard.setActive(false);
		int keyboardId = mInputEasyService.getKeyboardId();
		switch (keyboardId)
		{
			// The padding choice is inverted from the handwriting pop-up: only full-screen
			// handwriting gets 10 dp padding, and every other keyboard, including window
			// handwriting, gets 26 dp top and 28 dp bottom.
			case KeyboardID.KEYBOARD_ID_HW:
				int padding_one = Utils.dip2px(mContext, 10);
				button_ocr_text.setPadding(0, padding_one, 0, padding_one);
				button_ocr_bizcard.setPadding(0, padding_one, 0, padding_one);
				break;
			default:
				int padding = Utils.dip2px(mContext, 26);
				int paddingBottom = Utils.dip2px(mContext, 28);
				button_ocr_text.setPadding(0, padding, 0, paddingBottom);
				button_ocr_bizcard.setPadding(0, padding, 0, paddingBottom);
				break;
		}
		button_ocr_text.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopupWindow(popupWindow);
				// The text button passes 0 and the button_ocr_bizcard button passes 1 to startOcr.
				// Both close the window first.
				mInputEasyService.startOcr(0);
			}
		});
		button_ocr_bizcard.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissPopupWindow(popupWindow);
				mInputEasyService.startOcr(1);
			}
		});
		TxButtonManager.instance().addButton(button_ocr_text);
		TxButtonManager.instance().addButton(button_ocr_bizcard);

		popupWindow.setBackgroundDrawable(new ColorDrawable(
				mContext.getResources().getColor(R.color.color_menu_background)));
		popupWindow.setWidth((int) (mViewParent.getCurrKeyboardViewWidth() * 1f));
		// 设定弹出框为键盘高度
		popupWindow.setHeight(mViewParent.getCurrKeyboardViewHeight() + IntevalView.getIntervalHeight());
		popupWindow.setGravity(Gravity.TOP | Gravity.LEFT);
		popupWindow.setOutsideTouchable(true);
		// 弹出框的偏移量使其盖住键盘
		popupWindow.showAsDropDown(anchor, 0,
				-mViewParent.getCurrKeyboardViewHeight() - IntevalView.getIntervalHeight());
		popupWindow.update();
		lockTouchEvent();
		popupWindow.setOnDismissListener(new OnDismissListener()
		{
			@Override
			public void onDismiss()
			{
				mIsSelectedWindowShown = false;
				mInputEasyService.mCandidateView.invalidate();
				new Timer().schedule(new TimerTask()
				{
					@Override
					public void run()
					{
						unlockTouchEvent();
						dismissPopupWindow(popupWindow);
					}
				}, 300);
			}
		});
	}

	/** 获得屏幕密度，最小为1.5 */
	private float getDensity()
	{
		new DisplayMetrics();
		float d = mContext.getResources().getDisplayMetrics().density;
		// Values under 1.5 are raised to 1.5, so density 1.0 is treated as 1.5 while 3.0 is
		// returned unchanged. This keeps the logo window height from shrinking on low-density
		// screens.
		if (d < 1.5)
		{
			d = 1.5f;
		}
		return d;
	}
}
