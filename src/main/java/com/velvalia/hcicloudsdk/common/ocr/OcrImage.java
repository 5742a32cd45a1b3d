package com.velvalia.hcicloudsdk.common.ocr;

/**
 * Result holder named by HciCloudOcr's native signatures; no caller reads its content.
 */
public class OcrImage {
}
