/*
 * Draws a recording indicator: a centred tray image with a microphone image on top that flickers
 * between two images while recording, switches to a volume-level image when voice input arrives,
 * and in the other states shows a rotating loading image. Bitmaps are loaded from assets at
 * construction, positioned in onSizeChanged and drawn in onDraw according to the state set by
 * setShowState. All animation runs on delayed messages to one Handler that call back into the
 * view, each repeating step reposting itself until dismiss or dismissProgress removes it. The
 * handler uses the looper of the thread that builds the view, and it shares fields with
 * setVoiceIndex.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * 录音动画控件,主要功能:<br>
 * 1.通过setVoiceIndex(int voiceIndex)来设置音量显示的大小。<br>
 * 2.调用show方法会开始录音动画。<br>
 * 3.调用dismiss方法会结束录音动画 <br>
 */
class AnimationView extends ImageView {

    // msg 更新显示时间值
    private static final int MSG_CHRONOMETRY_UPDATE = 0;

    // msg 更新麦克风图片
    private static final int MSG_MICPHONE_UPDATE = 1;

    // msg 显示Progress
    private static final int MSG_PROGRESS_UPDATE = 2;

    // message for updating voice image
    private static final int MSG_VOICE_CHANGED = 3;

    /** AnimationView log. */
    public static String TAG = "AnimationView";

    /**
     * The recording state draws the microphone images; both other states draw the rotating loading
     * image with the first recording image on top.
     */
    public static final int SHOW_STATE_RECORDING = 0;

    public static final int SHOW_STATE_RECOGNIZING = 1;

    public static final int SHOW_STATE_INITIALIZATION = 2;

    // the file name of the microphone tray image
    private final String MICPHONE_TRAY_NAME = "micphone_tray.png";

    // the file name of the loading image
    private final String LOADING_NAME = "loading.png";

    // 正在说话时话筒随机发亮的index
    private int mMicphoneIlluminateIndex = 0;

    // refreshes the microphone since the vioce changes to indicate user speaks
    private boolean isMicphoneShowVoiceChanged = false;

    // 显示状态
    private int mShowState = SHOW_STATE_INITIALIZATION;

    // 正常显示录音的话筒图片
    private Bitmap mBitmapMicphones[] = new Bitmap[2];

    // 背景图片的位置
    private int mTrayLeft, mTrayTop;

    // 音量值显示的索引
    private int mVoiceChangedIndex;

    /**
     * Top-left corners that centre the loading image and the microphone images in the view, set in
     * onSizeChanged.
     */
    private int mLoadingLeft, mLoadingTop, mLeftMicphone, mTopMicphone;

    // 背景图片
    private Bitmap mBitmapMicphoneTray;

    // 默认的loading图片
    private Bitmap mBitmapLoading;

    // 音量改变的图片
    private Bitmap[] mBitmapShowVoiceMicphones = new Bitmap[8];

    /**
     * View size from onSizeChanged; onDraw uses its centre as the pivot for rotating the loading
     * image.
     */
    private int viewW, viewH;

    // 用来更新UI
    private UpdateHandler mHandler = new UpdateHandler(this);

    /** Current recording time. */
    private int mCurrentTime;

    // used to generate illuminate index
    private Random rad = new Random();

    // maximum index of the progress
    private int maxProgressIndex;;

    // current index of the progress
    private int progressIndex;

    // ture - the progress is show, false - no progress is show
    private boolean isProgress;

    /**
     * Constructs AnimationView object and passes the context to be used.
     * 
     * @param context
     *            The context to be used.
     */
    public AnimationView(Context context) {
        super(context);

        // The bitmaps must exist before the first onSizeChanged or onDraw, which read their sizes
        // and draw them.
        loadRes(context);
    }

    /**
     * 设置显示的状态
     */
    public void setShowState(int state) {
        // Takes effect on the next onDraw, since nothing here invalidates; it shows when an
        // animation loop or another caller redraws.
        mShowState = state;
    }

    /**
     * set the new voice index to update system voice decibel
     */
    public void setVoiceIndex(int newVoiceIndex) {
        // Values 0 and 1 are ignored, so quiet input leaves the current image and timer alone;
        // larger values are capped at 7, the last slot, e.g. 12 draws recording8 and 5 draws
        // recording6.
        if (newVoiceIndex > 1) {
            // The message is only queued here, so when called on the handler's thread the index
            // below is set before the message is handled.
            mHandler.sendEmptyMessage(MSG_VOICE_CHANGED);

            if (newVoiceIndex > 7) {
                mVoiceChangedIndex = 7;
            } else if (newVoiceIndex < 0) {
                mVoiceChangedIndex = 0;
            } else {
                mVoiceChangedIndex = newVoiceIndex;
            }
        }
    }

    private void loadRes(Context context) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Decoding as xhdpi and targeting the device density scales the loading and tray images to
        // the screen; the wave and recording images below are decoded without these options.
        opts.inDensity = DisplayMetrics.DENSITY_XHIGH;
        opts.inTargetDensity = context.getResources().getDisplayMetrics().densityDpi;

