/*
 * Adds one constant to ParamProcessor, the init key "initCapKeys".
 */
package com.velvalia.hcicloudsdk.common.nlu;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

public class NluInitParam extends ParamProcessor {

    public static final String PARAM_KEY_INIT_CAP_KEYS = "initCapKeys";

}
