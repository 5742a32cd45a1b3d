package com.velvalia.hcicloudsdk.common.hwr;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

/**
 * Parameter keys for HWR initialization. The initCapKeys value lists cap keys separated by commas,
 * with no trailing separator.
 */
public class HwrInitParam extends ParamProcessor {
    
    /** 待初始化能力项key, use "," to separate each cap key, ended without any separater */
    public static final String PARAM_KEY_INIT_CAP_KEYS = "initCapKeys";

    /** 配置参数字段关键字 */
    public static final String PARAM_KEY_DATA_PATH = "dataPath";
    
    /** 上传日志标志量的标签 */
    public static final String PARAM_KEY_AUTO_UPLOAD = "autoUpload";
    
    /** 配置参数字段关键字, 是否加载文件 */
    public static final String PARAM_KEY_FILE_FLAG = "fileFlag";
    
    /** 配置参数字段关键字, 是否联想模式 */
    public static final String PARAM_KEY_ASSOCIATE_MODEL = "associateModel";
    
}
