/*
 * Immutable description of one photo-recognition capability, filled once by the constructor. The
 * one thing each item creates itself is its own OcrTemplateId, which the getter returns by
 * reference.
 */
package com.velvalia.hcicloudui.ocr;

import com.velvalia.hcicloudsdk.common.ocr.OcrTemplateId;

import java.util.Map;

/**
 * 一项拍照识别能力：能力 key、名称、类别转盘上的图标名，以及模板识别时的模板。
 */
public class OCRAbilityItem {
    private final String capKey;
    private final boolean autoTakePicture;
    private final String name;
    /** 模板 ID 到按钮文字；仅模板识别能力使用 */
    private final Map<Integer, String> templates;
    private final String iconNormal;
    private final String iconSelected;
    private final OcrTemplateId template = new OcrTemplateId();

    public OCRAbilityItem(String capKey, boolean autoTakePicture, String name, Map<Integer, String> templates,
                          String iconNormal, String iconSelected) {
        this.capKey = capKey;
        this.autoTakePicture = autoTakePicture;
        this.name = name;
        // The map is kept by reference, not copied, so later changes to it show through
        // getTemplates.
        this.templates = templates;
        this.iconNormal = iconNormal;
        this.iconSelected = iconSelected;
    }

    public String getCapKey() {
        return capKey;
    }

    public boolean isAutoTakePicture() {
        return autoTakePicture;
    }

    public String getName() {
        return name;
    }

    public Map<Integer, String> getTemplates() {
        return templates;
    }

    public OcrTemplateId getTemplate() {
        return template;
    }

    /** 卡片类能力（名片、模板）拍照时切边，需要卡片的四个角点 */
    public boolean isFullCornersRequired() {
        // Case-insensitive match on two capability keys; any other key, or a null one, gives
        // false.
        return "ocr.local.bizcard".equalsIgnoreCase(capKey) || "ocr.local.template".equalsIgnoreCase(capKey);
    }

    public String getIconNormal() {
        return iconNormal;
    }

    public String getIconSelected() {
        return iconSelected;
    }
}
