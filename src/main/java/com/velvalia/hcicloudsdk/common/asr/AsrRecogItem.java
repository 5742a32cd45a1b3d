package com.velvalia.hcicloudsdk.common.asr;

/**
 * One candidate text of a recognition.
 */
public class AsrRecogItem {
    /**
     * Null until a result is set.
     */
    private String recogResult;

    public String getRecogResult() {
        return recogResult;
    }

    public void setRecogResult(String recogResult) {
        this.recogResult = recogResult;
    }
}
