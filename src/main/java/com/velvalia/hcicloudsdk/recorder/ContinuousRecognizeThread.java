/*
 * Runs continuous recording and recognition: one loop keeps reading audio and opening new ASR
 * sessions, so several utterances are recognized in turn until cancel or an error ends it. In
 * realtime mode each chunk is fed to the current session. When the engine reports an end point, a
 * RealtimeRecognizeThread finishes that session in the background while a fresh session takes the
 * next audio. In non-realtime mode chunks go through voice activity checking, and each detected
 * segment is handed with its session to a VoiceRecognizeThread before restartSession opens the
 * next session. The shared state field (0 recognizing, 1 end of utterance, 2 cancelled) and the
 * session field steer the loop and are read by the worker threads.
 */
package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.api.asr.HciCloudAsr;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.common.asr.VoiceCheckResult;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

import java.io.ByteArrayOutputStream;

/**
 * 连续流识别
 */
final class ContinuousRecognizeThread extends RecognizeThread {

    private String continuousTag = "ContinuousRecognizeThread ";

    private ByteArrayOutputStream outputBuffer = null;

    private boolean pendingFlag = false;

    public ContinuousRecognizeThread(ASRCommonRecorder recorder, AudioRecorderInterface audioRecorderInterface) {
        super(recorder, audioRecorderInterface);
    }

