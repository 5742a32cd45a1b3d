/*
 * Public edges that are all zero until they are assigned.
 */
package com.velvalia.hcicloudsdk.common.ocr;

/**
 * 识别区域的矩形，单位为图片像素
 */
public class OcrRecogRect {
    public int left;
    public int top;
    public int right;
    public int bottom;
}
