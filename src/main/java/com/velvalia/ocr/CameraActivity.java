/*
 * Captures a photo for text recognition, shows a downsampled copy behind the touch view, then
 * sends a crop rectangle in photo pixels to OCRPicRecognizeActivity and closes. Control runs
 * takePictrue, then autofocus, then takePicture with a shutter beep, then jpegCallback.
 * jpegCallback stores the JPEG bytes in the static mPicBuffer and records the photo size and
 * rotation. In whole-frame mode it recognises at once; in region mode it shows the clip menu, and
 * startOCRRecognise later leads through recogImage to sendBitmap. sendBitmap reads takePicWidth,
 * takePicHeight and degrees, so these must be set by the callback before any recognition call.
 */
package com.velvalia.ocr;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.PictureCallback;
import android.hardware.Camera.ShutterCallback;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import com.actionbarsherlock.R;
import com.velvalia.hcicloudinput.CustomMessageDialog;
import com.velvalia.util.debug.JTLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;

/**
 * OCR 相机实现
 *
 */
public class CameraActivity extends Activity {

    public final String TAG = this.getClass().getSimpleName();
    
    public static final String KEY_OPRATE_TYPE = "OperateType";
    // 操作类型, 识别全屏
    public static final int OPRATE_TYPE_ALL_RECOGNISE = 0;
    // 操作类型, 识别指定区域
    public static final int OPRATE_TYPE_REGION_RECOGNISE = 1;

    // 拍摄的照片
    public static byte[] mPicBuffer = null;
    
    /**
     * sendBitmap only puts true under this key; the image bytes themselves reach the next screen
     * through the static mPicBuffer.
     */
    public static final String KEY_OCR_IMAGE = "data";
    /**
     * Under this key sendBitmap puts a PictrueConfig holding the crop bounds in photo pixels and
     * the rotation.
     */
    public static final String KEY_OCR_PICTRUE_SIZE = "pictrueSize";

    public static final String KEY_OCR_RECOG_RESULT = "recogResult";
    
    public static final String KEY_OCR_RESULT = "OCRResult";

    // 对话框的定义
    public static final int DLG_ERROR_INIT_RECORD = 1;
    public static final int DLG_ALARM_WIRELESS_SETTINGS = 2;
    public static final int DLG_ALARM_APN_SETTINGS = 3;
    public static final int DLG_OCR_CONNECT = 11;
    public static final int DLG_OCR_INPUT = 12;
    public static final int DLG_OCR_PROGRESSING = 13;
    public static final int DLG_OCR_RESULT = 14;
    
    public static final int MSG_FINISH = 3;

    private ToneGenerator tone;
    private Context mContext;
    private CameraPreview mCameraPreview;

    private OCRTouchView mOCRTouchView;
    
    private Toast toast;

    // 当前处于哪种识别模式
    private int recogniseMode = OPRATE_TYPE_ALL_RECOGNISE;
    
    private static final int MSG_SHOW_PREVIEW = 0;
    private static final int MSG_SHOW_SELECT = 1;
    private static final int MSG_SHOW_CLIP = 2;
    

    /**
     * 识别时图片的旋转角度
     */
    private int degrees = 0;
    
    /**
     * 拍摄的照片的宽高
     */
    private int takePicWidth, takePicHeight;
    
    /**
     * 识别结果相关的键
     */
    public static final String SAVE_OCR_RESULT = "saveRecogResult";
    public static final String OCR_RESULT = "ocrResult";
    
