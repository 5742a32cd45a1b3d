/*
 * Part of the native engine stand-ins (not the maker's code): their licence answer at a session start is
 * EngineLicence's (stubs/java/com/velvalia/hcicloudsdk/api/EngineLicence.java), asked through JNI, so that it
 * comes from HciCloudSys as the Java engines' answer does: whether the config's capKey is granted.
 */
#include <jni.h>

static int engine_licence(JNIEnv *env, jstring config)
{
    jclass cls = (*env)->FindClass(env, "com/velvalia/hcicloudsdk/api/EngineLicence");
    jmethodID granted = (*env)->GetStaticMethodID(env, cls, "granted", "(Ljava/lang/String;)Z");
    return (*env)->CallStaticBooleanMethod(env, cls, granted, config);
}
