/*
 * Adds init parameter keys to ParamProcessor: initCapKeys, dataPath, codecPath and fileFlag.
 */
package com.velvalia.hcicloudsdk.common.tts;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

/**
 * Also defines none and android_so, the two fileFlag values: load no files, or load them from
 * Android assets through the native library.
 */
public class TtsInitParam extends ParamProcessor {
    
    /** 不加载任何的文件 */
    public static final String HCI_TTS_FILE_FLAG_NONE = "none";
    
    /** 从Android的Assets路径通过so加载Tts文件 */
    public static final String HCI_TTS_FILE_FLAG_ANDROID_SO = "android_so";
    
    /** 待初始化能力项key */
    public static final String PARAM_KEY_INIT_CAP_KEYS = "initCapKeys";
    
    /** 配置参数字段关键字 */
    public static final String PARAM_KEY_DATA_PATH = "dataPath";
    
    /**  加载codec文件路径 */
    public static final String PARAM_KEY_CODECPATH = "codecPath";

    /** 是否加载文件 */
    public static final String PARAM_KEY_FILE_FLAG = "fileFlag";

}
