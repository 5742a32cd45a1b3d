/*
 * Public TTS player that coordinates engine setup, one synthesis session and one play thread. init
 * starts the engine and moves to idle. play builds a fresh ring buffer and synthesis session for
 * the text, prepares the CommonPlayer and starts a play thread. pause and resume only change the
 * state field that the play thread polls. stop marks the buffer complete, cancels the player and
 * synthesis, and waits for the thread. Listener callbacks are dropped when no listener is set.
 */
package com.velvalia.hcicloudsdk.player;

import android.content.Context;
import android.media.AudioManager;

import com.velvalia.hcicloudsdk.api.tts.HciCloudTts;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

/**
 * TTS的播放器，用于合成文本
 * 
 *
 */
public abstract class TTSCommonPlayer {

    /** 播放器未初始化 */
    public final static int PLAYER_STATE_NOT_INIT = 0;

    /** 播放器空闲 */
    public final static int PLAYER_STATE_IDLE = 1;

    /** 播放器正在播放 */
    public final static int PLAYER_STATE_PLAYING = 2;

    /** 播放器暂停 */
    public final static int PLAYER_STATE_PAUSE = 3;

    /** 播放器发生错误 */
    public final static int PLAYER_STATE_ERROR = 4;

    /** 结束标识：普通方式（IDLE状态） */
    public final static int PLAYER_STOP_FLAG_NORMAL = 0;

    /** 结束标识：提示方式stop(IDLE状态) */
    public final static int PLAYER_STOP_FLAG_PROMPT = 1;

    /** 设备错误：无法打开音频设备 */
    public final static int DEVICE_ERROR_START_DEVICE_FAIL = 0;

    /** 设备错误：操作音频设备错误 */
    public final static int DEVICE_ERROR_OPRATE_DEVICE_FAIL = 1;
    
    /** 播放标识：扬声器 speaker */
    public final static int PLAYER_FLAG_SPEAKER = 0;

    /** 播放标识：蓝牙 bluetooth headset */
    public final static int PLAYER_FLAG_BLUETOOTH_HEADSET = 1;
    
    
    // ===================================================================
    /** 当前状态，是否空闲，正在播放，暂停或者发生错误 */
    private int state;

    /** 提示标识：表示缓存播完后，是停止顿一下，还是停止的时候相应的声音一起结束. */
    private int stopFlag;

    /** 音频回调类，由外部传入，用于传递播放失败，播放器状态的改变，合成进度 */
    private TTSPlayerListener listener;

    /** 对应合成的初始化的config. */
    private String config;

    /** 用户是否使用蓝牙播放的标识，1：表示蓝牙播放；0：表示speaker播放；默认为0 */
    private int routeFlag = 0;

    /** 合成时，保存音频数据的缓冲区. */
    private AudioRingBuffer audioBuffer;

    /** 当前要操作的合成线程，分配， 回收 */
    private SynthThread synthSession;

    /** 从缓冲区读取数据，进行播放的线程 */
    private PlayThread playerThread;

    /** 播放器类 */
    private CommonPlayer player;

    /** private变量的打印TAG */
    private final String tag;

    /** 全局的Context */
    private Context context;
    
    /**
     * 构造函数，初始化各种变量
     * 
     * @param mod
     */
    public TTSCommonPlayer(CommonPlayer mod) {
        // The CommonPlayer is fixed for the player's lifetime, while the buffer and session are
        // created for each play() call.
        tag = getClass().getSimpleName();
        audioBuffer = null;
        synthSession = null;
        player = mod;
        state = PLAYER_STATE_NOT_INIT;
        stopFlag = PLAYER_STOP_FLAG_NORMAL;
        context = null;
    }

    /**
     * 获取播放器当前的状态，有空闲，正在播放，暂停或者发生错误
     * 
     * @return 播放器当前的状态
     */
    public int getPlayerState() {
        return state;
    }

    /**
     * 获取播放器结束的状态，表明播放器播放结束的类型，是直接stop掉并中断播放还是播完进行停顿
     * 
     * @return 播放器结束的类型
     */
    public int getPlayerStopFlag() {
        return stopFlag;
    }

    /**
     * 设置全局的Context对象
     * 
     * @param context
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * 设置播放器结束的类型
     * 
     * @param stopFlag
     *            播放器结束的类型
     */
    public void setPlayerStopFlag(int stopFlag) {
        this.stopFlag = stopFlag;
    }

    /**
     * 设置播放器播放的方式
     * @param flag 1 表示蓝牙播放；0 表示默认播放器播放
     */
    public void setPlayerRouteFlag(int flag) {
        // Only speaker (0) and Bluetooth headset (1) are accepted. The route is applied to the
        // audio system at the next play().
        if (flag != PLAYER_FLAG_BLUETOOTH_HEADSET && flag != PLAYER_FLAG_SPEAKER) {
            throw new IllegalArgumentException("error route flag:" + flag);
        }
        
        player.setRouteFlag(flag);
        routeFlag = flag;
        CloudLog.d(tag, "set player flag: " + flag);
    }
    
