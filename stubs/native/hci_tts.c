/* Stand-in for the native library libhci_tts, which the SDK's engines load by name before their JNI bridge; it holds nothing (the bridge stand-ins do the work). */
