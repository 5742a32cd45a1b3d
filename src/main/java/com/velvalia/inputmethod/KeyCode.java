/*
 * Defines the integer codes that keyboard keys carry. Control and mode keys are negative and
 * grouped by range: basic and panel keys take -1 to -29 and -99 to -114, hot-word, search, voice
 * and association keys take -200 to -215, the handwriting area is -500, editing and cursor keys
 * take -600 to -611, and syllable keys start at -800. Digits and lowercase letters use their ASCII
 * codes. Emoji and pinned symbol slots use positive blocks in the 500s and 600s.
 */
package com.velvalia.inputmethod;

/**
 * 键值信息
 */
public class KeyCode {

    // 向前搜索
    public static final int KEYCODE_BACKWARD = -4;
    // 删除
    public static final int KEYCODE_DEL = -1;
    // 空格
    public static final int KEYCODE_SPACE = -3;
    // 换行
    public static final int KEYCODE_ENTER = -2;
    // 切换IM（保留键值）
    public static final int KEYCODE_IM = 63;
    // 手写区切换
    public static final int KEYCODE_HANDWRITE = -100;
    // 大小写切换
    public static final int KEYCODE_SHIFT = -99;
    /**
     * Negative like the other toggles, so it stays apart from the positive ASCII-based character
     * codes below.
     */
    public static final int KEYCODE_QWERTY = -101;
    // 符号区
    public static final int KEYCODE_SYMBOL = -102;
    // 中英文切换
    public static final int KEYCODE_SWITCH = -103;
    // 组词和输入数字按键
    public static final int KEYCODE_CH = -104;
    public static final int KEYCODE_EN = -105;
    public static final int KEYCODE_NUM = -106;
    // 表情键值
    public static final int KEYCODE_FACE = -107;
    // 拼音9宫格键值
    public static final int KEYCODE_YINPIN9 = -108;
    /**
     * Shares -108 with KEYCODE_YINPIN9, so comparing a key's value cannot tell the two apart, and
     * both cannot be case labels in one switch.
     */
    public static final int KEYCODE_CHEN = -108;
    // 笔画9宫格键值
    public static final int KEYCODE_BIHUA9 = -111;
    // 字母9宫格键值
    public static final int KEYCODE_ENG9 = -109;
    // 数字9宫格键值
    public static final int KEYCODE_NUM9 = -110;
    // 设置键值
    public static final int KEYCODE_SET = -112;
    // 符号快键键值
    public static final int KEYCODE_SHORTCUT_SYMBOL = -113;
    // 擦除键值
    public static final int KEYCODE_WIPE = -114;
    // 定义回车键(9宫格)
    public static final int KEYCODE_TEXT = -10;
    // 表情
    public static final int KEYCODE_MORE = -11;
    public static final int KEYCODE_PRE = -12;
    public static final int KEYCODE_NEXT = -13;
    // 数字符号区切换
    public static final int KEYCODE_SYMBOL_CN = -19;
    /**
     * The panel tabs run from -19 down to -26 in steps of one, with one code per symbol category.
     */
    public static final int KEYCODE_SYMBOL_EN = -20;
    public static final int KEYCODE_SYMBOL_COMMON = -21;
    public static final int KEYCODE_SYMBOL_NET = -22;
    public static final int KEYCODE_SYMBOL_GREECE = -23;
    public static final int KEYCODE_SYMBOL_HIRAGANA = -24;
    public static final int KEYCODE_SYMBOL_KATAKANA = -25;
    public static final int KEYCODE_SYMBOL_GRAPHICS = -26;
    // 表情区列表分页按钮
    public static final int KEYCODE_SYMBOL_PREPAGE = -27;
    public static final int KEYCODE_SYMBOL_NEXPAGE = -28;
    /**
     * -29 is distinct from KEYCODE_NUM (-106) and from KEYCODE_SYMBOL_NUMBER (-14).
     */
    public static final int KEYCODE_NUMBER = -29;
    // 手写区域
    public static final int KEYCODE_HANDWRITE1 = -7;
    public static final int KEYCODE_HANDWRITE2 = -8;

    public static final int KEYCODE_TITLE = -9;
    // 数字
    public static final int KEYCODE_1 = 49;
    public static final int KEYCODE_2 = 50;
    public static final int KEYCODE_3 = 51;
    public static final int KEYCODE_4 = 52;
    public static final int KEYCODE_5 = 53;
    public static final int KEYCODE_6 = 54;
    public static final int KEYCODE_7 = 55;
    public static final int KEYCODE_8 = 56;
    public static final int KEYCODE_9 = 57;
    public static final int KEYCODE_0 = 48;
    /**
     * Letters use lowercase ASCII, from 'a' at 97 through 'z' at 122, so a code c in that range is
     * the character (char) c.
     */
    public static final int KEYCODE_A = 97;
    public static final int KEYCODE_B = 98;
    public static final int KEYCODE_C = 99;
    public static final int KEYCODE_D = 100;
    public static final int KEYCODE_E = 101;
    public static final int KEYCODE_F = 102;
    public static final int KEYCODE_G = 103;
    public static final int KEYCODE_H = 104;
    public static final int KEYCODE_I = 105;
    public static final int KEYCODE_J = 106;
    public static final int KEYCODE_K = 107;
    public static final int KEYCODE_L = 108;
    public static final int KEYCODE_M = 109;
    public static final int KEYCODE_N = 110;
    public static final int KEYCODE_O = 111;
    public static final int KEYCODE_P = 112;
    public static final int KEYCODE_Q = 113;
    public static final int KEYCODE_R = 114;
    public static final int KEYCODE_S = 115;
    public static final int KEYCODE_T = 116;
    public static final int KEYCODE_U = 117;
    public static final int KEYCODE_V = 118;
    public static final int KEYCODE_W = 119;
    public static final int KEYCODE_X = 120;
    public static final int KEYCODE_Y = 121;
    public static final int KEYCODE_Z = 122;

