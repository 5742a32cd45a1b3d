package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

/**
 * The configuration string of a TTS session and synthesis ("capKey=...,audioFormat=...").
 */
public class TtsConfig extends ParamProcessor {
}
