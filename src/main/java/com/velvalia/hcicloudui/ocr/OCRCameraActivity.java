/*
 * Runs a full-screen landscape camera screen for OCR capture and returns the recognized text to
 * its caller. onCreate sets up sensors and the corner overlay and then calls initViews, which
 * inflates the camera layout, attaches the preview from the controller returned by
 * OcrCaptureVC.getInstance(), fills the category wheel and template buttons, and starts capture.
 * The controller then reports progress through the onCaptureEvent* callbacks, which swap layouts
 * and border images through updateState. updateState also writes each state back into the
 * controller, and the back key, onClick, the error path and resumeCapture branch on that shared
 * state. The static accessors at the end expose private fields and methods to the listener classes
 * in package unnamed.
 */
package com.velvalia.hcicloudui.ocr;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velvalia.android.wheel.WheelView;
import com.velvalia.hcicloudsdk.android.ocr.capture.CameraPreview;
import com.velvalia.hcicloudsdk.android.ocr.capture.CaptureEvent;
import com.velvalia.hcicloudsdk.android.ocr.capture.OCRCaptureListener;
import com.velvalia.hcicloudsdk.android.ocr.capture.UIDeviceOrientation;
import com.velvalia.hcicloudsdk.android.ocr.capture.UIDeviceOrientationManager;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.ocr.OcrCornersResult;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogResult;

import java.io.File;
import java.util.Map;

import unnamed.RecogCategoryAdapter;
import unnamed.ResourceHelper;
import unnamed.OrientationSensorHelper;
import unnamed.CornerOverlayView;
import unnamed.WheelScrollListener;
import unnamed.ErrorDialogListener;
import unnamed.CpuDirFilter;
import unnamed.CameraCloseClickListener;
import unnamed.CaptureClickListener;
import unnamed.HelpOpenClickListener;
import unnamed.ModeSwitchClickListener;
import unnamed.HideAnimationListener;
import unnamed.RetryClickListener;
import unnamed.RecognizeClickListener;
import unnamed.WheelChangeListener;

/**
 * 拍照识别中使用的 Activity。
 */
public class OCRCameraActivity extends Activity implements View.OnClickListener, OCRCaptureListener, UIDeviceOrientationManager, OrientationDetectorListener {

	private static final String TAG = OCRCameraActivity.class.getSimpleName();
	
	/**
	 * Camera flash mode values, indexed by flashModeIndex; entry i pairs with entry i of
	 * flashModeResNames, both in the order auto, on, off.
	 */
	private static final String[] flashModeKeys = {
		Camera.Parameters.FLASH_MODE_AUTO,
		Camera.Parameters.FLASH_MODE_ON,
		Camera.Parameters.FLASH_MODE_OFF
	};
	/**
	 * Drawable names for the flash button, in the same three-entry order as flashModeKeys.
	 */
	private static final String[] flashModeResNames = {
		"hcicloud_ocr_btn_flash_mode_auto",
		"hcicloud_ocr_btn_flash_mode_on",
		"hcicloud_ocr_btn_flash_mode_off"
	};
	
	/** 本类关联上的 Activity。
	 */
	private Activity activity;

	// ------------ Views ------------
	
	private Context context; // 普通 Context
	private FrameLayout cameraPreviewLayout; // 放置相机预览的 Layout
	private RelativeLayout recognizingLayout; // “正在识别”时的 Layout
	/** 负责绘制文档边框。
	 */
	private CornerOverlayView cornerOverlay;
	private ImageView orientationIcon; // 屏幕方向提示的图标
	private ImageButton backButton; // 返回按钮
	public TextView recognizingTipsText; // “正在识别”文字显示区域
	private ImageButton takePictureButton; // 拍照按钮
	private TextView abilityNameText;
	private Animation showAbilityAnim;
	private ImageButton helpButton;
	private ImageButton flashButton; // 闪光灯模式选择按钮
	/** 外边框四个 ImageView */
	private ImageView outerBorder1, outerBorder2, outerBorder3, outerBorder4;
	private LinearLayout templateContainer; // 模板按钮放置的区域
	private TextView tipsText; // 提示文本
	private WheelView categoryWheel;
	private OCRTouchView recogTouchView; // 用于拍照识别截图后，位于截图之上
	private OCRCameraPreviewTouchView previewTouchView; // 用于预览时，位于预览图之上
	private LayoutInflater layoutInflater;

	/**
	 * Counted once in onCreate. It falls back to 1 on any failure, and updateState reads it to
	 * pick the preview tip.
	 */
	private int cpuCount;
	
	private SensorManager sensorManager;
	/**
	 * Registered as the accelerometer listener in onCreate, then unregistered and released in
	 * onDestroy.
	 */
	private OrientationSensorHelper orientationHelper;
	/**
	 * Set in onCreate and cleared to null in onDestroy, which is why onPause checks it before use.
	 */
	private OcrCaptureVC captureVC;
	
