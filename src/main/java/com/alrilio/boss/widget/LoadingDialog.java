/*
 * Shows a progress dialog that a touch outside does not close, whose content is a custom layout
 * holding a message TextView and an animated ImageView, both found by resource name. The
 * constructor stores the message; onCreate, which runs on first show, sets the layout and copies
 * the message into it, and onWindowFocusChanged starts the frame animation.
 */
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
	
	private CharSequence message;
	
	public LoadingDialog(Context context, String message) {
		// the style is the dialog's theme (setProgressStyle takes only STYLE_SPINNER/HORIZONTAL)
		super(context, new IdLoader(context).getStyle("txbossaccount_custom_progress_dialog"));
		this.message = message;
		setMessage(message);
		idLoader = new IdLoader(context);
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
		tvMessage.setText(message);
		
		// The ImageView's drawable must be an AnimationDrawable, or this cast throws
		// ClassCastException.
		animLoading = (AnimationDrawable) ivLoading.getDrawable();
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, gained or lost; start has no effect while the animation is
		// already running.
		animLoading.start();
	}
	
}
