package com.velvalia.hcicloudsdk.common.nlu;

/**
 * 自然语言理解结果类
 * 
 */
public final class NluRecogResult {
    
    private String recogResult;

    /**
     * @return the recogResult
     */
    public final String getRecogResult() {
        return recogResult;
    }

    /**
     * @param recogResult the recogResult to set
     */
    public final void setRecogResult(String recogResult) {
        this.recogResult = recogResult;
    }
    
    /**
     * Returns the result string itself, so it gives null while no result is set.
     */
    @Override
    public final String toString() {
        return recogResult;
    }
}
