package com.velvalia.hcicloudsdk.common;

/**
 * The answer of HciCloudSys.hciCheckUpdate.
 */
public class CheckUpdateResult {
}
