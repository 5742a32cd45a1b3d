/*
 * Wraps an android Dialog built from one of three named layouts, chosen by DialogType, and exposes
 * it through DialogInterface with chainable setters for the title, custom content, and button
 * texts and listeners. The constructor resolves every view by resource name through IdLoader and
 * routes button clicks to onClick, which closes the dialog and then calls the matching listener.
 * Texts set while their view is missing are held in fields and re-applied in onShow, which the
 * inner dialog's show listener calls on every show.
 */
package com.alrilio.boss.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alrilio.boss.util.IdLoader;

/**
 * 自定义Dialog，支持单按钮，双按钮，占位符布局模式<br>
 * <br>
 * 
 * 实例化时明确所拥有的按钮数量<br>
 * <br>
 * 指定使用的自定义布局，自定义的布局必须结构如下：<br>
 * <br>
 * R.id.id_tv_title:标题<br>
 * R.id.id_btn_positive:确定按钮<br>
 * R.id.id_btn_negative:取消按钮<br>
 * R.id.id_layout_custom_view:自定义占位符布局<br>
 *
 */
public class CustomDialog implements DialogInterface, View.OnClickListener {
	
	/**
	 * Selects the layout and how many buttons the constructor looks up and wires; TYPE_NO_BUTTON
	 * leaves both button fields null.
	 */
	public enum DialogType {
		TYPE_NO_BUTTON,
		TYPE_ONE_BUTTON,
		TYPE_TWO_BUTTONS,
	}

	private static final String TAG = CustomDialog.class.getSimpleName();
	
	/** 该对话框的上下文 */
	Context mContext;
	
	/** 该对话框的实例 */
	Dialog mDialog;
	
	/** 该对话框的确定按钮 */
	private Button btnPositive;
	
	/** 该对话框的取消按钮 */
	private Button btnNegative;
	
	/** 该对话框的标题 */
	private TextView tvTitle;
	/**
	 * Title kept by setTitle when no title view was found; onShow applies it only if tvTitle is
	 * non-null.
	 */
	private CharSequence mTitle;
	
	/** 自定义的且在在这里的布局 */
	private FrameLayout layoutCustomView;
	
	/**
	 * Button texts kept when the matching button is null; onShow applies them under the same
	 * non-null condition.
	 */
	private CharSequence mPositiveText;
	private CharSequence mNegativeText;
	
	/** 该对话框的确定按钮事件 */
	protected OnClickListener mPositiveButtonListener;
	
	/** 该对话框的取消按钮事件 */
	protected OnClickListener mNegativeButtonListener;
	
	private IdLoader idLoader;
	
	/**
	 * 默认为两个按钮的类型
	 * @param context
	 */
	public CustomDialog(Context context) {
		this(context, DialogType.TYPE_TWO_BUTTONS);
	}
	