    /**
     * Decodes the JPEG twice: first for bounds only, to learn the photo size, then as a sampled
     * bitmap that is small enough to show on the touch view.
     */
    private PictureCallback jpegCallback = new PictureCallback() {

        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            // 获取旋转角度
            Camera.Parameters parameters = camera.getParameters();
            // The rotation is taken at capture time, and sendBitmap later passes this value on
            // with the crop.
            degrees = mOCRTouchView.getDegrees();
            if (parameters.getPictureFormat() == ImageFormat.JPEG) {
                // Nothing is recognised while this stays null, because recogImage and
                // startAllRecognise both check it first.
                mPicBuffer = data;

                Options opts = new Options();
                opts.inJustDecodeBounds = true;
                opts.inPreferredConfig = Bitmap.Config.RGB_565;
                BitmapFactory.decodeByteArray(mPicBuffer, 0, mPicBuffer.length,
                        opts);
                takePicWidth = opts.outWidth;
                takePicHeight = opts.outHeight;
                final int imgWidth = mOCRTouchView.getWidth();
                final int imgHeight = mOCRTouchView.getHeight();
                
                // Takes the larger of the two integer ratios. For example, a 3264x2448 photo on a
                // 1280x720 view gives max(3264/1280, 2448/720) = max(2, 3) = 3. A photo smaller
                // than the view gives 0, which BitmapFactory treats as 1.
                int scaleFactor = Math.max(takePicWidth / imgWidth, takePicHeight / imgHeight);
                JTLog.i(TAG, "inSampleSize:" + scaleFactor);
                opts.inSampleSize = scaleFactor;
                opts.inJustDecodeBounds = false;
                // 获取解码后的图片对象
                Bitmap curBitmap = BitmapFactory.decodeByteArray(mPicBuffer, 0, mPicBuffer.length, opts);

                // The selection the user draws is in this view's coordinates over the shown
                // bitmap; sendBitmap scales it back to photo pixels.
                mOCRTouchView.setBackgroundDrawable(new BitmapDrawable(curBitmap));
                System.gc();
                
                // Whole-frame mode goes straight to recognition; region mode shows the clip menu
                // and waits for the user to pick a rectangle.
                if (recogniseMode == OPRATE_TYPE_ALL_RECOGNISE) {
                    startAllRecognise();
                } else {
                    mOCRTouchView.setClipRectMenuVisibile(true);
                }
            } else {
                // When the picture format is not JPEG, no image is kept and the take-picture menu
                // is shown again.
                mOCRTouchView.setTakePictrueMenuVisibile(true);
            }
        }
    };
    
    /**
     * 声音回调
     */
    private ShutterCallback shutterCallback = new ShutterCallback() {
        public void onShutter() {
            // The tone generator is created on the first shutter and reused for later shots.
            if (tone == null)
                tone = new ToneGenerator(AudioManager.STREAM_MUSIC,
                        ToneGenerator.MAX_VOLUME);
            tone.startTone(ToneGenerator.TONE_PROP_BEEP2);
        }
    };

    /**
     * 对焦完成后拍照
     */
    private AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            JTLog.i(TAG, "onAutoFocus success:" + success);
            // Both branches take the picture, so the photo is taken even when focusing fails.
            if (success) {
                camera.takePicture(shutterCallback, null, jpegCallback);
            } else {
                camera.takePicture(shutterCallback, null, jpegCallback);
            }
        }
    };

    /**
     * 识别文字图片
     */
    private void recogImage() {
        if (mPicBuffer != null) {
            Rect selectedRect = mOCRTouchView.getSelectedRect();
            
            // With no selection, the whole frame is recognised.
            if (selectedRect == null) {
                startAllRecognise();
            } else {
                // Regions under 20 view pixels in either side are refused with a toast, and the
                // screen stays as it is.
                if ((selectedRect.width() < 20) || (selectedRect.height() < 20)) {
                    Toast.makeText(mContext, "区域太小", Toast.LENGTH_LONG).show();
                } else {
                    sendBitmap(selectedRect);
                }
            }
        }
    }

    /**
     * 保存图片至SD卡
     * 
     * @param data
     * @return
     */
    private String save(byte[] data) {
        // Writes the JPEG to a timestamped file in a folder on external storage. It returns null
        // when free space is too small or an exception is thrown; otherwise it returns only the
        // file name, even when no card is mounted and nothing was written.
        String path = null;
        String name = System.currentTimeMillis() + "_orig.jpg";
        try {
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                String sdcard = Environment.getExternalStorageDirectory().toString();
                StatFs statFs = new StatFs(sdcard);
                long blockSize = statFs.getBlockSize();
                long blocks = statFs.getAvailableBlocks();
                // Free space is available blocks times block size, compared with the byte count of
                // the image.
                long availableSpare = (blocks * blockSize);
                if (availableSpare < data.length) {
                    return path;
                }
                // 显示路径
                String imagePath = "/hcicloudinput/ocr_jpg/";
                File fileFolder = new File(
                        Environment.getExternalStorageDirectory().getAbsolutePath() + imagePath);
                if (!fileFolder.exists()) {
                    // 如果文件夹不存在，则创建新的文件夹
                    fileFolder.mkdirs();
                }
                File jpgFile = new File(fileFolder.getAbsolutePath() + "/" + name);
                if (!jpgFile.exists()) {
                    // 创建文件
                    jpgFile.createNewFile();
                }
                FileOutputStream fout = new FileOutputStream(jpgFile);
                fout.write(data);
                fout.close();
            }
            path = name;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * 显示选中区域的图片,并发送给图片识别
     * 
     * @param selectedRect
     */
    private void sendBitmap(Rect selectedRect) {
        // Maps the view rectangle to photo pixels by proportion, then clamps it to the photo
        // bounds. For example, with a 3264-pixel-wide photo on a 1280-pixel view, a left edge at
        // 640 becomes 3264*640/1280 = 1632.
        PictrueConfig pictrueConfig = new PictrueConfig();
        
        int left = takePicWidth * selectedRect.left / mOCRTouchView.getWidth();
        if (left < 0) {
            left = 0;
        }
        
        int top = takePicHeight * selectedRect.top / mOCRTouchView.getHeight();
        if (top < 0) {
            top = 0;
        }
        
        int right = takePicWidth * selectedRect.right / mOCRTouchView.getWidth();
        if (right > takePicWidth) {
            right = takePicWidth;
        }
        
        int bottom = takePicHeight * selectedRect.bottom / mOCRTouchView.getHeight();
        if (bottom > takePicHeight) {
            bottom = takePicHeight;
        }
        
        pictrueConfig.setLeft(left);
        pictrueConfig.setTop(top);
        pictrueConfig.setRight(right);
        pictrueConfig.setBottom(bottom);
        
        // Passes on the rotation that jpegCallback recorded at capture time.
        pictrueConfig.setDegress(degrees);
        
        Intent picRecIntent = new Intent(this, OCRPicRecognizeActivity.class);
        picRecIntent.putExtra(CameraActivity.KEY_OCR_IMAGE, true);
        picRecIntent.putExtra(KEY_OCR_PICTRUE_SIZE, pictrueConfig);
        
        startActivity(picRecIntent);
        // The camera screen closes after handing off, so going back does not return to it.
        finish();
    }

    /**
     * 更改照相机的闪光模式
     * 
     * @param flashMode
     */
    public void changeFlashMode(String flashMode) {
        // Does nothing when the preview has no camera. Exceptions from reading or applying the
        // parameters are caught and printed.
        Camera camera = mCameraPreview.getCamera();

        if (camera != null) {
            try {
                Parameters parameters = camera.getParameters();
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * 生命周期重载方法
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Orientation is locked to landscape, and the view width and height are what map
        // selections to photo pixels.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        
        ScreenConst.init(getApplicationContext());

        setContentView(R.layout.ocr_camera);
        
        Intent intent = getIntent();
        // When the intent carries no mode, region selection is used.
        recogniseMode = intent.getIntExtra(KEY_OPRATE_TYPE, OPRATE_TYPE_REGION_RECOGNISE);
        

        // The application context is what recogImage uses for its too-small toast.
        mContext = getApplicationContext();

        mCameraPreview = (CameraPreview) findViewById(R.id.pic_view);
        
        mCameraPreview.setActivity(this);
        
        mOCRTouchView = (OCRTouchView) findViewById(R.id.OCRtouchview);
        
        mOCRTouchView.setActivity(this);
        
        // 照片拍摄菜单显示，剪切菜单隐藏
        mOCRTouchView.setTakePictrueMenuVisibile(true);
        mOCRTouchView.setClipRectMenuVisibile(false);
    }

    @Override
    protected void onDestroy() {
        // Releases the preview's handler and the touch view's resources before the base class
        // tears down.
        mCameraPreview.uninitUncaughtHandler();
        mOCRTouchView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 统计时长
        MobclickAgent.onPause(this);

        // 判断是否屏幕被关闭
        KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // If the keyguard is active when the activity pauses, it finishes instead of staying
        // behind the lock screen.
        boolean screenLocked = keyguardManager.inKeyguardRestrictedInputMode();
        // 屏幕是否被锁屏
        if (screenLocked) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 统计时长
        MobclickAgent.onResume(this);
    }

    /**
     * 显示致命错误对话框, 关闭后退出界面
     * 
     * @param message
     *            显示消息
     */
    public void showErrorAndExitDialog(String message) {
        // Both the cancel button and the back key finish the activity; touching outside the dialog
        // does not dismiss it.
        CustomMessageDialog errorDlg = new CustomMessageDialog(this);
        errorDlg.setIcon(android.R.drawable.ic_dialog_alert);
        errorDlg.setTitle("出错");
        errorDlg.setMessage(message);
        errorDlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });

        errorDlg.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                finish();
            }
        });

        errorDlg.setCanceledOnTouchOutside(false);
        errorDlg.show();
    }

    /**
     * 显示错误对话框
     * 
     * @param errorCode
     *            错误码
     */
    public void showErrorDialog(int errorCode) {
        // Joins the numeric code with the text that ErrorCodeInfo gives for it.
        String errorStr = "错误代码：" + errorCode + "\n" + "错误原因：" + ErrorCodeInfo.parserErrorCode(errorCode);

        CustomMessageDialog errorDlg = new CustomMessageDialog(this);
        errorDlg.setIcon(android.R.drawable.ic_dialog_alert);
        errorDlg.setTitle("出错");
        errorDlg.setMessage(errorStr);
        errorDlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消无后续操作
            }
        });

        errorDlg.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消无后续操作
            }
        });

        errorDlg.setCanceledOnTouchOutside(false);
        errorDlg.show();
    }

    /**
     * 提示错误信息
     * 
     * @param message
     */
    public void showErrorDialog(String message) {
        // Same dialog as the one for error codes, but showing the given text; dismissing it leaves
        // the activity open.
        CustomMessageDialog errorDlg = new CustomMessageDialog(this);
        errorDlg.setIcon(android.R.drawable.ic_dialog_alert);
        errorDlg.setTitle("出错");
        errorDlg.setMessage(message);
        errorDlg.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 取消无后续操作
            }
        });

        errorDlg.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // 取消无后续操作
            }
        });

        errorDlg.setCanceledOnTouchOutside(false);
        errorDlg.show();
    }

    /**
     * 显示提示信息
     * 
     * @param resId
     */
    public void showToast(final int resId) {
        showToast(getResources().getString(resId));
    }

    public void showToast(final String text) {
        // A single Toast is reused: the old one is cancelled and its text replaced, so quick
        // messages replace each other and do not queue.
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        } else {
            toast.cancel();
            toast.setText(text);
        }
        toast.show();
    }

    /**
     * 识别整张图片
     */
    public void startAllRecognise() {
        // 识别整张图片
        if (mPicBuffer != null) {
            // The full view rectangle maps in sendBitmap to exactly 0..takePicWidth by
            // 0..takePicHeight, because each side is multiplied and then divided by the same view
            // size.
            sendBitmap(new Rect(0, 0, mOCRTouchView.getWidth(), mOCRTouchView.getHeight()));
        }

    }

    /**
     * OCR( 文字识别 )
     */
    public void startOCRRecognise() {
        // 根据选择的区域，调用文字识别
        recogImage();
    }

    /**
     * 开始预览
     */
    public void startPreview() {
        // Resumes the camera preview after a capture; does nothing if there is no camera.
        Camera camera = mCameraPreview.getCamera();
        if (camera != null) {
            camera.startPreview();
            JTLog.i(TAG, "camera.startPreview()");
        }
    }

    /**
     * 拍照
     */
    public void takePictrue() {
        JTLog.i(TAG, "mCameraPreview.getCamera().startPreview()");
        Camera camera = mCameraPreview.getCamera();
        if (camera != null) {
            // The picture is taken in autoFocusCallback once focusing ends, not here.
            camera.autoFocus(autoFocusCallback);
        }
    }

}
