/*
 * Turns a photo handed over by the camera screen into cloud OCR text: it crops and rotates the
 * picture by a PictrueConfig, packs it into a 1-bit image, LZMA-compresses it behind a small
 * header and uploads it. onCreate starts engine init on one thread and posts startRecognise, which
 * starts an OCRRecogThread and shows the progress dialog; that thread joins the init thread before
 * reading the shared picture buffer. Worker threads reach dialogs, toasts and finish only through
 * mUiHandler. A successful result is committed to shared preferences and broadcast within the app,
 * unless the user cancelled and so set isDirty.
 */
package com.velvalia.ocr;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.velvalia.compress.LzmaEngine;
import com.velvalia.hcicloudinput.CustomMessageDialog;
import com.velvalia.hcicloudinput.CustomProgressDialog;
import com.velvalia.hcicloudsdk.api.ocr.HciCloudOcr;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.ocr.OcrConfig;
import com.velvalia.hcicloudsdk.common.ocr.OcrInitParam;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogRegion;
import com.velvalia.hcicloudsdk.common.ocr.OcrRecogResult;
import com.velvalia.util.debug.JTLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Random;

public class OCRPicRecognizeActivity extends Activity {
	/**
	 * Log tag taken from the runtime class name and used by the JTLog calls.
	 */
	public final String TAG = this.getClass().getSimpleName();

	private Handler mUiHandler;
	/**
	 * Crop and rotation settings read from the launching intent in onCreate; each OCRRecogThread
	 * keeps its own reference from the posted call.
	 */
	private PictrueConfig config;

	/**
	 * Session of the current cloud recognition; startCloudRecog replaces it on each run and
	 * compares it with a copy before posting a success.
	 */
	private Session mSession;
	/**
	 * Set by the init thread once the engine reports success or already-initialised; as an
	 * instance field it starts false for every new activity instance, so each one tries init
	 * again.
	 */
	private boolean mIsAlreadyCreate = false;
	/**
	 * Kept so the recognition thread can join it before touching the engine.
	 */
	private Thread mInitThread;
	/**
	 * Set when the progress dialog is cancelled or its button is pressed; startRecognise then
	 * starts nothing, and a successful result is neither stored nor broadcast.
	 */
	private boolean isDirty = false;
	/**
	 * Last recognised text, written on the UI thread just before it is saved and broadcast.
	 */
	private String mOcrResult;

	public static final String KEY_OCR_RECOG_RESULT = "recogResult";
	public static final String KEY_OPRATE_TYPE = "OperateType";
	public static final String KEY_OCR_IMAGE = "data";
	public static final String KEY_OCR_PICTRUE_SIZE = "pictrueSize";
	public static final String KEY_OCR_RESULT = "OCRResult";
	
	/**
	 * Request codes checked in onActivityResult; only REQUEST_TYPE_CUSTOM_CAMERA leads to
	 * recognition.
	 */
	public static final int REQUEST_TYPE_CAMERA = 0;
	public static final int REQUEST_TYPE_PREVIEW = 1;
	public static final int REQUEST_TYPE_CUSTOM_CAMERA = 2;
	/**
	 * Key and preferences-file name under which the last result is committed.
	 */
	public static final String OCR_RESULT = "ocrResult";
	public static final String SAVE_OCR_RESULT = "saveRecogResult";

	/**
	 * Dialog ids for showDialog; onCreateDialog builds a dialog only for DLG_OCR_PROGRESSING and
	 * returns null for the others.
	 */
	public static final int DLG_OCR_CONNECT = 11;
    public static final int DLG_OCR_CLIP = 12;
	public static final int DLG_OCR_PROGRESSING = 13;

	private Bitmap mRecogBmp ;

	/**
	 * Given a new Random per recognition run; the save methods put its string form into file
	 * names, so one run's files share a prefix.
	 */
	private Random picName;
	/**
	 * Both paths are set only by the two picture-save methods; saveImageFile reuses ocrDirPath as
	 * they left it.
	 */
	private String sdcardPath;
	private String ocrDirPath;
	/**
	 * Keeps the result toast to at most one per activity instance.
	 */
	private boolean isToastShow = false;

