/*
 * Drives one speech-recognition session: it initialises the cloud system library, checks
 * authorisation, creates and initialises an ASRRecorder, loads a local grammar when needed and
 * starts recording. initAndStart runs that chain on an AsyncTask, while record, recognize, cancel
 * and release each run on a new thread. The flags isSysInit, isRecorderInit, isRecogCancel and
 * canInit are shared between these threads and decide which steps run or are skipped. Recorder
 * callbacks become AsrRecorderUIListener state changes, and the last result and error are kept for
 * the listener to read through getResult and getErrorEntity.
 */
package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.velvalia.hcicloudsdk.android.asr.recorder.ASRRecorder;
import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.AuthExpireTime;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrGrammarId;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.common.utils.CloudAssert;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;
import com.velvalia.hcicloudsdk.recorder.ASRRecorderListener;
import com.velvalia.hcicloudsdk.recorder.RecorderEvent;

/**
 * 封装AsrRecorder调用过程的方法
 */
class AsrRecorderController {

    private final static String TAG = "AsrRecorderController";

    /**
     * Passed to HciCloudSys.hciInit and used to look up the active network during the
     * authorisation check.
     */
    private Context mContext;
    private String mSysInitParam;
    private String mAsrInitParams;
    private String mAsrRecogConfig;
    private String mGrammar;
    /**
     * Grammar text whose id was last loaded into mAsrRecogConfig; comparing it with mGrammar means
     * a grammar is loaded only once until it changes.
     */
    private String mUsingGrammar;
    private AsrRecorderUIListener mUIListener;

    /**
     * 初始化错误码
     */
    public static final int DEVICE_ERROR_CODE_INIT_ERROR = 0;
    /**
     * 开始识别错误码
     */
    public static final int DEVICE_ERROR_CODE_START_ERROR = 1;
    /**
     * 读取数据错误码
     */
    public static final int DEVICE_ERROR_CODE_READ_ERROR = 2;

    /**
     * 无语音输入
     */
    public static final int NON_REAL_TIME_ERROR_NO_VOICE_INPUT = 0;
    /**
     * 音频缓冲区已满
     */
    @Deprecated
    public static final int NON_REAL_TIME_BUFFER_FULL = 1;

    private ASRRecorder mAsrRecorder;

    /**
     * Both result fields are written just before the listener receives Error or Finish, so they
     * hold the last outcome and are not cleared between sessions.
     */
    private AsrRecorderErrorEntity mErrorEntity = null;
    private AsrRecogResult mAsrResult = null;

    /**
     * Set by cancel and cleared by initAndStart; each setup step and the state, finish and error
     * callbacks check it, so nothing further reaches the UI after a cancel.
     */
    private boolean isRecogCancel = false;
    /**
     * Becomes true only after hciInit and checkAuth both succeed; release clears it so the next
     * session calls hciInit again.
     */
    private boolean isSysInit = false;
    /**
     * Mirrors whether the recorder reported state 1 after its last init call, letting initRecorder
     * skip a repeated init.
     */
    private boolean isRecorderInit = false;

    /**
     * Held false while a cancel or release thread is talking to the recorder; initSysAndStart
     * waits for it to return to true before starting a new session.
     */
    private boolean canInit = true;
    /**
     * Init parameters the current recorder instance was set up with; createRecorder compares them
     * with mAsrInitParams to decide whether to release it.
     */
    private String mCurrentInitParam;

