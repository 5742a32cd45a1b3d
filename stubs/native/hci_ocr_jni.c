/*
 * Stand-in for the OCR engine's JNI library (libhci_ocr_jni), the natives of
 * com.velvalia.hcicloudsdk.api.ocr.HciCloudOcr that the app calls.
 *
 * Image input:
 *  - hciOcrSetImageByAndroidBitmap thresholds the bitmap's pixels: a pixel is ink when its
 *    luminance is below the midpoint of the darkest and brightest luminance in the picture;
 *    a picture whose contrast is under 32 levels has no ink.
 *  - hciOcrSetImageBuffer takes the app's JTPP upload: a little-endian header
 *    (0x5050544A, width, height, flags whose second byte is 1 when compressed, then the raw
 *    length when compressed), then 1-bit rows (1 = ink, most significant bit first, each row
 *    padded to 32 bits), LZMA-compressed (.lzma format) when flagged. Decompression is handed
 *    back to the xz library (org.tukaani.xz.LZMAInputStream) through JNI.
 *
 * Recognition rule (hciOcrRecog), on the ink of the image, or of the first region's rectangle
 * when regions are given:
 *  1. Text lines are the runs of image rows that hold ink.
 *  2. A line is taken to be 7 cells high; its cell size s is the line height / 7.
 *  3. Characters are the runs of ink columns within the line; a gap wider than 2.5 s between
 *     two characters is a space.
 *  4. Each character is sampled on a grid of 7 rows by round(width / s) columns (cell centres)
 *     and matched against a fixed 5x7 dot font of A-Z, 0-9 and . - @ : / + (each glyph trimmed
 *     to its inked columns); the glyph of that width with the fewest differing cells wins, and
 *     a character with more than a quarter of its cells differing is '?'.
 *  Lines are joined with '\n'. Text printed in that font is read back exactly.
 *
 * Business-card recognition (config with capkey=ocr.local.bizcard) returns the recognised
 * lines as cell XML, <bizcard><cell item="..."><result text="..."/></cell>...</bizcard>, the item
 * chosen per line: a line with '@' is "email"; one starting with WWW or HTTP is "url"; one with
 * 7 or more digits is "tel"; the other lines are, in order, "name", "title", "org", then "adr".
 *
 * Return codes: 0 success; 401 already initialised (hciOcrInit); 1 a bad argument; 3 the
 * session is unknown; 4 no image was set on the session; 5 the image data is malformed; 12 the
 * session's capKey is not granted by the licence (engine_licence.h).
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <strings.h>
#include <ctype.h>

#include "engine_licence.h"

#define MAX_SESSIONS 32
#define MAX_TEXT 16384

typedef struct {
    int used;
    int width, height;
    unsigned char *ink; /* width * height, 1 = ink */
} OcrSession;

static OcrSession sessions[MAX_SESSIONS];
static int inited;

