package com.velvalia.hcicloudsdk.common.ocr;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

/**
 * OCR初始化时参数配置
 *
 */
public class OcrInitParam extends ParamProcessor {
    /**
     * 不加载任何文件
     */
    public static final String HCI_OCR_FILE_FLAG_NONE = "none";
    
    /**
     * 通过jni加载Assets文件夹下的文件
     */
    public static final String HCI_OCR_FILE_FLAG_ANDROID_SO = "android_so";
    
    /**
     * 在初始化时初始化能力项。
     */
    public static final String PARAM_KEY_INIT_CAP_KEYS = "initCapKeys";

    /**
     * 配置参数字段关键字, 数据文件路径
     */
    public static final String PARAM_KEY_DATA_PATH = "dataPath";
    
    /**
     * 配置参数字段关键字, 是否加载文件
     */
    public static final String PARAM_KEY_FILE_FLAG = "fileFlag";

}
