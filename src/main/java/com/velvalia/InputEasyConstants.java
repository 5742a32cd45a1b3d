/*
 * Holds the client's constants: a shared data name, server paths, a download file name and folder,
 * storage keys, sentinel values and timing intervals. The server base address comes from the
 * alrilio.server system property, with a built-in fallback.
 */
package com.velvalia;

/**
 * 常量类
 * 
 */
public class InputEasyConstants {

	public static final String SHARED_DATA_NAME = "InputEasySharedData"; //共享数据文件
	public static final String APP_ID_URL 			= "/AppStore/GetAppId"; //客户端内部扩展应用区域数据URL，对应服务器URI
	public static final String HOT_RECOMMEND_URL 	= "/AppStore/GetHotRecommend"; //客户端推荐下载应用区域(即热门搜索区域)数据URL，对应服务器URI
	public static final String APP_DOMAIN_URL 		= System.getProperty("alrilio.server", "http://store.example"); //服务器域名地址
	public static final String APP_DOWNLOAD_URL 	= "/AppStore/Download/"; //下载应用URI
	public static final String APP_APK_NAME 		= "InputEasy_(version).apk"; //下载InputEasy应用保存到本地的文件名
	public static final String APP_APK_PATH 		= "/sdcard/velvalia/inputeasy/"; //InputEasy应用存放到手机存储的路径
	public static final String KEY_SAVE_TIME 		= "SaveTime"; //键值，保存时间
	public static final String KEY_INSTALL_NOTIFY_URL = "InstallNotifyURL"; //键值，安装通知服务器URL地址
	/**
	 * 24*60*60*1000 is 86,400,000 ms, one day; this fits in int before being widened to long.
	 */
	public static final long SAVE_INTERVAL 			= 24 * 60 * 60 * 1000; //保存时间间隔(单位ms)
	public static final String FILE_SUFFIX 			= ".txt"; //文件格式后缀
	public static final String STRING_VALUE_UNDEFINED = "ValueUndefined"; //默认字符串类型值，用以比较判断
	public static final int INTEGER_VALUE_UNDEFINED = -1; //默认数值类型值，用以比较判断
	public static final String KEY_INSTALLED_APP_VERSION = "InstalledAppVersion"; //键值，InputEasy当前已安装的最新版本值
	/**
	 * This reads the same property as APP_DOMAIN_URL, so setting it redirects both; only the
	 * fallback differs.
	 */
	public static final String REQUEST_URL = System.getProperty("alrilio.server", "http://clientlog.example:19000") + "/upload";
	/**
	 * 30*60*1000 is 1,800,000 ms, thirty minutes.
	 */
	public static final long UPLOAD_USER_HISTORY_INTERVAL = 30 * 60 * 1000;
}
