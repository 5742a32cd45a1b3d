/*
 * Abstract speech-recognition recorder that wraps the given device recorder in a
 * BufferedAudioRecorder and drives the ASR engine. The order of calls is init, then start, then
 * stopAndRecog or cancel, and finally release. Each start builds a continuous or non-continuous
 * RecognizeThread over the same buffered recorder and runs it on a new Thread. Subclasses and the
 * recognize threads change state through setRecorderState and report to the listener through the
 * notify methods.
 */
package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.api.asr.HciCloudAsr;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrGrammarId;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

public abstract class ASRCommonRecorder
{
    /**
     * Values kept in recorderState; init moves it from NOT_INIT to IDLE, and release moves it
     * back.
     */
    public final static int RECORDER_STATE_NOT_INIT = 0;
    public final static int RECORDER_STATE_IDLE = 1;
    public final static int RECORDER_STATE_RECORDING = 2;
    public final static int RECORDER_STATE_RECOGING = 3;
    public final static int RECORDER_STATE_CONFIRM = 4;
    public final static int RECORDER_STATE_ERROR = 5;

    public final static int DEVICE_ERROR_INIT_RECORDER_FAIL = 0;
    public final static int DEVICE_ERROR_START_RECORDER_FAIL = 1;
    public final static int DEVICE_ERROR_READ_DATA_FAIL = 2;

    private final String tag = this.getClass().getSimpleName();

    private ASRRecorderListener listener = null;

    // 录音机状态
    private int recorderState = RECORDER_STATE_NOT_INIT;

    // 录音机对象
    private AudioRecorderInterface audioRecorder;

    private RecognizeThread recognizeThread;
    private Thread recordThread;

    /**
     * Chooses the thread type in start; it is true only when the config sets continuous to exactly
     * "yes".
     */
    private boolean isContinue;

    public ASRCommonRecorder(AudioRecorderInterface audioRec)
    {
        // Every RecognizeThread reads audio through this one buffered wrapper.
        audioRecorder = new BufferedAudioRecorder(audioRec);
    }

    /**
     * 获取录音机状态
     * 
     * @return 参考常量定义{@link #RECORDER_STATE_NOT_INIT}....
     */
    public int getRecorderState()
    {
        return recorderState;
    }

    protected final void setRecorderState(int state)
    {
        recorderState = state;
    }

    /**
     * init sets hasBeenInited and cancel sets hasRecogFinish. If both are set when start runs,
     * start cancels the thread it has just launched. start then clears both flags, so only the
     * first start after init can be affected.
     */
    private boolean hasRecogFinish = false;
    private boolean hasBeenInited = false;

    /**
     * 录音机初始化，每个录音机实例使用前必须初始化
     * 
     * @param initCfg
     *            初始化配置
     * @param listener
     *            回调对象
     */
    public void init(String initCfg, ASRRecorderListener listener)
    {
        CloudLog.i(tag, "init(): enter");
        // The flags are set before the listener check, so they change even when the call throws.
        hasBeenInited = true;
        hasRecogFinish = false;
        this.listener = listener;
        if (this.listener == null)
        {
            throw new IllegalArgumentException("ASRRecorderListener 对象为空");
        }
        CloudLog.v(tag, "init(): initParam: " + initCfg);
        int result = HciCloudAsr.hciAsrInit(initCfg);
        if (result == 0)
        {
            setRecorderState(RECORDER_STATE_IDLE);
            CloudLog.i(tag, "init(): recorder init succeed!");
        }
        else if (result == HciErrorCode.HCI_ERR_ASR_ALREADY_INIT)
        {
            CloudLog.i(tag, "init(): recorder has already init!");
            setRecorderState(RECORDER_STATE_IDLE);
            notifyError(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, result);
        }
        else
        {
            // State stays unchanged, so a first init that fails leaves NOT_INIT and start will
            // throw.
            CloudLog.i(tag, "init(): recorder init failed! errorCode: " + result);
            notifyError(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, result);
        }
        CloudLog.i(tag, "init(): leave");
    }

    /**
     * 启动录音机，开始录音
     * 
     * @param config
     *            录音参数设置
     * @param gramId
     *            资源ID
     */
    public void start(String config, String gramId)
    {
        CloudLog.i(tag, "start(): enter");

        AsrConfig asrConfig = new AsrConfig();
        asrConfig.parseStringConfig(config);
        // The config is parsed before the state check, so isContinue changes even when the call
        // throws.
        isContinue = "yes".equals(asrConfig.getParam("continuous"));
        // Only IDLE is accepted; a second start while RECORDING, for example, throws.
        if (recorderState != RECORDER_STATE_IDLE)
        {
            throw new IllegalStateException("录音机未初始化！");
        }

        CloudLog.v(tag, "start(): recogConfig-->" + config);

        // The previous run's recorder is released before the shared buffered recorder is reused.
        if (recognizeThread != null)
        {
            // 释放之前的录音机
            audioRecorder.releaseRecorder();
        }

        if (isContinue)
        {
            recognizeThread = new ContinuousRecognizeThread(this, audioRecorder);
        }
        else
        {
            recognizeThread = new NonContinuousRecognizeThread(this, audioRecorder);
        }

        CloudLog.d(tag, "start current recorder thread: " + recognizeThread.hashCode());

        // A nonzero result means no thread is started, recognizeThread is cleared, and the code
        // goes to the listener.
        int initResult = recognizeThread.init(config, gramId);
        if (initResult == 0)
        {
            recordThread = new Thread(recognizeThread);
            recordThread.start();
        }
        else
        {
            notifyError(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, initResult);
            recognizeThread = null;
        }
        if(hasBeenInited && hasRecogFinish)
        {
            CloudLog.i(tag, "start(): recognize has finished");
            cancel();
        }
        hasRecogFinish = false;
        hasBeenInited = false;
        CloudLog.i(tag, "start(): leave");
    }

