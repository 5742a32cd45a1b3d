/*
 * Stand-in for the native library libcurl, which HciCloudOcr loads by name before hci_ocr_jni.
 * The OCR engine's whole stand-in lives in hci_ocr_jni.c; this library only has to be there.
 */
