/*
 * A speech-recognition recorder dialog that fixes its cloud free-talk settings when it is built
 * and chooses the audio encoding from the device's CPU core count. setAnchor can then move the
 * dialog so it sits above a given view.
 */
package com.alrilio.umeng;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.velvalia.hcicloudinput.VoiceEngineMgr;
import com.velvalia.hcicloudui.recorder.JTAsrInitParams;
import com.velvalia.hcicloudui.recorder.JTAsrRecogParams;
import com.velvalia.hcicloudui.recorder.JTAsrRecorderDialog;
import com.velvalia.util.debug.JTLog;

public class VoiceDialog extends JTAsrRecorderDialog {
	private Context context;
	private static final String TAG = VoiceDialog.class.getSimpleName();

	/**
	 * Creates a new VoiceDialog.
	 * 
	 * @param context
	 *            上下文
	 * @param initParams
	 *            初始化参数
	 * @param listener
	 *            监听器
	 */
	public VoiceDialog(Context context, JTAsrInitParams initParams, JTAsrListener listener) {
		super(context, initParams, listener);
		this.context = context;
		JTAsrRecogParams params = new JTAsrRecogParams();
		
		// The capability key, the 16 kHz 16-bit PCM format, the 60-second limit, punctuation and
		// real-time results are the same for every instance.
		params.setCapKey("asr.cloud.freetalk");

		params.setAudioFormat("pcm16k16bit");
		params.setMaxSeconds("60");
		params.setAddPunc("yes");// 加标点
		params.setRealtime("yes");
		
		// 获取终端核心数，并根据核心数大小选择 speex(多核) 或 alaw(单核)
		
		int coreNum = VoiceEngineMgr.instance().getNumCores();
		JTLog.v(TAG, "coreNum =" + coreNum);
		// One core selects alaw and more than one selects speex; a zero or negative count also
		// falls back to alaw.
		if (coreNum == 1) {
			params.setEncode("alaw");
		} else if (coreNum > 1) {
			params.setEncode("speex");
		} else {
			params.setEncode("alaw");
		}
		
		setParams(params);

	}
	
	public void setAnchor(View view) {
		// A null view leaves the window where it is.
		if (view != null) {
			Window window = getWindow();
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER);

			WindowManager.LayoutParams lp = getWindow().getAttributes();

			int height = lp.height;
			// With bottom gravity, lp.y is an upward offset from the screen bottom, so a root
			// height of 1920, a view bottom of 1500 and a dialog height of 400 give 20.
			int bottom =  view.getRootView().getHeight() - view.getBottom()- height;
			Log.v(TAG, "height="+view.getRootView().getHeight()  +"bottom="+bottom);
			lp.y = bottom;

			window.setAttributes(lp);
		}

	}
	

}
