package com.velvalia.hcicloudsdk.common.ocr;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

/**
 * OCR 会话与识别时的参数配置
 */
public class OcrConfig extends ParamProcessor {
}
