package com.velvalia.hcicloudsdk.common.tts;

/**
 * One chunk of synthesis output. hasMoreData is false by default, so a result that is never set
 * reads as the last chunk. voiceData is shared by reference.
 */
public class TtsSynthResult {
     /** 语音合成语音数据 */
    private byte[] voiceData;
    
     /** 语音合成的当前处理的文本 */
    private String currentSynthText;
    
    /** 是否还有数据 */
    private boolean hasMoreData;
    
    /**
     * @return the voiceData
     */
    public byte[] getVoiceData() {
        return voiceData;
    }
    /**
     * @param voiceData the voiceData to set
     */
    public void setVoiceData(byte[] voiceData) {
        this.voiceData = voiceData;
    }
    /**
     * @return the currentSynthText
     */
    public String getCurrentSynthText() {
        return currentSynthText;
    }
    /**
     * @param currentSynthText the currentSynthText to set
     */
    public void setCurrentSynthText(String currentSynthText) {
        this.currentSynthText = currentSynthText;
    }
    /**
     * @return the hasMoreData
     */
    public boolean isHasMoreData() {
        return hasMoreData;
    }
    /**
     * @param hasMoreData the hasMoreData to set
     */
    public void setHasMoreData(boolean hasMoreData) {
        this.hasMoreData = hasMoreData;
    }
}