	/**
	 * Starts at 0, the auto entry. This class never reads it; only the static accessors change or
	 * read it.
	 */
	private int flashModeIndex;
	/** 拍照识别成功后的结果 */
	private String resultText;
	/**
	 * Set true when a result arrives and reset to false once closeCurrActivity has run. It stays
	 * true only when the result came in while neither the progress dialog nor the ANIMATION_END
	 * state allowed closing.
	 */
	public boolean recogDone;
	
	/** 屏幕旋转类型。<br>
	 * 用于显示可能存在的屏幕旋转提示。
	 */
	private UIDeviceOrientation deviceOrientation = UIDeviceOrientation.UIDeviceOrientationUnknown;
	
	/**
	 * resumeCapture clears it. While it is false, pauseCapture cancels autofocus.
	 */
	public boolean capturePaused = false;
	
	/** 模板按钮选择后的模板 ID */
	private int selectedTemplateKey;
	
	/** 是否必须要全角点 */
	private boolean requireFullCorners;
	/** 是否显示文本（说明性文字） */
	private boolean showTipText;
	
	private ProgressDialog progressDialog; // “正在识别中”的进度框
	
	// ------------ Override ------------
	
	@Override
	public UIDeviceOrientation getDeviceOrientation() {
		// Holds the last value passed to onOrientationChange, which is UIDeviceOrientationUnknown
		// until the first call.
		return deviceOrientation;
	}
	
	/**
	 * Back has three outcomes keyed on the controller state. On the manual document screen it
	 * returns to the live preview through initViews. While recognizing it is ignored. Otherwise
	 * capture stops, the preview is detached and the activity closes.
	 */
	@Override
	public void onBackPressed() {
		if (captureVC.getState() == CaptureVCState.CAPTURE_VC_STATE_WAITING_USER_CALL_RECOG_METHOD) {// 可以按返回键
			initViews(); // retry
			return;
		}
		if (captureVC.getState() == CaptureVCState.CAPTURE_VC_STATE_RECOGNIZING) {
			// 正在识别中，不能按返回键
		} else {
			captureVC.stopCapture(); // 停止拍照识别
			removeCameraPreview(); // 移除相机预览
			super.onBackPressed(); // 返回键直接关闭当前的 Activity
		}
	}
	