/* 5x7 font: 7 rows of 5 bits, bit 4 = leftmost column. */
static const struct { char c; unsigned char rows[7]; } FONT[] = {
    {'A', {0x0E, 0x11, 0x11, 0x1F, 0x11, 0x11, 0x11}},
    {'B', {0x1E, 0x11, 0x11, 0x1E, 0x11, 0x11, 0x1E}},
    {'C', {0x0E, 0x11, 0x10, 0x10, 0x10, 0x11, 0x0E}},
    {'D', {0x1E, 0x11, 0x11, 0x11, 0x11, 0x11, 0x1E}},
    {'E', {0x1F, 0x10, 0x10, 0x1E, 0x10, 0x10, 0x1F}},
    {'F', {0x1F, 0x10, 0x10, 0x1E, 0x10, 0x10, 0x10}},
    {'G', {0x0E, 0x11, 0x10, 0x17, 0x11, 0x11, 0x0F}},
    {'H', {0x11, 0x11, 0x11, 0x1F, 0x11, 0x11, 0x11}},
    {'I', {0x0E, 0x04, 0x04, 0x04, 0x04, 0x04, 0x0E}},
    {'J', {0x07, 0x02, 0x02, 0x02, 0x02, 0x12, 0x0C}},
    {'K', {0x11, 0x12, 0x14, 0x18, 0x14, 0x12, 0x11}},
    {'L', {0x10, 0x10, 0x10, 0x10, 0x10, 0x10, 0x1F}},
    {'M', {0x11, 0x1B, 0x15, 0x15, 0x11, 0x11, 0x11}},
    {'N', {0x11, 0x11, 0x19, 0x15, 0x13, 0x11, 0x11}},
    {'O', {0x0E, 0x11, 0x11, 0x11, 0x11, 0x11, 0x0E}},
    {'P', {0x1E, 0x11, 0x11, 0x1E, 0x10, 0x10, 0x10}},
    {'Q', {0x0E, 0x11, 0x11, 0x11, 0x15, 0x12, 0x0D}},
    {'R', {0x1E, 0x11, 0x11, 0x1E, 0x14, 0x12, 0x11}},
    {'S', {0x0F, 0x10, 0x10, 0x0E, 0x01, 0x01, 0x1E}},
    {'T', {0x1F, 0x04, 0x04, 0x04, 0x04, 0x04, 0x04}},
    {'U', {0x11, 0x11, 0x11, 0x11, 0x11, 0x11, 0x0E}},
    {'V', {0x11, 0x11, 0x11, 0x11, 0x11, 0x0A, 0x04}},
    {'W', {0x11, 0x11, 0x11, 0x15, 0x15, 0x15, 0x0A}},
    {'X', {0x11, 0x11, 0x0A, 0x04, 0x0A, 0x11, 0x11}},
    {'Y', {0x11, 0x11, 0x0A, 0x04, 0x04, 0x04, 0x04}},
    {'Z', {0x1F, 0x01, 0x02, 0x04, 0x08, 0x10, 0x1F}},
    {'0', {0x0E, 0x11, 0x13, 0x15, 0x19, 0x11, 0x0E}},
    {'1', {0x04, 0x0C, 0x04, 0x04, 0x04, 0x04, 0x0E}},
    {'2', {0x0E, 0x11, 0x01, 0x02, 0x04, 0x08, 0x1F}},
    {'3', {0x1F, 0x02, 0x04, 0x02, 0x01, 0x11, 0x0E}},
    {'4', {0x02, 0x06, 0x0A, 0x12, 0x1F, 0x02, 0x02}},
    {'5', {0x1F, 0x10, 0x1E, 0x01, 0x01, 0x11, 0x0E}},
    {'6', {0x06, 0x08, 0x10, 0x1E, 0x11, 0x11, 0x0E}},
    {'7', {0x1F, 0x01, 0x02, 0x04, 0x08, 0x08, 0x08}},
    {'8', {0x0E, 0x11, 0x11, 0x0E, 0x11, 0x11, 0x0E}},
    {'9', {0x0E, 0x11, 0x11, 0x0F, 0x01, 0x02, 0x0C}},
    {'.', {0x00, 0x00, 0x00, 0x00, 0x00, 0x0C, 0x0C}},
    {'-', {0x00, 0x00, 0x00, 0x1F, 0x00, 0x00, 0x00}},
    {'@', {0x0E, 0x11, 0x17, 0x15, 0x17, 0x10, 0x0F}},
    {':', {0x00, 0x0C, 0x0C, 0x00, 0x0C, 0x0C, 0x00}},
    {'/', {0x01, 0x01, 0x02, 0x04, 0x08, 0x10, 0x10}},
    {'+', {0x00, 0x04, 0x04, 0x1F, 0x04, 0x04, 0x00}},
};
#define FONT_SIZE ((int) (sizeof(FONT) / sizeof(FONT[0])))

/* Inked column range of a glyph: first column (0 = left) and width. */
static void glyph_span(int g, int *first, int *width) {
    unsigned char all = 0;
    int i, lo = 5, hi = -1;
    for (i = 0; i < 7; i++) all |= FONT[g].rows[i];
    for (i = 0; i < 5; i++) {
        if (all & (0x10 >> i)) {
            if (i < lo) lo = i;
            hi = i;
        }
    }
    *first = lo;
    *width = hi - lo + 1;
}

static char match_glyph(const unsigned char *cells, int cols) {
    int g, best = -1, bestDist = cols * 7 + 1;
    for (g = 0; g < FONT_SIZE; g++) {
        int first, width, r, c, dist = 0;
        glyph_span(g, &first, &width);
        if (width != cols) continue;
        for (r = 0; r < 7; r++)
            for (c = 0; c < cols; c++)
                dist += ((FONT[g].rows[r] >> (4 - first - c)) & 1) != cells[r * cols + c];
        if (dist < bestDist) {
            bestDist = dist;
            best = g;
        }
    }
    if (best < 0 || bestDist * 4 > cols * 7) return '?';
    return FONT[best].c;
}

