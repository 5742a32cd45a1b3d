/*
 * Records audio and runs speech recognition in one of two ways, both steered by the shared state
 * field, which this code reads on every pass and also sets. In real-time mode each recorded chunk
 * goes to hciAsrRecog as it arrives. Once recording stops, one more call with no audio decides the
 * outcome. In the other mode chunks first go through hciAsrVoiceCheck, which decides when speech
 * has ended. The voice data it hands back is then recognised in a single call. Both paths start
 * the recorder with startRecorder, release it with stopAndReleaseRecorder, and report progress and
 * errors as recorder events.
 */
package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.api.asr.HciCloudAsr;
import com.velvalia.hcicloudsdk.common.HciErrorCode;
import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;
import com.velvalia.hcicloudsdk.common.asr.VoiceCheckResult;
import com.velvalia.hcicloudsdk.common.utils.CloudLog;

final class NonContinuousRecognizeThread extends RecognizeThread {

    private String TAG = "NonContinuousRecognizeThread ";

    public NonContinuousRecognizeThread(ASRCommonRecorder recorder,
                                        AudioRecorderInterface audioRecorder) {
        super(recorder, audioRecorder);
    }

    // used for real time mode
    // state: 0 recording, 1 stopped, 2 cancelled
    @Override
    protected final void recogWithRealtimeMode() {
        CloudLog.i(TAG, "recogWithRealtimeMode(): enter");
        CloudLog.v(TAG, "recogWithRealtimeMode(): recognize config-->" + recogConfig);

        boolean stop = false;
        //启动录音机
        int bufferSize = startRecorder();
        // A non-positive size from startRecorder means the recorder did not start; the method
        // then returns without notifying anything.
        if (bufferSize > 0) {
            // One result object is reused by every hciAsrRecog call in the loop, so the final call
            // after recording stops fills the same object that notifyRecogFinished receives.
            AsrRecogResult asrRecogResult = new AsrRecogResult();
            // audioBuffer is the read target reused on every pass; each chunk is then copied into
            // an array sized to exactly the bytes read.
            audioBuffer = new byte[bufferSize];

            // 开始录音
            notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECORD);
            CloudLog.i(TAG, "recogWithRealtimeMode(): record & recognize start");
            while (!stop) {
                // 将录音机写入到缓冲区
                int nRet = audioRecorder.read(
                        audioBuffer, 0, audioBuffer.length);
                // A read of -1 is a device failure: report it, release the recorder and leave with
                // no recognition result.
                if (nRet == -1) {
                    stop = true;
                    reportRecorderEvent(
                            RecorderEvent.RECORDER_EVENT_DEVICE_ERROR, ASRCommonRecorder.DEVICE_ERROR_READ_DATA_FAIL);
                    stopAndReleaseRecorder();
                    break;
                }else if (nRet == 0) {
                    // Zero bytes read: when cancelled, release and leave; while recording, poll
                    // again; when stopped, fall through with an empty chunk so the finishing
                    // branch below still runs.
                    if (state == 2) {
                        stop = true;
                        stopAndReleaseRecorder();
                        break;
                    } else if(state == 0){
                        continue;
                    }
                }
                // The copy is a new array per chunk, so the data dispatched and recognised is not
                // overwritten by the next read; for example 640 bytes read gives a 640-byte array.
                byte[] buffer = new byte[nRet];
                System.arraycopy(audioBuffer, 0, buffer, 0, nRet);
                dispatchAudioData(buffer);
                if (state == 0) {
                    nRet = HciCloudAsr.hciAsrRecog(session, buffer,
                            recogConfig, recogParam, asrRecogResult);

                    // HCI_ERR_ASR_REALTIME_WAITING means keep feeding audio, so the loop just
                    // reads again; any other code either ends speech or is an error.
                    if(nRet != HciErrorCode.HCI_ERR_ASR_REALTIME_WAITING){
                        if (nRet == HciErrorCode.HCI_ERR_ASR_REALTIME_END){
                            CloudLog.i(TAG, "recogWithRealtimeMode(): engine return stop signature...");
                            //engine return stop signature. so run into following state machine.
                            state = 1;
                            // continue skips the branches below, so the next pass, now with state
                            // 1, takes the finishing branch after one more read.
                            continue;
                        }else{
                            // Any other return code is reported as an engine error with that code
                            // and the loop ends without a result.
                            CloudLog.e(TAG, "recogWithRealtimeMode(): !!!recognize Error, Code: "
                                    + nRet);
                            reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR,
                                    nRet);
                            stopAndReleaseRecorder();
                            stop = true;
                            break;
                        }
                    }
                } else if (state == 1) {
                    CloudLog.d(TAG, "recogWithRealtimeMode(): state recognize");
                    notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE);
                    stop = true;

                    // The recorder is released before the last hciAsrRecog call, which gets a null
                    // buffer instead of audio; its return code decides between completion and
                    // engine error.
                    stopAndReleaseRecorder();
                    CloudLog.i(TAG, "recogWithRealtimeMode(): recognize start");
                    nRet = HciCloudAsr.hciAsrRecog(session, null,
                            recogConfig, recogParam, asrRecogResult);
                    CloudLog.i(TAG, "recogWithRealtimeMode(): recognize stop, nRet-->"
                            + nRet);
                    CloudLog.v(TAG, "duration: " + 0);
                    // The recorder is set back to idle only while running is set.
                    if (running) {
                        recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_IDLE);
                    }
                    // state is read again after the blocking call; if it has become 2 meanwhile,
                    // neither the result nor the error is reported.
                    if (state == 1) {// if not have force cancel.
                        if (nRet == 0) {
                            CloudLog.i(TAG, "recogWithRealtimeMode(): recognize success ");
                            recorder.notifyRecogFinished(
                                    RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE,
                                    asrRecogResult);
                        } else {
                            CloudLog.w(TAG, "recogWithRealtimeMode(): recognize Error, nRet: "
                                    + nRet);
                            reportRecorderEvent(
                                    RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, nRet);
                        }
                    }
                } else if (state == 2) {
                    // Cancelled with a chunk in hand: it has been dispatched but not recognised,
                    // the recorder is released and no event is sent.
                    stop = true;
                    CloudLog.d(TAG, "recogWithRealtimeMode(): state cancel");
                    stopAndReleaseRecorder();
                    if (running) {
                        recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_IDLE);
                    }
                }
            }
            CloudLog.i(TAG, "recogWithRealtimeMode(): leave");
        }
    }

    /**
     * used for non-real time mode
     */
    @Override
    protected final void recogWithNonRealtimeMode() {
        CloudLog.i(TAG, "recogWithNonRealtimeMode() enter");
        int bufferSize = startRecorder();
        if (bufferSize > 0) {
            CloudLog.v(TAG, "recogWithNonRealtimeMode(): recognize config-->"
                    + recogConfig);
            // limitConfig is the recognition config plus a maxSeconds cap and is used only for the
            // voice-check calls; the final hciAsrRecog still receives recogConfig unchanged.
            String limitConfig = recogConfig;
            AsrConfig asrConfig = new AsrConfig();
            asrConfig.parseStringConfig(limitConfig);
            String audioFormat = asrConfig.getParam("audioFormat");
            // For audioFormat pcm8k16bit the cap is 20, for any other or absent format 10; the
            // change goes into the parsed AsrConfig, so the recogConfig string stays as it was.
            if (audioFormat != null && audioFormat.equals("pcm8k16bit")) {
                asrConfig.addParam("maxSeconds", "20");
            } else {
                asrConfig.addParam("maxSeconds", "10");
            }
            limitConfig = asrConfig.getStringConfig();
            CloudLog.i(TAG, "recogWithNonRealtimeMode(): limit config-->"
                    + limitConfig);
            // isStartEnd ends the voice-check loop, checkResult says whether recognition should
            // follow, and voiceCheckResult holds the speech data the check hands back.
            boolean isStartEnd = false;
            boolean checkResult = true;
            byte[] voiceCheckResult = null;
            // voice check modes: 0 begin, 1 continue, 2 end
            int nRet = HciCloudAsr.hciAsrVoiceCheck(session,
                    0, new byte[10], limitConfig,
                    new VoiceCheckResult());
            // Opening the voice check in mode 0, with a 10-byte array holding no recorded audio,
            // must succeed before recording is announced; on failure the code is reported and the
            // recorder released.
            if (nRet != 0) {
                reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR,
                        nRet);
                stopAndReleaseRecorder();
            } else {
                int voiceCheckState;
                audioBuffer = new byte[bufferSize];
                notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECORD);
                CloudLog.i(TAG, "recogWithNonRealtimeMode(): voice check begin");

                while (!isStartEnd) {
                    nRet = audioRecorder.read(audioBuffer, 0, audioBuffer.length);
                    // -1 from read is a device failure; 0 with state 2 is a cancel; 0 while
                    // recording polls again; 0 with state 1 falls through so the end-mode call
                    // still runs.
                    if (nRet == -1) {
                        reportRecorderEvent(
                                RecorderEvent.RECORDER_EVENT_DEVICE_ERROR, ASRCommonRecorder.DEVICE_ERROR_READ_DATA_FAIL);
                        checkResult = false;
                        break;
                    } else if (nRet == 0) {
                        if (state == 2) {
                            checkResult = false;
                            break;
                        } else if (state == 0) {
                            continue;
                        }
                    }

                    byte[] voiceCheckBuffer;
                    // With 0 bytes read the engine still gets a 10-byte array, with nothing copied
                    // into it; otherwise the array holds exactly nRet bytes.
                    if (nRet == 0) {
                        voiceCheckBuffer = new byte[10];
                    } else {
                        voiceCheckBuffer = new byte[nRet];
                    }
                    System.arraycopy(audioBuffer, 0, voiceCheckBuffer, 0, nRet);
                    dispatchAudioData(voiceCheckBuffer);

                    VoiceCheckResult vcResult = new VoiceCheckResult();

                    // While recording each chunk is checked in mode 1; once stopped, the chunk is
                    // checked in mode 2 to close the check; any non-zero return is an engine error
                    // that ends the loop without recognition.
                    if (state == 0) {
                        CloudLog.i(TAG, "recogWithNonRealtimeMode(): state recognize");
                        nRet = HciCloudAsr.hciAsrVoiceCheck(session,
                                1, voiceCheckBuffer,
                                limitConfig, vcResult);
                        if (nRet != 0) {
                            reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, nRet);
                            checkResult = false;
                            break;
                        }
                    } else if (state == 1) {
                        CloudLog.i(TAG, "recogWithNonRealtimeMode(): state stop");
                        nRet = HciCloudAsr.hciAsrVoiceCheck(session,
                                2, voiceCheckBuffer,
                                limitConfig, vcResult);

                        if (nRet != 0) {
                            reportRecorderEvent(RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, nRet);
                            checkResult = false;
                            break;
                        }
                    } else if (state == 2) {
                        CloudLog.i(TAG, "recogWithNonRealtimeMode(): state cancel");
                        checkResult = false;
                        break;
                    }

                    CloudLog.d(TAG, "recogWithNonRealtimeMode(): non-realtime mode,current state: " + vcResult.getVoiceCheckState());

                    // States 1 and 4 end recording and keep the voice data, 2 does the same but
                    // reports a full buffer, 3 only reports that voice is present, 5 reports no
                    // voice and skips recognition, and any other value keeps reading.
                    voiceCheckState = vcResult.getVoiceCheckState();
                    switch (voiceCheckState) {
                        case 1:
                        case 4:
                            notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_END_RECORD);
                            voiceCheckResult = vcResult.getVoiceData();
                            // Setting state to 1 marks recording as stopped; after recognition
                            // only a state of 2 suppresses the completion event.
                            state = 1;
                            isStartEnd = true;
                            break;
                        case 2:
                            CloudLog.d(TAG, "buff full");
                            notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_VOICE_BUFFER_FULL);
                            voiceCheckResult = vcResult.getVoiceData();
                            state = 1;
                            isStartEnd = true;
                            break;
                        case 3:
                            notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_HAVING_VOICE);
                            break;
                        case 5:
                            notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_NO_VOICE_INPUT);
                            voiceCheckResult = null;
                            checkResult = false;
                            isStartEnd = true;
                            break;
                        default:
                            break;
                    }

                }

                CloudLog.i(TAG, "recogWithNonRealtimeMode(): voice check end");
                // The recorder is released on every way out of the loop, before recognition
                // starts.
                stopAndReleaseRecorder();

                if (checkResult) {
                    // 录音结束，开始识别
                    CloudLog.i(TAG, "recogWithNonRealtimeMode(): recognize begin");
                    // A null or empty voice data array is reported as no voice input instead of
                    // being sent to the engine.
                    if (voiceCheckResult != null && voiceCheckResult.length > 0) {
                        notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_BEGIN_RECOGNIZE);
                        AsrRecogResult asrRecogResult = new AsrRecogResult();

                        // Recognition gets recogConfig, not limitConfig, and the whole voice data
                        // array in one call.
                        nRet = HciCloudAsr.hciAsrRecog(session, voiceCheckResult, recogConfig, recogParam, asrRecogResult);
                        // recognize end
                        CloudLog.i(TAG, "recogWithNonRealtimeMode(): recognize error, nRet-->" + nRet);

                        if (running) {
                            recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_IDLE);
                        }

                        if (nRet == 0) {
                            // A cancel arriving during hciAsrRecog suppresses the completion
                            // event, while a non-zero code is still reported as an engine error.
                            if (state != 2) {
                                recorder.notifyRecogFinished(
                                        RecorderEvent.RECORDER_EVENT_RECOGNIZE_COMPLETE,
                                        asrRecogResult);
                            }
                        } else {
                            reportRecorderEvent(
                                    RecorderEvent.RECORDER_EVENT_ENGINE_ERROR, nRet);
                        }
                    } else {
                        notifyRecorderStateChanged(RecorderEvent.RECORDER_EVENT_NO_VOICE_INPUT);
                        if (running) {
                            recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_IDLE);
                        }
                    }
                } else {
                    // Failed or cancelled checks already sent their event, if any, inside the
                    // loop; here only the idle state is set.
                    if (running) {
                        recorder.setRecorderState(ASRCommonRecorder.RECORDER_STATE_IDLE);
                    }
                }
                CloudLog.i(TAG, "recogWithNonRealtimeMode() leave");
            }
        }
    }
}