	/**
	 * Handles the result of taking a picture. On corner success with no corners returned, it shows
	 * a document screen where the user drives recognition by hand. With corners, it draws them on
	 * a downsampled bitmap while recognition runs. On corner failure, it goes back to preview and
	 * captures again.
	 */
	@Override
	public void onCaptureEventCapturing(CaptureEvent captureEvent, byte[] data, OcrCornersResult ocrCornersResult) {
		switch (captureEvent) {
		
		case CAPTURE_EVENT_CAPTURE_DETECT_CORNER_POINTS_SUCCESS: // 拍照成功，并且拍照时识别出角点，进行识别
			if (ocrCornersResult == null) { // 拍照识别时，没识别到点
				removeCameraPreview();
				// The state is stored in the controller before the layout changes; onBackPressed
				// reads it to route back to initViews.
				updateState(CaptureVCState.CAPTURE_VC_STATE_WAITING_USER_CALL_RECOG_METHOD);
				setContentView(ResourceHelper.getLayoutId(context,
						"hcicloud_ocr_activity_recognizing_document"));
				recogTouchView = (OCRTouchView) findViewById(ResourceHelper.getViewId(context,
						"custom_view_ocr_touch_view"));
				
				// 分别获取图片宽高、屏幕宽高
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				// With inJustDecodeBounds set, this call only fills outWidth and outHeight and
				// allocates no pixels.
				BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				int outWidth = opts.outWidth;
				int outHeight  = opts.outHeight;
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
				// Integer division: a 2592x1944 picture on a 1280x720 screen gives max(2, 2) = 2.
				// A picture no larger than the screen gives 0, which BitmapFactory treats as 1.
				opts.inSampleSize = Math.max((outWidth / screenWidth), (outHeight / screenHeight));
				
				// 减去左右的空白区域
				int minX = (screenWidth - outWidth * screenHeight / outHeight) / 2;
				recogTouchView.setMinX(minX);
				recogTouchView.setMaxX(screenWidth - minX);
				recogTouchView.setMaxY(screenHeight);
				
				opts.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				
				ImageView ivPicture = (ImageView) findViewById(ResourceHelper.getViewId(context,
						"img_picture"));
				ivPicture.setImageBitmap(bm);
				
				ImageButton btnBack = (ImageButton) findViewById(ResourceHelper.getViewId(context,
						"btn_back"));
				btnBack.setOnClickListener(new RetryClickListener(this));
				
				ImageButton btnRecog = (ImageButton) findViewById(ResourceHelper.getViewId(context,
						"btn_recog"));
				// The recognize listener gets the original JPEG bytes and the geometry computed
				// here, not the downsampled bitmap.
				btnRecog.setOnClickListener(new RecognizeClickListener(this,
						minX, outHeight, screenHeight, data));
			} else { // 拍照识别到角点
				BitmapFactory.Options opts = new BitmapFactory.Options();
				// The decode goes straight to pixels with the sample size from computeSampleSize;
				// that size is kept as scale for the corner math below.
				opts.inSampleSize = computeSampleSize(data);
				opts.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
				int scale = opts.inSampleSize;
				
				removeCameraPreview();
				updateState(CaptureVCState.CAPTURE_VC_STATE_RECOGNIZING);
				
				setContentView(ResourceHelper.getLayoutId(context,
						"hcicloud_ocr_activity_recognizing"));
				
				int bmWid = bm.getWidth();
				int bmHei = bm.getHeight();
				int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
				int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
				cornerOverlay.setBitmap(bm);
				// Centers the bitmap on screen: a 648x486 bitmap on 1280x720 gives an offset of
				// (316, 117), computed in ints before being stored as floats.
				cornerOverlay.setOffset(new float[] {(screenWidth - bmWid) / 2, (screenHeight - bmHei) / 2});
				
				// 设置角点位置
				cornerOverlay.setBorderCorners(new float[] { 0, 0 }, new float[] { bmWid, 0, }, new float[] { bmWid, bmHei }, new float[] { 0, bmHei });
				
				// Corner coordinates are divided by the sample size so they land on the
				// downsampled bitmap. With scale 4, a corner at (2000, 1500) becomes (500, 375).
				float [] leftTop = new float[] {
						ocrCornersResult.leftTop.getX() / scale,
						ocrCornersResult.leftTop.getY() / scale};
				float [] rightTop = new float[] {
						ocrCornersResult.rightTop.getX() / scale,
						ocrCornersResult.rightTop.getY() / scale};
				float [] rightBottom = new float[] {
						ocrCornersResult.rightBottom.getX() / scale,
						ocrCornersResult.rightBottom.getY() / scale};
				float [] leftBottom = new float[] {
						ocrCornersResult.leftBottom.getX() / scale,
						ocrCornersResult.leftBottom.getY() / scale};
		
				cornerOverlay.setCorners(leftTop, rightTop, rightBottom, leftBottom);
				cornerOverlay.show();
		
				recognizingLayout = (RelativeLayout) findViewById(ResourceHelper.getViewId(context,
						"layout_recognizing"));
				// The same overlay instance is reused each time. initViews and onDestroy clear
				// recognizingLayout, which detaches the overlay so it can be added to a later
				// layout.
				recognizingLayout.addView(cornerOverlay);
				recognizingTipsText = (TextView) findViewById(ResourceHelper.getViewId(
						context, "tv_recognizing_tips"));
			}
			break;
		case CAPTURE_EVENT_CAPTURE_DETECT_CORNER_POINTS_FAIL: // 拍照成功，但是拍照时未识别出角点，重新对焦进行拍照识别
			updateState(CaptureVCState.CAPTURE_VC_STATE_PREVIEW);
			// Restarts with the current category and the last selected template key.
			captureVC.startCapture(captureVC.getCategoryIndex(), selectedTemplateKey);
			break;
		
		default://其它情况理论上讲不可能
			Log.e(TAG, "拍照失败？？");
			break;
		}
	}
	