	/**
	 * 构造函数，单按钮，双按钮类型的自定义对话框构造实例
	 * @param context
	 */
	public CustomDialog(Context context, DialogType dialogType) {
		idLoader = new IdLoader(context);
		mContext = context;
		mDialog = new Dialog(mContext, idLoader.getStyle("txbossaccount_custom_dialog_style"));
		
		// 根据不同的类型加载不同的布局
		switch(dialogType) {
		case TYPE_NO_BUTTON:
			mDialog.setContentView(idLoader.getLayout("txbossaccount_custom_no_button_dialog"));
			break;
		case TYPE_ONE_BUTTON:
			mDialog.setContentView(idLoader.getLayout("txbossaccount_custom_one_button_dialog"));
			// The one- and two-button layouts must contain id_btn_positive, and the two-button
			// layout also id_btn_negative, or setOnClickListener throws a NullPointerException.
			btnPositive = (Button) mDialog.findViewById(idLoader.getId("id_btn_positive"));
			btnPositive.setOnClickListener(this);
			break;
		case TYPE_TWO_BUTTONS:
			mDialog.setContentView(idLoader.getLayout("txbossaccount_custom_two_buttons_dialog"));
			btnPositive = (Button) mDialog.findViewById(idLoader.getId("id_btn_positive"));
			btnPositive.setOnClickListener(this);
			btnNegative = (Button) mDialog.findViewById(idLoader.getId("id_btn_negative"));
			btnNegative.setOnClickListener(this);
			break;
		default:
			break;
		}
		
		// Looked up for every dialog type; either field stays null when the chosen layout lacks
		// that ID.
		tvTitle = (TextView) mDialog.findViewById(idLoader.getId("id_tv_title"));
		layoutCustomView = (FrameLayout) mDialog.findViewById(idLoader.getId("id_layout_custom_view"));
		
		mDialog.setOnShowListener(new OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				CustomDialog.this.onShow();
			}
		});
	}

	/**
	 * 按钮事件
	 */
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// IDs are resolved again on each click and compared with the clicked view's ID, so only
		// the two named buttons reach a listener.
		if(vId == idLoader.getId("id_btn_positive")) {
			callPositiveButtonListener();
		} else if(vId == idLoader.getId("id_btn_negative")) {
			callNegativeButtonListener();
		}
	}

	public void onShow() {
		if (mTitle != null && tvTitle != null)
			tvTitle.setText(mTitle);
		if(mPositiveText != null && btnPositive != null)
			btnPositive.setText(mPositiveText);
		if(mNegativeText != null && btnNegative != null)
			btnNegative.setText(mNegativeText);
	}

	/*-----------------标题--------------------*/
	
	/**
	 * 设置标题 
	 * @param title
	 * @return
	 */
	public CustomDialog setTitle(CharSequence title) {
		if(tvTitle != null) {
			tvTitle.setText(title);
		} else {
			mTitle = title;
		}
		return this;
	}
	
	public CustomDialog setTitle(int titleId) {
		return setTitle(mContext.getText(titleId));
	}
	
	/*-----------------控件--------------------*/
	
	public CustomDialog setCustomView(View view) {
		// Requires the chosen layout to contain id_layout_custom_view; each call adds one more
		// child to the same FrameLayout.
		layoutCustomView.addView(view);
		return this;
	}
	
	public CustomDialog setCustomView(int viewId) {
		// Inflated without a parent, so the root's XML layout parameters are dropped and addView
		// gives it default FrameLayout parameters.
		return setCustomView(LayoutInflater.from(mContext).inflate(viewId, null));
	}
	
	/*-----------------按钮--------------------*/
	
	/**
     * 设置确定按钮
     * 
     * @param text 显示的文本
     * @param listener 按钮事件
     * @return 使自己，实现链式代码功能
     */
	public CustomDialog setPositiveButton(CharSequence text, OnClickListener listener) {
		if(btnPositive != null) {
			btnPositive.setText(text);
		} else {
			mPositiveText = text;
		}
		// The listener is replaced even when the text is only stored; passing null removes it, and
		// a click then only dismisses.
		mPositiveButtonListener = listener;
		return this;
	}
	
	public CustomDialog setPositiveButton(int textId, OnClickListener listener) {
		return setPositiveButton(mContext.getText(textId), listener);
	}
	
	/**
     * 设置取消按钮
     * 
     * @param text 显示的文本
     * @param listener 按钮事件
     * @return 使自己，实现链式代码功能
     */
	public CustomDialog setNegativeButton(CharSequence text, OnClickListener listener) {
		if(btnNegative != null) {
			btnNegative.setText(text);
		} else {
			mNegativeText = text;
		}
		mNegativeButtonListener = listener;
		return this;
	}
	
	public CustomDialog setNegativeButton(int textId, OnClickListener listener) {
		return setNegativeButton(mContext.getText(textId), listener);
	}
	
	protected void callPositiveButtonListener() {
		// The dialog is dismissed before the listener runs, so the listener finds it closed and
		// receives this wrapper with BUTTON_POSITIVE.
		dismiss();
		if (mPositiveButtonListener != null)
			mPositiveButtonListener.onClick(this, DialogInterface.BUTTON_POSITIVE);
	}
	
	protected void callNegativeButtonListener() {
		// cancel, unlike dismiss, also notifies any cancel listener set on the inner dialog before
		// closing it; the negative listener is then called with this wrapper and BUTTON_NEGATIVE.
		cancel();
		if (mNegativeButtonListener != null)
			mNegativeButtonListener.onClick(this, DialogInterface.BUTTON_NEGATIVE);
	}
	
	/*-----------------显示自己--------------------*/
	
	public void show() {
		mDialog.show();
	}

	/*-----------------取消--------------------*/
	
	@Override
	public void cancel() {
		mDialog.cancel();
	}

	/*-----------------关闭--------------------*/
	
	@Override
	public void dismiss() {
		mDialog.dismiss();
	}

}
