package com.velvalia.hcicloudsdk.common.asr;

/**
 * The outcome of HciCloudAsr.hciAsrVoiceCheck: the state (1 end found, 2 voice buffer full,
 * 3 voice present, 4 ended by the caller, 5 no voice) and, once ended, the voiced audio.
 */
public class VoiceCheckResult {
    private int voiceCheckState;
    /**
     * Null until it is set. The class comment says it holds the voiced audio once the check has
     * ended.
     */
    private byte[] voiceData;

    public int getVoiceCheckState() {
        return voiceCheckState;
    }

    public void setVoiceCheckState(int voiceCheckState) {
        this.voiceCheckState = voiceCheckState;
    }

    public byte[] getVoiceData() {
        return voiceData;
    }

    public void setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
    }
}
