/*
 * Four public corner fields that stay null until they are assigned; each Point is immutable, its x
 * and y fixed when it is built.
 */
package com.velvalia.hcicloudsdk.common.ocr;

/**
 * 拍照时检测到的四个角点，单位为图片像素
 */
public class OcrCornersResult {
    public Point leftTop;
    public Point rightTop;
    public Point rightBottom;
    public Point leftBottom;

    /** 一个角点 */
    public static class Point {
        private final int x;
        private final int y;

        public Point(int x, int y) {
            this.x = x;
            this.y = y;
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }
    }
}
