package com.velvalia.hcicloudui.recorder;

import android.content.Context;
import android.os.Environment;

import com.velvalia.hcicloudsdk.common.InitParam;

import java.io.File;

/**
 * ASR 初始化的基本设置
 */
public class JTAsrInitParams {

	private String mAppKey = null;
	private String mDeveloperKey = null;
	private String mCloudUrl = null;
	private String mAuthPath = null;
	private String mAutoCloudAuth = "no";
	/**
	 * Built once per instance from the external storage root, so the default path is fixed at
	 * construction even if storage is mounted later. Example: root "/sdcard" gives
	 * "/sdcard/HciCloud/HciCloudAsr/Log".
	 */
	private String mLogFilePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + HCI_CLOUD_DIR + File.separator + ASR_DIR + File.separator + LOG_DIR;
	private String mLogFileSize = "256";
	private String mLogFileCount = "50";
	/**
	 * All settings are strings because they are passed as text into the InitParam config; the
	 * default "3" matches HCI_LOG_LEVEL_INFO.
	 */
	private String mLogLevel = "3";
	
	/**
	 * 返回 App Key, 默认返回 null
	 * @return
	 */
	public String getAppKey() {
		return mAppKey;
	}

	/**
	 * 设置 App Key
	 * 
	 * @param appKey
	 */
	public void setAppKey(String appKey) {
		mAppKey = appKey;
	}
	
	/**
	 * 返回 Developer Key, 默认返回 null
	 * @return
	 */
	public String getDeveloperKey() {
		return mDeveloperKey;
	}
	
	/**
	 * 设置 Developer Key
	 * 
	 * @param developerKey
	 */
	public void setDeveloperKey(String developerKey) {
		mDeveloperKey = developerKey;
	}
	
	/**
	 * 返回云服务的地址, 默认返回 null
	 * 
	 * @return
	 */
	public String getCloudUrl() {
		return mCloudUrl;
	}

	/**
	 * 设置云服务的地址
	 * 
	 * @param cloudUrl
	 */
	public void setCloudUrl(String cloudUrl) {
		mCloudUrl = cloudUrl;
	}
	
	/**
	 * 返回授权文件存储路径, 默认返回 null
	 * @return
	 */
	public String getAuthPath() {
		return mAuthPath;
	}

	/**
	 * 设置授权文件存储路径
	 * 
	 * @param authPath
	 */
	public void setAuthPath(String authPath) {
		mAuthPath = authPath;
	}
	
	/**
	 * 获取自动授权的设置, 默认为 no
	 * @return
	 */
	public String getAutoCloudAuth() {
		return mAutoCloudAuth;
	}

	/**
	 * 设置自动授权的设置, yes 或 no
	 * 
	 * @param autoCloudAuth
	 */
	public void setAutoCloudAuth(String autoCloudAuth) {
		mAutoCloudAuth = autoCloudAuth;
	}
	
	/**
	 * 返回日志文件存储路径, 默认返回 {SD Card}/HciCloud/HciCloudAsr/Log
	 * @return
	 */
	public String getLogFilePath() {
		return mLogFilePath;
	}

	/**
	 * 设置日志文件存储路径
	 * 
	 * @param logFilePath
	 */
	public void setLogFilePath(String logFilePath) {
		mLogFilePath = logFilePath;
	}
	
	/**
	 * 获取日志文件的大小, 默认为 256
	 * @return
	 */
	public String getLogFileSize() {
		return mLogFileSize;
	}

	/**
	 * 设置日志文件的大小
	 * 
	 * @param logFileSize
	 */
	public void setLogFileSize(String logFileSize) {
		mLogFileSize = logFileSize;
	}

	/**
	 * 返回日志文件的个数, 默认为 50 个
	 * @return
	 */
	public String getLogFileCount() {
		return mLogFileCount;
	}

	/**
	 * 设置日志文件的个数
	 * 
	 * @param logFileCount
	 */
	public void setLogFileCount(String logFileCount) {
		mLogFileCount = logFileCount;
	}

	/**
	 * 返回日志信息的输出等级, 默认为 3
	 * @return
	 */
	public String getLogLevel() {
		return mLogLevel;
	}

	/**
	 * 设置日志信息的输出等级
	 * 
	 * @param logLevel
	 */
	public void setLogLevel(String logLevel) {
		mLogLevel = logLevel;
	}
	
	/**
	 * 设置 getAuthPath 的路径
	 * 
	 * @param context
	 */
	void setContext(Context context) {
		// Only fills the default when unset, so a path from setAuthPath called before the dialog
		// is built is kept. A null context here throws NullPointerException.
		if (null == getAuthPath()) {
			// 如果没对 AuthPath 进行设置, 设置默认值
			setAuthPath(context.getFilesDir().getAbsolutePath());
		}
	}

	/**
	 * 获取初始化StringConfig参数
	 * 
	 * @return
	 */
	String getSysInitParam() {
		// 生成 InitParam
		InitParam initParam = new InitParam();

		// 访问业务的AppKey
		initParam.addParam("appKey", getAppKey());

		// 授权文件所在路径
		initParam.addParam("authPath", getAuthPath());

		// 是否自动访问云授权
		initParam.addParam("autoCloudAuth", getAutoCloudAuth());

		// 灵云云服务的接口地址.
		initParam.addParam("cloudUrl", getCloudUrl());
		
		// Each value is added as is, including nulls for keys that were never set; how InitParam
		// handles a null value is left to that class.
		initParam.addParam("developerKey", getDeveloperKey());

		// Log parameters are only sent when external storage is mounted, so without an SD card the
		// SDK gets no log settings at all.
		boolean storageExist = android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
		if (storageExist) {// 存在SD卡
			// 日志参数
			initParam.addParam("logFileCount", getLogFileCount());
			initParam.addParam("logFilePath", getLogFilePath());
			initParam.addParam("logFileSize", getLogFileSize());
			initParam.addParam("logLevel", getLogLevel());

			// 创建日志目录
			File logFile = new File(getLogFilePath());
			// The log directory is created here because the configured path may not exist yet; the
			// result of mkdirs is ignored, and an existing directory is fine.
			logFile.mkdirs();
		}

		// Must run after setContext, otherwise authPath may still be null in the returned string.
		return initParam.getStringConfig();
	}
	
	/**
	 * 日志等级：无
	 */
	public final static String HCI_LOG_LEVEL_NONE = "0";
	
	/**
	 * 日志等级：错误
	 */	
	public final static String HCI_LOG_LEVEL_ERROR = "1";
	
	/**
	 * 日志等级：警告
	 */
	public final static String HCI_LOG_LEVEL_WARNING = "2";
	
	/**
	 * 日志等级：一般信息
	 */
	public final static String HCI_LOG_LEVEL_INFO = "3";
	
	/**
	 * 日志等级：详细信息
	 */
	public final static String HCI_LOG_LEVEL_DETAIL = "4";
	
	/**
	 * 日志等级：调试信息
	 */
	public final static String HCI_LOG_LEVEL_DEBUG = "5";
	
	/**
	 * These three names are used by the mLogFilePath field initialiser above; as static constants
	 * they are available before instance fields run.
	 */
	public final static String HCI_CLOUD_DIR = "HciCloud";
	
	public final static String ASR_DIR = "HciCloudAsr";
	
	public final static String LOG_DIR = "Log";

}
