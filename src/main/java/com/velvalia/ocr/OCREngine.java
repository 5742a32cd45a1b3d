package com.velvalia.ocr;

import android.graphics.Bitmap;

/**
 * Thin JNI wrapper over the jtbinarize native library for binarising bitmaps before recognition.
 */
public class OCREngine {

    static {
        // Load failures are only printed; later calls to the native methods then throw
        // UnsatisfiedLinkError.
        try {
            System.loadLibrary("jtbinarize");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Use for image binarizing.
     *
     * @param src source bitmap use to binarize
     * @param x left of the area to binarize
     * @param y top of the area to binarize
     * @param detectwidth width of the area to binarize
     * @param detectheight height of the area to binarize
     * @param dst binary result
     * @param blocksize blocksize pixel
     * @param offset offset pixel
     */
    public static final native int ImageBinarize(Bitmap src, int x, int y, int detectwidth, int detectheight,
                                                 byte[] dst, int blocksize, int offset);

    /**
     * 图像二值化，对原图进行了缩放和旋转，以符合图像识别模块要求
     *
     * @param src BitmapSource
     * @param dst binary buffer
     * @param target_width target picture width
     * @param target_height target picture height
     */
    public static final native int BuildBinaryImage(Bitmap src,byte[] dst,int target_width,int target_height);


}