        try {
            String trayName = CommonView.SKIN_PACKAGE + MICPHONE_TRAY_NAME;
            String loadingName = CommonView.SKIN_PACKAGE + LOADING_NAME;
            AssetManager am = context.getAssets();
            mBitmapLoading = BitmapFactory.decodeStream(am.open(loadingName), null, opts);
            mBitmapMicphoneTray = BitmapFactory.decodeStream(am.open(trayName), null, opts);

            // wave1.png and wave2.png fill slots 0 and 1, the two images the random illumination
            // index picks from.
            for (int i = 1; i < 3; i++) {
                String fileName = CommonView.SKIN_PACKAGE + "wave" + i + ".png";
                InputStream loadingImageIs = am.open(fileName);
                mBitmapMicphones[i - 1] = BitmapFactory.decodeStream(loadingImageIs);
            }

            // recording1.png to recording8.png fill slots 0 to 7, matching the clamped voice
            // index.
            for (int i = 0; i < 8; i++) {
                String fileName = CommonView.SKIN_PACKAGE + "recording" + (i + 1) + ".png";
                InputStream loadingImageIs = am.open(fileName);
                mBitmapShowVoiceMicphones[i] = BitmapFactory.decodeStream(loadingImageIs);
            }

        } catch (IOException e) {
            // A missing asset ends loading at that file, so it and every later bitmap stay null.
            e.printStackTrace();
        }
    }

    /**
     * 录音开始录音动画
     */
    public void show() {
        // Starts the microphone refresh, which reposts itself every 100 ms until dismiss removes
        // its message.
        udpateMicphone();
    }

    /**
     * 录音结束时停止动画
     */
    public void dismiss() {
        // Removing every message type stops all loops, since each continues only by posting its
        // own next message.
        mHandler.removeMessages(MSG_CHRONOMETRY_UPDATE);
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
        mHandler.removeMessages(MSG_VOICE_CHANGED);
        mHandler.removeMessages(MSG_MICPHONE_UPDATE);

        isMicphoneShowVoiceChanged = false;
    }

    /**
     * 测量这个View的宽度,直接使用给定的尺寸。
     */
    private int measureWidth(int measureSpec) {
        int result = 0;
        // The offered size is used whatever the spec mode, so wrap_content takes all available
        // space.
        int specSize = MeasureSpec.getSize(measureSpec);
        result = specSize;
        return result;
    }

    /**
     * 测量这个View的高度,直接使用给定的尺寸。
     */
    private int measureHeight(int measureSpec) {
        int result = 0;
        int specSize = MeasureSpec.getSize(measureSpec);
        result = specSize;

        return result;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Centre rounded half up, e.g. a width of 301 gives 150.5 + 0.5 = 151.
        int px = (int) ((double) viewW / 2 + 0.5);
        int py = (int) ((double) viewH / 2 + 0.5);

        // 画背景
        canvas.drawBitmap(mBitmapMicphoneTray, mTrayLeft, mTrayTop, null);

        if (mShowState == SHOW_STATE_RECORDING) {
            // 设置话筒的更新
            if (isMicphoneShowVoiceChanged) {
                // Shown while the flag set by a voice-change message is on, that is until three
                // 200 ms chronometer ticks pass with no further voice change.
                canvas.drawBitmap(mBitmapShowVoiceMicphones[mVoiceChangedIndex], mLeftMicphone, mTopMicphone, null);
            } else {
                // Otherwise one of the two wave images, picked at random every 100 ms.
                canvas.drawBitmap(mBitmapMicphones[mMicphoneIlluminateIndex], mLeftMicphone, mTopMicphone, null);
            }

        } else if (mShowState == SHOW_STATE_RECOGNIZING || mShowState == SHOW_STATE_INITIALIZATION) {
            // Indexes 0 to 12 give 0 to 360 degrees in 30-degree steps, so 12 and 0 look the same;
            // once the progress loop stops, the angle stays at the last index.
            int degrees = progressIndex * 30;
            // save and restore keep the rotation from turning the microphone drawn next.
            canvas.save();
            canvas.rotate(degrees, px, py);
            canvas.drawBitmap(mBitmapLoading, mLoadingLeft, mLoadingTop, null);
            canvas.restore();

            // 设置话筒的更新
            canvas.drawBitmap(mBitmapShowVoiceMicphones[0], mLeftMicphone, mTopMicphone, null);
        }
    }

    /**
     * calculates the new positions for tray, microphone image
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldW, int oldH) {
        viewW = w;
        viewH = h;

        double px = w / 2.0;
        double py = h / 2.0;

        // Each image is centred by rounding half the view size minus half its own size, e.g. w =
        // 400 and a 241-pixel tray give 200 - 120.5 = 79.5, rounded to 80.
        double temp = px - mBitmapMicphoneTray.getWidth() / 2.0;
        mTrayLeft = (int) (temp + 0.5);

        temp = py - mBitmapMicphoneTray.getHeight() / 2.0;
        mTrayTop = (int) (temp + 0.5);

        temp = px - mBitmapLoading.getWidth() / 2.0;
        mLoadingLeft = (int) (temp + 0.5);

        temp = py - mBitmapLoading.getHeight() / 2.0;
        mLoadingTop = (int) (temp + 0.5);
        CloudLog.i(TAG, "size1 : w " + (int) (px - mBitmapLoading.getWidth() / 2.0) + " h "
                + (int) (py - mBitmapLoading.getHeight() / 2.0));
        CloudLog.i(TAG, "size1~~~ : w " + mTrayLeft + " h " + mTrayTop);

        // Every microphone image, the wave ones included, is drawn at this corner computed from
        // recording1, so an image of another size is not centred.
        temp = px - mBitmapShowVoiceMicphones[0].getWidth() / 2.0;
        mLeftMicphone = (int) (temp + 0.5);

        temp = py - mBitmapShowVoiceMicphones[0].getHeight() / 2.0;
        mTopMicphone = (int) (temp + 0.5);

        CloudLog.i(TAG, "size2 : w " + (int) (px - mBitmapShowVoiceMicphones[0].getWidth() / 2.0) + " h "
                + (int) (py - mBitmapShowVoiceMicphones[0].getHeight() / 2.0));
        CloudLog.i(TAG, "size2~~~ : w " + mLeftMicphone + " h " + mTopMicphone);

    }

    public boolean isProgress() {
        return isProgress;
    }

    /**
     * shows the progress while recognizes or prepares for recognizer's parameters
     */
    public void showProgress() {
        // Thirteen indexes of 100 ms each make one full turn every 1.3 seconds.
        maxProgressIndex = 12;
        isProgress = true;
        progressIndex = 0;

        // Dropping a pending step first keeps repeated calls from running two loops at once.
        mHandler.removeMessages(MSG_PROGRESS_UPDATE);
        mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 100);
    }

    /**
     * hide the progress
     */
    public void dismissProgress() {
        if (isProgress) {
            isProgress = false;
            mHandler.removeMessages(MSG_PROGRESS_UPDATE);
            // Redraws once; in the recognizing and initialization states the loading image still
            // appears, fixed at its last angle.
            invalidate();
        }
    }

    private void updateProgress() {
        if (isProgress) {
            progressIndex++;
            // Wraps after 12, e.g. 12 becomes 13 and then 0.
            if (progressIndex > maxProgressIndex) {
                progressIndex = 0;
            }

            invalidate();

            // Reposts only while isProgress is true, so clearing it ends the loop even if a step
            // is already queued.
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS_UPDATE, 100);
        }
    }

    private void udpateMicphone() {
        // nextInt(2) returns 0 or 1, the two wave-image slots.
        mMicphoneIlluminateIndex = rad.nextInt(2);
        invalidate();
        mHandler.sendEmptyMessageDelayed(MSG_MICPHONE_UPDATE, 100);
    }

    /**
     * Updates chronometry.
     */
    private void updateChronometer() {
        // Each tick posts the next, so the chronometer runs every 200 ms until dismiss or a voice
        // change removes it.
        mHandler.sendEmptyMessageDelayed(MSG_CHRONOMETRY_UPDATE, 200);
    }

    /**
     * 处理动画更新的消息
     */
    private class UpdateHandler extends Handler {
        /**
         * The view the handler calls back; handleMessage also reads and writes the outer view's
         * fields directly.
         */
        private AnimationView mLoadingView;

        public UpdateHandler(AnimationView loadingView) {
            mLoadingView = loadingView;
        }

        public void release() {
            mLoadingView = null;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_CHRONOMETRY_UPDATE: {
                    mCurrentTime = mCurrentTime + 1;

                    // After three ticks, 600 ms with no voice change, the microphone falls back to
                    // the wave images, and the counter keeps cycling from 0 afterwards.
                    if (mCurrentTime == 3) {
                        mCurrentTime = 0;
                        isMicphoneShowVoiceChanged = false;
                    }

                    mLoadingView.updateChronometer();
                    break;
                }

                case MSG_MICPHONE_UPDATE: {
                    mLoadingView.udpateMicphone();
                    break;
                }

                case MSG_PROGRESS_UPDATE: {
                    mLoadingView.updateProgress();
                    break;
                }

                case MSG_VOICE_CHANGED:
                    // Restarting the chronometer from zero keeps the volume image for another full
                    // 600 ms after each voice change.
                    removeMessages(MSG_CHRONOMETRY_UPDATE);
                    isMicphoneShowVoiceChanged = true;
                    mCurrentTime = 0;
                    mLoadingView.updateChronometer();
                    // The outer view's invalidate, which redraws at once with the new volume
                    // image.
                    invalidate();

                default:
                    super.handleMessage(msg);
                    break;
            }
        }

    }
}
