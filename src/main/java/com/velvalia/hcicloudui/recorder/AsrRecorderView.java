/*
 * Drives a speech-recognition recorder panel with three parts: a left button whose action changes
 * with state, a right button that dismisses the parent dialog, and a center area that holds either
 * an animation or an error layout. init() builds or reconfigures an AsrRecorderController. Its
 * state and volume callbacks become Messages posted to mUIHandler, so every view change runs on
 * the handler's thread. The handler maps each state to a show* method. Each show* method swaps the
 * center content and sets the button's text, enabled flag and mLeftBtnOperation together. Finished
 * results and errors are read back from the controller when their message is handled.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogItem;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.common.utils.CloudAssert;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.util.ArrayList;

class AsrRecorderView extends CommonView{

	private final String TAG = "NewAsrRecorderView";

	private AsrRecorderController mRecorderController = null;
	
	private CommonDialog mParentDialog = null;

	private RelativeLayout mLayoutCenter ;
	
	private Button mButtonLeft ;
	private AnimationView mAnimationView;
	private TextView mErrorMsgView ;
	private ImageView mErrorImageView;
	
	/**
	 * Action the left button runs on click. It starts as NULL, changes only through
	 * changeLeftBtnTo, and is NULL whenever loading or recognizing has disabled the button.
	 */
	private LeftBtnOperation mLeftBtnOperation = LeftBtnOperation.NULL;
	private enum LeftBtnOperation{INIT_SYS , INIT_RECORDER , START_RECORD , START_RECOGNIZE , NULL }
	
	private IdLoader idLoader;
	
	/**
	 * Fixed ids given to the error image and text views that layoutCenterError creates.
	 */
	private final int VIEW_ID_IAMGE_ERROR = 4;
	private final int VIEW_ID_TEXT_ERROR = 5;
	
	/**
	 * Error text sizes passed to TextView.setTextSize, which reads them as scaled pixels; the
	 * smaller one is used for long messages.
	 */
	private final int CONTENT_TEXT_SIZE = 15 ;
	private final int CONTENT_TEXT_SIZE_SMALL = 12 ;
	
	
	private JTAsrRecorderDialog.JTAsrListener mListener;
	protected void setListener(JTAsrRecorderDialog.JTAsrListener mListener) {
		this.mListener = mListener;
	}
	
	/**
	 * Stored by the setters and read only in init(), so changes take effect the next time init()
	 * creates or reconfigures the controller.
	 */
	private String mSysInitParams;
	private String mAsrInitParams ;
	private String mAsrRecogConfig;
	private String mGrammar;

	/**
	 * sysInitParams is kept as the system init parameter string handed to the controller in init().
	 */
	public AsrRecorderView(Context context,CommonDialog parentDialog ,String sysInitParams){
		super(context);
		mSysInitParams = sysInitParams;
		mParentDialog = parentDialog;
		initComponents(context);
	}
	
	protected void setAsrInitParams(String asrInitParams){
		this.mAsrInitParams = asrInitParams;
	}
	
	protected void setAsrRecogConfig(String asrRecogConfig){
		this.mAsrRecogConfig = asrRecogConfig;
	}
	
	protected void setGrammar(String grammar){
		this.mGrammar = grammar;
	}
	
	private void initComponents(Context context){
		
		// Clears any children before inflating. Inflating with this view as the root attaches the
		// layout's children directly under this RelativeLayout.
		removeAllViews();
		
		idLoader = new IdLoader(context);
		
		View view = LayoutInflater.from(context).inflate(idLoader.getLayout("view_hci_asr_recorder"), this);
		
		mButtonLeft = (Button) view.findViewById(idLoader.getId("id_btn_left"));
		mButtonLeft.setOnClickListener(getButtonLeftListener());
		
		Button btnRight = (Button) view.findViewById(idLoader.getId("id_btn_right"));
		btnRight.setOnClickListener(getButtonRightListener());
		
		mLayoutCenter = (RelativeLayout) view.findViewById(idLoader.getId("id_center_container"));
		
	}
	
	private OnClickListener getButtonLeftListener(){
		return new OnClickListener() {
			public void onClick(View v) {
				// Dispatches on the action chosen by the last show* call. Both init cases show
				// loading and rerun initAndStart, START_RECORD records again, and START_RECOGNIZE
				// ends recording. NULL falls to the assert, since the button is disabled in those
				// states.
				switch(mLeftBtnOperation){
				case INIT_SYS:
				case INIT_RECORDER:
					showLoadingView();
					mRecorderController.initAndStart();
					break;
				case START_RECORD:
					mRecorderController.record();
					break ;
				case START_RECOGNIZE:
					mRecorderController.recognize();
					break;
				default:
					CloudAssert.assertTrue(TAG , "left btn click in right operation" , false);
				}
			}
		};
	}
	
	private OnClickListener getButtonRightListener(){
		return new OnClickListener() {
			public void onClick(View v) {
				// Dismissing the parent dialog also runs this view's dismiss() through
				// CommonDialog.dismiss, which cancels the controller.
				mParentDialog.dismiss();
			}
		};
	}
	
	private void showErrorView(String info , String leftBtnText , LeftBtnOperation operation){

		CloudLog.i(TAG, "showErrorView() invoke");
		CloudLog.i(TAG, "msg:" + info);
		
		layoutCenterError(getContext());
		
		// Messages longer than 36 characters switch to the smaller size; a 40-character message is
		// shown at 12, a 20-character one at 15.
		if(info.length() > 36){
			mErrorMsgView.setTextSize(CONTENT_TEXT_SIZE_SMALL);
		}else{
			mErrorMsgView.setTextSize(CONTENT_TEXT_SIZE);
		}
		
		// The leading newline pushes the text down one line inside the text view.
		mErrorMsgView.setText("\n" + info);
		
		// Re-enables the left button with the retry action chosen by the caller.
		changeLeftBtnTo(leftBtnText , true , operation);
	}
	
	private void showRecordingView(){

		CloudLog.i(TAG, "showRecordingView() invoke");
		
		layoutCenterRecording(getContext());
		
		// While recording, the enabled left button ends speech and starts recognition.
		changeLeftBtnTo("我说完了" , true , LeftBtnOperation.START_RECOGNIZE);
		
	}
	
	private void showRecognizingView(){

		CloudLog.i(TAG, "showRecogingView() invoke");
		
		layoutCenterRecoging(getContext());
		
		changeLeftBtnTo("正在识别" , false , LeftBtnOperation.NULL);
	}
	
	private void showLoadingView(){

		CloudLog.i(TAG, "showLoadingView() invoke");
		
		layoutCenterLoding(getContext());
		
		// Disables the button and sets its action to NULL, so no click reaches the controller
		// during initialization.
		changeLeftBtnTo("初始化中" , false , LeftBtnOperation.NULL);
	}
	
	private void layoutCenterError(Context context){
		
		Log.i(TAG, "error layout");

		// Removes whatever the center held and drops the animation view, so the next animation
		// state builds a fresh one in prepareAnimationView.
		mLayoutCenter.removeAllViews();
		if(mAnimationView != null){
			mAnimationView.dismiss();
			mAnimationView = null;
		}
		System.gc();
		
		// Sizes are in dp scaled by densityDpi/160, multiplying before dividing to keep integer
		// precision. At 320 dpi the margin is 8*320/160 = 16 px and the icon is 60*320/160 = 120
		// px square.
		DisplayMetrics dm = this.getContext().getResources().getDisplayMetrics();
		int densityDpi = dm.densityDpi;
		
		LinearLayout linearLayout = new LinearLayout(context);
		
		/**
		 * 错误图标相关
		 */
		int marginTop = densityDpi * 8 / 160;
		int errorImgWidth = densityDpi * 60 / 160;
		LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(errorImgWidth , errorImgWidth);
		imageParams.topMargin = marginTop;
		imageParams.leftMargin = marginTop;
		imageParams.rightMargin = marginTop;

		mErrorImageView = new ImageView(context);
		mErrorImageView.setId(VIEW_ID_IAMGE_ERROR);
		mErrorImageView.setBackgroundResource(idLoader.getDrawable("img_asr_recorder_error"));
		mErrorImageView.setScaleType(ImageView.ScaleType.CENTER);
		
		linearLayout.addView(mErrorImageView , imageParams);
		
		/**
		 * 错误文字信息
		 */
		int otherMargin = densityDpi * 5 / 160;
		LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParam.rightMargin = otherMargin;
		
		mErrorMsgView = new TextView(context);
		mErrorMsgView.setId(VIEW_ID_TEXT_ERROR);
		mErrorMsgView.setGravity(Gravity.CENTER_VERTICAL);
		mErrorMsgView.setTextColor(0xFFA4A4A4);
		mErrorMsgView.setTextSize(CONTENT_TEXT_SIZE);
		
		linearLayout.addView(mErrorMsgView , textParam);
		
		/**
		 * 总装
		 */
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Centres the image-and-text row vertically in the container.
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		mLayoutCenter.addView(linearLayout , layoutParams);
	}
	
	private void layoutCenterRecording(Context context){
		CloudLog.i(TAG, "layoutCenterRecording() invoke");
		prepareAnimationView(context , AnimationView.SHOW_STATE_RECORDING);
	}
	
	private void layoutCenterRecoging(Context context){
		CloudLog.i(TAG, "layoutCenterRecoging() invoke");
		prepareAnimationView(context , AnimationView.SHOW_STATE_RECOGNIZING);
	}
	
	private void layoutCenterLoding(Context context){
		CloudLog.i(TAG, "layoutCenterRecoging() invoke");
		prepareAnimationView(context , AnimationView.SHOW_STATE_INITIALIZATION);
	}

	private void prepareAnimationView(Context context , int showState){
		// Creates and adds the animation view only when none exists, clearing the error layout
		// first. Otherwise only its state changes, so moving between loading, recording and
		// recognizing reuses one view.
		if(mAnimationView == null){
			mLayoutCenter.removeAllViews();
			mAnimationView = new AnimationView(context);
			mAnimationView.setShowState(showState);
			
			DisplayMetrics dm = context.getResources().getDisplayMetrics();
			int densityDpi = dm.densityDpi;

			// A square of 100 dp: at 480 dpi each side is 100*480/160 = 300 px.
			int animationWH = densityDpi * 100 / 160;
			RelativeLayout.LayoutParams layoutParams = new LayoutParams(animationWH , animationWH);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
			mLayoutCenter.addView(mAnimationView , layoutParams);
		}else{
			mAnimationView.setShowState(showState);
		}
		mAnimationView.show();
		
		// the recognizing (1) and loading (2) states also restart the progress animation
		if(showState == AnimationView.SHOW_STATE_INITIALIZATION || showState == AnimationView.SHOW_STATE_RECOGNIZING){
			mAnimationView.dismissProgress();
			mAnimationView.showProgress();
		}
	}
	
	/**
	 * Keeps the button's text, enabled state and click action in step; every show* method goes
	 * through here.
	 */
	private void changeLeftBtnTo(String text , boolean enable , LeftBtnOperation leftFunc){
		mButtonLeft.setText(text);
		mButtonLeft.setEnabled(enable);
		mLeftBtnOperation = leftFunc;
	}
	
	/**
	 * Message codes posted from the controller callbacks in init() and handled by mUIHandler.
	 */
	private final int MSG_CHANGE_ANIMATION_VIEW = 0;
	private final int MSG_SHOW_ERROR_VIEW = 1;
	private final int MSG_SHOW_RECORDING_VOLUME = 2;
	private final int MSG_SHOW_ASR_RESULT = 3;
	
	/**
	 * arg1 values for MSG_CHANGE_ANIMATION_VIEW that select which show* method runs.
	 */
	private final int MSG_ANIMATION_ARG_SHOW_LOADING = 0;
	private final int MSG_ANIMATION_ARG_SHOW_RECORDING = 1;
	private final int MSG_ANIMATION_ARG_SHOW_RECOGNIZING = 2;
	
	/**
	 * The no-argument Handler binds to the looper of the thread that creates this view. Callbacks
	 * arriving on any thread are therefore applied to the views on that one.
	 */
	private Handler mUIHandler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == MSG_CHANGE_ANIMATION_VIEW){
				switch(msg.arg1){
				case MSG_ANIMATION_ARG_SHOW_LOADING:
					showLoadingView();
					break;
				case MSG_ANIMATION_ARG_SHOW_RECORDING:
					showRecordingView();
					break;
				case MSG_ANIMATION_ARG_SHOW_RECOGNIZING:
					showRecognizingView();
					break;
				default:
					CloudAssert.assertTrue(TAG, "show animation view handle arg valid", false);
				}
			}else if(msg.what == MSG_SHOW_ERROR_VIEW){
				dealAsrErrorInfo();
			}else if(msg.what == MSG_SHOW_RECORDING_VOLUME){
				// Volume updates are dropped when no animation view is present, for example after
				// an error layout replaced it.
				if(mAnimationView != null){
					mAnimationView.setVoiceIndex(msg.arg1);
				}
			}else if(msg.what == MSG_SHOW_ASR_RESULT){
				dealAsrResult();
			}
		}
		
		private void dealAsrErrorInfo(){
			// Reads the error from the controller when the message is handled, not from the
			// message itself.
			AsrRecorderController.AsrRecorderErrorEntity errorEntity = mRecorderController.getErrorEntity();
			AsrRecorderController.ErrorType errorType = errorEntity.getErrorType();
			int code = errorEntity.getErrorCode();
			switch(errorType){
			// Engine errors also go to the listener with the SDK's text for the code, and the
			// retry reinitialises the system.
			case ENGINE_ERROR:
				String msg = HciCloudSys.hciGetErrorInfo(code);
				mListener.onError(code, msg);
				showErrorView("引擎错误:" + msg, "初始化", LeftBtnOperation.INIT_SYS);
				break;
			// Device errors retry from recorder initialisation, while non-real-time errors offer a
			// new recording instead. Neither is passed to the listener.
			case DEVICE_ERROR:
				showErrorView(AsrRecorderController.getDeviceErrorMessage(errorType , code) 
						, "初始化" , LeftBtnOperation.INIT_RECORDER);
				break ;
			case NON_REAL_TIME_ERROR:
				showErrorView(AsrRecorderController.getDeviceErrorMessage(errorType , code) 
					, "重新录音" , LeftBtnOperation.START_RECORD);
				break ;
			default:
				CloudAssert.assertTrue(TAG, "asr recorder type is valid", false);
			}
		}
		
		private void dealAsrResult(){
			AsrRecogResult result = mRecorderController.getResult();
			// Dialog.cancel() also dismisses the dialog, so CommonDialog.dismiss runs and cancels
			// the controller before results are delivered.
			mParentDialog.cancel();
			if(mListener != null){
				// Keeps only each item's recognised text, in the result's order.
				ArrayList<AsrRecogItem> asrRecogItemList = result.getRecogItemList();
				ArrayList<String> resultTexts = new ArrayList<String>();
				for(int i = 0 ;i < asrRecogItemList.size() ; i ++){
					resultTexts.add(asrRecogItemList.get(i).getRecogResult());
				}
				mListener.onResult(resultTexts);
			}
		}
		
	};
	
	@Override
	public synchronized void init() {
		CloudLog.i(TAG, "init() start");
		// Loading is shown before any controller work, so the button stays disabled during
		// initialisation.
		showLoadingView();
		if (mRecorderController == null) {

			// Created once. Later init() calls take the else branch and push the current
			// parameters into the existing controller.
			mRecorderController = new AsrRecorderController(mContext,
					mSysInitParams, mAsrInitParams, mAsrRecogConfig,
					new AsrRecorderController.AsrRecorderUIListener() {
						public void onStateChanged(AsrRecorderController.AsrRecorderUIListener.RecorderState currentState) {
							// Each callback builds a new Message and posts it, so view changes run
							// on the handler's thread instead of the callback's.
							Message msg = new Message();

							switch (currentState) {
							case Init:
								msg.what = MSG_CHANGE_ANIMATION_VIEW;
								msg.arg1 = MSG_ANIMATION_ARG_SHOW_LOADING;
								break;
							case Record:
								msg.what = MSG_CHANGE_ANIMATION_VIEW;
								msg.arg1 = MSG_ANIMATION_ARG_SHOW_RECORDING;
								break;
							case Recognize:
								msg.what = MSG_CHANGE_ANIMATION_VIEW;
								msg.arg1 = MSG_ANIMATION_ARG_SHOW_RECOGNIZING;
								break;
							case Finish:
								msg.what = MSG_SHOW_ASR_RESULT;
								msg.obj = mRecorderController.getResult();
								break;
							case Error:
								msg.what = MSG_SHOW_ERROR_VIEW;
								break;
							default:
								CloudAssert.assertTrue(TAG, "callback onStateChanged() currentState valid", false);
							}

							mUIHandler.sendMessage(msg);
						}

						public void onRecord(byte[] voiceData, int volume) {
							Message msg = new Message();
							msg.what = MSG_SHOW_RECORDING_VOLUME;
							msg.arg1 = volume;
							mUIHandler.sendMessage(msg);
						}
					});
			// The grammar is not a constructor argument, so it is set right after creation.
			mRecorderController.setGrammar(mGrammar);
		} else {
			mRecorderController.setSysInitParam(mSysInitParams);
			mRecorderController.setAsrInitParams(mAsrInitParams);
			mRecorderController.setRecogConfig(mAsrRecogConfig);
			mRecorderController.setGrammar(mGrammar);
		}
		CloudLog.i(TAG, "init() stop");
	}

	@Override
	public void show() {
		// Needs init() to have created the controller first; CommonDialog calls init() and then
		// show().
		mRecorderController.initAndStart();
		
	}

	@Override
	public void dismiss() {
		CloudLog.d(TAG, "dismiss invoke!");
		// Stops the controller's current work and releases the animation view. The controller
		// itself is kept for the next init(); only destroy() releases it.
		mRecorderController.cancel();
		if(mAnimationView != null){
			mAnimationView.dismiss();
			mAnimationView = null;
		}
		System.gc();
	}

	@Override
	public void destroy() {
		CloudLog.d(TAG, "destory invoke!");
		if(mRecorderController != null){
			// Release is only possible once init() has created the controller.
			mRecorderController.release();
		}
		
	}
}
