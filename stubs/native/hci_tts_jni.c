/*
 * Stand-in for the maker's native TTS engine and its JNI bridge (not to be had here): the natives of
 * com.velvalia.hcicloudsdk.api.tts.HciCloudTts. It keeps the init state and sessions and synthesises
 * PCM from the text by this rule:
 *  - the audio is mono PCM in the session's audioFormat: pcm8k16bit (also for "auto" or none),
 *    pcm11k16bit (11000 Hz), pcm16k16bit, or their 8 bit forms (signed); other formats are refused (7);
 *  - each character is one chunk, handed to the callback in order with the character as its text:
 *    a letter, digit or other sign sounds as a 150 ms sine tone of 200 + 25 * ((c - 'a') mod 26) Hz
 *    (capitals as small letters: "a" 200 Hz ... "z" 825 Hz) followed by 50 ms of silence;
 *    white space and punctuation are 300 ms of silence;
 *  - the last chunk has hasMoreData false; synthesis ends early when the callback returns false.
 * A session starts only for a capKey that the licence grants (engine_licence.h), else 12.
 * Config keys compare case-insensitively.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>

#include "engine_licence.h"

#define MAX_SESSIONS 64

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int inited;
static int next_id = 1;
static struct { int id, rate, bits, busy; } sessions[MAX_SESSIONS];

/* Copies the value of key from "k=v,k=v" into out; returns 0 when absent. */
static int cfg_get(const char *cfg, const char *key, char *out, size_t n)
{
    size_t klen = strlen(key);
    const char *p = cfg;
    while (p && *p) {
        while (*p == ' ' || *p == ',') p++;
        if (strncasecmp(p, key, klen) == 0 && p[klen] == '=') {
            const char *v = p + klen + 1;
            size_t len = strcspn(v, ",");
            if (len >= n) len = n - 1;
            memcpy(out, v, len);
            out[len] = 0;
            while (len > 0 && out[len - 1] == ' ') out[--len] = 0;
            return 1;
        }
        p = strchr(p, ',');
    }
    return 0;
}

static int parse_format(const char *cfg, int *rate, int *bits)
{
    char f[32];
    if (!cfg || !cfg_get(cfg, "audioFormat", f, sizeof f) || strcasecmp(f, "auto") == 0) {
        strcpy(f, "pcm8k16bit");
    }
    if (strncasecmp(f, "pcm8k", 5) == 0) *rate = 8000;
    else if (strncasecmp(f, "pcm11k", 6) == 0) *rate = 11000;
    else if (strncasecmp(f, "pcm16k", 6) == 0) *rate = 16000;
    else return 0;
    const char *b = strchr(f, 'k') + 1;
    if (strcasecmp(b, "16bit") == 0) *bits = 16;
    else if (strcasecmp(b, "8bit") == 0) *bits = 8;
    else return 0;
    return 1;
}

static int find(int id)
{
    for (int i = 0; i < MAX_SESSIONS; i++) {
        if (sessions[i].id == id && id != 0) return i;
    }
    return -1;
}

static int session_id(JNIEnv *env, jobject session)
{
    if (!session) return 0;
    jclass cls = (*env)->GetObjectClass(env, session);
    return (*env)->CallIntMethod(env, session, (*env)->GetMethodID(env, cls, "getSessionId", "()I"));
}

static int is_silent(jchar c)
{
    return (c < 128 && !((c >= '0' && c <= '9') || ((c | 32) >= 'a' && (c | 32) <= 'z')))
        || (c >= 0x3000 && c <= 0x303F) || (c >= 0xFF00 && c <= 0xFF0F) || (c >= 0xFF1A && c <= 0xFF20);
}