    /**
     * 根据错误码获取错误信息
     * 
     * @param errorType 错误类型
     * @param errorCode 错误码
     * @return 错误码对应的错误信息
     */
    public static String getDeviceErrorMessage(ErrorType errorType, int errorCode) {
        // The same number means different things per type, e.g. code 0 is an init failure for
        // DEVICE_ERROR but "no voice detected" for NON_REAL_TIME_ERROR. ENGINE_ERROR and unknown
        // codes leave the result null.
        String errorMsg = null;
        if (errorType == ErrorType.DEVICE_ERROR) {
            switch (errorCode) {
                case DEVICE_ERROR_CODE_INIT_ERROR:
                    errorMsg = "本地录音机初始化异常";
                    break;

                case DEVICE_ERROR_CODE_START_ERROR:
                    errorMsg = "本地录音机启动异常";
                    break;

                case DEVICE_ERROR_CODE_READ_ERROR:
                    errorMsg = "本地录音机读取数据异常";
                    break;

                default:
                    // An unknown device code is reported as a failed assertion and no message is
                    // assigned.
                    CloudAssert.assertTrue(TAG, "device error code valid: " + errorCode, false);
            }
        } else if (errorType == ErrorType.NON_REAL_TIME_ERROR) {
            switch (errorCode) {
                case NON_REAL_TIME_ERROR_NO_VOICE_INPUT:
                    errorMsg = "未检测到声音";
                    break;

                case NON_REAL_TIME_BUFFER_FULL:
                    errorMsg = "音频缓冲区已满";
                    break;

                default:
                    CloudAssert.assertTrue(TAG, "non realtime mode error code valid: " + errorCode, false);
                    break;
            }
        } else if (errorType == ErrorType.ENGINE_ERROR) {

        }
        return errorMsg;
    }

    /**
     * 构造函数
     * 
     * @param context 上下文信息
     */
    public AsrRecorderController(Context context) {
        // With this constructor the parameters and listener must be set through the setters before
        // initAndStart, because the init, recorder-init and start steps assert that they are
        // non-null.
        this.mContext = context;
    }

    /**
     * 构造函数
     * 
     * @param context 上下文信息
     * @param sysInitParam 系统初始化参数
     * @param asrInitParams 语音识别初始化参数
     * @param recogConfig 语音识别配置参数
     * @param uiListener 方法调用结果监听接口
     */
    public AsrRecorderController(Context context, String sysInitParam, String asrInitParams,
            String recogConfig, AsrRecorderUIListener uiListener) {
        // Checks all five arguments for null in one call.
        CloudAssert.assertNotNull(TAG, "method: AsrRecorderController()", context, sysInitParam,
                asrInitParams, recogConfig, uiListener);

        this.mContext = context;
        this.mSysInitParam = sysInitParam;
        this.mAsrInitParams = asrInitParams;
        this.mAsrRecogConfig = recogConfig;
        this.mUIListener = uiListener;
    }

    /**
     * 获取语音识别库初始化参数
     * 
     * @return 语音识别库初始化参数
     */
    public String getAsrInitParams() {
        return mAsrInitParams;
    }

    /**
     * 设置语音识别库初始化参数
     * 
     * @param asrInitParams 语音识别库初始化参数
     */
    public void setAsrInitParams(String asrInitParams) {
        // A changed value takes effect on the next initAndStart, where createRecorder releases the
        // old recorder and init runs again with the new parameters.
        this.mAsrInitParams = asrInitParams;
    }

    /**
     * 获取系统初始化参数
     * 
     * @return 系统初始化参数
     */
    public String getSysInitParam() {
        return mSysInitParam;
    }

    /**
     * 设置系统初始化参数
     * 
     * @param sysInitParam 系统初始化参数
     */
    public void setSysInitParam(String sysInitParam) {
        this.mSysInitParam = sysInitParam;
    }

    /**
     * 获取语音识别配置参数
     * 
     * @return 语音识别配置参数
     */
    public String getRecogConfig() {
        // After a grammar has been loaded this returns the rewritten configuration that includes
        // grammarType and grammarId, not the string originally set.
        return mAsrRecogConfig;
    }

    /**
     * 设置语音识别配置参数
     * 
     * @param recogConfig 语音识别配置参数
     */
    public void setRecogConfig(String recogConfig) {
        this.mAsrRecogConfig = recogConfig;
    }

    /**
     * 获取语法 <br>
     * 用于设置本地听写的语法 <br>
     * 
     * @return 语法
     */
    public String getGrammar() {
        return mGrammar;
    }