	/**
	 * Builds the upload buffer as a little-endian header followed by the first nEncodeLen bytes of
	 * bLzma. The header holds the magic int, width, height and four flag bytes, the second of
	 * which is 1 when compressed, then the raw length only when compressed. Example: a compressed
	 * 100x50 image of 800 raw bytes encoded to 300 gives 20 + 300 = 320 bytes; sent uncompressed
	 * it gives 16 + 800 = 816.
	 */
	private byte[] getPostData(byte[] bLzma, int width, int height, boolean isCompressed, int nRawLen, int nEncodeLen) {
		int nDstConfigLen = isCompressed ? 20 : 16;
		ByteBuffer buffer = ByteBuffer.allocate(nDstConfigLen);
		buffer.order(ByteOrder.LITTLE_ENDIAN);
		buffer.putInt(0x5050544A); // 'JTPP'
		buffer.putInt(width);
		buffer.putInt(height);
		buffer.put((byte) 0);
		buffer.put((byte) (isCompressed ? 1 : 0));
        buffer.put((byte) 0);
        buffer.put((byte) 0);
		if (isCompressed) {
			buffer.putInt(nRawLen);
		}
		// array() returns the whole backing store, which is exactly nDstConfigLen bytes because
		// every position has been written.
		byte[] config = buffer.array();
		byte[] bOutputData = new byte[config.length + nEncodeLen];
		System.arraycopy(config, 0, bOutputData, 0, config.length);
		// Only nEncodeLen bytes are copied, so a larger scratch buffer such as lzma's output array
		// is trimmed to the encoded length here.
		System.arraycopy(bLzma, 0, bOutputData, config.length, nEncodeLen);
		return bOutputData;
	}
	
	/**
	 * Compresses the packed 1-bit image into an output buffer of the input's size, and treats a
	 * non-negative return from LzmaEngine.Compress as the encoded length. A negative return falls
	 * back to sending the raw bytes behind the 16-byte header, so the caller gets a payload either
	 * way.
	 */
	private byte[] lzma(byte[] srcImage, int srcWidth, int srcHeight) {
		byte[] bOutputData = null;
		int retData = -1;
		int nSrcImageLen = srcImage.length;
		int nOutBufLen = nSrcImageLen;
		byte[] bOutputImage = new byte[nOutBufLen];
		retData = LzmaEngine.Compress(srcImage, bOutputImage);
		if (retData >= 0) {
			bOutputData = getPostData(bOutputImage, srcWidth, srcHeight, true, nSrcImageLen, retData);
		} else {
			bOutputData = getPostData(srcImage, srcWidth, srcHeight, false, nSrcImageLen, nSrcImageLen);
		}
		return bOutputData;
	}
	
	/**
	 * OCR定义后需要的Thread，不需要改动
	 * 
	 */
	private class OCRRecogThread extends Thread {
		/**
		 * Settings captured when the thread is created, so a later reassignment of the activity's
		 * config field does not affect this run.
		 */
		private PictrueConfig config;

		public OCRRecogThread(PictrueConfig config) {
			this.config = config;
		}

		/**
		 * Joins the init thread first so the engine is ready, then reads the static picture buffer
		 * left by CameraActivity and clears it afterwards, so a later run does not read the same
		 * picture.
		 */
		public void run() {
			waitForInit();
			startRecognize(CameraActivity.mPicBuffer, config);
			CameraActivity.mPicBuffer = null;
		}
	}

