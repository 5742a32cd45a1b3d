package com.velvalia.hcicloudsdk.common.ocr;

public class OcrTemplateId {

    /**
     * Starts at -1 rather than 0, which marks that no template ID has been set yet.
     */
    private int templateId = -1;

    /**
     * @return the templateId
     */
    public int getTemplateId() {
        return templateId;
    }

    /**
     * @param templateId
     *            the templateId to set
     */
    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }
    
}
