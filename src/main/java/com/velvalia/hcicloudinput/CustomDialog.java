/*
 * A themed dialog built from view_custom_dialog, with a custom content area and up to three
 * buttons. Setters called before onCreate keep their text or view in fields, which onCreate then
 * applies. Once onCreate has found the views, the same setters act on those views directly.
 * onCreate also restyles the platform's title view, which it finds by resource name, and hides the
 * title divider. Any button click runs that button's listener, if set, and then always dismisses
 * the dialog.
 */
package com.velvalia.hcicloudinput;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velvalia.utils.Utils;

/**
 * 自定义对话框
 * 
 */
public class CustomDialog extends Dialog implements View.OnClickListener {

    private TextView tvTitle;
    private FrameLayout layoutCustomArea;
    private View mCustomView;
    private Button btnPositive;
    /**
     * Button texts set before onCreate wait here until the buttons exist.
     */
    private CharSequence mBtnPositiveText;
    private Button btnNeutral;
    private CharSequence mBtnNeutralText;
    private Button btnNegative;
    private CharSequence mBtnNegativeText;

    private DialogInterface.OnClickListener mPositiveButtonListener;
    private DialogInterface.OnClickListener mNeutralButtonListener;
    private DialogInterface.OnClickListener mNegativeButtonListener;

    public CustomDialog(Context context) {
        this(context, R.style.CustomDialog);
    }

    CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Returns whether a listener ran; onClick ignores the result.
     */
    private boolean onButtonClicked(DialogInterface.OnClickListener listener, int which) {
        if (listener != null) {
            listener.onClick(this, which);
            return true;
        }
        return false;
    }

    /**
     * 设置按钮的文本
     * 
     * @param button
     * @param text
     */
    private void setButtonText(Button button, CharSequence text) {
        // A button is made visible only when text is given, so one that never gets text keeps the
        // visibility set by the layout.
        button.setVisibility(View.VISIBLE);
        button.setText(text);
    }

    /**
     * 清空自定义视图
     */
    public void clearCustomView() {
        // Does nothing before onCreate, because the content area does not exist yet.
        if (layoutCustomArea != null) {
            layoutCustomArea.removeAllViews();
        }
    }

    @Override
    public void onClick(View v) {
        // 响应点击事件
        switch (v.getId()) {
            case R.id.id_btn_positive:
                onButtonClicked(mPositiveButtonListener, DialogInterface.BUTTON_POSITIVE);
                break;

            case R.id.id_btn_negative:
                onButtonClicked(mNegativeButtonListener, DialogInterface.BUTTON_NEGATIVE);
                break;

            case R.id.id_btn_neutral:
                onButtonClicked(mNeutralButtonListener, DialogInterface.BUTTON_NEUTRAL);
                break;
            default:
                break;
        }

        // Dismisses after every click, whether or not the button had a listener.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.view_custom_dialog);

        Resources res = getContext().getResources();
        int titleColor = res.getColor(R.color.color_actionbar_title);
        // 修改标题文本
        View decorView = getWindow().getDecorView();
        // The platform's title view is looked up by name, and the null check skips styling when it
        // is not found.
        int infoTitleId = res.getIdentifier("title", "id", "android");
        View decorInfoTitle = decorView.findViewById(infoTitleId);
        if (decorInfoTitle != null) {
            tvTitle = (TextView) decorInfoTitle;
            tvTitle.setTextColor(titleColor);
            tvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            tvTitle.setCompoundDrawablePadding(Utils.dip2px(getContext(), 10));
            // setIcon writes to tvTitle, so it works only after this point has found the title
            // view.
            setIcon(R.drawable.logo);
        }

        // 去掉标题横线
        int titleDividerId = res.getIdentifier("titleDivider", "id", "android");
        View titleDivider = decorView.findViewById(titleDividerId);
        if (titleDivider != null) {
            // The divider is recolored and then hidden.
            titleDivider.setBackgroundColor(titleColor);
            titleDivider.setVisibility(View.GONE);
        }

        // 添加自定义View
        layoutCustomArea = (FrameLayout) findViewById(R.id.id_layout_custom_area);
        // Adds a view that setCustomView received before the area existed.
        if (mCustomView != null) {
            layoutCustomArea.addView(mCustomView);
        }

        // 绑定确定按钮响应事件
        btnPositive = (Button) findViewById(R.id.id_btn_positive);
        btnPositive.setOnClickListener(this);
        // Applies text buffered before onCreate; the listener needs no replay because onClick
        // reads it at click time.
        if (mBtnPositiveText != null) {
            setButtonText(btnPositive, mBtnPositiveText);
        }

        // 绑定忽略按钮响应事件
        btnNeutral = (Button) findViewById(R.id.id_btn_neutral);
        btnNeutral.setOnClickListener(this);
        if (mBtnNeutralText != null) {
            setButtonText(btnNeutral, mBtnNeutralText);
        }

        // 绑定取消按钮响应事件
        btnNegative = (Button) findViewById(R.id.id_btn_negative);
        btnNegative.setOnClickListener(this);
        if (mBtnNegativeText != null) {
            setButtonText(btnNegative, mBtnNegativeText);
        }
    }

    /**
     * 设置自定义视图
     * 
     * @param layoutResId 视图的索引
     */
    public void setCustomView(int layoutResId) {
        setCustomView(LayoutInflater.from(getContext()).inflate(layoutResId, null));
    }

    /**
     * 设置自定义视图
     * 
     * @param customView 自定义视图
     */
    public void setCustomView(View customView) {
        // Before onCreate, only the last view given is kept; after it, each call adds one more
        // view to the area.
        if (layoutCustomArea != null) {
            layoutCustomArea.addView(customView);
        } else {
            mCustomView = customView;
        }
    }

    /**
     * 设置对话框图标
     * 
     * @param iconResId
     */
    public void setIcon(int iconResId) {
        setIcon(getContext().getResources().getDrawable(iconResId));
    }

    /**
     * 设置对话框图标
     * 
     * @param iconDrawable
     */
    public void setIcon(Drawable iconDrawable) {
        tvTitle.setCompoundDrawablesWithIntrinsicBounds(iconDrawable, null, null, null);
    }

    /**
     * 设置取消按钮的信息
     * 
     * @param textId
     * @param listener
     */
    public void setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        setNegativeButton(getContext().getText(textId), listener);
    }

    /**
     * 设置取消按钮的信息
     * 
     * @param text
     * @param listener
     */
    public void setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (btnNegative != null) {
            setButtonText(btnNegative, text);
        } else {
            mBtnNegativeText = text;
        }
        // The listener is stored in both cases, so it can be changed at any time before the click.
        mNegativeButtonListener = listener;
    }

    /**
     * 设置忽略按钮的信息
     * 
     * @param textId
     * @param listener
     */
    public void setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        setNeutralButton(getContext().getText(textId), listener);
    }

    /**
     * 设置忽略按钮的信息
     * 
     * @param text
     * @param listener
     */
    public void setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (btnNeutral != null) {
            setButtonText(btnNeutral, text);
        } else {
            mBtnNeutralText = text;
        }
        mNeutralButtonListener = listener;
    }

    /**
     * 设置确定按钮的信息
     * 
     * @param textId
     * @param listener
     */
    public void setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        setPositiveButton(getContext().getText(textId), listener);
    }

    /**
     * 设置确定按钮的信息
     * 
     * @param text
     * @param listener
     */
    public void setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        if (btnPositive != null) {
            setButtonText(btnPositive, text);
        } else {
            mBtnPositiveText = text;
        }
        mPositiveButtonListener = listener;
    }

}