    // 更多拼音
    public static final int KEYCODE_MORE_PINYIN = -800;
    /**
     * Positive and far above every character code, unlike the negative KEYCODE_SYLLABLE1 to 3 that
     * follow.
     */
    public static final int KEYCODE_SYLLABLE_START = 10000;
    public static final int KEYCODE_SYLLABLE1 = -801;
    public static final int KEYCODE_SYLLABLE2 = -802;
    public static final int KEYCODE_SYLLABLE3 = -803;
    /**
     * 47 is one below the digit '0' (48), and 128 is one above the largest 7-bit ASCII code, so
     * together they bracket every digit and letter code above.
     */
    public static final int KEYCODE_COM_MIN = 47;
    public static final int KEYCODE_COM_MAX = 128;

    // 表情栏位
    public static final int KEYCODE_SYMBOL1 = 501;
    public static final int KEYCODE_SYMBOL2 = 502;
    public static final int KEYCODE_SYMBOL3 = 503;
    public static final int KEYCODE_SYMBOL4 = 504;
    public static final int KEYCODE_SYMBOL5 = 505;
    public static final int KEYCODE_SYMBOL6 = 506;
    public static final int KEYCODE_SYMBOL7 = 507;
    public static final int KEYCODE_SYMBOL8 = 508;
    public static final int KEYCODE_SYMBOL9 = 509;
    public static final int KEYCODE_SYMBOL10 = 510;
    // 表情键值最小值
    public static final int KEYCODE_SYMBOL_MIN = 200;
    public static final int KEYCODE_WIN_HW_AREA = -500;
    // 热词
    public static final int KEYCODE_S0 = -200;
    public static final int KEYCODE_S1 = -201;
    public static final int KEYCODE_S2 = -202;
    public static final int KEYCODE_S3 = -203;
    public static final int KEYCODE_S4 = -204;

    public static final int KEYCODE_NULL = 0;

    // 搜索按键
    public static final int KEYCODE_SEARCH = -205;
    // 语音
    public static final int KEYCODE_VOICE_CANCEL = -206;
    /**
     * The five level codes run consecutively from -207 down to -211, so level n is -206 - n.
     */
    public static final int KEYCODE_VOICE_LEVEL1 = -207;
    public static final int KEYCODE_VOICE_LEVEL2 = -208;
    public static final int KEYCODE_VOICE_LEVEL3 = -209;
    public static final int KEYCODE_VOICE_LEVEL4 = -210;
    public static final int KEYCODE_VOICE_LEVEL5 = -211;
    public static final int KEYCODE_VOICE_TIP = -212;
    // 联想
    public static final int KEYCODE_WORD = -213;
    public static final int KEYCODE_KEYBOARD = -214;
    public static final int KEYCODE_HWKEYBORAD = -215;

    // 外接键盘
    public static final int KEYCODE_COPY = -600;
    public static final int KEYCODE_COPY_ALL = -601;
    public static final int KEYCODE_CUT = -602;
    public static final int KEYCODE_CUT_ALL = -603;
    public static final int KEYCODE_PASTE = -609;
    public static final int KEYCODE_CLEAR = -610;
    public static final int KEYCODE_SELECT = -611;
    // 光标移动按键
    public static final int KEYCODE_LEFT = -604;
    public static final int KEYCODE_RIGHT = -605;
    public static final int KEYCODE_UP = -606;
    public static final int KEYCODE_DOWN = -607;
    public static final int KEYCODE_TAB = -608;

    // backback 收起键盘
    public static final int KEYCODE_BACK = -18;
    public static final int KEYCODE_RETURN = -6;
    public static final int KEYCODE_FORWARD = -5;
    public static final int KEYCODE_LOCK = -17;
    public static final int KEYCODE_SYMBOL_EMOTION = -15;
    public static final int KEYCODE_SYMBOL_NUMBER = -14;
    public static final int KEYCODE_SYMBOL_OTHER = -16;

    /**
     * Positive codes of their own, above the range bracketed by KEYCODE_COM_MIN and
     * KEYCODE_COM_MAX.
     */
    public static final int KEYCODE_COMMA_EN = 810;
    public static final int KEYCODE_FULL_STOP_EN = 811;

    /**
     * Pinned symbol slots are consecutive like the emoji slots: KEYCODE_PIN_SYMBOL1 + i is slot i
     * + 1, from 601 to 610.
     */
    public static final int KEYCODE_PIN_SYMBOL1 = 601;
    public static final int KEYCODE_PIN_SYMBOL2 = 602;
    public static final int KEYCODE_PIN_SYMBOL3 = 603;
    public static final int KEYCODE_PIN_SYMBOL4 = 604;
    public static final int KEYCODE_PIN_SYMBOL5 = 605;
    public static final int KEYCODE_PIN_SYMBOL6 = 606;
    public static final int KEYCODE_PIN_SYMBOL7 = 607;
    public static final int KEYCODE_PIN_SYMBOL8 = 608;
    public static final int KEYCODE_PIN_SYMBOL9 = 609;
    public static final int KEYCODE_PIN_SYMBOL10 = 610;

}
