/*
 * Shows a popup preview of a pressed key, sized and placed over that key, and shows two one-time
 * toasts. init must run first, because it creates the popup window, its view and the text paint
 * that every later call uses; setParentView must also be called before any tip can appear.
 * showTip(key, y, keyboard) sizes the popup from the key's label or pop icon and positions it. For
 * balloon labels ending in "..." it hands off to the multi-line showTip, which wraps the text into
 * lines. TipView then draws from the same shared paint and the static line count.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.velvalia.hcicloudinput.GlobalSetting;
import com.velvalia.hcicloudinput.InputEasyKeyboard;
import com.velvalia.hcicloudinput.InputEasyService;
import com.velvalia.hcicloudinput.KeyboardID;
import com.velvalia.util.debug.JTLog;
import com.velvalia.utils.Utils;

public class TipMgr
{
	private static final String TAG = "TipMgr";
	private static TipMgr sTipMgr = null;

	private TipView mTipView;
	private View mParentView;
	private PopupWindow mTipWindow;
	private Paint mTextPaint;
	
	private Drawable popBackDrawable = null;
	private PaintDrawable windowBackground = null;
	
	/**
	 * Static, so each toast is shown at most once for as long as the class stays loaded, even
	 * across calls to init.
	 */
	private static boolean mToast_926 = false;
	private static boolean mToast_hw = false;

	private InputEasyService mService = null;
	
	private int mScreenHeight = 0;
	private int mScreenWidth = 0;
	private int mFontSize;

	private boolean bLandScape = false;
	
	protected TipMgr()
	{

	}

	public static TipMgr instance() 
	{
		if (sTipMgr == null) 
		{
			sTipMgr = new TipMgr();
		}

		return sTipMgr;
	}
	
	/**
	 * A toast is shown only when str ends with the matching resource string and its flag is still
	 * clear; the flag is then set so it never shows again.
	 */
	public static void showTipFirstTime(Context context, String str)
	{
		if( !mToast_926 || !mToast_hw)
		{
			if(str.endsWith(context.getString(R.string.tip_first_9kb)) && !mToast_926)
			{
				Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				mToast_926 = true;
			}
	
			if(str.endsWith(context.getString(R.string.tip_first_hw)) && !mToast_hw)
			{
				Toast.makeText(context, str, Toast.LENGTH_LONG).show();
				mToast_hw = true;
			}
		}
	}

	/**
	 * Requires init to have run first, since mTipWindow is only created there.
	 */
	public void hideTip()
	{
		if( mTipWindow.isShowing() )
			mTipWindow.dismiss();
	}

	/**
	 * Dismisses any window from an earlier init before building a new one, so re-running it on a
	 * configuration change leaves no stale popup on screen.
	 */
	public void init(Context context)
	{
		if( mTipWindow != null )
			mTipWindow.dismiss();
		
		// The context must be the input service itself, because the symbol keyboards later ask it
		// for scroll and offset values.
		mService = (InputEasyService)context;
		
		mTipView = new TipView(context);
		mTipWindow = new PopupWindow( context );
		Utils.fixPopupWindow(mTipWindow);
		// The window background is fully transparent, so only the drawable set on TipView is
		// visible.
		windowBackground = new PaintDrawable(0x00FFFFFF);
		windowBackground.setCornerRadius(10);
		
		popBackDrawable = DrawableMgr.instance().getDrawable("@drawable/pop_back");


		DisplayMetrics dm = new DisplayMetrics();
		density = context.getResources().getDisplayMetrics().density;
		JTLog.i(TAG, "density =" + density);

		mTipWindow.setContentView(mTipView);
		mTipWindow.setTouchable(false);
		mTipWindow.setBackgroundDrawable(windowBackground);
		mTipView.setBackgroundDrawable(popBackDrawable);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		// Font size scales with density; for example, a density of 2 gives 60 px text.
		mFontSize = (int)(30*density);
		mTextPaint.setTextSize(mFontSize);

		mTextPaint.setColor(context.getResources().getColor(R.color.key_text));
		
		if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
		{
		    // Landscape orientation
			bLandScape = true;
		} 
		else 
		{
		    // Portrait orientation
			bLandScape = false;
		}
		
		// Screen size is read once here, so showTip wraps and clamps against the size seen at the
		// last init.
		mScreenHeight = context.getResources().getDisplayMetrics().heightPixels;
		mScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	public void setParentView( View view )
	{
		mParentView = view;
	}

	/**
	 * Shared with TipView.onDraw, which uses it to center the block of lines vertically; each
	 * showTip resets it to 1 before counting lines.
	 */
	private static int lineNum = 1;
	
	private float density;
	/**
	 * y is the bottom edge of the parent view in key coordinates, because the popup is placed with
	 * bottom gravity.
	 */
	public void showTip(MyKeyboard.Key key,int y ,InputEasyKeyboard keyboard)
	{
		lineNum = 1;
		
		// The second branch dismisses when balloons are off, unless the key is a plain label
		// ending in "...". The third branch needs a parent view, a non-empty label or an icon, and
		// popDisable clear.
		if( key == null )
			mTipWindow.dismiss();
		else if(!GlobalSetting.bBallon && (key.popIcon!=null || key.label==null || !key.label.endsWith("...")))
			mTipWindow.dismiss();
		else if( mParentView != null && key != null && ( ( key == null || ( (key.label != null && !key.label.equals("") ) || key.icon != null ) && !key.popDisable) ) )
		{
			// these keyboards and this key show no tip
			int keyboardId = keyboard.getKeyboardId();
			
			// These keyboards return without showing a tip and without dismissing one that is
			// already shown.
			if (keyboardId == KeyboardID.KEYBOARD_ID_9_ENG
					|| keyboardId == KeyboardID.KEYBOARD_ID_9_PINYIN
					|| keyboardId == KeyboardID.KEYBOARD_ID_PINYIN9_BOTTOM
					|| keyboardId == KeyboardID.KEYBOARD_ID_PINYIN9_KEY
					|| keyboardId == KeyboardID.KEYBOARD_ID_PINYIN9_TITLE
					|| key.code == KeyCode.KEYCODE_WIN_HW_AREA)
			{
				return;
			}

			mTextPaint.setTextSize(mFontSize);
			int width = key.width;
			int height = key.height;
			// A key wider than the screen is cut to three quarters of the screen width.
			if(width > mScreenWidth)
				width = mScreenWidth *3 / 4;
		    if(key.label != null)
			{
			    // Adds 40 px of padding around the text; for example, a key 80 px wide whose label
			    // measures 60 px gets a popup 100 px wide.
			    if(width < 40 + mTextPaint.measureText(key.label))
			    	width = 40 + (int)mTextPaint.measureText(key.label);
			    if(height < 40 + mTextPaint.getTextSize())
			    	height= 40 + (int)mTextPaint.getTextSize();
			}
			else if(key.popIcon != null)
			{
				int tempw = key.popIcon.getMinimumWidth();
				int temph = key.popIcon.getMinimumHeight();
				if(width < (40+ tempw))
					width = 40+ tempw;
				if(height < (40+temph))
					height = 40 + temph;
			}

			// Centers the popup over the key; with key.x 100, key.width 80 and width 120, the
			// popup starts at x 80.
			int keyx = key.x - (width - key.width)/2;
			int keyy = key.y;

			// keys on these keyboards sit inside scrolled or titled views, so shift the tip accordingly
			if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_TITLE)
			{
				// Keys on the symbol keyboards sit inside scrolled and titled views, so y is
				// replaced by the scroll view height plus 50 dp, and the key position is shifted
				// by that view's offsets.
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolTitleOffsetY();				
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_COMMON)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density);
				keyy += mService.getSymbolCnViewOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_CN)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolCnViewOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EN)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolEnViewOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_NET)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolNetViewOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_HIRAGANA)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolHiraganaViewOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_KATAKANA)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolKatakanaViewOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_EMOTION)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolEmotionOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_OTHER)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolOtherOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_NUM)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolNumViewOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			else if(keyboard.getKeyboardId() == KeyboardID.KEYBOARD_ID_SYMBOL_GREECE)
			{
				y = (int)( mService.getScrollViewHeight() + 50*density );
				keyy += mService.getSymbolGreeceViewOffsetY();
				keyx += mService.getSymbolTitleWith();
			}
			
			// This is the distance from the bottom edge up to the key's top, plus 20. With y 600
			// and keyy 400 it is 220, so the popup's bottom sits 20 px above the key.
			int yOffset = y - keyy + 20;
			
			mTipView.setTipInfo(key.label, key.popIcon);
			if(key.popIcon != null || key.label == null || !key.label.endsWith("..."))
			{
				// A window that is already showing is moved and resized in place; otherwise its
				// size is set before it is shown.
				if( mTipWindow.isShowing())
				{
					mTipWindow.update( keyx, yOffset, width, height);
				}
				else
				{
					mTipWindow.setWidth( width );
					mTipWindow.setHeight( height );
					mTipWindow.showAtLocation(mParentView, Gravity.LEFT | Gravity.BOTTOM , keyx, yOffset );
				}
			}
			else
			{
				// Balloon labels ending in "..." show key.text instead, with the key's bottom edge
				// passed as keyy and the current text size as the base font.
				showTip(key.text,key.popIcon,keyx, keyy+key.height, key.width, key.height,y,(int)mTextPaint.getTextSize(),true);
			}
		}
	}
	
	/**
	 * isAdaptive lets the text be shown even when balloons are off; the call from showTip(key,
	 * ...) always passes true.
	 */
	public void showTip(String text, Drawable drawable, int keyx, int keyy, int keywidth, int keyheight, int y, int fontsize, boolean isAdaptive)
	{
		int popwidth = keywidth;
		int popheight = keyheight;
		lineNum = 1;
		
		//height need to update for multiple-line
		if(!GlobalSetting.bBallon && !isAdaptive )
			mTipWindow.dismiss();
		else
		{
			// The balloon text is drawn 10 px larger than the base size. Since TipView draws with
			// this same paint, drawing matches what was measured.
			mTextPaint.setTextSize(fontsize + 10);
			// The popup starts half again as large along the key's shorter side: a 60 by 90 key
			// gives a 90 by 90 popup.
			if(keyheight > keywidth)
			{
				popwidth += keywidth/2;
				popheight = keyheight;
			} else {
				popheight += keyheight/2;
				popwidth = keywidth;
			}
			if(text != null)
			{
				if(popwidth < 40 + mTextPaint.measureText(text))
				{
					popwidth =40 + (int)mTextPaint.measureText(text);
					
					// Counts the lines needed at screenWidth - 40 per line. On a 720 px screen,
					// text needing 1540 px becomes 860, then 180, giving 3 lines at a width of
					// 680.
					while(popwidth> mScreenWidth - 40 )
					{
						popwidth -= mScreenWidth - 40;
						lineNum ++;
					}
					if(lineNum != 1)
						popwidth = mScreenWidth - 40;
					
				}
				popheight = 40 + lineNum * (int)mTextPaint.getTextSize();
			}  
			
			
			// breakText fills each line with as many characters as fit in popwidth, starting where
			// the previous line ended.
			String[] showLabel = new String[lineNum];
			
			int offset = 0;
			int lineLength = 0;
			for(int i =0; i< lineNum; i++)
			{
			    lineLength =  mTextPaint.breakText(text.substring(offset,text.length()), true, popwidth, null);
			    
			    showLabel[i] = text.substring(offset,offset+lineLength);
			    offset += lineLength;	
			}
		
			
			// The extra 40 px is added only after the lines are broken, so each line fits inside
			// the window with padding to spare.
			popwidth += 40;

			int keyx1 = keyx - (popwidth - keywidth)/2;
			// Because keyy was passed as the key's bottom, adding keyheight back gives the same
			// result as the single-line path: the popup's bottom sits 20 px above the key's top.
			int yOffset = y - keyy + keyheight + 20;

			mTipView.setTipInfo( showLabel, drawable );
			if( mTipWindow.isShowing())
			{
				mTipWindow.update( keyx1, yOffset, popwidth, popheight);
			}
			else
			{
				mTipWindow.setWidth( popwidth );
				mTipWindow.setHeight( popheight );
				mTipWindow.showAtLocation(mParentView, Gravity.LEFT | Gravity.BOTTOM , keyx1, yOffset);
			}
		}
	}
	
	/**
	 * Draws one of three things: the wrapped label lines first, then the icon, then the single
	 * label. A single label is therefore hidden whenever an icon is also set.
	 */
	public class TipView extends View
	{
		private Drawable tipIcon;
		private String tipLabelSingle;
		private String[] tipLabel;

		private int tipWidth, tipHeight;

		protected void onDraw(Canvas canvas)
		{
			//show text tip
			if( tipLabel != null )
			{
				for( int i = 0 ; i<tipLabel.length ; i++ )
				{ 
					int offsetX =(int) ( tipWidth - mTextPaint.measureText(tipLabel[i]) )/2;
					// Centers all lineNum lines as one block. Subtracting ascent, which is
					// negative, moves from the top of the text down to its baseline.
					int offsetY =(int) ((tipHeight-mTextPaint.getTextSize()*lineNum) /2-mTextPaint.ascent()) ;

					canvas.drawText( tipLabel[i], offsetX, offsetY+i*mTextPaint.getTextSize(), mTextPaint );
				}
			}
			else if( tipIcon != null )
			{
				int drawableWidth = tipIcon.getMinimumWidth();
				int drawableHeight = tipIcon.getMinimumHeight();
				int left,top;
				// Centers the icon at its minimum size within the view.
				left = (tipWidth - drawableWidth)/2;
				top = (tipHeight -drawableHeight )/2;
				tipIcon.setBounds(left,top,drawableWidth + left, drawableHeight + top);
				tipIcon.draw(canvas);
			}
			else if(tipLabelSingle != null)
			{
				//to show just single line
				int offsetX =(int) ( tipWidth - mTextPaint.measureText(tipLabelSingle) )/2;
				int offsetY =(int) ((tipHeight - mTextPaint.getTextSize()) /2-mTextPaint.ascent()) ;
				canvas.drawText( tipLabelSingle, offsetX,offsetY, mTextPaint );
			}
		}

		/**
		 * Keeps the view's size for centering in onDraw.
		 */
		protected void onSizeChanged(int w, int h, int oldw, int oldh)
		{
			tipWidth = w;
			tipHeight = h;
		}

		/**
		 * Clears the line array so that onDraw falls through to the icon or the single label.
		 */
		public void setTipInfo( String str, Drawable icon )
		{
			tipLabelSingle = str;
			tipLabel = null;
			tipIcon = icon;

			invalidate();
		}
		/**
		 * Leaves the single label unchanged, but onDraw checks the line array first, so the lines
		 * take its place.
		 */
		public void setTipInfo( String[] str, Drawable icon )
		{
			tipLabel = str;
			tipIcon = icon;

			invalidate();
		}

		public TipView( Context context )
		{
			super( context );
		}
	}
}
