/*
 * Base for a Runnable that records audio and recognizes it through the HciCloudAsr session API,
 * leaving the recording loop to subclasses. The caller runs init first, which stores the config
 * and opens the first session. Then run goes on a thread: it picks the realtime or non-realtime
 * loop from the config's realtime parameter and afterwards stops whatever session the field then
 * holds. stop and cancel signal the loop through the shared state field. cancel also clears
 * running, which silences every helper that reports to the recorder.
 */
package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.api.asr.HciCloudAsr;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.utils.CloudAssert;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

public abstract class RecognizeThread implements Runnable {

    private String logTag = "RecognizeThread ";

    protected ASRCommonRecorder recorder;
    protected AudioRecorderInterface audioRecorder;

    protected String recogConfig;
    protected String recogParam;
    /**
     * 0 while recognizing, 1 after stop(), 2 after cancel(); subclass loops also set it and read
     * it on every pass.
     */
    protected int state = 0;

    protected Session session;
    protected byte[] audioBuffer;
	/**
	 * True from construction until cancel(); once false, the reporting helpers do nothing.
	 */
	protected boolean running = false;

    public RecognizeThread(ASRCommonRecorder recorder, AudioRecorderInterface audioRecorder) {
    	if (recorder == null || audioRecorder == null) {
    		CloudAssert.assertNotNull(logTag, "param is not null", recorder, audioRecorder);
    	}
        this.recorder = recorder;
        this.audioRecorder = audioRecorder;
		this.running = true;
    }

    /**
     * Must run before run(): it stores config and param and opens the session the loops start
     * with. The engine code is returned unchanged, and callers treat 0 as success. The session id
     * is appended to logTag so later logs name this session.
     */
    public int init(String recogConfig, String recogParam) {
    	CloudLog.i(logTag, "init(): start");
    	if (recogConfig == null) {
    		CloudAssert.assertNotNull(logTag, "recogConfig is not null", recogConfig);
    	}
    	CloudLog.v(logTag, "init(): recogConfig: " + recogConfig);
        this.recogConfig = recogConfig;
        this.recogParam = recogParam;

        // 开始会话
        session = new Session();
        int nRet = HciCloudAsr.hciAsrSessionStart(recogConfig, session);
        CloudLog.v(logTag, "init(): session start: id " + session.getSessionId());
        logTag += session.getSessionId();
        CloudLog.i(logTag, "init(): stop");

        return nRet;
    }

    public void stop() {
    	CloudLog.d(logTag, "stop(): enter");
        this.state = 1;
        CloudLog.d(logTag, "stop(): leave");
    }

    public void cancel() {
    	CloudLog.d(logTag, "cancel(): enter");
	    this.running = false;
        this.state = 2;
        CloudLog.d(logTag, "cancel(): leave");
    }

    @Deprecated
    public void confirm(String result) {
    	// 暂不支持确认结果
    }

    @Override
    public void run() {
        if (recogConfig == null) {
        	CloudAssert.assertTrue(logTag, "mRecogConfig is NULL", false);
        	return;
        }

        AsrConfig asrConfig = new AsrConfig();
        asrConfig.parseStringConfig(recogConfig);

        // Only the exact value yes selects realtime mode; a missing or different realtime
        // parameter gives non-realtime.
        boolean realtime = "yes".equals(asrConfig.getParam("realtime"));
        if (realtime) {
            recogWithRealtimeMode();
        } else {
            recogWithNonRealtimeMode();
        }

        //stop session
        int nRet = HciCloudAsr.hciAsrSessionStop(session);
        // session is read after the loop, so a subclass that replaced it during the loop has its
        // latest session stopped here; a failure is only logged.
        if (nRet != 0) {
        	CloudLog.e(logTag, "RecognizeThread session stop error: " + nRet);
        }
        return;
    }

