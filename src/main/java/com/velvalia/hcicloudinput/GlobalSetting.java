/*
 * Holds the input method's settings as static mutable fields shared by the whole process. There
 * are no accessors, synchronization or persistence here; code in the package reads and writes the
 * fields directly. Until something assigns them, booleans are false, ints 0 and strings null. Any
 * reader must therefore cope with these defaults.
 */
package com.velvalia.hcicloudinput;

public class GlobalSetting {
    // 侧边栏宽度
    public static int mBarX;
    /**
     * Both start at zero explicitly; this class never updates them and does not fix their unit.
     */
    public static long timeStart = 0;
    public static long timeEnd = 0;
    public static int screenWidth;
    public static int screenHeight;
    // 是否震动 false不震动
    public static boolean bVibrate;
    // 是否发声 false不发声
    public static boolean bSoundNotify;
    // 键盘上浮
    public static int mUpTime;
    // 是否英文添加后空格
    public static boolean bEnSpace;
    // 是否显示单词占位框
    public static boolean bWord;
    public static boolean bRectify;
    // 是否模糊音
    public static boolean bFuzzy;
    // 是否连打
    public static boolean bMultiChar;
    // 是否隐藏气泡
    public static boolean bBallon;
    // 是否隐藏表情
    public static boolean bEmtion;
    // 是否识别范围为GBK
    public static boolean bRecogRangeGBK;
    // 是否启用联想
    public static boolean bAssWordSelfLearn;
    // 中文符号
    public static String mChSymbol1;
    /**
     * The four Chinese symbol slots pair with the four English ones below; all eight stay null
     * until assigned.
     */
    public static String mChSymbol2;
    public static String mChSymbol3;
    public static String mChSymbol4;
    // 英文符号
    public static String mEnSymbol1;
    public static String mEnSymbol2;
    public static String mEnSymbol3;
    public static String mEnSymbol4;

    public static boolean bOverrideSplitOpen;
    
    // 手写识别数字半角
    public static boolean recog_output_half;
    // 识别范围
    public static int recog_range;
    // 基本手势
    public static boolean recog_gesture_base;
    // 手势扩展
    public static boolean recog_gesture_extern;
    // 手写页-显示颜色
    public static int mScriptColor;
    // 手写页-显示宽度
    public static int mScriptWidth;
    // 手写页-显示类型
    public static int mScriptType;

    public static int simpleComplex;

    /*
     * display_code = 0 默认设置 (居中) display_code = 1 单手模式-居右
     * display_code = 2 单手模式-居左 display_code = 3 悬浮模式
     */

    public static int display_code;
}
