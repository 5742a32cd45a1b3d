package com.alrilio.boss.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrilio.boss.util.IdLoader;

public class LoadingDialog extends ProgressDialog {
	
	private TextView tvMessage;
	private ImageView ivLoading;
	
	private AnimationDrawable animLoading;
	
	private IdLoader idLoader;
	
	public LoadingDialog(Context context, String message) {
		super(context);
		setMessage(message);
		idLoader = new IdLoader(context);
		setProgressStyle(idLoader.getStyle("txbossaccount_custom_progress_dialog"));
		setCanceledOnTouchOutside(false);
	}
	
	public LoadingDialog(Context context, int messageId) {
		this(context, context.getString(messageId));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(idLoader.getLayout("txbossaccount_custom_progress_dialog"));
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(false);
		
		tvMessage = (TextView) findViewById(idLoader.getId("id_tv_msg"));
		ivLoading = (ImageView) findViewById(idLoader.getId("id_iv_loading"));
		
		animLoading = (AnimationDrawable) ivLoading.getDrawable();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		animLoading.start();
	}
	
}
