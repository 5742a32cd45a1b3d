package com.velvalia.hcicloudsdk.recorder;

import com.velvalia.hcicloudsdk.common.asr.AsrRecogResult;

/**
 * Callbacks from the recorder; they may run on the recording or recognition thread.
 */
public interface ASRRecorderListener
{
    /**
     * 录音机状态改变事件
     * 
     * @param state
     */
    public void onRecorderEventStateChange(RecorderEvent state);

    /**
     * 录音机调用识别引擎获得识别结果的事件
     * 
     * @param state
     * @param result
     *            识别结果
     */
    public void onRecorderEventRecogFinsh(RecorderEvent state, AsrRecogResult result);

    /**
     * 录音机错误事件
     * 
     * @param state
     *            当前录音机状态
     * @param errorCode
     *            当前错误码
     */
    public void onRecorderEventError(RecorderEvent state, int errorCode);

    /**
     * 录音机录音事件
     * 
     * @param buf
     *            录音数据
     * @param len
     *            数据长度
     */
    public void onRecorderRecording(byte[] buf, int len);
}
