/*
 * Holds one integer grammar ID behind a plain getter and setter, defaulting to zero.
 */
package com.velvalia.hcicloudsdk.common.asr;

/**
 * 用于存放ASR GrammarID的类
 * 
 */
public class AsrGrammarId {

    private int grammarId;

    public int getGrammarId() {
        return grammarId;
    }

    public void setGrammarId(int grammarId) {
        this.grammarId = grammarId;
    }

}
