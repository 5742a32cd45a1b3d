/*
 * A settings entry whose view is a title above a hand-drawn hue bar with a draggable marker.
 * Dragging recolors the preview swatch by interpolating the bar's seven gradient stops at the
 * marker position. Only a release inside the marker's band reports through OnColorChangedListener.
 * The listener then writes the color under the preference key and the marker position under
 * "barX", and copies both into GlobalSetting.mScriptColor and GlobalSetting.mBarX. A picker built
 * later reads those two static fields, so it reopens with the last color and marker position.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/***
 * sDesc: 颜色选择 Preference
 * **/
public class ColorBarPreference extends Preference {
	
	/**
	 * Width of the preview swatch drawn after the label; it is also subtracted from the screen
	 * width when sizing the picker.
	 */
	private final static int COLOR_WIDTH = 40;
	private final static String SCRIPT_COLOR = "当前颜色：";
	
	public interface OnColorChangedListener {
		void colorChanged(int color, int barX);
	}

	private static class ColorPickerView extends View {
		private Paint mPaint;
		private Paint mCenterPaint;
		/**
		 * Half the picker's drawing width, read once from GlobalSetting.screenWidth when the view
		 * is built; onDraw translates the origin here, so the bar spans -CENTER_X..CENTER_X
		 * (screen 480 gives 220, a 440 px wide view).
		 */
		private final int CENTER_X = (GlobalSetting.screenWidth - COLOR_WIDTH) / 2;
		/**
		 * Used only as the measured height, 95 px, which covers the label row, the bar and the
		 * marker.
		 */
		private final int CENTER_Y = 55 + 40;
		private OnColorChangedListener mListener;
		private boolean mTrackingCenter;
		private boolean mHighlightCenter;
		private final int[] mColors;
		private int barX;
		private int barY;
		private Drawable bar;

		ColorPickerView(Context c, OnColorChangedListener l, int color) {
			super(c);
			mListener = l;
			// Seven stops with red at both ends, so the far left and far right of the bar give the
			// same color.
			mColors = new int[] { 0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000 };
			mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(20);
			// Gradient spans -CENTER_X..CENTER_X, matching the bar rectangle drawn in translated
			// coordinates.
			Shader s = new LinearGradient(-CENTER_X, 0, CENTER_X, 0, mColors, null, Shader.TileMode.CLAMP);
			mPaint.setShader(s);
			mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setStyle(Paint.Style.FILL);
			mCenterPaint.setColor(GlobalSetting.mScriptColor);
			mCenterPaint.setStrokeWidth(20);
			bar = c.getResources().getDrawable(R.drawable.color_bar_marker);
			// A stored position of 0 means none was saved; the marker is then centered on the
			// bar's left edge (CENTER_X 220 and a 20 px marker give -230).
			if (GlobalSetting.mBarX == 0) {
				barX = -CENTER_X - (bar.getMinimumWidth() / 2);
			} else {
				barX = GlobalSetting.mBarX;
			}
			barY = 28;
		}

		/**
		 * Linear blend of one channel, rounded: s 0, d 255, p 0.5 gives 0 + round(127.5) = 128.
		 */
		private int ave(int s, int d, float p) {
			return s + java.lang.Math.round(p * (d - s));
		}

		/**
		 * Scales pos over the six segments between stops and blends the two neighbours per
		 * channel. For example, pos 0.25 gives p 1.5, so it blends magenta and blue at 0.5, giving
		 * 0xFF8000FF.
		 */
		private int interpColor(int colors[], float pos) {
			if (pos <= 0) {
				return colors[0];
			}
			if (pos >= 1) {
				return colors[colors.length - 1];
			}
			float p = pos * (colors.length - 1);
			int i = (int) p;
			p -= i;
			int c0 = colors[i];
			int c1 = colors[i + 1];
			int a = ave(Color.alpha(c0), Color.alpha(c1), p);
			int r = ave(Color.red(c0), Color.red(c1), p);
			int g = ave(Color.green(c0), Color.green(c1), p);
			int b = ave(Color.blue(c0), Color.blue(c1), p);
			return Color.argb(a, r, g, b);
		}

