/*
 * Adds one constant to ParamProcessor, the parameter key string "capKey".
 */
package com.velvalia.hcicloudsdk.common.mt;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

public class MtConfig extends ParamProcessor{

    /**
     * 配置能力项关键字
     */
    public static final String PARAM_KEY_CAP_KEY = "capKey";  
    
}
