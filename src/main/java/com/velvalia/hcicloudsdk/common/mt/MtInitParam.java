/*
 * Adds one constant to ParamProcessor, the init key "initCapKeys".
 */
package com.velvalia.hcicloudsdk.common.mt;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

public class MtInitParam extends ParamProcessor{
    
    public static final String PARAM_KEY_INIT_CAP_KEYS = "initCapKeys";

}