static int row_has_ink(const OcrSession *s, int y, int l, int r) {
    int x;
    for (x = l; x < r; x++)
        if (s->ink[y * s->width + x]) return 1;
    return 0;
}

static int col_has_ink(const OcrSession *s, int x, int t, int b) {
    int y;
    for (y = t; y < b; y++)
        if (s->ink[y * s->width + x]) return 1;
    return 0;
}

/* Reads one line (rows t..b) into out; returns the number of chars written. */
static int read_line(const OcrSession *s, int l, int r, int t, int b, char *out, int room) {
    double cell = (b - t) / 7.0;
    int n = 0, x = l, lastEnd = -1;
    while (x < r && n < room - 1) {
        int x0, x1, cols, rr, c;
        unsigned char cells[35];
        if (!col_has_ink(s, x, t, b)) {
            x++;
            continue;
        }
        x0 = x;
        while (x < r && col_has_ink(s, x, t, b)) x++;
        x1 = x;
        if (lastEnd >= 0 && (x0 - lastEnd) > 2.5 * cell && n < room - 2) out[n++] = ' ';
        lastEnd = x1;
        cols = (int) ((x1 - x0) / cell + 0.5);
        if (cols < 1) cols = 1;
        if (cols > 5) cols = 5;
        for (rr = 0; rr < 7; rr++) {
            int y = t + (int) ((rr + 0.5) * (b - t) / 7.0);
            for (c = 0; c < cols; c++) {
                int xx = x0 + (int) ((c + 0.5) * (x1 - x0) / cols);
                cells[rr * cols + c] = s->ink[y * s->width + xx];
            }
        }
        out[n++] = match_glyph(cells, cols);
    }
    return n;
}

/* Recognises the rectangle l,t,r,b of the session's image into text (lines joined by '\n'). */
static int recognise(const OcrSession *s, int l, int t, int r, int b, char *out, int room) {
    int n = 0, y = t;
    while (y < b && n < room - 2) {
        int y0;
        if (!row_has_ink(s, y, l, r)) {
            y++;
            continue;
        }
        y0 = y;
        while (y < b && row_has_ink(s, y, l, r)) y++;
        if (y - y0 < 5) continue; /* too low to hold a 7-cell line */
        if (n > 0) out[n++] = '\n';
        n += read_line(s, l, r, y0, y, out + n, room - n);
    }
    out[n] = 0;
    return n;
}

static const char *card_item(const char *line, int *plain) {
    int digits = 0;
    const char *p;
    static const char *PLAIN[] = {"name", "title", "org", "adr"};
    for (p = line; *p; p++)
        if (isdigit((unsigned char) *p)) digits++;
    if (strchr(line, '@')) return "email";
    if (strncmp(line, "WWW", 3) == 0 || strncmp(line, "HTTP", 4) == 0) return "url";
    if (digits >= 7) return "tel";
    return PLAIN[(*plain)++ < 3 ? *plain - 1 : 3];
}

