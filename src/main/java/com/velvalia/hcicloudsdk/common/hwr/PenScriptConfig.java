package com.velvalia.hcicloudsdk.common.hwr;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

/**
 * Pen script (brush effect) config: "penColor", "penMode", "penWidth", "penSpeed".
 */
public class PenScriptConfig extends ParamProcessor {
}
