/*
 * Wraps the speech-recognition view in a dialog. The constructor turns the init settings into a
 * system config string for the view, and setParams later turns the recognition settings into init,
 * recognition and grammar strings for the same view.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;

import java.util.ArrayList;

public class JTAsrRecorderDialog extends CommonDialog {
	private AsrRecorderView mContentView;

	/**
	 *
	 *
	 * @param context
	 * @param clientInit
	 *            用于传输 HciCloud 初始化的数据
	 * @param listener
	 *            识别结果的监听
	 */
	public JTAsrRecorderDialog(Context context, JTAsrInitParams clientInit, JTAsrListener listener) {
		super(context);
		// This must run before getSysInitParam because it fills authPath with the app's files
		// directory when unset, so the config string gets that default instead of null.
		clientInit.setContext(context);
		mContentView =  new AsrRecorderView(context.getApplicationContext(), this, clientInit.getSysInitParam());
		mContentView.setListener(listener);
		setContentView(mContentView);
	}

	/**
	 * 设置关于识别的参数
	 * 
	 * @param jtAsrRecogParams
	 *            关于识别的参数
	 */
	public void setParams(JTAsrRecogParams jtAsrRecogParams) {
		if (null == jtAsrRecogParams) {
			throw new NullPointerException("JTAsrRecogParams 对象为空！");
		}
		
		// This fills dataPath, when unset, with the files directory path with "files" replaced by
		// "lib". It must come before getAsrInitParam so that default reaches the init string.
		jtAsrRecogParams.setContext(getContext());
		mContentView.setAsrInitParams(jtAsrRecogParams.getAsrInitParam());
		mContentView.setAsrRecogConfig(jtAsrRecogParams.getAsrRecogConfig());
		mContentView.setGrammar(jtAsrRecogParams.getGrammarData());
	}
	
	/**
	 * 识别结果回调的接口
	 */
	public interface JTAsrListener {
		/**
		 * 识别成功时进行回调，返回识别结果
		 *
		 * @param results
		 *            本次识别返回的list结果
		 */
		void onResult(ArrayList<String> results);

		/**
		 * 识别出现错误回调错误信息
		 *
		 * @param errorCode
		 *            识别错误码
		 * @param errorMessage
		 *            识别错误信息
		 */
		void onError(int errorCode, String errorMessage);
	}
}
