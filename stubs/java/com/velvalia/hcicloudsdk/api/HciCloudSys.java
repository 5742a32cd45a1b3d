/*
 * Stand-in for the maker's native cloud SDK system module and its licence server (not to be had here).
 * It keeps the SDK's init state so that the project's code runs, and as a licence server it always refuses:
 * hciCheckAuth fails, no licence expiry is known (111, auth file invalid) and no capability is authorised.
 */
package com.velvalia.hcicloudsdk.api;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.AuthExpireTime;
import com.velvalia.hcicloudsdk.common.CapabilityItem;
import com.velvalia.hcicloudsdk.common.CapabilityResult;
import com.velvalia.hcicloudsdk.common.CheckUpdateResult;
import com.velvalia.hcicloudsdk.common.HciErrorCode;

public class HciCloudSys {
	private static boolean inited;

	public static synchronized int hciInit(String config, Context context) {
		if (config == null || context == null) {
			return HciErrorCode.HCI_ERR_PARAM_INVALID;
		}
		if (inited) {
			return HciErrorCode.HCI_ERR_SYS_ALREADY_INIT;
		}
		inited = true;
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciRelease() {
		if (!inited) {
			return HciErrorCode.HCI_ERR_SYS_NOT_INIT;
		}
		inited = false;
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciCheckAuth() {
		return inited ? HciErrorCode.HCI_ERR_SYS_CHECKAUTH_RESPONSE_FAILED : HciErrorCode.HCI_ERR_SYS_NOT_INIT;
	}

	public static synchronized int hciGetAuthExpireTime(AuthExpireTime expireTime) {
		return inited ? HciErrorCode.HCI_ERR_SYS_AUTHFILE_INVALID : HciErrorCode.HCI_ERR_SYS_NOT_INIT;
	}

	public static synchronized int hciGetCapability(String capKey, CapabilityItem item) {
		return inited ? HciErrorCode.HCI_ERR_CAPKEY_NOT_FOUND : HciErrorCode.HCI_ERR_SYS_NOT_INIT;
	}

	public static synchronized int hciGetCapabilityList(String type, CapabilityResult result) {
		if (!inited) {
			return HciErrorCode.HCI_ERR_SYS_NOT_INIT;
		}
		result.getCapabilityList().clear();
		return HciErrorCode.HCI_ERR_NONE;
	}

	public static synchronized int hciCheckUpdate(String capKey, String dataPath, CheckUpdateResult result) {
		return inited ? HciErrorCode.HCI_ERR_CAPKEY_NOT_FOUND : HciErrorCode.HCI_ERR_SYS_NOT_INIT;
	}

	public static String hciGetErrorInfo(int code) {
		return "error " + code;
	}
}
