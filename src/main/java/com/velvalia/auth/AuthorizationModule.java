/*
 * Wraps start-up, authorization checking and shutdown of the HciCloudSys SDK behind one shared
 * instance. hciCloudSysInit builds a config string from getInitParams, which points the auth path
 * at the app's private files directory and adds log settings only when external storage is
 * mounted. hciCloudCheckAuthByNetWork checks authorization and, on failure, copies a bundled auth
 * file into that same directory, releases the SDK and initializes it again.
 * hciCloudCheckAuthExpireTimeAndCapKeys checks the expiry time first and then the required
 * capability keys. Each check returns null for success or an HciCloudError holding the SDK result
 * code and the step that failed.
 */
package com.velvalia.auth;

import android.content.Context;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.actionbarsherlock.R;
import com.velvalia.hcicloudinput.InputEasyService;
import com.velvalia.hcicloudsdk.api.HciCloudSys;
import com.velvalia.hcicloudsdk.common.AuthExpireTime;
import com.velvalia.hcicloudsdk.common.CapabilityItem;
import com.velvalia.hcicloudsdk.common.CapabilityResult;
import com.velvalia.hcicloudsdk.common.InitParam;
import com.velvalia.hcicloudsdk.common.utils.PlantformUtil;
import com.velvalia.util.debug.JTLog;
import com.velvalia.util.file.JTFileUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

public class AuthorizationModule {
	/**
	 * Keys copied as they are into the init parameters by getInitParams.
	 */
	public static class Const {
		public static final String APP_KEY = "YOUR_APP_KEY";
		public static final String DEVELOPER_KEY = "YOUR_DEVELOPER_KEY";
	}

	private final String TAG = getClass().getSimpleName();

	/**
	 * Created on the first getInstance call; the private constructor leaves getInstance as the
	 * only way to obtain an instance.
	 */
	private static AuthorizationModule instance;

	private AuthorizationModule() {

	}

	/**
	 * 判断授权是否包含所有需要的能力
	 */
	private HciCloudError checkIsContainsAllAuth(Context context) {
		// Each key is looked up in turn, and the first one with a nonzero SDK result stops the
		// loop and returns its code, so later keys are not checked. Null means all six were found.
		String[] capKeys = { "asr.cloud.freetalk", "hwr.local.freestylus",
				"hwr.local.freestylus.english", "hwr.local.letter",
				"hwr.local.associateword", "ocr.cloud.english" };

		for (int i = 0; i < capKeys.length; i++) {
			CapabilityItem capItem = new CapabilityItem();
			int ret = HciCloudSys.hciGetCapability(capKeys[i], capItem);
			if (0 != ret) {
				JTLog.e(TAG, capKeys[i] + ", errorCode:" + ret);
				HciCloudError hciError = new HciCloudError(ret,
						HciCloudError.HCI_STEP_SYS_CHECK_AUTH);
				return hciError;
			}
		}

		return null;
	}