	/**
	 * Blocks the calling worker until engine init ends. On interruption it restores the interrupt
	 * flag and returns, so recognition goes ahead without waiting any further.
	 */
	private void waitForInit() {
		try {
			if (mInitThread != null) {
				mInitThread.join();
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	/**
	 * Writes the bitmap as full-quality JPEG into the ocr_jpg folder on external storage under a
	 * name built from picName with a _full suffix; I/O errors are only logged, so a failed save
	 * does not stop the caller.
	 */
	private void saveOrignPic(Bitmap bmp) {
		sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		ocrDirPath = sdcardPath + "/hcicloudinput/ocr_jpg/";
		try {
			File dir = new File(ocrDirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(ocrDirPath + picName + "_full.jpg");
			FileOutputStream outJPG = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, outJPG);
			outJPG.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same as saveOrignPic but with a _rect suffix; both methods also set ocrDirPath, which
	 * saveImageFile depends on.
	 */
	private void saveRectPic(Bitmap bmp) {
		sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
		ocrDirPath = sdcardPath + "/hcicloudinput/ocr_jpg/";
		try {
			File dir = new File(ocrDirPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			File file = new File(ocrDirPath + picName + "_rect.jpg");
			FileOutputStream outJPG = new FileOutputStream(file);
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, outJPG);
			outJPG.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
		
    /**
    * Function:
    * The Camera activity's callback when closing.
    * The function check the result type react by different request type.
    * @param requestCode: Camera have three request type which request from there.
    * 0 means Camera return ,1 means Preview return ,and 2 means Custom camera return.
    * @param data:
    * 1:resultCode:0 means OK and the other means false.
    * 2:data:if request not OK,it will be null;
    * otherwise request OK,and it will have the keys KEY_OCR_IMAGE and KEY_OCR_PICTRUE_SIZE.
    * @return: void
    */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a custom-camera return with resultCode 0 and the KEY_OCR_IMAGE flag set starts
		// recognition; every other code, including REQUEST_TYPE_PREVIEW, is ignored.
		switch (requestCode) {
		case REQUEST_TYPE_CAMERA:
			break;
		case REQUEST_TYPE_CUSTOM_CAMERA:
			if (resultCode == 0) {
				if (data != null) {
					boolean isProcess = data.getBooleanExtra(KEY_OCR_IMAGE, false);
					final PictrueConfig config = data.getParcelableExtra(KEY_OCR_PICTRUE_SIZE);
					if (isProcess) {
						// Posted so that startRecognise, which shows a dialog, runs as a separate
						// message on the UI thread after this callback returns.
						mUiHandler.post(new Runnable() {
							public void run() {
								startRecognise(config);
							}
						});
					}
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only delegates to the superclass; no OCR state is rebuilt on a configuration change.
		super.onConfigurationChanged(newConfig);
	}

	/**
    * The activity's callback when is creating.
    * Init OCR and instruct request OCR identify.
    */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		JTLog.i(TAG, "onCreate.start");
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.main);
		
		// Created on the UI thread, so every Runnable that the init or recognition threads post to
		// it runs there.
		mUiHandler = new Handler();

		// Engine init runs off the UI thread and may still be running when recognition starts from
		// the post below; the recognition thread waits for it to finish.
		mInitThread = new Thread() {
			public void run() {
				// HciCloudOcr.hciOcrInit is called only while this instance has not yet seen a
				// successful init.
				if (mIsAlreadyCreate == false) {
					// 初始化
					OcrInitParam initParam = new OcrInitParam();
					int nReturn = HciCloudOcr.hciOcrInit(initParam.getStringConfig());
					// 401: already initialised
					if (nReturn == 0 || nReturn == HciErrorCode.HCI_ERR_OCR_ALREADY_INIT) {
						mIsAlreadyCreate = true;
					} else {
						// This toast is raised through mUiHandler, not from the worker thread.
						final String info = "初始化失败了！\n错误代码：" + nReturn + "\n错误原因：" + ErrorCodeInfo.parserErrorCode(nReturn);
						mUiHandler.post(new Runnable() {
							public void run() {
								showErrorInfo(info);
							}
						});
					}
				}
			};
		};
		// Started before the intent is read, so engine init overlaps with posting the recognition
		// run.
		mInitThread.start();

		Intent intent = getIntent();
		// The boolean under KEY_OCR_IMAGE decides whether to recognise at all; the crop settings
		// come from KEY_OCR_PICTRUE_SIZE.
		boolean bProcess = intent.getBooleanExtra(KEY_OCR_IMAGE, false);
		config = intent.getParcelableExtra(KEY_OCR_PICTRUE_SIZE);
		if (bProcess) {
			mUiHandler.post(new Runnable() {
				public void run() {
					startRecognise(config);
				}
			});
		}
		
	}

    @Override
    protected Dialog onCreateDialog(int id) {
    	// A CustomProgressDialog is created for every id, but only DLG_OCR_PROGRESSING returns it.
    	Dialog dialog = null;
    	CustomProgressDialog cpd = new CustomProgressDialog(this);
    	
	    switch (id) {
	    case DLG_OCR_PROGRESSING:
	        // Touches outside do not dismiss it, so the user can leave it only through the button
	        // or a cancel. Both paths set isDirty and finish the activity, so a result arriving
	        // later is dropped.
	        cpd.setCanceledOnTouchOutside(false);
	        cpd.setTitle(R.string.dialog_title_cloudocr);
	        cpd.setMessage(getString(R.string.dialog_message_control));
	        cpd.setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {			
	        @Override
	        public void onClick(DialogInterface dialog, int which) {
		        dialog.dismiss();
				isDirty = true;
				finish();
		        }
	        });
	        cpd.setOnCancelListener(new DialogInterface.OnCancelListener() {
		        public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					isDirty = true;
					finish();
				}
			});
	        dialog = cpd;
	        break;
	        
	    default:
	    	dialog = null;
	    }
    	return dialog;
    }
    
	@Override
	protected void onPause() {
		// Pairs with the analytics call in onResume; both run after the superclass call.
		JTLog.i(TAG, "onPause.start");
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		JTLog.i(TAG, "onResume.start");
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// 将二值化图像保存到sdcard中
	public void saveImageFile(byte[] bTargetImage) {
		// Writes the payload as a _post.jtp file into ocrDirPath and bumps a counter kept in
		// config.txt. The counter is read as the file's first byte and wraps to 0 once it reaches
		// 50; the new value is written as one raw byte followed by its decimal text in GBK.
		// Example: a first byte of 7 writes byte 8, then "8". On an empty config.txt read()
		// returns -1, so 0 is written. Any exception is only logged.
		try {
			int nErrorImageNum = 0;
			File pathFile = new File(ocrDirPath);
			if (!pathFile.exists()) {
				// mkdir creates only the last folder level, unlike the mkdirs used by the
				// picture-save methods.
				pathFile.mkdir();
			}
			File recordFile = new File(ocrDirPath + "config.txt");
			if (recordFile.exists()) {
				FileInputStream input = new FileInputStream(recordFile);
				nErrorImageNum = input.read();
				input.close();
				if (nErrorImageNum >= 50) {
					nErrorImageNum = 0;
				}
			}
			File file = new File(ocrDirPath + picName + "_post.jtp");
			FileOutputStream out = new FileOutputStream(file);
			out.write(bTargetImage);
			out.flush();
			out.close();

			FileOutputStream recordFileOut = new FileOutputStream(recordFile);
			recordFileOut.write(nErrorImageNum + 1);
			recordFileOut.write(String.valueOf((nErrorImageNum + 1)).getBytes("gbk"));
			recordFileOut.flush();
			recordFileOut.close();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
    * Function:
    * show a dialog to info the user the error and exit the app.
    */
	public void showErrorAndExitDialog(String info) {
		// Builds and shows a dialog, so it must run on the UI thread. The button and a cancel both
		// finish the activity, and outside touches are ignored.
		CustomMessageDialog dialog = new CustomMessageDialog(OCRPicRecognizeActivity.this);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle("出错");
		dialog.setMessage(info);
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
				return;
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
				return;
			}
		});

		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

    /**
    * Function:
    * show a dialog to info the user the error code and exit the app.
    */
	public void showErrorDialog(final int nErrorCode) {
		// Same exit behaviour as showErrorAndExitDialog, but the message is built from the code
		// through ErrorCodeInfo, and the progress dialog class serves as the container.
		String info = "错误代码：" + nErrorCode + "\n错误原因：" + ErrorCodeInfo.parserErrorCode(nErrorCode);
		CustomProgressDialog dialog = new CustomProgressDialog(OCRPicRecognizeActivity.this);
		dialog.setIcon(android.R.drawable.ic_dialog_alert);
		dialog.setTitle("出错");
		dialog.setMessage(info);
		dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});

		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
    /**
    * Function:
    * show error information.
    */
	public void showErrorInfo(String info) {
		// Shows only a short toast; unlike the dialog variants it does not finish the activity.
		Toast.makeText(getApplicationContext(), info, Toast.LENGTH_SHORT).show();
	}

	/**
    *	Starts recognition on a worker thread and shows the progress dialog, unless cancelled.
    */
	private void startRecognise(final PictrueConfig config){
		// Must run on the UI thread because of showDialog. The size check rejects an empty crop
		// before any thread starts; the thread starts before the dialog is shown, but its results
		// are posted back and so are handled after this call returns.
		if (!isDirty) {															
			if (config.getBmpWidth() > 0
					&& config.getBmpHeight() > 0) {								
			new OCRRecogThread(config).start();									
			showDialog(DLG_OCR_PROGRESSING);
			} else {															
				showErrorInfo("截取图片区域错误，不能为空！");
			}
		}
	}

    /**
    * Function:
    * Capture the picture clipped and do binaryzed.
    * @param data:The picture taken from activity.
    * @param rectRecog:Picture clipped size from picture taken from activity.
    * @param degress:Rotation angle of the picture.
    */
	private byte[] toBinarize(byte[] data, Rect rectRecog,int degress){
		// Decodes the full picture; for 90, 180 or 270 degrees it rotates it and maps rectRecog
		// into the rotated frame, then binarizes that area into a 1-bit buffer. Each branch also
		// sets binarizeBmpWidth and binarizeBmpHeight. Any other angle, or a negative return from
		// OCREngine.ImageBinarize, yields null.
		byte[] binarizedImage = null;
    	//当前图片大小
        BitmapFactory.Options option = new BitmapFactory.Options();
        // This first pass reads only the dimensions, which the rotation branches need for the
        // coordinate mapping.
        option.inJustDecodeBounds = true;
        option.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeByteArray(data, 0, data.length, option);
        int picWidth = option.outWidth;
        int picHeight = option.outHeight;
        option.inSampleSize = 1;//不压缩
        option.inJustDecodeBounds = false;
        Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0,data.length,option);//decode的一直都是原图
        if (degress == 0) {
       	 //此处直接进行二值化
       	 binarizeBmpWidth = rectRecog.width();
       	 binarizeBmpHeight = rectRecog.height();
       	 // Each row is rounded up to a multiple of 32 pixels: width 100 gives (131 / 32) * 4 = 16
       	 // bytes per row, so a height of 50 needs 800 bytes.
       	 binarizedImage = new byte [(binarizeBmpWidth + 31) / 32 * 4 * binarizeBmpHeight];
       	 int errorCode = OCREngine.ImageBinarize(originalBitmap, rectRecog.left, rectRecog.top, rectRecog.right, rectRecog.bottom, binarizedImage, binarizeBmpWidth, binarizeBmpHeight);
       	 if(errorCode<0){
       	 	binarizedImage = null;
       	 }
        }else {
       	 //先旋转，再二值化
			Matrix matrix = new Matrix();
			matrix.setRotate(degress);//旋转degress角
			// Rotates the whole picture with filtering; the original is recycled at once because
			// only the rotated copy is used after this.
			Bitmap bmpTrans = Bitmap.createBitmap(originalBitmap,0, 0, picWidth, picHeight, matrix, true);
			originalBitmap.recycle();
			System.gc();
	        if (degress ==90) {
	        	 // A 90-degree turn of a W x H picture sends (x, y) to (H - y, x). Example: a
	        	 // 400x300 picture with rect (10, 20, 110, 70) gives left 300 - 70 = 230, top 10,
	        	 // right 280 and bottom 110, so the size swaps to 50 by 100.
	        	 int left = picHeight - rectRecog.bottom;
				 int top = rectRecog.left;
				 int right = left + rectRecog.height();
				 int bottom = top + rectRecog.width();
				 binarizeBmpWidth = right - left;
				 binarizeBmpHeight = bottom - top;
				 binarizedImage = new byte [(binarizeBmpWidth + 31) / 32 * 4 * binarizeBmpHeight];
				 int errorCode = OCREngine.ImageBinarize(bmpTrans, left, top, right, bottom, binarizedImage, binarizeBmpWidth, binarizeBmpHeight);
				 if(errorCode<0){
			       	 	binarizedImage = null;
			       }
	        }else if (degress ==180) {
	        	 // A half turn sends (x, y) to (W - x, H - y), so the rect keeps its size and is
	        	 // mirrored on both axes: on 400x300, (10, 20, 110, 70) becomes (290, 230, 390,
	        	 // 280).
	        	 int left = picWidth - rectRecog.right;
				 int top = picHeight - rectRecog.bottom;
				 int right = left + rectRecog.width();
				 int bottom = top + rectRecog.height();
				 binarizeBmpWidth = right - left;
				 binarizeBmpHeight = bottom - top;
				 binarizedImage = new byte [(binarizeBmpWidth + 31) / 32 * 4 * binarizeBmpHeight];
				 int errorCode = OCREngine.ImageBinarize(bmpTrans, left, top, right, bottom, binarizedImage, binarizeBmpWidth, binarizeBmpHeight);
				 if(errorCode<0){
			       	 	binarizedImage = null;
			       }
	        }else if (degress == 270) {
	        	// A 270-degree turn sends (x, y) to (y, W - x) and swaps width and height: on
	        	// 400x300, (10, 20, 110, 70) becomes (20, 290, 70, 390).
	        	int left = rectRecog.top;
				int top = picWidth - rectRecog.right;
				int right = left + rectRecog.height();
				int bottom = top + rectRecog.width();
				binarizeBmpWidth = right - left;
				binarizeBmpHeight = bottom - top;
				binarizedImage = new byte [(binarizeBmpWidth + 31) / 32 * 4 * binarizeBmpHeight];
				int errorCode = OCREngine.ImageBinarize(bmpTrans, left, top, right, bottom, binarizedImage, binarizeBmpWidth, binarizeBmpHeight);
				if(errorCode<0){
			       	 	binarizedImage = null;
			 }
	        }
      }
      return binarizedImage;
	}
	
    public byte[] GetRegionData(byte[] data, int Width, int Height, int nStartX, 
    		 					int nStartY, int nRegionWidth, int nRegionHeight) {
		// Copies a rectangle out of a packed 3-bytes-per-pixel image with no row padding, row by
		// row, into a tight buffer of nRegionWidth * 3 * nRegionHeight bytes; the region must lie
		// inside the source, or arraycopy throws.
		int nLineBytes = (nRegionWidth + 31) / 32 * 4;
		int nTotalBytes = nRegionWidth * 3 * nRegionHeight;
		byte[] RegionData = new byte[nTotalBytes];
		
		// 获取图入口地址和头部
		int nEntranceOffset = nStartY * Width * 3 + nStartX * 3;
		int nRegionOffset = 0;
		
		// 提取内容
		for (int i = nStartY; i < nStartY + nRegionHeight; i++) {
			System.arraycopy(data, nEntranceOffset, RegionData, 
					nRegionOffset, nRegionWidth * 3);
			// The source advances by a full source row while the destination advances by one
			// region row, which skips the pixels to the left and right of the region.
			nEntranceOffset += (Width * 3);
			nRegionOffset += (nRegionWidth * 3);
		}
		return RegionData;
	}

	/**
	 * Size of the last binarized image, set on the worker thread by startRecognize or toBinarize
	 * and passed on to the payload header.
	 */
	private int binarizeBmpWidth;
	private int binarizeBmpHeight;
    /**
    * Function:
    * Read the picture created by Camera and identify the picture.
    * @param data: picture byte.
    * @param config: clip region and rotation of the picture to recognise.
    */
	public void startRecognize(byte[] data, PictrueConfig config) {
		// Runs on the recognition thread. It decodes the picture, crops it by config.left,
		// config.top and the config size, rotates it by config.degress, binarizes the whole
		// result, LZMA-packs it and hands it to startCloudRecog. Each failure posts removal of the
		// progress dialog and a toast instead of returning an error.
		JTLog.i(TAG, "startRecognize");
		if (data != null) {
			
			//convert byte to bitmap
			BitmapFactory.Options option = new BitmapFactory.Options();
			option.inJustDecodeBounds = false;
			option.inPreferredConfig = Bitmap.Config.RGB_565;
			Bitmap originalBitmap = BitmapFactory.decodeByteArray(data, 0,data.length,option);
			JTLog.v(TAG,"originalBitmap size:"+option.outWidth+"x"+option.outHeight);
			
			// A new Random per run gives any picture saved during this run a new name prefix.
			picName = new Random();
			
			//clip bitmap
			Bitmap clipBitmap = Bitmap.createBitmap(originalBitmap, config.left,config.top, config.getBmpWidth(), config.getBmpHeight());
			// createBitmap can return its source when nothing changes, so the original is recycled
			// only if a separate crop was made.
			if(clipBitmap != originalBitmap){
				originalBitmap.recycle();
			}
			
			int tBmpWidth = clipBitmap.getWidth();
			int tBmpHeigth = clipBitmap.getHeight();
			JTLog.v(TAG,"clipBitmap size:"+tBmpWidth+"x"+tBmpHeigth);
									
            //rotate bitmap
			int degress = config.degress;
			Matrix matrix = new Matrix();
            matrix.setRotate(degress);
            
			// With a rotation of 0 this can return clipBitmap itself, which is why the recycle
			// below compares references.
			Bitmap retBitmap = Bitmap.createBitmap(clipBitmap,0, 0,tBmpWidth,tBmpHeigth, matrix,true);

			if ((clipBitmap != null) && (retBitmap != clipBitmap)) {
				clipBitmap.recycle();
			}
			
			byte[] imageData = null;
			binarizeBmpWidth = retBitmap.getWidth();
			binarizeBmpHeight = retBitmap.getHeight();
			imageData = new byte [(binarizeBmpWidth + 31) / 32 * 4 * binarizeBmpHeight];
			int binarizeResult = OCREngine.ImageBinarize(retBitmap, 0, 0, retBitmap.getWidth(), retBitmap.getHeight()
                                                          , imageData, binarizeBmpWidth, binarizeBmpHeight);
			// retBitmap is recycled before binarizeResult is checked; the binarized bytes already live in
			// imageData.
			if(retBitmap != null) {
				retBitmap.recycle();
			}
			
			if (binarizeResult < 0) {
				// Posted because this method runs off the UI thread, where dialogs and toasts
				// cannot be touched.
				mUiHandler.post(new Runnable() {
					public void run() {
						removeDialog(DLG_OCR_PROGRESSING);
						OCRPicRecognizeActivity.this.showErrorInfo("二值化图片失败了！");
					}
				});
				
				return;
			}
			
			// The header gets the rotated size, which for 90 or 270 degrees is the crop size with
			// width and height swapped.
			byte[] dstByte = lzma(imageData, binarizeBmpWidth, binarizeBmpHeight);
			JTLog.i(TAG, dstByte.length + "");
			
			//upload the image to cloud.
			startCloudRecog(dstByte);
		} else {
			mUiHandler.post(new Runnable() {
				public void run() {
					OCRPicRecognizeActivity.this.removeDialog(DLG_OCR_PROGRESSING);
					showErrorInfo("拍照出来的图片数据为空！");
				}
			});
		}
	}

	/**
    * Function:
    * Recognise picture by cloud: start a session, set the image buffer,
    * recognise, and stop the session.
    */
	private void startCloudRecog(byte[] imageData) {
		// 配置阐述
		OcrConfig ocrConfig = new OcrConfig();
		// The same option string configures both the session start and the recognition call below.
		ocrConfig.addParam("autoDeskew", "no");
		ocrConfig.addParam("autoLayout", "no");
		ocrConfig.addParam("capKey", "ocr.cloud");
		ocrConfig.addParam("dispCode", "nochange");
		ocrConfig.addParam("recogRange", "gb");
		ocrConfig.addParam("detailResult", "no");
		
		// A fresh session for each call; mSession remains the reference that the result is checked
		// against.
		mSession = new Session();
		int errorCode = HciCloudOcr.hciOcrSessionStart(ocrConfig.getStringConfig(), mSession);
		// If the session cannot start, the UI thread is told to drop the dialog, show a long toast
		// and finish; nothing else runs in that case.
		if (errorCode != 0) {
			final int nError = errorCode;
			mUiHandler.post(new Runnable() {
				@Override
				public void run() {
					removeDialog(DLG_OCR_PROGRESSING);
					final int errorCode = nError;
					String info = "OCR不能使用，请连网重试。错误代码：" + errorCode + "\n错误原因："
							+ ErrorCodeInfo.parserErrorCode(errorCode);
					Toast.makeText(getApplicationContext(), info, Toast.LENGTH_LONG).show();
					finish();
				}
			});
		} else {
			ArrayList<OcrRecogRegion> recogRegionList = new ArrayList<OcrRecogRegion>();

			// The image is attached through mSession, while recognition and stop use a copy; only
			// when the copy still equals mSession afterwards is a success delivered, and otherwise
			// nothing is posted for it.
			Session session = mSession.copy();
			HciCloudOcr.hciOcrSetImageBuffer(mSession, imageData);
			final OcrRecogResult result = new OcrRecogResult();
			final int recogError = HciCloudOcr.hciOcrRecog(session, ocrConfig.getStringConfig(), recogRegionList,result);
			if (recogError == 0) {
				// 处理返回内容
				if (session.equal(mSession)) {
					mUiHandler.post(new Runnable() {
						@Override
						public void run() {
							removeDialog(DLG_OCR_PROGRESSING);
							// A null text shows a no-result toast and finishes even if the user
							// already cancelled; a non-null text is stored only while isDirty is
							// false.
							if (result.getResultText() != null) {
								if (!isDirty) {
									mOcrResult = result.getResultText();
									if (mOcrResult != null) {
										// commit writes synchronously, so the stored text is saved
										// before the broadcast below is sent.
										SharedPreferences myKeysSharedPreferences = getSharedPreferences(
											SAVE_OCR_RESULT, MODE_PRIVATE);
										SharedPreferences.Editor myKeysSharedPreferencesEdit = myKeysSharedPreferences.edit();
										myKeysSharedPreferencesEdit.putString(OCR_RESULT, mOcrResult);
										myKeysSharedPreferencesEdit.commit();
										// The keyboard takes the text from this broadcast (OCRDataReceiver).
										Intent update = new Intent(OCRDataReceiver.ACTION_UDATE_OCR_RESULT);
										// setPackage limits delivery to receivers inside this app.
										update.setPackage(getPackageName());
										update.putExtra(KEY_OCR_RECOG_RESULT, mOcrResult);
										sendBroadcast(update);
									}
									if (!isToastShow) {
										Toast.makeText(getApplicationContext(), "识别结果为：\n"+ mOcrResult + "点击编辑框完成插入。", Toast.LENGTH_LONG).show();
										isToastShow = true;
									}
									finish();
								}
							} else {
								Toast.makeText(getApplicationContext(),"没有识别结果！",Toast.LENGTH_LONG).show();
								finish();	
							}
						}
					});
				}
			} else {
				// Recognition errors are reported like session-start errors: the dialog goes, a
				// long toast shows and the activity finishes.
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						removeDialog(DLG_OCR_PROGRESSING);
						int nError = recogError;
						String info = "识别失败！\n错误代码：" + nError + "\n错误原因："
								+ ErrorCodeInfo.parserErrorCode(nError);
						Toast.makeText(getApplicationContext(), info,Toast.LENGTH_LONG).show();
						finish();
					}
				});
			}
			
			// The copy is stopped whether recognition succeeded or not; a stop failure posts its
			// own toast and another finish, which run after any result message already queued.
			int sessionStopError = HciCloudOcr.hciOcrSessionStop(session);
			if (sessionStopError != 0) {
				final int stopErrorCode = sessionStopError;
				mUiHandler.post(new Runnable() {
					@Override
					public void run() {
						String info = "SessionStop失败！\n错误代码：" + stopErrorCode + "\n错误原因："
								+ ErrorCodeInfo.parserErrorCode(stopErrorCode);
						Toast.makeText(getApplicationContext(), info,Toast.LENGTH_LONG).show();
						finish();
					}
				});
			}
		}
	}
}
