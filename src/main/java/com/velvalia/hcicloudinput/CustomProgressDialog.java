/*
 * Shows a dialog with a message and a spinning loading image, inflated into the parent dialog
 * class's custom view slot when the dialog is created. A message set before onCreate is held in
 * mMessage and applied once the text view exists; after that it goes straight to the view. The
 * rotation animation is loaded with a linear interpolator at creation and restarted on every
 * window focus change.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

public class CustomProgressDialog extends CustomDialog {

	private TextView tvMessage;
	private ImageView ivLoading;
	
	private CharSequence mMessage;
	
	private Animation animLoading;
	

	public CustomProgressDialog(Context context) {
		super(context);
	}

	CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.view_custom_dialog_progress, null);
		setCustomView(view);
		
		tvMessage = (TextView)view.findViewById(R.id.id_tv_message);
		if(null != mMessage){
			tvMessage.setText(mMessage);
		}
		
		ivLoading = (ImageView)view.findViewById(R.id.id_iv_loading);
		animLoading = AnimationUtils.loadAnimation(getContext(), R.anim.rotate);
		animLoading.setInterpolator(new LinearInterpolator());
	}
	/**
	 * Runs on gaining and on losing focus; ivLoading and animLoading are only assigned in
	 * onCreate, so this needs onCreate to have run first.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		ivLoading.startAnimation(animLoading);
	}
	
	public void setMessage(int resourceId) {
		setMessage(getContext().getResources().getText(resourceId));
	}
	
	public void setMessage(CharSequence msg) {
		// Before onCreate tvMessage is null, so the text is kept in mMessage until onCreate
		// applies it.
		if (null != tvMessage) {
			tvMessage.setText(msg);
		} else {
			mMessage = msg;
		}
	}
}
