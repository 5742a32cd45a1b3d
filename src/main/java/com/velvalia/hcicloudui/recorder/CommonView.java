/*
 * Abstract base for views hosted by CommonDialog. The dialog calls init() then show() when it
 * appears, dismiss() when it is dismissed, and destroy() when it is destroyed.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

abstract class CommonView extends RelativeLayout {

	protected Context mContext;
	protected String mVoiceDataSavingPath;
	
	public static final String SKIN_PACKAGE = "velvalia_cloud_sdk_skin_asr/";
	public static final String ASSETS_NAME = "assets/";
	
	private final String BACKGROUND_NAME = "dialog_bg.png";

	public CommonView(Context context) {
		super(context);
		// Only this constructor stores mContext, and subclasses read it from here.
		this.mContext = context;

	}

	public CommonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 数据初始化
	 */
	public abstract void init();

	public abstract void dismiss();
	
	public abstract void show();
	
	public abstract void destroy();

}