    /**
     * 取消识别过程
     */
    public void cancel()
    {
        CloudLog.i(tag, "cancel(): enter");
        // Before init this is a no-op; otherwise it always ends in IDLE, even when there is no
        // thread to cancel.
        if (recorderState != RECORDER_STATE_NOT_INIT)
        {

            hasRecogFinish = true;
            if (recognizeThread != null)
            {
                CloudLog.i(tag, "cancel(): mAudioRecorder cancel() invoke");
                recognizeThread.cancel();
            }
            else
            {
                CloudLog.e(tag, "cancel(): audioRecorder is null");
            }
            setRecorderState(RECORDER_STATE_IDLE);
        }
        CloudLog.i(tag, "cancel(): leave");
    }

    /**
     * 停止录音并开始识别
     */
    public void stopAndRecog()
    {
        CloudLog.i(tag, "stopAndRecog(): enter");
        // No method of this class sets RECORDING; that state arrives through setRecorderState.
        if (recorderState != RECORDER_STATE_RECORDING)
        {
            throw new IllegalStateException("录音机未初始化！");
        }

        if (recognizeThread != null)
        {
            CloudLog.i(tag, "stopAndRecog(): mAudioRecorder stop() invoke");
            recognizeThread.stop();
        }
        else
        {
            CloudLog.e(tag, "stopAndRecog(): audioRecorder is null");
        }
        CloudLog.i(tag, "stopAndRecog(): leave");
    }

    /**
     * 确认结果
     * 
     * @param config
     *            确认配置
     */
    @Deprecated
    public void confirm(String config)
    {
        // This method only checks state: it throws for NOT_INIT, RECORDING or RECOGING and
        // otherwise does nothing.
        if (recorderState == RECORDER_STATE_NOT_INIT)
        {
            throw new IllegalStateException("录音机未初始化！");
        }
        if (recorderState == RECORDER_STATE_RECORDING)
        {
            throw new IllegalStateException("录音机正在录音！");
        }
        if (recorderState == RECORDER_STATE_RECOGING)
        {
            throw new IllegalStateException("录音机正在识别！");
        }
        if (recorderState == RECORDER_STATE_CONFIRM)
        {
        }

    }

    /**
     * 释放录音机
     */
    public void release()
    {
        CloudLog.i(tag, "release(): inter");
        if (recorderState == RECORDER_STATE_NOT_INIT)
        {
            throw new IllegalStateException("录音机未初始化！");
        }
        // Recognition is cancelled before the engine is released.
        cancel();

        int ret = HciCloudAsr.hciAsrRelease();
        int releaseCount = 0;
        // (18)错误码时等待会话关闭后再释放，最多重试10次
        while (ret == HciErrorCode.HCI_ERR_ACTIVE_SESSION_EXIST && releaseCount < 10)
        {
            CloudLog.i(tag, "release(): AsrRecorder waitting for session stop ...");
            releaseCount++;
            try
            {
                Thread.sleep(200);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            ret = HciCloudAsr.hciAsrRelease();
        }

        if (ret == 0)
        {
            recorderState = RECORDER_STATE_NOT_INIT;
            CloudLog.i(tag, "release(): AsrRecorder release succeed");
        }
        else
        {
            CloudLog.e(tag, "release(): AsrRecorder release error-->" + ret);
            // ERROR is not NOT_INIT, so cancel and release may still be called after a failed
            // release.
            recorderState = RECORDER_STATE_ERROR;
            notifyError(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, ret);
        }
        CloudLog.i(tag, "release(): leave");
    }

    // 通知录音机状态改变
    protected final void notifyStateChanged(RecorderEvent state)
    {
        if (listener != null)
        {
            listener.onRecorderEventStateChange(state);
        }
    }

    /**
     * The listener gets the state change first and then the result, both with the same event.
     */
    protected final void notifyRecogFinished(RecorderEvent state, AsrRecogResult recogResult)
    {
        if (listener != null)
        {
            listener.onRecorderEventStateChange(state);
            listener.onRecorderEventRecogFinsh(state, recogResult);
        }
    }

    // 通知录音机错误事件
    protected final void notifyError(RecorderEvent error, int deviceErrorCode)
    {
        if (listener != null)
        {
            listener.onRecorderEventError(error, deviceErrorCode);
        }
    }

    // 通知录音机的录音数据
    protected final void notifyRecording(byte[] data, int size)
    {
        if (listener != null)
        {
            listener.onRecorderRecording(data, size);
        }
    }

    /**
     * 导入资源文件，加载的字符串形式资源文件
     * 
     * @param config
     *            参考资源文件设置说明
     * @param gramId
     *            GramId对象
     * @return 错误码，参考HciErrorCode
     */
    public static final int loadGrammar(String config, String gramPath, AsrGrammarId gramId)
    {
        return HciCloudAsr.hciAsrLoadGrammar(config, gramPath, gramId);
    }

    /**
     * 释放资源文件
     * 
     * @param gramId
     *            loadGrammar()时分配的GramId
     * @return 错误码，参考HciErrorCode
     */
    public static final int unloadGrammar(AsrGrammarId gramId)
    {
        return HciCloudAsr.hciAsrUnloadGrammar(gramId);
    }

}
