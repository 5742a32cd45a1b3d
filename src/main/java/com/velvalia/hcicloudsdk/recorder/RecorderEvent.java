/*
 * Events the recorder reports to listeners: recording start and end, voice-activity results,
 * recognition start and completion, and engine or device errors.
 */
package com.velvalia.hcicloudsdk.recorder;

public enum RecorderEvent {

    /**
     * 开始录音事件
     */
    RECORDER_EVENT_BEGIN_RECORD,

    /**
     * 语音活动检测：有人说话
     */
    RECORDER_EVENT_HAVING_VOICE,

    /**
     * 语音活动检测:无人说话
     */
    RECORDER_EVENT_NO_VOICE_INPUT,

    /**
     * 语音活动检测：缓冲区满
     */
    RECORDER_EVENT_VOICE_BUFFER_FULL,

    /**
     * 停止录音事件
     */
    RECORDER_EVENT_END_RECORD,

    /**
     * 开始识别事件
     */
    RECORDER_EVENT_BEGIN_RECOGNIZE,

    /**
     * 识别完成事件，此事件与识别结果绑定
     */
    RECORDER_EVENT_RECOGNIZE_COMPLETE,

    /**
     * 识别内部错误
     */
    RECORDER_EVENT_ENGINE_ERROR,

    /**
     * 硬件错误
     */
    RECORDER_EVENT_DEVICE_ERROR;

}
