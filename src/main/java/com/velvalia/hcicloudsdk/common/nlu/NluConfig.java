/*
 * Adds two key constants to ParamProcessor: "capKey" selects the capability and "intention" sets
 * the intent.
 */
package com.velvalia.hcicloudsdk.common.nlu;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

public class NluConfig extends ParamProcessor {

    /**
     * 配置参数字段关键字，配置自然语理解能力项
     */
    public static final String PARAM_KEY_CAP_KEY = "capKey";

    /** 设置意图 */
    public static final String PARAM_KEY_INTENTION = "intention";

}
