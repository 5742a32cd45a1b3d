/*
 * Runnable that turns one text into audio. It starts a TTS session from the config string,
 * synthesizes the whole text in one call, and lets a SynthResultProcess push the audio into the
 * shared AudioRingBuffer, then stops the session. State uses 2 for started, 6 for stopped and 7
 * for error, with the error code kept in errorCode. Every exit path sets audioBuffer to null, so
 * chunks that arrive later are dropped. Other threads end synthesis early through stopSynthesis.
 */
package com.velvalia.hcicloudsdk.player;

import com.velvalia.hcicloudsdk.api.tts.HciCloudTts;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.tts.TtsConfig;
import com.velvalia.hcicloudsdk.common.utils.CloudAssert;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.io.BufferedOutputStream;
import java.util.ArrayList;

final class SynthThread implements Runnable
{
    public SynthThread()
    {
    }

    private static BufferedOutputStream voiceOutput = null;

    private final String tag = this.getClass().getSimpleName();
    /**
     * session对象
     */
    private Session session = new Session();
    /**
     * tts配置
     */
    private String ttsConfig;
    /**
     * 播放的文本
     */
    private String text;
    /**
     * 音频缓冲对象
     */
    private AudioRingBuffer audioBuffer;
    /**
     * 播放的状态
     */
    private int state = 0;
    /**
     * 错误码
     */
    private int errorCode;

    /**
     * 回调对象
     */
    private SynthResultProcess resultCallback;

    /**
     * 设置音频缓冲对象
     * 
     * @param audioBuffer
     */
    public final void setAudioBuffer(AudioRingBuffer audioBuffer)
    {
        // Buffer writes are synchronized so the callback and stop paths see a consistent
        // reference; reads in getAudioBuffer are not.
        synchronized (this)
        {
            this.audioBuffer = audioBuffer;
        }
    }

    /**
     * 获取播放的错误码
     */
    public final int getErrorCode()
    {
        return errorCode;
    }

    protected final AudioRingBuffer getAudioBuffer()
    {
        return audioBuffer;
    }

    protected final Session getSession()
    {
        return session;
    }

    protected final void setErrorCode(int errorCode)
    {
        // Called from the callback thread when the engine reports an error.
        this.errorCode = errorCode;
        // 状态设置为出错
        this.state = 7;
    }

    public final void setTtsConfig(String ttsConfig)
    {
        this.ttsConfig = ttsConfig;
    }

    public final String getTtsConfig()
    {
        return ttsConfig;
    }

    public final void setText(String text)
    {
        this.text = text;
    }

    public final int getState()
    {
        return state;
    }

    /**
     * Clearing keepSynthesizing makes the next callback return false, ending synthesis early;
     * audioBuffer is nulled so further chunks are dropped.
     */
    public final void stopSynthesis()
    {
        // resultCallback is null until run has started the session.
        if (resultCallback != null)
        {
            resultCallback.setKeepSynthesizing(false);
        }
        state = 6;
        synchronized (this)
        {
            this.audioBuffer = null;
        }
    }

    /**
     * tts合成线程开始，等待AudioRingBuffer数据
     */
    public final void markStarted()
    {
        state = 2;
    }

    @Override
    public final void run()
    {
        CloudLog.i(tag, "synth thread begin");
        TtsConfig config = new TtsConfig();
        config.parseStringConfig(ttsConfig);
        config.getParam("capKey");
        // On success the session object is filled in; any nonzero code skips synthesis and goes to
        // the error branch.
        int ret = HciCloudTts.hciTtsSessionStart(ttsConfig, session);
        if (ret == 0)
        {
            // With a null stream, audio goes only to the ring buffer and no file is written.
            resultCallback = new SynthResultProcess(this, null);
            resultCallback.setKeepSynthesizing(true);
            // 文本不分割，整段合成
            ArrayList<String> texts = new ArrayList<String>();
            // The list always holds exactly one entry, so the loop body runs once.
            texts.add(text);
            final int textCount = texts.size();
            CloudLog.i(tag, "synth thread begin loop");
            for (int i = 0; i < textCount; i++)
            {
                String tempText = texts.get(i);
                CloudLog.v(tag, "separate text:" + tempText);
                CloudLog.d(tag, "mTtsConfig " + ttsConfig);
                // Audio arrives through resultCallback while this call runs on the current thread.
                ret = HciCloudTts.hciTtsSynth(session, tempText, ttsConfig,
                        resultCallback);
                CloudLog.i(tag, "HciCloudTts.hciTtsSynth = " + ret);
                if (ret != 0)
                {
                    // 有错误，直接返回
                    errorCode = ret;
                    // 状态设置为出错
                    state = 7;
                    synchronized (this)
                    {
                        audioBuffer = null;
                    }

                    // After a failed synthesis the session is still stopped; the asserts only flag
                    // two stop codes.
                    int stopRet = HciCloudTts.hciTtsSessionStop(session);
                    if (stopRet != 0)
                    {
                        CloudAssert
                                .assertTrue(
                                        tag,
                                        "程序bug，不应该出现的错误码：HCI_ERR_SESSION_INVALID",
                                        stopRet != HciErrorCode.HCI_ERR_SESSION_INVALID);
                        CloudAssert
                                .assertTrue(
                                        tag,
                                        "程序bug，不应该出现的错误码：HCI_ERR_TTS_SESSION_BUSY",
                                        stopRet != HciErrorCode.HCI_ERR_TTS_SESSION_BUSY);
                    }
                    CloudLog.i(tag, "synth thread error end");
                    return;
                }
                else
                {
                    // stopSynthesis has cleared the flag, so no further text is synthesized.
                    if (!resultCallback.isKeepSynthesizing())
                    {
                        break;
                    }
                }
                CloudLog.i(tag, "synth thread now " + i);
            }
            CloudLog.i(tag, "synth thread end loop");
            // The callback drops its reference to this thread before the session is stopped.
            resultCallback.detach();
            int stop = HciCloudTts.hciTtsSessionStop(session);
            if (stop != 0)
            {
                errorCode = stop;
                // 状态设置为出错
                state = 7;
                synchronized (this)
                {
                    audioBuffer = null;
                }
            }
            CloudLog.i(tag, "synth thread end 4");
            // State becomes 6 here even when the stop above failed, so that failure can be seen
            // only through errorCode.
            state = 6;
            synchronized (this)
            {
                audioBuffer = null;
            }
            CloudLog.i(tag, "synth thread end 3");
        }
        else
        {
            errorCode = ret;
            // 状态设置为出错
            state = 7;
            synchronized (this)
            {
                audioBuffer = null;
            }
            CloudLog.i(tag, "synth thread error end " + ret);
        }
    }
}
