package com.velvalia.hcicloudsdk.common;

/**
 * The configuration string of HciCloudSys.hciInit.
 */
public class InitParam extends ParamProcessor {
}
