package com.velvalia.hcicloudsdk.common.hwr;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

/**
 * Recognition config of a handwriting session ("capKey", "recogRange", "candNum", "splitMode", ...).
 */
public class HwrConfig extends ParamProcessor {
}