    /**
     * 设置语法<br>
     * 用于设置本地听写的语法 <br>
     * 
     * @param grammar 语法
     */
    public void setGrammar(String grammar) {
        // The grammar is loaded only when the init parameters contain "local" and the text differs
        // from the one loaded last.
        this.mGrammar = grammar;
    }

    public AsrRecorderUIListener getUIListener() {
        return mUIListener;
    }

    public void setUIListener(AsrRecorderUIListener mUIListener) {
        this.mUIListener = mUIListener;
    }

    /**
     * 初始化语音识别引擎并开始本次的识别过程 <br>
     * 此方法和Cancel方法为异步方法，界面更新的方法需要在回调函数实现
     */
    public void initAndStart() {
        // Clears a cancel left over from an earlier session; otherwise every setup step would
        // return early.
        isRecogCancel = false;
        initSysAndStart();
    }

    /**
     * 录制<br>
     * 使语音识别引擎开始录制声音，并将录制的音频进行识别，整个录音阶段会返回录制音频<br>
     * 此方法为异步方法，相应的录音的状态以及错误信息都会在回调函数中通知到调用者<br>
     * 回调函数AsrRecorderUIListener.onStateChanged()方法
     */
    public void record() {
        // Uses the recorder created by an earlier initAndStart and keeps its current configuration
        // and grammar, so only start is repeated.
        new Thread() {
            public void run() {
                startRecorder();
            };
        }.start();
    }

    /**
     * 识别
     */
    public void recognize() {
        new Thread() {
            public void run() {
                try {
                    if (mAsrRecorder != null) {
                        // Stops capture and begins recognition; the result arrives later through
                        // onRecorderEventRecogFinsh.
                        mAsrRecorder.stopAndRecog();
                    }
                } catch (IllegalStateException ex) {
                    // An IllegalStateException here is only printed, so the listener receives no
                    // Error state for it.
                    ex.printStackTrace();
                }
            };
        }.start();
    }

    /**
     * 取消本次录音
     */
    public void cancel() {
        // Set on the calling thread before the worker starts, so callbacks arriving in between are
        // already suppressed and pending setup steps return early.
        isRecogCancel = true;
        new Thread() {
            @Override
            public void run() {
                if (mAsrRecorder != null) {
                    // Blocks a new initAndStart from proceeding while the recorder is cancelling.
                    canInit = false;
                    mAsrRecorder.cancel();
                    canInit = true;
                }
            }
        }.start();
    }

    /**
     * 释放资源，这部分操作建议放置到界面完全关闭的onDestroy()中进行
     */
    public void release() {
        new Thread() {
            @Override
            public void run() {
                // Releases the recorder first and then the system library; when recorder release
                // throws, hciRelease is skipped and isSysInit stays true.
                if (mAsrRecorder != null) {
                    canInit = false;
                    try {
                        mAsrRecorder.release();

                        HciCloudSys.hciRelease();
                        isSysInit = false;
                        CloudLog.i(TAG, "recorder released");
                    } catch (IllegalStateException ex) {
                        ex.printStackTrace();
                    }
                    // Reached after the catch as well, so a failed release does not leave
                    // initSysAndStart waiting forever.
                    canInit = true;
                }
            }
        }.start();
    }

    public AsrRecorderErrorEntity getErrorEntity() {
        return mErrorEntity;
    }

    public AsrRecogResult getResult() {
        return this.mAsrResult;
    }