		public int getColor() {
			return mCenterPaint.getColor();
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int color = mCenterPaint.getColor();
			// All x coordinates below are relative to the bar's center; the label and swatch start
			// at -CENTER_X, the left edge of the view.
			canvas.translate(CENTER_X, 0);
			mCenterPaint.setTextSize(22);
			mCenterPaint.setColor(color);
			int textWidth = (int)mCenterPaint.measureText(SCRIPT_COLOR);
			int textHeight = (int)mCenterPaint.getTextSize();
			canvas.drawText(SCRIPT_COLOR, -CENTER_X, 20, mCenterPaint);
			canvas.drawRect(-CENTER_X + textWidth, 0, -CENTER_X + textWidth + COLOR_WIDTH, 30, mCenterPaint);
			canvas.drawRect(new RectF(-CENTER_X, 40 + 2, CENTER_X, 40 + 40), mPaint);
			bar.setBounds(barX, barY, barX + bar.getMinimumWidth(), barY + bar.getMinimumHeight());
			bar.draw(canvas);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Ignores the measure specs; the size is fixed at 2 * CENTER_X by CENTER_Y.
			setMeasuredDimension(CENTER_X * 2, CENTER_Y);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// Shifts the touch into the same centered coordinates as barX and the bar.
			float x = (event.getX() - CENTER_X);
			float y = event.getY();
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				// Moves count only inside the marker's vertical band (barY to barY plus marker
				// height) and between the horizontal limits; other moves leave the marker and
				// color unchanged.
				if (x > -CENTER_X - (bar.getMinimumWidth() / 2) && x < (CENTER_X - (bar.getMinimumWidth() / 2)) && y < barY + bar.getMinimumHeight() && y > barY) {
					barX = (int) x;
					float fMovePos = 0;
					// Both branches equal (x + CENTER_X) / (2 * CENTER_X), mapping the left edge
					// to 0 and the right to 1; CENTER_X 220 and x -110 give 110 / 440 = 0.25.
					if (x < 0) {
						fMovePos = (CENTER_X - Math.abs(x)) / (2 * CENTER_X);
					} else {
						fMovePos = (x + CENTER_X) / (2 * CENTER_X);
					}
					int color = interpColor(mColors, fMovePos);
					// While dragging, only the preview changes; nothing is stored until the finger
					// lifts.
					mCenterPaint.setColor(color);
					invalidate();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release is reported only inside the band; its right bound is CENTER_X minus
				// the whole marker width, not half of it as during moves.
				if (x > -CENTER_X - (bar.getMinimumWidth() / 2) && x < (CENTER_X - bar.getMinimumWidth()) && y < barY + bar.getMinimumHeight() && y > barY) {
					barX = (int) x;
					float fPiont = 0;
					if (x < 0) {
						fPiont = (CENTER_X - Math.abs(x)) / (2 * CENTER_X);
					} else {
						fPiont = (x + CENTER_X) / (2 * CENTER_X);
					}
					int color = interpColor(mColors, fPiont);
					mCenterPaint.setColor(color);
					// Hands both the color and the marker position to the listener, which persists
					// them; mListener must be non-null.
					mListener.colorChanged(mCenterPaint.getColor(), barX);
					invalidate();
				}
				break;
			}
			// Consumes every event, including ACTION_DOWN, so later move and up events keep
			// arriving here.
			return true;
		}
	}
	
	/**
	 * Stores the color under this preference's key and the marker under the fixed key "barX";
	 * commit writes synchronously.
	 */
	private void updatePreference(int color, int x) {
		SharedPreferences.Editor editor = getEditor();
		editor.putInt(getKey(), color);
		editor.putInt("barX", x);
		editor.commit();
	}

	private int mInitialColor;
	private int mCurrentColor;
	private ColorPickerView mCPView;
	private TextView summary;

	public ColorBarPreference(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ColorBarPreference(Context context) {
		this(context, null);
	}

	public ColorBarPreference(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected View onCreateView(ViewGroup parent) {
		// Besides saving, updates the GlobalSetting fields that the next ColorPickerView reads in
		// its constructor.
		OnColorChangedListener listener = new OnColorChangedListener() {
			public void colorChanged(int color, int x) {
				mCurrentColor = color;
				updatePreference(color, x);
				GlobalSetting.mBarX = x;
				GlobalSetting.mScriptColor = color;
			}
		};
		LinearLayout ll = new LinearLayout(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.weight = 1;
		// The picker row fills the width and is centered; the title only wraps its text.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		ll.setPadding(20, 20, 20, 20);
		ll.setOrientation(LinearLayout.VERTICAL);
		TextView t = new TextView(getContext());
		t.setText(getTitle());
		t.setTextSize(18);
		t.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		t.setGravity(Gravity.LEFT);
		t.setLayoutParams(lp);
		mCPView = new ColorPickerView(getContext(), listener, mInitialColor);
		lp1.gravity = Gravity.CENTER;
		mCPView.setLayoutParams(lp1);
		ll.addView(t);
		ll.addView(mCPView);
		return ll;
	}
}