	@Override
	public void onCaptureEventError(CaptureEvent captureEvent, int errorCode) {
		// The progress dialog is closed for every error code, before the code-specific branches
		// run.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		
		// Code 8 shows a dialog and code 403 restarts the preview. Any other code dismisses the
		// progress dialog and leaves a document recognition waiting again, so back and the
		// recognize button work.
		if (errorCode == HciErrorCode.HCI_ERR_SERVICE_CONNECT_FAILED) {
			// The dialog is built on the Activity, not the application context, because an
			// AlertDialog needs an activity window to show.
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);
			builder.setTitle("提示")
					.setMessage(
							"网络连接错误，由于使用了云端能力，请退出检查网络正常后重新开启。")
					.setPositiveButton("确定", new ErrorDialogListener(this))
					.create().show();
		} else if (errorCode == 403) {
			initViews(); // retry
			Toast.makeText(
					context,
					" 识别失败，请保持手机平稳，以使拍摄图片清晰。(" + errorCode + ")",
					Toast.LENGTH_LONG).show();
		} else if (captureVC.getState() == CaptureVCState.CAPTURE_VC_STATE_RECOGNIZING) {
			// This writes the controller state directly instead of calling updateState, so no
			// views change.
			captureVC.setState(CaptureVCState.CAPTURE_VC_STATE_WAITING_USER_CALL_RECOG_METHOD);
		}
	}
	
	/**
	 * Stores the text first so closeCurrActivity can return it. The activity closes at once only
	 * if the progress dialog was showing or the state is ANIMATION_END. Otherwise the result is
	 * kept in resultText with recogDone left true.
	 */
	@Override
	public void onCaptureEventRecogFinish(CaptureEvent captureEvent, OcrRecogResult ocrRecogResult) {
		String text = ocrRecogResult.getResultText();
		recogDone = true;
		resultText = text;
		
		if ((progressDialog != null) && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
			
			closeCurrActivity();
			recogDone = false;
		} else if (captureVC.getState() == CaptureVCState.CAPTURE_VC_STATE_ANIMATION_END) {
			closeCurrActivity();
			recogDone = false;
		}
	}

	/**
	 * Maps controller events to UI states. The two detection events only change the tip text, and
	 * only when showTipText is set, which happens for offline abilities. Events not listed here
	 * are ignored.
	 */
	@Override
	public void onCaptureEventStateChange(CaptureEvent captureEvent) {
		switch (captureEvent) {
		
		case CAPTURE_EVENT_PREVIEW_BEGIN: // preview_begin
			updateState(CaptureVCState.CAPTURE_VC_STATE_PREVIEW);
			break;
		case CAPTURE_EVENT_PREVIEW_DETECT_CORNER_POINTS_SUCCESS: // preview_detect_comer
			if (showTipText) {
				tipsText.setText("请靠近卡片"); // preview_near
				tipsText.setVisibility(View.VISIBLE);
			}
			break;
		case CAPTURE_EVENT_PREVIEW_DETECT_CAN_BE_RECOGNIZE_SUCCESS: // preview_detect_clear
			if (showTipText) {
				tipsText.setText("图像清晰"); // preview_clear
				tipsText.setVisibility(View.VISIBLE);
			}
			break;
		case CAPTURE_EVENT_FOCUS_BEGIN: // focus_begin
			updateState(CaptureVCState.CAPTURE_VC_STATE_AUTO_FOCUSING);
			break;
		case CAPTURE_EVENT_FOCUS_SUCCESS: // focus_success
			updateState(CaptureVCState.CAPTURE_VC_STATE_FOCUSED);
			break;
		case CAPTURE_EVENT_CAPTURE_BEGIN: // capture_begin
			updateState(CaptureVCState.CAPTURE_VC_STATE_TAKING_PICTURE);
			break;
		case CAPTURE_EVENT_CAPTURE_FINISH: // capture_finish
			updateState(CaptureVCState.CAPTURE_VC_STATE_GETTING_NORMALIZED_PICTURE);
			break;
		}
	}

	/**
	 * This listener is attached only to template buttons in buildTemplateButtons, so v is always
	 * one of them. Clicks while taking or normalizing a picture are dropped.
	 */
	@Override
	public void onClick(View v) {
		if (isCaptureBusy()) {
			return;
		}
		
		// 一排按钮只能单选，这里将该排中所有按钮一次性监听
		// 点击后更改被点按钮为选中背景色，其它按钮为未选中背景色
		// 同时设置模板 ID
		TextView changedView = (TextView) v;
		for (int i = 0; i < templateContainer.getChildCount(); i++) {
			TextView btnTmpl = (TextView) templateContainer.getChildAt(i);
			// Every button is first reset to the unselected color, and the match below is then
			// highlighted.
			btnTmpl.setBackgroundColor(0x99000000);
		}
		
		int currCategoryIndex = captureVC.getCategoryIndex();
		OCRAbilityItem item = captureVC.getAbilityItems().get(currCategoryIndex);
		
		for (Map.Entry<Integer, String> entry : item.getTemplates().entrySet()) {
			int tmplId = entry.getKey();
			// The tag is the Integer key set in buildTemplateButtons. tmplId is boxed, so equals
			// compares values. If nothing matches, the buttons stay unhighlighted and capture is
			// not restarted.
			if (changedView.getTag().equals(tmplId)) {
				changedView.setBackgroundColor(0xff0776d4);
				
				selectedTemplateKey = tmplId; // 设置模板 ID
				captureVC.startCapture(captureVC.getCategoryIndex(), selectedTemplateKey);
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to come before any setContentView, which initViews calls below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		
		activity = this;
		layoutInflater = LayoutInflater.from(this);
		// The application context is used for resources and toasts; dialogs use the activity field
		// instead.
		context = this.getApplicationContext();
		cpuCount = countCpuCores();
		
		// initViews reads captureVC and showAbilityAnim, so both are set before it is called.
		captureVC = OcrCaptureVC.getInstance();
		
		// 开启重力传感器的监听
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		orientationHelper = new OrientationSensorHelper(this);
		orientationHelper.setEnabled(true);
		
		Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		sensorManager.registerListener(orientationHelper, sensor,
				SensorManager.SENSOR_DELAY_NORMAL);
		
		// 显示能力名称的动画
		showAbilityAnim = AnimationUtils.loadAnimation(context, context
				.getResources().getIdentifier("hcicloud_ocr_show_ability",
						"anim", context.getPackageName()));
		
		// 四个角点
		cornerOverlay = new CornerOverlayView(context);
		cornerOverlay.setResourceHelper(new ResourceHelper(this));
		
		initViews();
		
		// 设置拍照识别监听器
		captureVC.setCameraActivity(this);
		
		recogDone = false;
 	}
	
  /** 初始化界面视图。 */
	private void initViews() {
		// This detaches the corner overlay left over from a recognizing screen.
		if (recognizingLayout != null) {
			recognizingLayout.removeAllViews();
		}
		
		// 移除相机预览
		removeCameraPreview();
		
		setContentView(ResourceHelper.getLayoutId(context, "hcicloud_ocr_activity_camera"));
		cameraPreviewLayout = (FrameLayout) findViewById(ResourceHelper.getViewId(context,
				"layout_camera_preview"));
		
		try {
			CameraPreview cameraPreview = captureVC.getCameraPreview();
			// 把预览区添加到当前 FrameLayout 中
			cameraPreviewLayout.addView(cameraPreview);
			
		} catch(Exception e) {
			// If the preview cannot be obtained or attached, the user sees a toast and the
			// activity is asked to finish.
			Toast.makeText(context, "摄像头初始化失败，请确认后，重新调用ocr",
					Toast.LENGTH_LONG).show();
			finish();
		}
		
		previewTouchView = (OCRCameraPreviewTouchView) findViewById(ResourceHelper.getViewId(context,
				"custom_view_ocr_camera_preview_touch_view"));
		previewTouchView.bindActivity(OCRCameraActivity.this); // 绑定当前 Activity
		backButton = (ImageButton) findViewById(ResourceHelper.getViewId(context,
				"btn_back"));
		backButton.setOnClickListener(new CameraCloseClickListener(this));
		
		takePictureButton = (ImageButton) findViewById(ResourceHelper.getViewId(context,
				"btn_take_picture"));
		takePictureButton.setOnClickListener(new CaptureClickListener(this));
		
		helpButton = (ImageButton) findViewById(ResourceHelper.getViewId(context,
				"btn_help"));
		helpButton.setOnClickListener(new HelpOpenClickListener(this));
		
		flashButton = (ImageButton) findViewById(ResourceHelper.getViewId(context,
				"btn_flash_mode"));
		flashButton.setOnClickListener(new ModeSwitchClickListener(this));
		
		outerBorder1 = (ImageView) findViewById(ResourceHelper.getViewId(context,
				"img_out_border_1"));
		outerBorder2 = (ImageView) findViewById(ResourceHelper.getViewId(context,
				"img_out_border_2"));
		outerBorder3 = (ImageView) findViewById(ResourceHelper.getViewId(context,
				"img_out_border_3"));
		outerBorder4 = (ImageView) findViewById(ResourceHelper.getViewId(context,
				"img_out_border_4"));
		
		tipsText = (TextView) findViewById(ResourceHelper.getViewId(context,
				"tv_detecting_tips"));
		
		abilityNameText = (TextView) findViewById(ResourceHelper.getViewId(context,
				"tv_ability_name"));
		showAbilityAnim.setAnimationListener(new HideAnimationListener(this));
		
		orientationIcon = (ImageView) findViewById(ResourceHelper.getViewId(context,
				"img_oritentation")); // 重力触发屏幕旋转提示
		
		templateContainer = (LinearLayout) findViewById(ResourceHelper.getViewId(
				context, "ll_template_page_radiogroup"));
		
		// 识别类别的转盘
		categoryWheel = (WheelView) findViewById(ResourceHelper.getViewId(context,
				"wheel_recog_category"));
		// Visible items equal the number of abilities, so the wheel shows every category at once.
		categoryWheel.setVisibleItems(captureVC.getAbilityItems().size());  
		RecogCategoryAdapter categoryAdapter = new RecogCategoryAdapter(
				context);
		categoryAdapter.setItems(captureVC.getAbilityItems());
		categoryWheel.setViewAdapter(categoryAdapter); // 设置识别类别的数据
		categoryWheel.addChangingListener(new WheelChangeListener(this,
				categoryAdapter));
		categoryWheel.addScrollingListener(new WheelScrollListener(
				this));
		// The index comes from the controller, so a reinit keeps the category last chosen on the
		// wheel.
		int categoryIndex = captureVC.getCategoryIndex();
		categoryWheel.setCurrentItem(categoryIndex);
		
		OCRAbilityItem item = captureVC.getAbilityItems().get(categoryIndex);
		// Tips are shown for any cap key other than ocr.cloud, ocr.cloud.english and ocr.local.
		showTipText = isOfflineAbility(item.getCapKey());
		
		// 显示能力的动画
		requireFullCorners = item.isFullCornersRequired();
		showAbilityAnim.reset();
		abilityNameText.clearAnimation();
		abilityNameText.setAnimation(showAbilityAnim);
		abilityNameText.setVisibility(View.VISIBLE);
		abilityNameText.setText(item.getName());
		showAbilityAnim.start();
		
		// 加载能力对应的模板按钮
		buildTemplateButtons(item);
		
		// This uses the key chosen by buildTemplateButtons, or the previously stored key when no
		// buttons were built.
		captureVC.startCapture(categoryIndex, selectedTemplateKey);
		
		updateState(CaptureVCState.CAPTURE_VC_STATE_PREVIEW);
	}
	
	/** 加载能力对应的模板按钮。 */
	private void buildTemplateButtons(OCRAbilityItem ability) {
		templateContainer.removeAllViews(); // 清除所有的模板按钮
		
		// 如果是模板识别能力，则加载其模板按钮
		if ("ocr.local.template".equalsIgnoreCase(ability.getCapKey())) {
			// 遍历需要加载的模板 key-value
			Map<Integer, String> templates = ability.getTemplates();
			if (templates.size() > 1) { // 多于一个模板时才显示按钮
				int templateIndex = 0;
				for (Map.Entry<Integer, String> entry : templates.entrySet()) {
					TextView templateButton = (TextView) layoutInflater.inflate(ResourceHelper.getLayoutId(context, "hcicloud_ocr_radio_button"), null);
					templateButton.setTag(entry.getKey());
					templateButton.setText(entry.getValue());
					templateButton.setOnClickListener(this);
					// 调整按钮的颜色
					if (templateIndex == 0) {
						templateButton.setBackgroundColor(0xff0776d4);
						selectedTemplateKey = entry.getKey();
					} else {
						templateButton.setBackgroundColor(0x50000000);
					}
					templateIndex++;
					templateContainer.addView(templateButton);
				}
			}
		}
	}
	
	/** 外部调用时，调用 {@link OcrCaptureVC#autoFocus()} 方法。 */
	public final void resumeCapture() {
		if (captureVC.getState() == CaptureVCState.CAPTURE_VC_STATE_PREVIEW) {
			capturePaused = false;
			captureVC.autoFocus();
		}
	}
	
	/** 外部调用时，调用 {@link OcrCaptureVC#cancelAutoFocus()} 方法。 */
	public final void pauseCapture() {
		if (!capturePaused) {
			captureVC.cancelAutoFocus();
		}
	}
	
	/** 查检当前的 {@link OcrCaptureVC#getState()} 是否为忙碌状态。 */
	private boolean isCaptureBusy() {
		if ( (captureVC.getState() == CaptureVCState.CAPTURE_VC_STATE_TAKING_PICTURE)
				|| (captureVC.getState() == CaptureVCState.CAPTURE_VC_STATE_GETTING_NORMALIZED_PICTURE) ) {
			return true;
		} else {
			return false;
		}
	}

	/** 退出拍照页面，将结果文本返回给调用方。 */
	public final void closeCurrActivity() {
		// Resetting the controller to INITED stops it from carrying this screen's state into the
		// next one.
		captureVC.setState(CaptureVCState.CAPTURE_VC_STATE_INITED);
		removeCameraPreview();
		
		Intent intent = new Intent();
		intent.putExtra(OcrCaptureVC.KEY_RECOG_CATEGORY, captureVC.getCategoryIndex());
		intent.putExtra(OcrCaptureVC.KEY_RECOG_RESULT_TEXT, resultText);
		// The byte[] cast picks the byte[] overload of putExtra, since a bare null would be
		// ambiguous.
		intent.putExtra(OcrCaptureVC.KEY_IMAGE_DATA, (byte []) null);
		
		// Results always return as RESULT_CANCELED, and resultText is null if no recognition
		// finished.
		setResult(RESULT_CANCELED, intent);
		finish();
	}
	
	/** 根据传入的能力类型，判断是否为离线能力。 */
	private static boolean isOfflineAbility(final String ability) {
		return !"ocr.cloud".equalsIgnoreCase(ability)
				&& !"ocr.cloud.english".equalsIgnoreCase(ability)
				&& !"ocr.local".equalsIgnoreCase(ability);
	}
	
	/** 计算被拍后 data 数组，按照当前屏幕尺寸计算出图片的缩放比例。 */
	private int computeSampleSize(byte[] data) {
		int inSampleSize = 4;
		
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		
		BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		int outWidth = opts.outWidth;
		int outHeight  = opts.outHeight;
		int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		int screenHeight = getWindowManager().getDefaultDisplay().getHeight();
		
		// The +1 and the comparisons pick the power of two just above the size ratio. For a
		// ratio of 3, that is 4, and for 4, it is 8. When the ratio is 32 or more, no branch
		// matches and the default of 4 is returned. For example, a
		// 2592x1944 picture on a 1280x720 screen gives max(2, 2) + 1 = 3, so the result is 4.
		int ratio = Math.max((outWidth / screenWidth), (outHeight / screenHeight)) + 1;
		// The loop checks the ranges [1,2), [2,4), [4,8), [8,16) and [16,32). A picture no larger
		// than the screen gives ratio 1, which maps to 2.
		for (int i = 0; i < 5; i++) {
			if (ratio >= Math.pow(2, i) && ratio < Math.pow(2, i + 1)) {
				inSampleSize = (int) Math.pow(2, i + 1);
				break;
			}
		}
		
		return inSampleSize;
	}
	
	/** 随着拍照识别中的事件而更新不同的提示信息。 */
	private void updateState(final CaptureVCState vcState) {
		switch (vcState) {
		
		case CAPTURE_VC_STATE_PREVIEW: // preview 预览
			outerBorder1.setVisibility(View.VISIBLE);// 设置外边框可见
			outerBorder1.setImageResource(ResourceHelper.getDrawableId(context,
					"hcicloud_ocr_outer_border_focusing_1"));
			outerBorder2.setVisibility(View.VISIBLE);
			outerBorder2.setImageResource(ResourceHelper.getDrawableId(context,
					"hcicloud_ocr_outer_border_focusing_2"));
			outerBorder3.setVisibility(View.VISIBLE);
			outerBorder3.setImageResource(ResourceHelper.getDrawableId(context,
					"hcicloud_ocr_outer_border_focusing_3"));
			outerBorder4.setVisibility(View.VISIBLE);
			outerBorder4.setImageResource(ResourceHelper.getDrawableId(context,
					"hcicloud_ocr_outer_border_focusing_4"));
			
			if (showTipText) {
				String tips;
				// For example, a single-core device gets the second tip even when the ability
				// requires full corners.
				if ((cpuCount > 1) && requireFullCorners) {
					tips = "请将卡片四角尽量对准界面四角";
				} else {
					tips = "将卡片尽量对齐四角，点击拍照";
				}
				tipsText.setText(tips);
				tipsText.setVisibility(View.VISIBLE);
			} else {
				tipsText.setText("请将卡片四角尽量对准界面四角");
				tipsText.setVisibility(View.INVISIBLE);
			}
			break;
		case CAPTURE_VC_STATE_FOCUSED:
			outerBorder1.setVisibility(View.VISIBLE);
			outerBorder1.setImageResource(ResourceHelper.getDrawableId(context,
					"hcicloud_ocr_outer_border_focused_1"));
			outerBorder2.setVisibility(View.VISIBLE);
			outerBorder2.setImageResource(ResourceHelper.getDrawableId(context,
					"hcicloud_ocr_outer_border_focused_2"));
			outerBorder3.setVisibility(View.VISIBLE);
			outerBorder3.setImageResource(ResourceHelper.getDrawableId(context,
					"hcicloud_ocr_outer_border_focused_3"));
			outerBorder4.setVisibility(View.VISIBLE);
			outerBorder4.setImageResource(ResourceHelper.getDrawableId(context,
					"hcicloud_ocr_outer_border_focused_4"));
			tipsText.setVisibility(View.INVISIBLE);
			break;
		case CAPTURE_VC_STATE_GETTING_NORMALIZED_PICTURE: // 设外边框和提示不可见
			outerBorder1.setVisibility(View.INVISIBLE);// 设置外边框不可见
			outerBorder2.setVisibility(View.INVISIBLE);// 设置外边框不可见
			outerBorder3.setVisibility(View.INVISIBLE);// 设置外边框不可见
			outerBorder4.setVisibility(View.INVISIBLE);// 设置外边框不可见
			tipsText.setVisibility(View.INVISIBLE);// 提示消失
			break;
		case CAPTURE_VC_STATE_IDLE:
			break;
		case CAPTURE_VC_STATE_AUTO_FOCUSING:
			break;
		case CAPTURE_VC_STATE_TAKING_PICTURE:
			break;
		case CAPTURE_VC_STATE_SHOWING_ANIMATION:
			break;
		case CAPTURE_VC_STATE_ANIMATION_END:
			break;
		default:
			// The assert only runs when assertions are enabled; otherwise an unlisted state just
			// falls through to being stored.
			assert false;
			break;
		}
		
		// The state is stored after the views change. onBackPressed, onClick, onCaptureEventError,
		// resumeCapture and onCaptureEventRecogFinish all read it.
		captureVC.setState(vcState);
	}

	/** 移除相机预览所在 Layout 中的视图。 */
	private void removeCameraPreview() {
		if (cameraPreviewLayout != null) {
			cameraPreviewLayout.removeAllViews();
			cameraPreviewLayout = null;
		} else {
			Log.w(TAG, "layoutCameraPreview is null");
		}
	}
	
	/** 统计 CPU 的核心数量，出错时按 1 个计算。 */
	private int countCpuCores() {
		int count = 1;
		try {
			File cpuInfo = new File("/sys/devices/system/cpu/");
			// listFiles returns null on an I/O error; the NullPointerException that follows is
			// caught, and the count stays 1.
			File[] cpuFiles = cpuInfo.listFiles(new CpuDirFilter(this));
			count = cpuFiles.length;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return count;
	}
	
	// ---------------- About life cycle ----------------

	@Override
	public void onOrientationChange(UIDeviceOrientation newOrientation) {
		deviceOrientation = newOrientation;
		if (orientationIcon != null) {
			if (deviceOrientation == UIDeviceOrientation.UIDeviceOrientationPortrait) {
				orientationIcon.setImageResource(ResourceHelper.getDrawableId(context,
						"hcicloud_ocr_oritentation_portrait"));
			} else if (deviceOrientation == UIDeviceOrientation.UIDeviceOrientationLandscapeLeft) {
				orientationIcon.setImageResource(ResourceHelper.getDrawableId(context,
						"hcicloud_ocr_oritentation_landscape"));
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// 移除重力传感器的监听
		sensorManager.unregisterListener(orientationHelper);
		sensorManager = null;
		orientationHelper.release();
		orientationHelper = null;
		previewTouchView.reset();
		
		// 释放拍照识别的图片列表资源
		if (recognizingLayout != null) {
			recognizingLayout.removeAllViews();
		}
		
		// 删除相机资源，释放内存
		removeCameraPreview();
		
		cornerOverlay.setResourceHelper(null);
		cornerOverlay = null;
		
		// Clearing the activity reference stops the controller from calling back into this
		// destroyed instance.
		captureVC.setCameraActivity(null);
		captureVC = null;
	}

	@Override
	protected void onPause() {
		super.onPause();
		
		// 将相机预览从 Layout 中分离出来
		if (cameraPreviewLayout != null) {
			if (captureVC != null) {
				cameraPreviewLayout.removeView(captureVC.getCameraPreview());
			}
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// 将相机预览重新加入 Layout
		if (cameraPreviewLayout != null) {
			// The view is removed before it is added, because addView throws if the child already
			// has a parent.
			cameraPreviewLayout.removeView(captureVC.getCameraPreview());
			cameraPreviewLayout.addView(captureVC.getCameraPreview());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}
	

	// ---------------- Static accessors for the listeners in package unnamed ----------------

	public static String getTag() {
		return TAG;
	}

	/**
	 * These static methods give the listeners in package unnamed access to private members and
	 * methods of an instance.
	 */
	public static boolean isBusyOf(OCRCameraActivity activity) {
		return activity.isCaptureBusy();
	}

	public static OcrCaptureVC getCaptureVC(OCRCameraActivity activity) {
		return activity.captureVC;
	}

	public static Context getContextOf(OCRCameraActivity activity) {
		return activity.context;
	}

	public static Activity getActivity(OCRCameraActivity activity) {
		return activity.activity;
	}

	public static void removePreviewViewOf(OCRCameraActivity activity) {
		activity.removeCameraPreview();
	}

	public static void reinitViews(OCRCameraActivity activity) {
		activity.initViews();
	}

	/** flashModeIndex holds the index of the flash mode in flashModeKeys. */
	public static void nextFlashMode(OCRCameraActivity activity) {
		// This only increments. Keeping the value within the three entries of flashModeKeys is up
		// to the callers, which can use setFlashModeIndex.
		activity.flashModeIndex++;
	}

	public static int getFlashModeIndex(OCRCameraActivity activity) {
		return activity.flashModeIndex;
	}

	public static void setFlashModeIndex(OCRCameraActivity activity, int count) {
		activity.flashModeIndex = count;
	}

	/**
	 * Both getters return the static arrays themselves.
	 */
	public static String[] getFlashModeKeys() {
		return flashModeKeys;
	}

	public static String[] getFlashModeResNames() {
		return flashModeResNames;
	}

	public static ImageButton getFlashButton(OCRCameraActivity activity) {
		return activity.flashButton;
	}

	/**
	 * Null until the manual document screen has been shown.
	 */
	public static OCRTouchView getRecogTouchView(OCRCameraActivity activity) {
		return activity.recogTouchView;
	}

	public static WheelView getCategoryWheel(OCRCameraActivity activity) {
		return activity.categoryWheel;
	}

	public static TextView getAbilityNameText(OCRCameraActivity activity) {
		return activity.abilityNameText;
	}

	/**
	 * The stored dialog is the one that onCaptureEventError and onCaptureEventRecogFinish dismiss
	 * and clear.
	 */
	public static void setProgressDialog(OCRCameraActivity activity, ProgressDialog dialog) {
		activity.progressDialog = dialog;
	}
}
