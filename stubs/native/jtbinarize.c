/*
 * Stand-in for the native binarisation library libjtbinarize, the natives of
 * com.velvalia.ocr.OCREngine that the app calls.
 *
 * ImageBinarize(bitmap, left, top, right, bottom, dst, width, height), as its callers pass it
 * (OCRPicRecognizeActivity): the box left..right x top..bottom of the bitmap, whose size must be
 * width x height, is thresholded into dst as 1-bit rows, most significant bit first, each row
 * padded to 32 bits ((width + 31) / 32 * 4 bytes). A pixel is ink (bit 1) when its luminance
 * (0.299 R + 0.587 G + 0.114 B) is below the midpoint of the darkest and brightest luminance in
 * the box; a box whose contrast is under 32 levels has no ink. Returns 0, or -1 for a bad
 * argument (no bitmap, a box outside the bitmap or of another size, dst too small).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jint JNICALL Java_com_velvalia_ocr_OCREngine_ImageBinarize(JNIEnv *env, jclass cls, jobject bitmap,
        jint left, jint top, jint right, jint bottom, jbyteArray dst, jint width, jint height) {
    jclass bmpCls;
    jint bw, bh, i, x, y, stride, lo = 255, hi = 0, mid;
    jintArray pixels;
    jint *px;
    unsigned char *lum, *bits;
    if (bitmap == NULL || dst == NULL) return -1;
    bmpCls = (*env)->GetObjectClass(env, bitmap);
    bw = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bmpCls, "getWidth", "()I"));
    bh = (*env)->CallIntMethod(env, bitmap, (*env)->GetMethodID(env, bmpCls, "getHeight", "()I"));
    stride = (width + 31) / 32 * 4;
    if (left < 0 || top < 0 || right > bw || bottom > bh || width <= 0 || height <= 0
            || right - left != width || bottom - top != height
            || (*env)->GetArrayLength(env, dst) < stride * height) return -1;
    pixels = (*env)->NewIntArray(env, width * height);
    (*env)->CallVoidMethod(env, bitmap, (*env)->GetMethodID(env, bmpCls, "getPixels", "([IIIIIII)V"),
                           pixels, 0, width, left, top, width, height);
    if ((*env)->ExceptionCheck(env)) {
        (*env)->ExceptionClear(env);
        return -1;
    }
    px = (*env)->GetIntArrayElements(env, pixels, NULL);
    lum = malloc((size_t) width * height);
    for (i = 0; i < width * height; i++) {
        int p = px[i];
        lum[i] = (unsigned char) ((((p >> 16) & 0xFF) * 299 + ((p >> 8) & 0xFF) * 587 + (p & 0xFF) * 114) / 1000);
        if (lum[i] < lo) lo = lum[i];
        if (lum[i] > hi) hi = lum[i];
    }
    (*env)->ReleaseIntArrayElements(env, pixels, px, JNI_ABORT);
    mid = (lo + hi) / 2;
    bits = calloc((size_t) stride * height, 1);
    for (y = 0; y < height; y++)
        for (x = 0; x < width; x++)
            if (hi - lo >= 32 && lum[y * width + x] < mid) bits[y * stride + x / 8] |= 0x80 >> (x % 8);
    (*env)->SetByteArrayRegion(env, dst, 0, stride * height, (const jbyte *) bits);
    free(lum);
    free(bits);
    return 0;
}
