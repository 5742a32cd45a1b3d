package com.velvalia.hcicloudsdk.common.asr;

import java.util.ArrayList;

/**
 * The result of HciCloudAsr.hciAsrRecog: its candidates, best first.
 */
public class AsrRecogResult {
    private ArrayList<AsrRecogItem> recogItemList = new ArrayList<AsrRecogItem>();

    /**
     * The live list, never null; it is empty when there is no candidate.
     */
    public ArrayList<AsrRecogItem> getRecogItemList() {
        return recogItemList;
    }
}
