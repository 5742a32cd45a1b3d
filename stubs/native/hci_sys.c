/*
 * Stand-in for the native library libhci_sys, which HciCloudOcr and HciCloudTts load by name before their JNI bridges.
 * The engines' whole stand-ins live in hci_ocr_jni.c and hci_tts_jni.c; this library only has to be there.
 */