    /**
     * 播放器内部方法，获取合成时设置的音频格式
     * @return 播放器内部方法，获取合成时设置的音频格式
     */
    public String getAudioFormat() {
        String value = null;
        // Returns null before any play() and after stop(), which clears the session. Otherwise it
        // parses the session's config string and returns its audioFormat parameter.
        if (synthSession == null) {
            value = null;
        } else {
            TtsConfig ttsConfig = new TtsConfig();
            ttsConfig.parseStringConfig(synthSession.getTtsConfig());
            value = ttsConfig.getParam("audioFormat");
        }

        return value;
    }

    /**
     * TTS播放器的初始化<br>
     * 完成sdk session的初始化及注册合成事件回调函数
     * 
     * @param config
     *            初始化时使用的初始化参数
     * @param listener
     *            合成过程中事件方法回调函数
     */
    public void init(String config, TTSPlayerListener listener) {
        this.config = config;
        this.listener = listener;

        int ret = HciCloudTts.hciTtsInit(this.config);
        CloudLog.d(tag, "player init " + ret);
        // 0：成功；501：已经初始化过
        if (ret == 0 || ret == HciErrorCode.HCI_ERR_TTS_ALREADY_INIT) {
            state = PLAYER_STATE_IDLE;
        } else {
            state = PLAYER_STATE_NOT_INIT;
            // After an engine failure, play() throws until init succeeds.
            notifyError(PlayerEvent.PLAYER_EVENT_ENGINE_ERROR, ret);
        }
    }

    /**
     * TTS播放器的释放<br>
     * 完成sdk session的释放
     */
    public void release() {
        int ret;

        if (getPlayerState() == PLAYER_STATE_NOT_INIT) {
            throw new IllegalStateException("播放器还没有初始化！");
        }

        // A playing or paused player is stopped first, so the play thread and session end before
        // the engine is released.
        if (canStop()) {
            stop();
        }

        ret = HciCloudTts.hciTtsRelease();
        int i = 0;
        // 18：仍有session在使用，等待后重试
        while (ret == HciErrorCode.HCI_ERR_ACTIVE_SESSION_EXIST && i < 10) {
            CloudLog.i(tag, "TTSPlayer waitting for session stop ...");
            // There are up to 10 retries, 200 ms apart, so at most 11 release calls and about two
            // seconds of waiting.
            i++;

            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ret = HciCloudTts.hciTtsRelease();
        }

        // Any other final code sets the error state and reports that code as an engine error.
        if (ret == 0) {
            state = PLAYER_STATE_NOT_INIT;
        } else {
            state = PLAYER_STATE_ERROR;
            notifyError(PlayerEvent.PLAYER_EVENT_ENGINE_ERROR, ret);
        }
    }

    /** 
     * 点读和连读合成参数
     * @param text 点读时设置为单个词汇，连读时设置为连续的文本
     * @param configStr 配置参数字符串
     */
    public void play(String text, String configStr) {
        CloudLog.i(tag, "user start play");

        // Checks run in order: not initialised, paused, then anything other than idle. Any state
        // except idle, including error, is rejected.
        if (getPlayerState() == PLAYER_STATE_NOT_INIT) {
            throw new IllegalStateException("播放器还没有初始化！");
        }

        if (getPlayerState() == PLAYER_STATE_PAUSE) {
            throw new IllegalStateException("播放器处于暂停状态");
        }

        if (getPlayerState() != PLAYER_STATE_IDLE) {
            throw new IllegalStateException("播放器已经开始播放了！");
        }

        // Without a Context, no audio routing is done. Bluetooth routing starts SCO; speaker
        // routing turns SCO off only if it is on.
        if (context != null) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            if (routeFlag == PLAYER_FLAG_BLUETOOTH_HEADSET) {
                audioManager.startBluetoothSco();
                CloudLog.i(tag, "start bluetooth headset");
            } else {
                if (audioManager.isBluetoothScoOn()) {
                    audioManager.stopBluetoothSco();
                }
            }
        } else {
            CloudLog.w(tag, "context is null");
        }

        // Each play gets a new 524288-byte buffer. reset must follow allocate because it sets the
        // complete flag that read and write require.
        audioBuffer = new AudioRingBuffer();
        audioBuffer.allocate(524288);
        audioBuffer.reset();

        synthSession = new SynthThread();
        
        // 设置audiobuffer
        synthSession.setAudioBuffer(audioBuffer);
        synthSession.setTtsConfig(configStr);
        synthSession.setText(text);
        synthSession.markStarted();

