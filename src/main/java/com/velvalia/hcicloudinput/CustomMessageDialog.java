/*
 * Message dialog that puts one TextView into CustomDialog's content area. A message set before
 * onCreate is held in mMessage and applied after the view is inflated; later calls set the text
 * directly.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

/**
 * 显示信息的对话框
 * 
 */
public class CustomMessageDialog extends CustomDialog {

	private TextView tvMessage;
	private CharSequence mMessage;

	public CustomMessageDialog(Context context) {
		super(context);
	}

	CustomMessageDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View customView = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_dialog_message, null);

		setCustomView(customView);
		tvMessage = (TextView) customView.findViewById(R.id.id_tv_message);
		if (mMessage != null) {
		    tvMessage.setText(mMessage);
		}
	}

	public void setMessage(int resId) {
	    setMessage(getContext().getResources().getText(resId));
	}
	
	/**
	 * 设置信息
	 * 
	 * @param message
	 */
	public void setMessage(CharSequence message) {
	    // tvMessage exists only after onCreate, so earlier messages are stored instead.
	    if (tvMessage != null) {
	        tvMessage.setText(message);
	    } else {
	        mMessage = message;
	    }
	}

}