/* Turns the recognised lines into the business-card cell XML. */
static void to_card_xml(char *text, char *xml, int room) {
    int plain = 0, n;
    char *line = text, *next;
    n = snprintf(xml, room, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><bizcard>");
    while (line && *line && n < room) {
        next = strchr(line, '\n');
        if (next) *next++ = 0;
        n += snprintf(xml + n, room - n, "<cell item=\"%s\"><result text=\"%s\"/></cell>",
                      card_item(line, &plain), line);
        line = next;
    }
    if (n < room) snprintf(xml + n, room - n, "</bizcard>");
}

static int get_session_id(JNIEnv *env, jobject session) {
    jclass cls = (*env)->GetObjectClass(env, session);
    jmethodID get = (*env)->GetMethodID(env, cls, "getSessionId", "()I");
    return (*env)->CallIntMethod(env, session, get);
}

static OcrSession *find_session(JNIEnv *env, jobject session) {
    int id;
    if (session == NULL) return NULL;
    id = get_session_id(env, session);
    if (id < 1 || id > MAX_SESSIONS || !sessions[id - 1].used) return NULL;
    return &sessions[id - 1];
}

static void set_image(OcrSession *s, int w, int h, unsigned char *ink) {
    free(s->ink);
    s->width = w;
    s->height = h;
    s->ink = ink;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_ocr_HciCloudOcr_hciOcrInit(JNIEnv *env, jclass cls, jstring config) {
    if (inited) return 401;
    inited = 1;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_ocr_HciCloudOcr_hciOcrRelease(JNIEnv *env, jclass cls) {
    inited = 0;
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_ocr_HciCloudOcr_hciOcrSessionStart(JNIEnv *env, jclass cls, jstring config, jobject session) {
    int i;
    jmethodID set;
    if (session == NULL) return 1;
    if (!engine_licence(env, config)) return 12;
    for (i = 0; i < MAX_SESSIONS && sessions[i].used; i++);
    if (i == MAX_SESSIONS) return 1;
    sessions[i].used = 1;
    set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, session), "setSessionId", "(I)V");
    (*env)->CallVoidMethod(env, session, set, i + 1);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_ocr_HciCloudOcr_hciOcrSessionStop(JNIEnv *env, jclass cls, jobject session) {
    OcrSession *s = find_session(env, session);
    if (s == NULL) return 3;
    set_image(s, 0, 0, NULL);
    s->used = 0;
    return 0;
}

/* Inflates .lzma data through org.tukaani.xz.LZMAInputStream; returns 0 when rawLen bytes came out. */
static int lzma_decode(JNIEnv *env, const unsigned char *data, int len, unsigned char *raw, int rawLen) {
    jclass baisCls = (*env)->FindClass(env, "java/io/ByteArrayInputStream");
    jclass lzmaCls = (*env)->FindClass(env, "org/tukaani/xz/LZMAInputStream");
    jbyteArray in, buf;
    jobject bais, lzma;
    jmethodID read;
    int got = 0;
    if (baisCls == NULL || lzmaCls == NULL) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    in = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, in, 0, len, (const jbyte *) data);
    bais = (*env)->NewObject(env, baisCls, (*env)->GetMethodID(env, baisCls, "<init>", "([B)V"), in);
    lzma = (*env)->NewObject(env, lzmaCls, (*env)->GetMethodID(env, lzmaCls, "<init>", "(Ljava/io/InputStream;)V"), bais);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    read = (*env)->GetMethodID(env, lzmaCls, "read", "([BII)I");
    buf = (*env)->NewByteArray(env, rawLen);
    while (got < rawLen) {
        jint n = (*env)->CallIntMethod(env, lzma, read, buf, got, rawLen - got);
        if ((*env)->ExceptionCheck(env)) {
            (*env)->ExceptionClear(env);
            return -1;
        }
        if (n < 0) break;
        got += n;
    }
    (*env)->GetByteArrayRegion(env, buf, 0, got, (jbyte *) raw);
    return got == rawLen ? 0 : -1;
}

static int le32(const unsigned char *p) {
    return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned) p[3] << 24);
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_ocr_HciCloudOcr_hciOcrSetImageBuffer(JNIEnv *env, jclass cls, jobject session, jbyteArray image) {
    OcrSession *s = find_session(env, session);
    int len, w, h, compressed, stride, header, rawLen, x, y, ret = 0;
    unsigned char *data, *raw, *ink;
    if (s == NULL) return 3;
    if (image == NULL) return 1;
    len = (*env)->GetArrayLength(env, image);
    if (len < 16) return 5;
    data = malloc(len);
    (*env)->GetByteArrayRegion(env, image, 0, len, (jbyte *) data);
    w = le32(data + 4);
    h = le32(data + 8);
    compressed = data[13] == 1;
    header = compressed ? 20 : 16;
    stride = (w + 31) / 32 * 4;
    if ((unsigned) le32(data) != 0x5050544Au || w <= 0 || h <= 0 || len < header
            || (long) stride * h > 64L * 1024 * 1024) {
        free(data);
        return 5;
    }
    rawLen = stride * h;
    raw = malloc(rawLen);
    if (compressed) {
        if (le32(data + 16) != rawLen || lzma_decode(env, data + header, len - header, raw, rawLen) != 0) ret = 5;
    } else if (len - header < rawLen) {
        ret = 5;
    } else {
        memcpy(raw, data + header, rawLen);
    }
    free(data);
    if (ret != 0) {
        free(raw);
        return ret;
    }
    ink = malloc((size_t) w * h);
    for (y = 0; y < h; y++)
        for (x = 0; x < w; x++)
            ink[y * w + x] = (raw[y * stride + x / 8] >> (7 - x % 8)) & 1;
    free(raw);
    set_image(s, w, h, ink);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_ocr_HciCloudOcr_hciOcrSetImageByAndroidBitmap(JNIEnv *env, jclass cls, jobject session, jobject bitmap) {
    OcrSession *s = find_session(env, session);
    jclass bmpCls;
    jint w, h, i, lo = 255, hi = 0, mid;
    jintArray pixels;
    jint *px;
    unsigned char *ink, *lum;
    if (s == NULL) return 3;
    if (bitmap == NULL) return 1;
    bmpCls = (*env)->GetObjectClass(env, bitmap);
    w = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bmpCls, "getWidth", "()I"));
    h = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bmpCls, "getHeight", "()I"));
    if (w <= 0 || h <= 0) return 5;
    pixels = (*env)->NewIntArray(env, w * h);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bmpCls, "getPixels", "([IIIIIII)V"),
                           pixels, 0, w, 0, 0, w, h);
    if ((*env)->ExceptionCheck(env)) return 5;
    px = (*env)->GetIntArrayElements(env, pixels, NULL);
    lum = malloc((size_t) w * h);
    ink = malloc((size_t) w * h);
    for (i = 0; i < w * h; i++) {
        int p = px[i];
        lum[i] = (unsigned char) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
        if (lum[i] < lo) lo = lum[i];
        if (lum[i] > hi) hi = lum[i];
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, JNI_ABORT);
    mid = (lo + hi) / 2;
    for (i = 0; i < w * h; i++) ink[i] = hi - lo >= 32 && lum[i] < mid;
    free(lum);
    set_image(s, w, h, ink);
    return 0;
}

