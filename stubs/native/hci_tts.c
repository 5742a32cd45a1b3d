/*
 * Stand-in for the native library libhci_tts, which HciCloudTts loads by name before hci_tts_jni.
 * The TTS engine's whole stand-in lives in hci_tts_jni.c; this library only has to be there.
 */