    /**
     * 报告录音事件
     * 
     * @param event 录音事件
     * @param extra 附加数据
     */
    protected final void reportRecorderEvent(RecorderEvent event, int extra) {
        // After cancel nothing more is reported; otherwise the error goes to the recorder and its
        // state returns to idle.
        if (!running) {
        	return;
        }
        recorder.notifyError(event, extra);
        recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_IDLE);
    }

    /**
     * 更新录音状态
     * 
     * @param event
     */
    protected final void notifyRecorderStateChanged(
            RecorderEvent event) {
    	CloudLog.i(logTag, "notifyRecorderStateChangestate-->" + event.name());
    	
    	if (!running) {
			return;
		}

        // BEGIN_RECORD and BEGIN_RECOGNIZE also set the recorder state (recording, recognizing)
        // before notifying, and the voice and end events are only forwarded. RECOGNIZE_COMPLETE
        // and the error events hit the assertion; this code sends those through
        // notifyRecogFinished and notifyError instead.
        switch (event) {
            case RECORDER_EVENT_BEGIN_RECORD: {
                recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_RECORDING);
                recorder.notifyStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECORD);
                break;
            }

            case RECORDER_EVENT_END_RECORD:
            case RECORDER_EVENT_HAVING_VOICE:
            case RECORDER_EVENT_NO_VOICE_INPUT:
            case RECORDER_EVENT_VOICE_BUFFER_FULL: {
                recorder.notifyStateChanged(event);
                break;
            }

            case RECORDER_EVENT_BEGIN_RECOGNIZE: {
                recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_RECOGING);
                recorder.notifyStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE);
                break;
            }

            default: {
            	CloudAssert.assertTrue(logTag, "error argment in method notifyRecorderStateChanged()", false);
            	break;
            }
        }
        return;
    }

    /**
     * 回调实时声音大小、数据等
     * 
     * @param bytes
     */
    protected final void dispatchAudioData(byte[] bytes) {
    	if (!running) {
			return;
		}
        // The volume comes from Volume.calculateVolume with 16 as second argument and is sent
        // along with the chunk.
        int volume = Volume.calculateVolume(bytes, 16);
        recorder.notifyRecording(bytes, volume);
    }

    /**
     * 启动录音机
     */
    protected final int startRecorder() {
    	CloudLog.i(logTag, "startRecorder(): enter");
        int init_ret = -1;
        AsrConfig asrConfig = new AsrConfig();
        asrConfig.parseStringConfig(this.recogConfig);
        String audioFormat = asrConfig.getParam("audioFormat");
        // initRecorder gets the config's audioFormat, which may be null, and its return value goes
        // back to the subclasses as the read buffer size.
        init_ret = audioRecorder.initRecorder(audioFormat);

        if (init_ret == -1) {
            reportRecorderEvent(RecorderEvent.RECORDER_EVENT_DEVICE_ERROR,
                    ASRCommonRecorder.DEVICE_ERROR_INIT_RECORDER_FAIL);
        } else {
        	CloudLog.i(logTag, "startRecorder(): local recorder init success");
            try {
                audioRecorder.startRecorder();
                CloudLog.i(logTag, "startRecorder(): local recorder start success");
            } catch (IllegalStateException e) {
                e.printStackTrace();
                init_ret = -1;
                reportRecorderEvent(RecorderEvent.RECORDER_EVENT_DEVICE_ERROR,
                        ASRCommonRecorder.DEVICE_ERROR_START_RECORDER_FAIL);
            }
        }
        CloudLog.i(logTag, "startRecorder(): leave");

        return init_ret;
    }

    /**
     * 停止并释放录音机
     */
    protected final void stopAndReleaseRecorder() {
        // Recording is stopped before the device is released.
        audioRecorder.stopRecorder();
        audioRecorder.releaseRecorder();
    }

	/**
	 * Implementations read audioRecorder until state, an error or the engine ends the loop; run()
	 * stops the session after they return.
	 */
	abstract protected void recogWithRealtimeMode();

	abstract protected void recogWithNonRealtimeMode();
}
