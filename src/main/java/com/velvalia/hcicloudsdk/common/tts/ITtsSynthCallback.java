package com.velvalia.hcicloudsdk.common.tts;

/**
 * Receives the chunks of HciCloudTts.hciTtsSynth in order.
 */
public interface ITtsSynthCallback {
    /**
     * @param errorCode 0, or the error that ended synthesis
     * @param synthResult the chunk's audio and text, and whether more chunks follow
     * @return true to go on with the next chunk, false to end synthesis
     */
    boolean onSynthFinish(int errorCode, TtsSynthResult synthResult);
}