static jint int_field(JNIEnv *env, jobject obj, const char *name) {
    return (*env)->GetIntField(env, obj, (*env)->GetFieldID(env, (*env)->GetObjectClass(env, obj), name, "I"));
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_ocr_HciCloudOcr_hciOcrRecog(JNIEnv *env, jclass cls, jobject session, jstring config, jobject regions, jobject result) {
    OcrSession *s = find_session(env, session);
    int l = 0, t = 0, r, b, bizcard = 0;
    char *text, *out;
    if (s == NULL) return 3;
    if (result == NULL) return 1;
    if (s->ink == NULL) return 4;
    r = s->width;
    b = s->height;
    if (regions != NULL) {
        jclass listCls = (*env)->GetObjectClass(env, regions);
        jint size = (*env)->CallIntMethod(env, regions, (*env)->GetMethodID(env, listCls, "size", "()I"));
        if (size > 0) {
            jobject region = (*env)->CallObjectMethod(env, regions,
                    (*env)->GetMethodID(env, listCls, "get", "(I)Ljava/lang/Object;"), 0);
            jobject rect = (*env)->CallObjectMethod(env, region, (*env)->GetMethodID(env,
                    (*env)->GetObjectClass(env, region), "getRegionRect",
                    "()Lcom/velvalia/hcicloudsdk/common/ocr/OcrRecogRect;"));
            if (rect != NULL) {
                l = int_field(env, rect, "left");
                t = int_field(env, rect, "top");
                r = int_field(env, rect, "right");
                b = int_field(env, rect, "bottom");
            }
        }
    }
    if (l < 0) l = 0;
    if (t < 0) t = 0;
    if (r > s->width) r = s->width;
    if (b > s->height) b = s->height;
    if (l >= r || t >= b) return 1;
    if (config != NULL) {
        const char *cfg = (*env)->GetStringUTFChars(env, config, NULL);
        const char *p;
        for (p = cfg; *p; p++)
            if (strncasecmp(p, "capkey=ocr.local.bizcard", 24) == 0) bizcard = 1;
        (*env)->ReleaseStringUTFChars(env, config, cfg);
    }
    text = malloc(MAX_TEXT);
    out = text;
    recognise(s, l, t, r, b, text, MAX_TEXT);
    if (bizcard) {
        out = malloc(MAX_TEXT * 2);
        to_card_xml(text, out, MAX_TEXT * 2);
    }
    if (*out) {
        jmethodID set = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, result), "setResultText", "(Ljava/lang/String;)V");
        (*env)->CallVoidMethod(env, result, set, (*env)->NewStringUTF(env, out));
    }
    if (out != text) free(out);
    free(text);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_velvalia_hcicloudsdk_api_ocr_HciCloudOcr_hciOcrUnloadTemplate(JNIEnv *env, jclass cls, jobject templateId) {
    return 0;
}