    private void initSysAndStart() {
        CloudAssert.assertTrue(TAG, "context is not null", mContext != null);
        CloudAssert.assertTrue(TAG, "init parameter is not null", mSysInitParam != null);

        // Polls every 100 ms on the thread that called initAndStart until a running cancel or
        // release thread has finished.
        while (canInit == false) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // Runs system init, authorisation and recorder setup off the calling thread; the
        // post-execute and progress overrides only call the superclass.
        AsyncTask<String, String, String> async = new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                if (!isSysInit) {
                    CloudLog.v(TAG, "Sys Init Param: " + mSysInitParam);
                    int errorCode = HciCloudSys.hciInit(mSysInitParam, mContext);
                    // Both 0 and 101 let setup continue; any other code is reported as an
                    // ENGINE_ERROR and the task stops without touching the recorder.
                    if (errorCode != 0 && errorCode != 101) {
                        notifyUIError(ErrorType.ENGINE_ERROR, errorCode);
                        return "false";
                    }
                    CloudLog.i(TAG, "system init success " + errorCode);

                    // When the authorisation check fails isSysInit stays false, so
                    // prepareAndStartRecorder returns at once and the next initAndStart repeats
                    // hciInit.
                    isSysInit = checkAuth();
                }

                // 后续流程
                prepareAndStartRecorder();
                return "true";
            }

