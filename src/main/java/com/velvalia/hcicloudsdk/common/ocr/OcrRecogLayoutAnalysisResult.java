/*
 * Holds the list of OcrRecogRegion entries produced by layout analysis, behind a getter and
 * setter.
 */
package com.velvalia.hcicloudsdk.common.ocr;

import java.util.ArrayList;

/**
 * OCR 版面分析结果类
 * 
 */
public class OcrRecogLayoutAnalysisResult {
    /**
     * Null until set; the setter stores the caller's list itself, so later changes to it show
     * here.
     */
    private ArrayList<OcrRecogRegion> recogRegionList;

    public ArrayList<OcrRecogRegion> getRecogRegionList() {
        return recogRegionList;
    }

    public void setRecogRegionList(ArrayList<OcrRecogRegion> recogRegionList) {
        this.recogRegionList = recogRegionList;
    }

}
