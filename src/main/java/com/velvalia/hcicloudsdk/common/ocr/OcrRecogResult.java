package com.velvalia.hcicloudsdk.common.ocr;

import java.util.ArrayList;

/**
 * 用于存放OCR识别结果的类
 * 
 */
public class OcrRecogResult {
    
    /**
     * The getters and setters pass the buffer and list references straight through, with no copy,
     * so the caller and this object share them. Every field stays null until it is set.
     */
    private byte[] exportFileBuf;

    // 识别的一行结果
    private String resultText;

    // OcrNodeList存放无格式区域
    private ArrayList<OcrRecogNode> nodeList;

    /**
     * @return the exportFileBuf
     */
    public byte[] getExportFileBuf() {
        return exportFileBuf;
    }

    /**
     * @param exportFileBuf
     *            the exportFileBuf to set
     */
    public void setExportFileBuf(byte[] exportFileBuf) {
        this.exportFileBuf = exportFileBuf;
    }

    /**
     * @return the resultText
     */
    public String getResultText() {
        return resultText;
    }

    /**
     * @param resultText
     *            the resultText to set
     */
    public void setResultText(String resultText) {
        this.resultText = resultText;
    }

    /**
     * @return the nodeList
     */
    public ArrayList<OcrRecogNode> getNodeList() {
        return nodeList;
    }

    /**
     * @param nodeList
     *            the nodeList to set
     */
    public void setNodeList(ArrayList<OcrRecogNode> nodeList) {
        this.nodeList = nodeList;
    }

}
