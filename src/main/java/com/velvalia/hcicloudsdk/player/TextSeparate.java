/*
 * A text-splitting helper whose only shown content is Char, which pairs one character with its
 * position index in the source text.
 */
package com.velvalia.hcicloudsdk.player;

import java.util.ArrayList;

/**
 * 文本拆分辅助类
 *
 */
final class TextSeparate {

    public TextSeparate() {
        new ArrayList<>();
    }

    /** 记录单个字符及其在文本中的位置索引 */
    public static class Char {

        /** 当前所保存的字符 */
        public char c;

        /** 当前字符的位置索引值 */
        public int index;

        public Char(char c, int index) {
            this.c = c;
            this.index = index;
        }
    }
}
