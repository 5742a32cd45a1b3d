package com.velvalia.hcicloudsdk.player;

/** 音频产生，播放，结束，错误的回调 */
public interface TTSPlayerListener {

    /**
     * 播放器状态改变的回调
     * 
     * @param eventState 播放器的状态
     */
    void onPlayerEventStateChange(TTSCommonPlayer.PlayerEvent eventState);

    /**
     * 播放进度改变的回调
     * 
     * @param eventState 播放器的状态
     * @param startPos 变化的起始位置
     * @param endPos 变化时的结束位置
     */
    void onPlayerEventProgressChange(TTSCommonPlayer.PlayerEvent eventState,
                                     int startPos, int endPos);

    /**
     * 播放发生异常的回调
     * 
     * @param eventState 播放器的状态
     * @param errCode 发送错误时，告知具体的错误码，如果错误码为引擎报出的
     */
    void onPlayerEventPlayerError(TTSCommonPlayer.PlayerEvent eventState, int errCode);

}