        // player.init must come after synthSession and audioBuffer are set: CommonPlayer.init
        // fetches the buffer, and SourceLinePlayer reads the audio format from the session.
        player.init(this);
        playerThread = new PlayThread(this);
        // State is set before the thread starts, so a thread that ends at once leaves it idle.
        state = PLAYER_STATE_PLAYING;
        playerThread.start();
    }

    /**
     * 暂停播放
     */
    public void pause() {

        CloudLog.i(tag, "user pause");
        if (getPlayerState() == PLAYER_STATE_NOT_INIT) {
            throw new IllegalStateException("播放器还没有初始化！");
        }

        if (getPlayerState() != PLAYER_STATE_PLAYING) {
            throw new IllegalStateException("播放器没有播放！");
        }

        // Only the state changes here. The play thread notices it in its loop, calls prepare and
        // polls until resume.
        state = PLAYER_STATE_PAUSE;
        notifyEvent(PlayerEvent.PLAYER_EVENT_PAUSE);

    }

    /**
     * 恢复播放
     */
    public void resume() {
        CloudLog.i(tag, "user resume");
        if (getPlayerState() == PLAYER_STATE_NOT_INIT) {
            throw new IllegalStateException("播放器还没有初始化！");
        }

        if (getPlayerState() != PLAYER_STATE_PAUSE) {
            throw new IllegalStateException("播放器没有暂停！");
        }

        // The play thread leaves its pause wait and restarts the device through play.
        state = PLAYER_STATE_PLAYING;
        notifyEvent(PlayerEvent.PLAYER_EVENT_RESUME);

    }

    /**
     * 是否可以stop，是否处于播放或者暂停状态
     * @return 是否处于播放或者暂停状态
     */
    public boolean canStop() {
        return state == PLAYER_STATE_PAUSE || state == PLAYER_STATE_PLAYING;
    }

    /**
     * 停止播放
     */
    public void stop() {
        CloudLog.i(tag, "user stop play");

        if (getPlayerState() == PLAYER_STATE_NOT_INIT) {
            throw new IllegalStateException("播放器还没有初始化！");
        }

        if (!canStop()) {
            throw new IllegalStateException("播放器没有播放！");
        }

        // Marking the buffer complete first wakes a synthesis writer blocked on a full buffer and
        // makes the play thread's next read return AUDIOBUFFER_USER_STOP.
        if (audioBuffer != null) {
            audioBuffer.markComplete();
        }

        if (player != null) {
            player.cancel();
        }

        if (synthSession != null) {
            synthSession.stopSynthesis();
        }

        try {
            // This method does not change the state itself; CommonPlayer.run sets it to idle when
            // its loop ends.
            playerThread.join();
            playerThread = null;
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // Clearing both makes getAudioFormat return null and lets the next play() build fresh
        // ones.
        audioBuffer = null;
        synthSession = null;
    }

    /**
     * 获取音频播送或者录音的缓冲对象
     * @return 缓冲对象
     */
    protected final AudioRingBuffer getAudioBuffer() {
        return audioBuffer;
    }

    /**
     * 获取合成session对象
     * @return session对象
     */
    protected final SynthThread getSynthSession() {
        return synthSession;
    }

    /**
     * 获取内部播放或者录音对象
     * @return 内部对象
     */
    protected final CommonPlayer getPlayer() {
        return player;
    }

    /**
     * 修改状态变量
     * @param state 变量
     */
    protected final void setState(int state) {
        // Called from the play thread, for example to mark a device error or to return to idle.
        this.state = state;
    }

    /**
     * 触发状态的改变的事件，非进度改变事件
     * @param event 触发的事件
     */
    protected final void notifyEvent(PlayerEvent event) {
        // Listener callbacks run on the calling thread, which is the play thread for progress,
        // buffering, begin and end events.
        if (listener != null) {
            listener.onPlayerEventStateChange(event);
        }
    }

    /**
     * 触发进度改变的事件
     * @param event 触发的事件
     * @param startPos 开始位置
     * @param endPos 结束位置
     */
    protected final void notifyProgress(PlayerEvent event, int startPos, int endPos) {
        if (listener != null) {
            listener.onPlayerEventProgressChange(event, startPos, endPos);
        }
    }

    /**
     * 通知播放异常的事件
     * @param event 触发的事件
     * @param errorCode 对应的错误码
     */
    protected final void notifyError(PlayerEvent event, int errorCode) {
        if (listener != null) {
            listener.onPlayerEventPlayerError(event, errorCode);
        }
    }
    
    /**
     * 播放器的事件类型
     */
    public enum PlayerEvent {
        /** 开始播放 */
        PLAYER_EVENT_BEGIN,
        /** 播放暂停 */
        PLAYER_EVENT_PAUSE,
        /** 暂停之后，播放恢复 */
        PLAYER_EVENT_RESUME,
        /** 播放的进度改变 */
        PLAYER_EVENT_PROGRESS,
        /** 播放器缓冲中 */
        PLAYER_EVENT_BUFFERING,
        /** 播放结束 */
        PLAYER_EVENT_END,
        /** 播放错误 */
        PLAYER_EVENT_ENGINE_ERROR,
        /** 播放设备错误 */
        PLAYER_EVENT_DEVICE_ERROR,
    };

}
