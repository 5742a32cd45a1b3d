package com.velvalia.ocr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OCREngineTest {

    /** 40x2 picture: dark grey columns 0-3 and 36-39 on a light background, a mid grey at column 8. */
    private static Bitmap knownImage() {
        Bitmap bmp = Bitmap.createBitmap(40, 2, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 40; x++) {
                int v = x < 4 || x >= 36 ? 0x20 : x == 8 ? 0x70 : 0xE0;
                bmp.setPixel(x, y, Color.rgb(v, v, v));
            }
        }
        return bmp;
    }

    @Test
    public void binarizeThresholdsAtMidpointIntoPaddedRows() {
        byte[] dst = new byte[(40 + 31) / 32 * 4 * 2];
        assertEquals(0, OCREngine.ImageBinarize(knownImage(), 0, 0, 40, 2, dst, 40, 2));
        // Ink (bit 1) where darker than (0x20 + 0xE0) / 2: columns 0-3, 8, and 36-39; rows padded to 8 bytes.
        byte[] row = {(byte) 0xF0, (byte) 0x80, 0, 0, (byte) 0x0F, 0, 0, 0};
        assertArrayEquals(concat(row, row), dst);
    }

    @Test
    public void binarizeOfABoxTakesOnlyItsPixelsAndRefusesBadBoxes() {
        byte[] dst = new byte[4 * 2];
        // Columns 2..9: ink at 2, 3 and 8; the contrast comes from the box alone.
        assertEquals(0, OCREngine.ImageBinarize(knownImage(), 2, 0, 10, 2, dst, 8, 2));
        assertArrayEquals(new byte[] {(byte) 0xC2, 0, 0, 0, (byte) 0xC2, 0, 0, 0}, dst);
        // A flat box has no ink.
        assertEquals(0, OCREngine.ImageBinarize(knownImage(), 10, 0, 30, 2, dst, 20, 2));
        assertArrayEquals(new byte[8], dst);
        assertEquals(-1, OCREngine.ImageBinarize(knownImage(), 30, 0, 50, 2, dst, 20, 2));
        assertEquals(-1, OCREngine.ImageBinarize(knownImage(), 0, 0, 40, 2, new byte[4], 40, 2));
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = new byte[a.length + b.length];
        System.arraycopy(a, 0, out, 0, a.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }
}
