/*
 * Holds a template's name and path with a fresh OcrTemplateId that the getter returns by
 * reference, so callers can fill it in place.
 */
package com.velvalia.hcicloudui.ocr;

import com.velvalia.hcicloudsdk.common.ocr.OcrTemplateId;

public class FormTemplate {
	private String name;
	private String path;
	private OcrTemplateId templateId = new OcrTemplateId();

	public FormTemplate(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public OcrTemplateId getOcrTemplateId() {
		return templateId;
	}

	public String getPath() {
		return path;
	}

	@Override
	public String toString() {
		return "name = " + name + ", path = " + path + ", ocrTemplateId = " + templateId.toString();
	}
}
