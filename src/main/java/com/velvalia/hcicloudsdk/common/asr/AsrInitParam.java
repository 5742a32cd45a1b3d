package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

/**
 * Parameter keys and file-flag values for ASR initialization. The fileFlag key takes
 * HCI_ASR_FILE_FLAG_NONE or HCI_ASR_FILE_FLAG_ANDROID_SO.
 */
public class AsrInitParam extends ParamProcessor {
    /**
     * 不加载任何文件
     */
    public static final String HCI_ASR_FILE_FLAG_NONE = "none";
    
    /**
     * 通过jni加载Assets文件夹下的文件
     */
    public static final String HCI_ASR_FILE_FLAG_ANDROID_SO = "android_so";
    
    /** 待初始化能力项key, use "," to separate each cap key, ended without any separater */
    public static final String PARAM_KEY_INIT_CAP_KEYS = "initCapKeys";

        /**
     * 配置参数关键字
     */
    public static final String PARAM_KEY_DATA_PATH = "dataPath";
    
    /**  加载codec文件路径 */
    public static final String PARAM_KEY_CODECPATH = "codecPath";
    
    /**
     * 是否加载文件，值参考AsrInitParam中的定义:
     * HCI_ASR_FILE_FLAG_NONE, HCI_ASR_FILE_FLAG_ANDROID_SO
     */
    public static final String PARAM_KEY_FILE_FLAG = "fileFlag";
    
}