	/**
	 * Streams the bundled raw resource into the private file HCI_BASIC_AUTH in 1 KB chunks,
	 * replacing any earlier copy. That file sits in the directory that getInitParams passes as the
	 * auth path. Read and write exceptions are printed and swallowed, so the caller goes on to
	 * re-initialize even if the copy failed.
	 */
	private void copyBasicAuth(Context context) {
		try {
			FileOutputStream fos = context.openFileOutput("HCI_BASIC_AUTH",
					Context.MODE_PRIVATE);
			InputStream srcIs = context.getResources().openRawResource(
					R.raw.hci_basic_auth);
			int len = -1;
			byte[] buffer = new byte[1024];
			while ((len = srcIs.read(buffer)) > 0) {
				fos.write(buffer, 0, len);
			}
			srcIs.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the telephony device ID, or a fixed fallback string when the platform returns null
	 * or an empty value.
	 */
	public static String getDeviceId(Context context) {
		TelephonyManager myTelephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String szImei = myTelephonyManager.getDeviceId();
		if (TextUtils.isEmpty(szImei)) {
			szImei = "000000000000000";
		}

		return szImei;
	}

	/**
	 * 获得初始化类
	 */
	public static InitParam getInitParams(Context context) {
		// Stays null when external storage is not mounted. The log parameters below are added
		// under the same check, so a null path is never passed.
		String logPath = null;
		if (JTFileUtil.isExternalStorageMounted()) {
			// 使用SDCard
			logPath = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/alrilio/hcicloudinput/hcicloud/log/";
			File logFile = new File(logPath);
			if (!logFile.exists()) {
				logFile.mkdirs();
			}
		}

		// 在应用私有目录中写入一个4字节的占位文件
		try {
			// Exceptions are printed and swallowed, so a failed write does not stop the parameters
			// from being built.
			FileOutputStream fos = context.openFileOutput("file",
					Context.MODE_PRIVATE);
			byte[] buffer = new byte[4];
			fos.write(buffer);
			fos.flush();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// This is the same directory that copyBasicAuth writes HCI_BASIC_AUTH into.
		String authPath = context.getFilesDir().getAbsolutePath();
		InitParam initParam = new InitParam();
		initParam.addParam("authPath".toLowerCase(), authPath);
		
		initParam.addParam("autoCloudAuth".toLowerCase(), "no");
		initParam.addParam("cloudUrl".toLowerCase(), "http://api.hcicloud.com:8888");
		initParam.addParam("autoUpload".toLowerCase(), "no");
		
		initParam.addParam("appKey", Const.APP_KEY);
		initParam.addParam("developerKey".toLowerCase(), Const.DEVELOPER_KEY);

		// 指定使用日志功能，可选
		if (JTFileUtil.isExternalStorageMounted()) {
			// 使用SDCard
			initParam.addParam("logFileCount".toLowerCase(), "2");
			initParam.addParam("logFilePath".toLowerCase(), logPath);
			initParam.addParam("logFileSize".toLowerCase(), "512");
			initParam.addParam("logLevel".toLowerCase(), "0");
		}

		return initParam;
	}

	public static AuthorizationModule getInstance() {
		if (instance == null) {
			instance = new AuthorizationModule();
		}

		return instance;
	}

	/**
	 * 检查授权，失败时拷贝基础授权文件并重新初始化系统。
	 */
	public HciCloudError hciCloudCheckAuthByNetWork(Context context) {
		// A nonzero result counts as failed authorization. The bundled auth file is copied, the
		// SDK is released and initialized again, and the result of that re-init is returned. Null
		// therefore comes back both when the check passes and when the recovery init succeeds;
		// only a passing check sets InputEasyService.isGetNetAuth.
		int initResult = HciCloudSys.hciCheckAuth();
		JTLog.d(TAG, "hciCloudCheckAuthByNetWork(), errorCode:" + initResult
				+ ";isandroid:" + PlantformUtil.isAndroid());
		HciCloudError hciError = null;
		if (0 != initResult) {
			// 授权失败
			copyBasicAuth(context);

			HciCloudSys.hciRelease();

			hciError = hciCloudSysInit(context);
		} else {
			InputEasyService.isGetNetAuth = true;
		}
		return hciError;
	}

	/**
	 * 检测授权到期时间，距离当前时间不足24小时时返回错误；再判断当前授权是否支持所需的所有能力。
	 */
	public HciCloudError hciCloudCheckAuthExpireTimeAndCapKeys(Context context) {
		JTLog.i(TAG, "hciCloudCheckAuthExpireTimeAndCapKeys()");

		AuthExpireTime objExpireTime = new AuthExpireTime();
		// 获取系统授权到期时间
		int initResult = HciCloudSys.hciGetAuthExpireTime(objExpireTime);
		// A result of 111 ends the check at once with that code. Any other nonzero result is only
		// logged below, and the capability checks still run.
		if (111 == initResult) {
			HciCloudError hciError = new HciCloudError(initResult,
					HciCloudError.HCI_STEP_SYS_CHECK_AUTH);
			return hciError;
		}

		// 判断时间是否到期，提前24小时进行提醒
		if (0 == initResult) {
			long expireTime = objExpireTime.getExpireTime();

			// 当前时间
			long nowTime = System.currentTimeMillis();
			JTLog.d(TAG, "expireTime:" + expireTime + "date:"
					+ new Date(expireTime * 1000).toLocaleString());
			// expireTime is in seconds, hence the *1000 before comparing with the millisecond
			// clock. Example: an expiry 10 hours away leaves 36,000,000 ms, which is below
			// 86,400,000 (24 h), so an error is returned. An expiry already past gives a negative
			// difference and also returns. Either error carries code 0, since initResult is 0 on
			// this path.
			if (expireTime * 1000 - nowTime < 86400000) {
				HciCloudError hciError = new HciCloudError(initResult,
						HciCloudError.HCI_STEP_SYS_CHECK_AUTH);
				return hciError;
			}
		} else {
			JTLog.e(TAG, "hciGetAuthExpireTime error = " + initResult);
		}

		// The full capability list is fetched only to log its keys. The pass/fail result comes
		// from checkIsContainsAllAuth, which queries each required key separately.
		CapabilityResult capabilityResult = new CapabilityResult();
		// 获取当前授权支持的能力列表
		HciCloudSys.hciGetCapabilityList(null, capabilityResult);
		ArrayList<CapabilityItem> capItemList = capabilityResult
				.getCapabilityList();
		if (capItemList != null && capItemList.size() > 0) {
			for (CapabilityItem item : capItemList) {
				JTLog.d(TAG, "capability:" + item.getCapKey());
			}
		} else {
			JTLog.w(TAG, "no capability found!");
		}

		JTLog.i(TAG, "hciCloudCheckAuthExpireTimeAndCapKeys() End.");

		// 判断授权是否支持所有能力
		return checkIsContainsAllAuth(context);
	}

	/**
	 * 系统初始化（ hciInit，先进行系统初始化）
	 */
	public HciCloudError hciCloudSysInit(Context context) {
		// 获得初始化类
		InitParam initParam = AuthorizationModule.getInitParams(context);
		// 获取配置字符串
		String strConfig = initParam.getStringConfig();

		// 0 and 101 both count as success, so calling this on an SDK that is already initialized
		// returns null.
		int initResult = HciCloudSys.hciInit(strConfig, context);
		// 101: 系统已初始化
		if (initResult != 0
				&& initResult != 101) {
			HciCloudError hciError = new HciCloudError(initResult,
					HciCloudError.HCI_STEP_SYS_INIT);

			return hciError;
		}

		return null;
	}

	/**
	 * 系统反初始化（hciRelease，最后进行系统反初始化）
	 */
	public void hciCloudSysRelease() {
		HciCloudSys.hciRelease();
	}
}
