/*
 * Mutable description of one region: a rectangle kept by reference plus integer type and language
 * codes, all unset until their setters run.
 */
package com.velvalia.hcicloudsdk.common.ocr;

/**
 * 一个识别区域：矩形、区域类型和识别语言
 */
public class OcrRecogRegion {
    private OcrRecogRect regionRect;
    private int regionType;
    private int regionLang;

    public OcrRecogRect getRegionRect() {
        return regionRect;
    }

    public void setRegionRect(OcrRecogRect regionRect) {
        this.regionRect = regionRect;
    }

    public void setRegionType(int regionType) {
        this.regionType = regionType;
    }

    public void setRegionLang(int regionLang) {
        this.regionLang = regionLang;
    }
}
