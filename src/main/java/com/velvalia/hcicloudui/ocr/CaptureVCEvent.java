/*
 * The three events a capture flow reports: initialised, capture error, engine error.
 */
package com.velvalia.hcicloudui.ocr;

public enum CaptureVCEvent {
	CAPTURE_VC_EVENT_INIT_SUCCESS,
	CAPTURE_VC_EVENT_CAPTURE_ERROR,
	CAPTURE_VC_EVENT_ENGINE_ERROR
}