/* Writes the sound of c into a new buffer; returns its size in bytes. */
static int sound(jchar c, int rate, int bits, unsigned char **out)
{
    int tone = is_silent(c) ? 0 : rate * 150 / 1000;
    int samples = tone ? tone + rate * 50 / 1000 : rate * 300 / 1000;
    int bytes = samples * bits / 8;
    unsigned char *pcm = calloc(bytes, 1);
    int letter = ((((c >= 'A' && c <= 'Z') ? c + 32 : c) - 'a') % 26 + 26) % 26;
    double f = 200 + 25 * letter;
    int fade = rate / 200;
    for (int i = 0; i < tone; i++) {
        double gain = i < fade ? (double) i / fade : (tone - i < fade ? (double) (tone - i) / fade : 1);
        int s = (int) (8000 * gain * sin(2 * M_PI * f * i / rate));
        if (bits == 16) {
            pcm[2 * i] = s & 0xff;
            pcm[2 * i + 1] = (s >> 8) & 0xff;
        } else {
            pcm[i] = (unsigned char) (signed char) (s >> 8);
        }
    }
    *out = pcm;
    return bytes;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_tts_HciCloudTts_hciTtsInit(JNIEnv *env, jclass cls, jstring config)
{
    if (!config) return 1;
    pthread_mutex_lock(&lock);
    int ret = inited ? 501 : 0;
    inited = 1;
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_tts_HciCloudTts_hciTtsRelease(JNIEnv *env, jclass cls)
{
    pthread_mutex_lock(&lock);
    int ret = 0;
    if (!inited) {
        ret = 500;
    } else {
        for (int i = 0; i < MAX_SESSIONS; i++) {
            if (sessions[i].id) ret = 18;
        }
        if (ret == 0) inited = 0;
    }
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_tts_HciCloudTts_hciTtsSessionStart(JNIEnv *env, jclass cls,
        jstring config, jobject session)
{
    if (!config || !session) return 1;
    if (!engine_licence(env, config)) return 12;
    int rate, bits;
    const char *cfg = (*env)->GetStringUTFChars(env, config, NULL);
    int ok = parse_format(cfg, &rate, &bits);
    (*env)->ReleaseStringUTFChars(env, config, cfg);
    pthread_mutex_lock(&lock);
    int ret = !inited ? 500 : !ok ? 7 : 17;
    int id = 0;
    for (int i = 0; ret == 17 && i < MAX_SESSIONS; i++) {
        if (!sessions[i].id) {
            id = sessions[i].id = next_id++;
            sessions[i].rate = rate;
            sessions[i].bits = bits;
            sessions[i].busy = 0;
            ret = 0;
        }
    }
    pthread_mutex_unlock(&lock);
    if (ret == 0) {
        jclass scls = (*env)->GetObjectClass(env, session);
        (*env)->CallVoidMethod(env, session, (*env)->GetMethodID(env, scls, "setSessionId", "(I)V"), id);
    }
    return ret;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_tts_HciCloudTts_hciTtsSessionStop(JNIEnv *env, jclass cls,
        jobject session)
{
    int id = session_id(env, session);
    pthread_mutex_lock(&lock);
    int i = find(id);
    int ret = !inited ? 500 : i < 0 ? 16 : sessions[i].busy ? 502 : 0;
    if (ret == 0) sessions[i].id = 0;
    pthread_mutex_unlock(&lock);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_tts_HciCloudTts_hciTtsSynth(JNIEnv *env, jclass cls,
        jobject session, jstring text, jstring param, jobject callback)
{
    int id = session_id(env, session);
    pthread_mutex_lock(&lock);
    int i = find(id);
    int ret = !inited ? 500 : i < 0 ? 16 : sessions[i].busy ? 502 : 0;
    int rate = 0, bits = 0;
    if (ret == 0) {
        if (!text || !callback || (*env)->GetStringLength(env, text) == 0) {
            ret = 1;
        } else {
            sessions[i].busy = 1;
            rate = sessions[i].rate;
            bits = sessions[i].bits;
        }
    }
    pthread_mutex_unlock(&lock);
    if (ret != 0) return ret;

    jclass rcls = (*env)->FindClass(env, "com/velvalia/hcicloudsdk/common/tts/TtsSynthResult");
    jmethodID init = (*env)->GetMethodID(env, rcls, "<init>", "()V");
    jmethodID setData = (*env)->GetMethodID(env, rcls, "setVoiceData", "([B)V");
    jmethodID setText = (*env)->GetMethodID(env, rcls, "setCurrentSynthText", "(Ljava/lang/String;)V");
    jmethodID setMore = (*env)->GetMethodID(env, rcls, "setHasMoreData", "(Z)V");
    jmethodID onFinish = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, callback), "onSynthFinish",
            "(ILcom/velvalia/hcicloudsdk/common/tts/TtsSynthResult;)Z");

    jsize n = (*env)->GetStringLength(env, text);
    jchar *chars = malloc(sizeof(jchar) * n);
    (*env)->GetStringRegion(env, text, 0, n, chars);
    for (jsize at = 0; at < n; ) {
        /* a surrogate pair is one character */
        jsize len = (at + 1 < n && chars[at] >= 0xD800 && chars[at] <= 0xDBFF) ? 2 : 1;
        unsigned char *pcm;
        int bytes = sound(chars[at], rate, bits, &pcm);
        jbyteArray data = (*env)->NewByteArray(env, bytes);
        (*env)->SetByteArrayRegion(env, data, 0, bytes, (jbyte *) pcm);
        free(pcm);
        jstring piece = (*env)->NewString(env, chars + at, len);
        jobject result = (*env)->NewObject(env, rcls, init);
        (*env)->CallVoidMethod(env, result, setData, data);
        (*env)->CallVoidMethod(env, result, setText, piece);
        at += len;
        (*env)->CallVoidMethod(env, result, setMore, (jboolean) (at < n));
        jboolean more = (*env)->CallBooleanMethod(env, callback, onFinish, 0, result);
        (*env)->DeleteLocalRef(env, data);
        (*env)->DeleteLocalRef(env, piece);
        (*env)->DeleteLocalRef(env, result);
        if ((*env)->ExceptionCheck(env) || !more) break;
    }
    free(chars);
    pthread_mutex_lock(&lock);
    sessions[i].busy = 0;
    pthread_mutex_unlock(&lock);
    return 0;
}
