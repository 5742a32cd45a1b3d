/*
 * Hosts a CommonView in a titleless dialog with a transparent background, sized from the screen
 * and density, and forwards the dialog lifecycle to the view. setContentView must run before
 * start(), show(), dismiss() or destroy(), which all use the stored view. Showing runs the view's
 * init() and then show() only if the window is actually showing. destroy() hides the window
 * through the base dismiss, skipping the view's dismiss(), and then destroys the view.
 */
package com.velvalia.hcicloudui.recorder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

class CommonDialog extends Dialog{
	
	private CommonView mCommonDialogView;

	protected CommonDialog(Context context) {
		// Cancelable with no cancel listener; a back press cancels the dialog, and cancel() then
		// calls the dismiss() override below.
		super(context, true, (DialogInterface.OnCancelListener) null);
		CloudLog.i("JTAsrRecorderDialog", "commonDialog constructor invoke");
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题条
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	protected void setContentView(CommonView commonView) {
		mCommonDialogView = commonView;
		super.setContentView(commonView);
		
		DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int densityDpi = dm.densityDpi;
		int orientation = this.getContext().getResources().getConfiguration().orientation;

		// In landscape the height is the shorter side, so the width always comes from the portrait
		// width; on a 1080x1920 screen the dialog is 4*1080/5 = 864 px wide in either orientation.
		if(orientation == Configuration.ORIENTATION_LANDSCAPE){
			screenWidth = dm.heightPixels;
		}
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.setGravity(Gravity.CENTER);
		lp.width = 4 * screenWidth / 5;
		// Fixed at 235 dp: 235*480/160 = 705 px at 480 dpi.
		lp.height = 235 * densityDpi / 160 ;
		dialogWindow.setAttributes(lp);
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	public void start() {
		super.show();
		if (isShowing()) {
			mCommonDialogView.init();
			mCommonDialogView.show();
		}
	}
	
	public void destroy() {
		if (isShowing()){
			super.dismiss();
		}
		mCommonDialogView.destroy();
	}

	@Override
	@Deprecated
	public void dismiss() {
		super.dismiss();
		mCommonDialogView.dismiss();
	}

	@Override
	@Deprecated
	public void show() {
		super.show();
		if (isShowing()) {
			mCommonDialogView.init();
			mCommonDialogView.show();
		}
	}

}
