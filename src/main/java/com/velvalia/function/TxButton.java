/*
 * Compound button built on a RelativeLayout: it inflates the tx_button layout with an icon and a
 * label, and reads its initial active flag, icon and label from the TxButton styleable attributes.
 * The active flag is shown by enabling or disabling the two children and by adding the isActive
 * attribute to the drawable state. The label text also serves as the button's name, which
 * TxButtonManager uses to find and match buttons.
 */
package com.velvalia.function;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.R;

public class TxButton extends RelativeLayout
{
	private final String	TAG	= TxButton.class.getSimpleName();
	
	private ImageView				ivIcon;
	private TextView				tvLabel;
	
	private boolean					mIsActive;
	private Drawable				mIcon;
	private CharSequence			mLabel;
	
	public TxButton(Context context)
	{
		this(context, null);
	}
	
	public TxButton(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public TxButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		
		// 1. Inflate layout
		View root = LayoutInflater.from(context).inflate(R.layout.tx_button,
				null);
		// Inflated with a null parent, so the layout_* attributes of the layout's root are not
		// applied; addView uses default layout params.
		this.addView(root);
		
		// 2. find view components.
		ivIcon = (ImageView) root.findViewById(R.id.id_iv_icon);
		tvLabel = (TextView) root.findViewById(R.id.id_tv_label);
		
		// 3. Get attribute values
		TypedArray a = context.obtainStyledAttributes(attrs, com.velvalia.hcicloudinput.R.styleable.TxButton);
		// Only attributes present in attrs are visited; the case values are positions in the
		// TxButton styleable array, read as boolean, drawable and string.
		int N = a.getIndexCount();
		for (int i = 0; i < N; ++i)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{
				case 0:
					// Only the flag is set here; the children's enabled state changes only in
					// setActive.
					mIsActive = a.getBoolean(attr, false);
					break;
				case 1:
					mIcon = a.getDrawable(attr);
					break;
				case 2:
					mLabel = a.getString(attr);
					break;
				default:
					break;
			}
		}
		// The TypedArray must be recycled after reading.
		a.recycle();
		
		// 4. Update attribute values for view
		if (mIcon != null)
		{
			ivIcon.setImageDrawable(mIcon);
		}
		if (mLabel != null)
		{
			tvLabel.setText(mLabel);
		}
	}
	
	public String getButtonName()
	{
		// Falls back to mLabel only if the label view is missing, and returns "" when neither is
		// set.
		String str = "";
		if (tvLabel != null)
		{
			str = tvLabel.getText().toString();
		}
		else if (mLabel != null)
		{
			str = mLabel.toString();
		}
		return str;
	}
	
	public boolean isActive()
	{
		return mIsActive;
	}
	
	@Override
	protected int[] onCreateDrawableState(int extraSpace)
	{
		// Asks for one extra slot to hold the isActive state merged below; without it the merge
		// could run past the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (mIsActive)
		{
			mergeDrawableStates(drawableState, new int[] { R.attr.isActive });
		}
		return drawableState;
	}
	
	public void setActive(boolean isActive)
	{
		mIsActive = isActive;

		// update components
		if(ivIcon != null) ivIcon.setEnabled(isActive);
		if(tvLabel != null) tvLabel.setEnabled(isActive);
		
		// rebuild the drawable state so onCreateDrawableState(int) applies the new value
		refreshDrawableState();
	}

	public void setIcon(int resId)
	{
		Resources res = getContext().getResources();
		Drawable drawable = res.getDrawable(resId);
		setIcon(drawable);
	}
	
	/**
	 * When the icon view exists, mIcon keeps its old value.
	 */
	public void setIcon(Drawable drawable)
	{
		if (ivIcon != null)
		{
			ivIcon.setImageDrawable(drawable);
		}
		else
		{
			this.mIcon = drawable;
		}
	}
	
	public void setLabel(int resId)
	{
		Resources res = getContext().getResources();
		CharSequence cs = res.getString(resId);
		setLabel(cs);
	}
	
	public void setLabel(CharSequence cs)
	{
		if (tvLabel != null)
		{
			tvLabel.setText(cs);
		}
		else
		{
			this.mLabel = cs;
		}
	}

}