            protected void onPostExecute(String result) {
                super.onPostExecute(result);
            }

            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        };
        // doInBackground ignores its argument; the empty string only satisfies the varargs call.
        async.execute("");
    }

    /**
     * 检查认证
     * 
     * @return 是否认证成功
     */
    private boolean checkAuth() {
        // Return codes 0 and 111 from the expire-time query are accepted; other codes are reported
        // as a failed assertion and false is returned.
        boolean authed = false;
        AuthExpireTime expireTime = new AuthExpireTime();
        int errorCode = HciCloudSys.hciGetAuthExpireTime(expireTime);
        if (errorCode != 0 && errorCode != 111) {
            CloudAssert.assertTrue(TAG, "getAuthExpireTime return valid error code", false);
        } else {
            long currentTime = System.currentTimeMillis();
            // The expiry value is in seconds and is scaled to milliseconds; e.g. an expiry of 1000
            // gives 1,000,000 ms, which counts as expired once the current time in milliseconds
            // reaches that value.
            if (expireTime.getExpireTime() * 1000L <= currentTime) {
                // 已过认证有效期
                ConnectionState state = checkNetWork(mContext);
                // Only WIFI and MOBILE count as online; DISCONNECT and UNKNOWN go to the offline
                // branch.
                if (state == ConnectionState.WIFI || state == ConnectionState.MOBILE) {
                    // 处于联网,调用在线认证
                    CloudLog.i(TAG, "begin to checkauth");
                    errorCode = HciCloudSys.hciCheckAuth();
                    if (errorCode != 0) {
                        notifyUIError(ErrorType.ENGINE_ERROR, errorCode);
                        return authed;
                    }
                } else {
                    // 未处于联网
                    if (errorCode != 0) {
                        // Offline with a nonzero expire-time code reports the fixed code 8; with
                        // code 0 the check falls through and counts as authorised.
                        notifyUIError(ErrorType.ENGINE_ERROR, 8);
                        return authed;
                    }
                }
            }
            // Reached when the authorisation has not expired, when the online check succeeded, or
            // offline with expire-time code 0.
            authed = true;
            CloudLog.i(TAG, "checkauth success");
        }
        return authed;
    }

    /**
     * A null context gives UNKNOWN, no active network gives DISCONNECT, and only the WIFI and
     * MOBILE network types are told apart.
     */
    private ConnectionState checkNetWork(Context context) {
        ConnectionState state;
        if (context == null) {
            Log.e(TAG, "checkNetWork argument is null");
            state = ConnectionState.UNKNOWN;
        } else {
            ConnectivityManager connMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkinfo = connMgr.getActiveNetworkInfo();
            if (null == networkinfo) {
                state = ConnectionState.DISCONNECT;
            } else {
                if (networkinfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    state = ConnectionState.WIFI;
                } else if (networkinfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                    state = ConnectionState.MOBILE;
                } else {
                    state = ConnectionState.UNKNOWN;
                }
            }
        }
        return state;
    }

    /**
     * 准备Recorder并启动Recorder
     */
    private synchronized void prepareAndStartRecorder() {
        if (!isSysInit) {
            // 系统未初始化，直接返回
            CloudLog.e(TAG, "sysinit error, inspect it");
            return;
        } else if (isRecogCancel) {
            // UI级取消
            CloudLog.i(TAG, "UI cancel, return");
            return;
        }

        // Order matters: init needs the instance createRecorder provides, and start needs a
        // recorder whose init succeeded.
        createRecorder();

        boolean isRecorderInitSucceed = initRecorder();
        if (isRecorderInitSucceed) {
            startRecorder();
        }
    }

    /**
     * 启动Recorder
     */
    private void startRecorder() {
        // Called both at the end of setup and from record on its own thread.
        CloudLog.i(TAG, "startRecorder() start");

        CloudAssert.assertTrue(TAG, "recog config is not null", mAsrRecogConfig != null);

        if (isRecogCancel) {
            // UI被取消，则直接返回
            CloudLog.i(TAG, "UI cancel, return");
            return;
        } else {
            // 加载语法文件
            if (mGrammar != null && isLocalCapkey()
                    && (mUsingGrammar == null || !mUsingGrammar.equals(mGrammar))) {
                CloudLog.i(TAG, "mGrammar: " + mGrammar);
                // Reached only when a grammar is set, the parameters are local and the grammar
                // differs from mUsingGrammar; starting twice with the same grammar loads it once.
                boolean isLoadGrammar = loadGrammar();
                if (!isLoadGrammar) {
                    // loadGrammar has already reported the error, so recording does not start.
                    return;
                }
            }

            try {
                CloudLog.v(TAG, "Asr Recog Config: " + mAsrRecogConfig);
                // Uses mAsrRecogConfig as possibly rewritten by loadGrammar, so the engine refers
                // to the loaded grammar by id.
                mAsrRecorder.start(mAsrRecogConfig, mGrammar);
            } catch (IllegalStateException ex) {
                CloudLog.e(TAG, "recorder start: " + ex.getMessage());
                ex.printStackTrace();
            }

            CloudLog.i(TAG, "startRecorder() stop");
        }

    }

    /**
     * 判断是否使用了本地的Capkey
     * 
     * @return true:使用了本地Capkey；false:未使用本地Capkey
     */
    private boolean isLocalCapkey() {
        // Any occurrence of the substring "local" in the init parameters counts.
        boolean result = (mAsrInitParams != null && mAsrInitParams.contains("local"));
        return result;
    }

    /**
     * 加载语法文件
     * 
     * @return 是否加载成功
     */
    private boolean loadGrammar() {
        boolean result = false;
        // 加载语法文件
        AsrGrammarId grammarId = new AsrGrammarId();
        // Loads the grammar with the current recognition config and writes the resulting id into
        // grammarId; 0 means success.
        int nRet = ASRRecorder.loadGrammar(mAsrRecogConfig, mGrammar, grammarId);
        if (nRet == 0) {
            CloudLog.i(TAG, "user asrConfig: " + mAsrRecogConfig);

            // 使用语法ID进行识别
            AsrConfig asrConfig = new AsrConfig();
            // Rebuilds the config with grammarType=id and the new grammarId, so later starts use
            // the loaded grammar, and records which grammar that id belongs to.
            asrConfig.parseStringConfig(mAsrRecogConfig);
            asrConfig.addParam("grammarType", "id");
            asrConfig.addParam("grammarId", String.valueOf(grammarId.getGrammarId()));

            mAsrRecogConfig = asrConfig.getStringConfig();
            mUsingGrammar = mGrammar;
            result = true;
            CloudLog.i(TAG, "new asrConfig: " + mAsrRecogConfig);
        } else {
            CloudLog.e(TAG, "load grammar error: " + nRet);
            // The load return code is passed to the UI unchanged as an ENGINE_ERROR code.
            notifyUIError(ErrorType.ENGINE_ERROR, nRet);
            result = false;
        }
        return result;
    }

    /**
     * 初始化Recorder
     * 
     * @return 是否初始化成功
     */
    private boolean initRecorder() {
        boolean ret = false;

        CloudLog.i(TAG, "initRecorder() start");

        CloudAssert.assertTrue(TAG, "asr init param is not null", mAsrInitParams != null);
        CloudAssert.assertTrue(TAG, "uiListener is not null", mUIListener != null);

        if (isRecogCancel) {
            // UI被取消，则直接返回
            CloudLog.i(TAG, "UI cancel, return");
            return ret;
        } else {
            // 如果重复调用，那么不进行初始化
            CloudLog.v(TAG, "Asr Init param " + mAsrInitParams);

            // Because of short-circuit evaluation, getRecorderState is read only when an earlier
            // init succeeded; init is skipped only if the recorder still reports state 1.
            if (isRecorderInit == false || mAsrRecorder.getRecorderState() != 1) {
                try {
                    mAsrRecorder.init(mAsrInitParams, new ASRRecorderListener() {
                        @Override
                        public void onRecorderEventStateChange(RecorderEvent recorderEvent) {
                            // State changes after a cancel are dropped; a no-voice event becomes a
                            // NON_REAL_TIME_ERROR and a full buffer is only logged.
                            if (!isRecogCancel) {
                                CloudLog.i(TAG, "callback -> state changed " + recorderEvent.name());
                                if (recorderEvent == RecorderEvent.RECORDER_EVENT_BEGIN_RECORD) {
                                    mUIListener.onStateChanged(AsrRecorderUIListener.RecorderState.Record);
                                    CloudLog.d(TAG, "call back --> record");
                                } else if (recorderEvent == RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE) {
                                    mUIListener.onStateChanged(AsrRecorderUIListener.RecorderState.Recognize);
                                    CloudLog.d(TAG, "call back --> recognize");
                                } else if (recorderEvent == RecorderEvent.RECORDER_EVENT_NO_VOICE_INPUT) {
                                    CloudLog.d(TAG, "call back --> no voice input");
                                    notifyUIError(ErrorType.NON_REAL_TIME_ERROR, NON_REAL_TIME_ERROR_NO_VOICE_INPUT);
                                } else if (recorderEvent == RecorderEvent.RECORDER_EVENT_VOICE_BUFFER_FULL) {
                                    CloudLog.d(TAG, "call back --> buffer full");
                                }
                            }
                        }

                        @Override
                        public void onRecorderEventRecogFinsh(RecorderEvent recorderEvent,
                                AsrRecogResult asrRecogResult) {
                            if (!isRecogCancel) {
                                CloudLog.i(TAG, "callback -> recog finish " + recorderEvent.name());
                                // The result is stored before Finish is signalled so the listener
                                // can call getResult from its handler.
                                mAsrResult = asrRecogResult;
                                mUIListener.onStateChanged(AsrRecorderUIListener.RecorderState.Finish);
                            }
                        }

                        @Override
                        public void onRecorderEventError(RecorderEvent recorderEvent, int errorCode) {
                            if (!isRecogCancel) {
                                CloudLog.d(TAG, "callback onRecorderEventError --> " + recorderEvent.name()
                                        + " errorCode " + errorCode);
                                if (recorderEvent == RecorderEvent.RECORDER_EVENT_DEVICE_ERROR) {
                                    notifyUIError(ErrorType.DEVICE_ERROR, errorCode);
                                } else if (recorderEvent == RecorderEvent.RECORDER_EVENT_ENGINE_ERROR) {
                                    // 错误码201不通知界面
                                    if (errorCode != 201) {
                                        notifyUIError(ErrorType.ENGINE_ERROR, errorCode);
                                    }
                                }
                            }
                        }

                        @Override
                        public void onRecorderRecording(byte[] volumedata, int volume) {
                            // Audio and volume are forwarded without checking the cancel flag.
                            mUIListener.onRecord(volumedata, volume);
                        }
                    });

                } catch (IllegalStateException ex) {
                    CloudLog.e(TAG, "recorder init error state " + ex.getMessage());
                    ex.printStackTrace();
                }

                // The flag follows the recorder's actual state even after a caught init exception,
                // so a failed init returns false and is retried on the next session.
                if (mAsrRecorder.getRecorderState() == 1) {
                    isRecorderInit = true;
                } else {
                    isRecorderInit = false;
                }
            }
            CloudLog.i(TAG, "initRecorder() stop");
            ret = isRecorderInit;
            return ret;
        }
    }

    /**
     * 创建Asr Recorder类
     */
    private void createRecorder() {
        // A first call creates the recorder; later calls keep the same instance, and release it
        // for re-init only when the init parameters changed since the previous call.
        CloudLog.i(TAG, "createRecorder() start");
        CloudAssert.assertTrue(TAG, "asrInitParam is not null", mAsrInitParams != null);
        if (mAsrRecorder != null) {
            // 说明曾经初始化过，要判断是否需要再次初始化
            CloudLog.i(TAG, "recoder is NOT NULL");
            if (mAsrInitParams == null || mAsrInitParams.equals(mCurrentInitParam)) {
                CloudLog.v(TAG, "same InitParam");
            } else {
                CloudLog.i(TAG, "asrInitParam changed");
                try {
                    mAsrRecorder.release();
                } catch (Exception ex) {
                    CloudLog.e(TAG, "recorder release error: " + ex.getMessage());
                }
                isRecorderInit = false;
            }
        } else {
            CloudLog.i(TAG, "create a new asrRecorder");
            mAsrRecorder = new ASRRecorder();
            isRecorderInit = false;
        }
        // Remembers these parameters for the next comparison, whichever branch ran.
        mCurrentInitParam = mAsrInitParams;
        CloudLog.i(TAG, "createRecorder() stop");
    }

    /**
     * 通知界面发生错误,错误信息根据错误类型和错误编码确定
     * 
     * @param errorType 错误类型
     * @param errorCode 错误编码
     */
    private void notifyUIError(ErrorType errorType, int errorCode) {
        // Stores the error entity before signalling Error so the listener can read it through
        // getErrorEntity; it runs on whichever background or callback thread reports the error.
        CloudLog.d(TAG, "notify error invoke --> " + errorType.name() + " code: " + errorCode);
        mErrorEntity = new AsrRecorderErrorEntity(errorType, errorCode);
        mUIListener.onStateChanged(AsrRecorderUIListener.RecorderState.Error);
    }

    public enum ConnectionState {
        DISCONNECT, // 未连接
        WIFI, // 连接到Wifi
        MOBILE, // 连接到移动网络
        UNKNOWN
        // 连接到未知网络
    }

    /**
     * Chooses which code table getDeviceErrorMessage consults for a given error code.
     */
    enum ErrorType {
        ENGINE_ERROR, DEVICE_ERROR, NON_REAL_TIME_ERROR
    }

    /**
     * Callbacks come from this controller's worker threads or the recorder's callback threads, not
     * necessarily the UI thread.
     */
    public interface AsrRecorderUIListener {
        /**
         * 当状态发生改变的时候回调
         * 
         * @param recorderState 状态改变
         */
        void onStateChanged(RecorderState recorderState);

        /**
         * 录制返回音频以及当前音量
         * 
         * @param volumedata 音频数据
         * @param volume 音量
         */
        void onRecord(byte[] volumedata, int volume);

        public enum RecorderState {
            Init, Record, Recognize, Finish, Error;
        }
    }

    /**
     * Pairs an error type with its code; passing both to getDeviceErrorMessage yields the text for
     * device and non-real-time errors.
     */
    public static class AsrRecorderErrorEntity {

        ErrorType mErrorType;
        int mErrorCode;

        public AsrRecorderErrorEntity(ErrorType errorType, int errorCode) {
            super();
            mErrorType = errorType;
            mErrorCode = errorCode;
        }

        public ErrorType getErrorType() {
            return mErrorType;
        }

        public void setErrorType(ErrorType errorType) {
            mErrorType = errorType;
        }

        public int getErrorCode() {
            return mErrorCode;
        }

        public void setErrorCode(int errorCode) {
            mErrorCode = errorCode;
        }
    }

}