    /**
     * Reads the recorder in bufferSize chunks until an error or cancel. Each pass copies the
     * chunk, sends it to listeners, then acts on state. Example: a 640-byte read in state 0 is
     * recognized on the current session. A HCI_ERR_ASR_REALTIME_END reply moves to state 1, and
     * the next pass hands that session to a RealtimeRecognizeThread and starts another.
     */
    @Override
    protected final void recogWithRealtimeMode() {
    	CloudLog.i(continuousTag, "recogWithRealtimeMode(): enter");
		CloudLog.v(continuousTag, "recogWithRealtimeMode(): recognize config-->" + recogConfig);

		// startRecorder returns the buffer size from initRecorder, or -1 after it has already
		// reported the device error, so a non-positive value just ends the method.
		int bufferSize = startRecorder();
        if (bufferSize <= 0) {
        	return;
        }

        AsrRecogResult result = new AsrRecogResult();
        audioBuffer = new byte[bufferSize];
        notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECORD);
        CloudLog.i(continuousTag, "recogWithRealtimeMode(): record & recognize start");
        int nRet = 0;
        // 启动循环识别
        boolean stop = false;
        while (!stop) {
            int readLenth = audioRecorder.read(audioBuffer, 0,
                    audioBuffer.length);
            // A -1 from read is a device failure; this loop has no shared cleanup after it, so the
            // recorder is released here before breaking.
            if (readLenth == -1) {
            	reportRecorderEvent(RecorderEvent.RECORDER_EVENT_DEVICE_ERROR,
                        ASRCommonRecorder.DEVICE_ERROR_READ_DATA_FAIL);
            	stopAndReleaseRecorder();
            	break;
            }
            // An empty read ends the loop on cancel and is skipped while recognizing; in state 1
            // it falls through with a zero-length chunk so the pending end point is still handled.
            if (readLenth == 0) {
            	if (state == 2) {
					stopAndReleaseRecorder();
            		break;
            	} else if (state == 0) {
            		continue;
            	}
            }
            // Only the bytes actually read are copied, because audioBuffer is overwritten by the
            // next read.
            byte[] audioData = new byte[readLenth];
            System.arraycopy(audioBuffer, 0, audioData, 0, readLenth);

            // 回调
            dispatchAudioData(audioData);

            if (state == 0) {
            	// 实时识别
            	CloudLog.d(continuousTag, "recogWithRealtimeMode(): state recoginzing");
            	// HCI_ERR_ASR_REALTIME_WAITING means keep feeding, the end code switches to state
            	// 1 for the next pass, and any other code ends the loop after an engine error
            	// report.
            	nRet = HciCloudAsr.hciAsrRecog(session, audioData, recogConfig, recogParam, result);
				if (nRet == HciErrorCode.HCI_ERR_ASR_REALTIME_END) {
					CloudLog.i(continuousTag, "recogWithRealtimeMode(): engine return stop signature...");
					// 引擎返回了尾点表示
					state = 1;
					continue;
				} else if (nRet != HciErrorCode.HCI_ERR_ASR_REALTIME_WAITING) {
					CloudLog.e(continuousTag, "recogWithRealtimeMode(): !!!recognize Error, Code: " + nRet);
					reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, nRet);
					stopAndReleaseRecorder();
					stop = true;
					continue;
				}
            } else if (state == 1) {
				CloudLog.d(continuousTag, "recogWithRealtimeMode(): state stop");
            	// The chunk read in this pass goes to listeners but to no session. The finished
            	// session is captured by the worker thread, which fetches its result and stops it,
            	// before the field is replaced, so this loop never stops it itself.
            	notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE);
            	new RealtimeRecognizeThread(session).start();
				state = 0;
                // A new session is opened for the next utterance; if that fails, the loop ends
                // through stop after releasing the recorder.
                session = new Session();
                nRet = HciCloudAsr.hciAsrSessionStart(recogConfig, session);
                if (nRet != 0) {
                    CloudLog.e(continuousTag, "Realtime Mode : recognize Error, Code: " + nRet);
                    reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR,
                            nRet);
                    stopAndReleaseRecorder();
                    stop = true;
                } else {
                    CloudLog.d(continuousTag, "session start: id " + session.getSessionId());
                }
            } else if (state == 2) {
            	CloudLog.d(continuousTag, "recogWithRealtimeMode(): state cancel");
            	stopAndReleaseRecorder();
				// The recorder is released once here, so the loop ends at once.
				if (running) {
					// Skipped when running has been cleared, which cancel() does before it sets
					// state 2.
					recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_IDLE);
				}
                break;
            }
        }
		CloudLog.i(continuousTag, "recogWithRealtimeMode(): leave");
    }

    /**
     * Voice-activity loop: each chunk goes to hciAsrVoiceCheck, and the returned check state
     * decides whether a segment is sent for recognition or the session is restarted. Unlike the
     * realtime loop, every exit from the loop leads to the single release after it.
     */
    @Override
	protected final void recogWithNonRealtimeMode() {
    	CloudLog.i(continuousTag, "recogWithNonRealtimeMode() enter");

		int bufferSize = startRecorder();
		if (bufferSize <= 0) {
			return;
		}

		CloudLog.v(continuousTag, "recogWithNonRealtimeMode(): recognize config-->" + recogConfig);

        // 设置VAD参数
        String recogConfig = this.recogConfig;
        // The local recogConfig shadows the field, so the maxSeconds limit added below reaches
        // only the voice-check calls in this method; restartSession and both worker threads keep
        // using the field as given to init.
        AsrConfig asrConfig = new AsrConfig();
        asrConfig.parseStringConfig(recogConfig);

        // 为pcm8k16bit类型的音频设置max_seconds为20s
        String audioFormat = asrConfig.getParam("audioFormat");
        // pcm8k16bit gets maxSeconds 20; any other or missing audioFormat gets 10.
        if (audioFormat != null && audioFormat.equals("pcm8k16bit")) {
            asrConfig.addParam("maxSeconds", "20");
        } else {
            asrConfig.addParam("maxSeconds", "10");
        }

        recogConfig = asrConfig.getStringConfig();

        CloudLog.i(continuousTag, "recogWithNonRealtimeMode(): limit config-->" + recogConfig);

        byte[] zero_audio = new byte[10];
        // 开始语音活动检测
        VoiceCheckResult voiceCheckState = new VoiceCheckResult();
        // Mode 0 with a 10-byte zero buffer starts voice checking on the session opened by init; a
        // non-zero code aborts before any audio is read.
        int initState = HciCloudAsr.hciAsrVoiceCheck(session, 0, zero_audio, recogConfig, voiceCheckState);
        if (initState != 0) {
            reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR,
                    initState);
            stopAndReleaseRecorder();
            return;
        }

        audioBuffer = new byte[bufferSize];
        notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECORD);
        CloudLog.i(continuousTag, "recogWithNonRealtimeMode(): voice check begin");
        boolean stop = false;
        // started gates recognition: check state 3 sets it and check state 5 clears it, so a
        // segment that ends after a 5 without a new 3 is not recognized.
        boolean started = true;
        while (!stop) {
            int readLenth = audioRecorder.read(audioBuffer, 0, audioBuffer.length);
            // Breaking is enough here; the release after the loop frees the recorder.
            if (readLenth == -1) {
            	reportRecorderEvent(RecorderEvent.RECORDER_EVENT_DEVICE_ERROR, ASRCommonRecorder.DEVICE_ERROR_READ_DATA_FAIL);
            	break;
            }
            if (readLenth == 0) {
            	if (state == 2) {
					break;
		    	} else if (state == 0) {
		    		continue;
		    	}
            }

            byte[] audioData;
            // An empty read reaches this point only with state 1; the 10 zero bytes give the final
            // mode 2 check some audio, since arraycopy then copies nothing into them.
            if (readLenth == 0) {
                // 手动停止
                audioData = new byte[10];
            } else {
                // 正常路径
                audioData = new byte[readLenth];
            }

            System.arraycopy(audioBuffer, 0, audioData, 0, readLenth);
            // 回调
            dispatchAudioData(audioData);

            // 开始语音活动检测
            voiceCheckState = new VoiceCheckResult();
			if (state == 0) {
				CloudLog.i(continuousTag, "recogWithNonRealtimeMode(): state recognize");
                // Mode 1 adds the chunk to the running check; an error ends the loop, and run() in
                // the base class later stops the session.
                int nRet = HciCloudAsr.hciAsrVoiceCheck(session, 1, audioData, recogConfig, voiceCheckState);
                if (nRet != 0) {
					reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, nRet);
					break;
                }
			} else if (state == 1) {
				CloudLog.i(continuousTag, "recogWithNonRealtimeMode(): state stop");
				// Mode 2 is used once state is 1, passing this last chunk so the check can finish
				// on the current session.
				int nRet = HciCloudAsr.hciAsrVoiceCheck(session, 2, audioData, recogConfig, voiceCheckState);
                if (nRet != 0) {
                	reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, nRet);
                	break;
                }
			} else if (state == 2) {
				CloudLog.i(continuousTag, "recogWithNonRealtimeMode(): state cancel");
				break;
			}
            CloudLog.d(continuousTag, "recogWithNonRealtimeMode(): non-realtime mode," +
					"current state: " + voiceCheckState.getVoiceCheckState());

            // Check state 3 marks voice and re-enables recognition; 5 reports no voice and opens a
            // new session; 2 (after VOICE_BUFFER_FULL), 1 and 4 take the collected voice data and
            // recognize it when started is set. Other values only get logged.
            switch (voiceCheckState.getVoiceCheckState()) {
	            case 3: {
	                started = true;
	                notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_HAVING_VOICE);
	                break;
	            }
	            case 5: {
	                started = false;
	                notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_NO_VOICE_INPUT);
	                restartSession();
	                break;
	            }
	            case 2: {
	                notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_VOICE_BUFFER_FULL);
	                byte[] voiceBuffer = voiceCheckState.getVoiceData();
	                // State is set to 1 first. recognizeVoice resets it to 0, but when started is
	                // false it stays 1, so the next pass uses mode 2. A failed restart sets stop
	                // and ends the loop.
	                state = 1;
	                if (started) {
	                	stop = !recognizeVoice(voiceBuffer);
	                }
	                break;
	            }
	            case 1:
	            case 4: {
	                CloudLog.i(continuousTag, "voice check end");
	                byte[] voiceBuffer = voiceCheckState.getVoiceData();
	                state = 1;
	                if (started) {
	                	stop = !recognizeVoice(voiceBuffer);
	                }
	                break;
	            }
        	}
        }
        CloudLog.i(continuousTag, "recogWithNonRealtimeMode(): voice check end");
        // Every way out of the loop passes here, so within this method the recorder is stopped and
        // released exactly once.
        stopAndReleaseRecorder();
        if (running) {
        	recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_IDLE);
        }
        CloudLog.i(continuousTag, "recogWithNonRealtimeMode() stop ");
	}

	/**
	 * The new VoiceRecognizeThread keeps its own reference to the current session and stops it
	 * when done, so restartSession can then replace the field. Returns false when the new session
	 * could not be started or checked.
	 */
	private boolean recognizeVoice(byte[] voiceBuffer) {
		CloudLog.i(continuousTag, "recognize begin");
		notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE);
		new VoiceRecognizeThread(voiceBuffer, session).start();
		return restartSession();
	}

	/**
	 * Sets state back to 0 and opens a new session with the field config. It then primes the
	 * session with a mode 0 voice check of 10 zero bytes, as the method start does. The check runs
	 * even if the session start failed; either failure reports an engine error and yields false.
	 */
	private boolean restartSession() {
		boolean success = true;
		state = 0;
		session = new Session();
		int nRet = HciCloudAsr.hciAsrSessionStart(recogConfig, session);
		if (nRet != 0) {
            CloudLog.e(continuousTag, "Realtime Mode : recognize Error, Code: " + nRet);
            reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, nRet);
            success = false;
        } else {
            CloudLog.d(continuousTag, "session start: id " + session.getSessionId());
        }
		// start vad check
		byte[] zero_audio = new byte[10];
        nRet = HciCloudAsr.hciAsrVoiceCheck(session, 0, zero_audio, recogConfig, new VoiceCheckResult());
        if (nRet != 0) {
            reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR,
                    nRet);
            success = false;
        }
        return success;
	}

	/**
     * 识别一段语音
     */
    final class VoiceRecognizeThread extends Thread {

        /**
         * The segment and the session it was checked on are captured at construction, so the outer
         * loop can move on to a new session meanwhile.
         */
        private byte[] audio;
        private Session session;

        public VoiceRecognizeThread(byte[] audioBuffer, Session session) {
            this.audio = audioBuffer;
            this.session = session;
        }

        /**
         * Recognizes the whole segment in one call with the outer recogConfig field and
         * recogParam. A result is delivered only if state is not 2. An error goes through
         * reportRecorderEvent, which drops it once running is cleared. The session is stopped
         * either way.
         */
        @Override
        public final void run() {
            AsrRecogResult result = new AsrRecogResult();
            int recogResult = HciCloudAsr.hciAsrRecog(session, audio,
                    recogConfig, recogParam, result);
            CloudLog.v(continuousTag, "recognize error code: " + recogResult);
            if (recogResult == 0) {
				if (state != 2) {
					recorder.notifyRecogFinished(RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE,
		                            result);
		        }
            } else {
            	reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, recogResult);
            }

            HciCloudAsr.hciAsrSessionStop(session);
            CloudLog.d(continuousTag, "session stop: id " + session.getSessionId());
        }
    }

    /**
     * 实时识别线程
     */
    final class RealtimeRecognizeThread extends Thread {
        /**
         * The session whose end point the loop reached; from here on this thread is the one that
         * stops it.
         */
        private Session session;
        
        public RealtimeRecognizeThread(Session session) {
            this.session = session;
        }

        /**
         * Calls hciAsrRecog with null audio on that session to get the result. It reports the
         * result or the error unless state is 2, and stops the session in every case.
         */
        @Override
        public final void run() {
            AsrRecogResult asrRecogResult = new AsrRecogResult();
            CloudLog.i(continuousTag, "Realtime Mode: recog start");
            int recogResult = HciCloudAsr.hciAsrRecog(session, null,
                    recogConfig, recogParam, asrRecogResult);
            CloudLog.i(continuousTag, "Realtime Mode: recog stop");
            CloudLog.v(continuousTag, "duration: " + 0L);
            
            if (state != 2) {
                if (recogResult == 0) {
                	CloudLog.i(continuousTag, "Realtime Mode : recognize success ");
                    recorder.notifyRecogFinished(RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE,
                            asrRecogResult);
                } else {
                    CloudLog.w(continuousTag, "Realtime Mode : recognize Error, Code: " + recogResult);
                    reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR,
                            recogResult);
                }
            }
            HciCloudAsr.hciAsrSessionStop(session);
            CloudLog.d(continuousTag, "session stop: id " + session.getSessionId());
        }
    }

    /**
     * END_RECORD is sent before super.cancel() clears running; in the other order
     * notifyRecorderStateChanged would return early and listeners would never get it.
     */
    @Override
    public final void cancel() {
        notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_END_RECORD);
    	super.cancel();
    }

    /**
     * Unlike the base, this does not set state 1. Here an utterance ends only by the engine or the
     * voice check, and a caller can end the loop only through cancel.
     */
    @Override
    public final void stop() {
		CloudLog.i(continuousTag, "连续录音识别不支持停止录音");
    }

    /**
     * Only logs; no result is uploaded.
     */
    @Override
    public final void confirm(String result) {
		CloudLog.i(continuousTag, "连续录音识别不支持上传确认结果");
    }
}
