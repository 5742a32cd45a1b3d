/*
 * Holds shared string constants for the HTTP layer. These include a base URL taken from the
 * alrilio.server system property (with a fallback), request paths, and the ';' separator. The
 * request tasks use that separator to join status code, reason phrase and other fields into one
 * response string. It also holds account-preference keys and the result words the server may
 * return. Finally, it defines the response header names that HttpRequestTask captures and
 * mapCookie, a mutable static map shared across the process; HttpHeader turns that map into a
 * Cookie header whenever it is not empty.
 */
package com.velvalia.net.txprotocol;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络连接常量数据
 */
public class HttpConstants {
	/** URL的头部 */
	public static final String ALRILIO_URL = System.getProperty("alrilio.server", "http://gateway.example");
	/**
	 * Both paths end with a slash, so a further path segment can be appended directly after them.
	 */
	public static final String AUTOROLL_ENABLE_URL = "/OperPlat/ChannelEnable/TXAndroid/";
	public static final String AUTOROLL_DISABLE_URL = "/OperPlat/ChannelDisable/TXAndroid/";
	/** URL的分隔符 */
	public static final String HTTP_URL_SPLIT = "/";
	/** 请求返回结果的分隔符 */
	public static final String HTTP_RESPONSE_SPLIT = ";";
	/** httpPost请求状态的成功代码 */
	public static final String HTTP_STATUS_OK = "200";

	/** 账户信息的Key值 */
	public static final String KEY_USER_ID = "UserID";
	/**
	 * HttpHeader reads this key and KEY_USER_ID from the SHARED_DATA_NAME preferences to decide
	 * whether to build the x-auth value.
	 */
	public static final String KEY_PASSWORD = "Password";
	public static final String KEY_CHANNEL = "Channel";

	/** RES_SUCCESS 注册成功 */
	public static final String RES_SUCCESS = "SUCCESS";
	/** RES_NEW_USER 终端用户第一次请求注册 */
	public static final String RES_NEW_USER = "NEW_USER";
	/** RES_EXIST_USER 终端用户已存在，直接返回用户信息 */
	public static final String RES_EXIST_USER = "EXIST_USER";
	/** RES_ALREADY_DISABLED 用户已经屏蔽过该渠道参数，按照成功处理 */
	public static final String RES_ALREADY_DISABLED = "ALREADY_DISABLED";
	/** RES_ALREADY_ENABLED 用户已经开放过该渠道参数，按照成功处理 */
	public static final String RES_ALREADY_ENABLED = "ALREADY_ENABLED";
	/** RES_REDIRECT 请求类型不正确，需要请使用正确接口 */
	public static final String RES_REDIRECT = "REDIRECT";
	/** RES_ERROR_USERID 无效的用户名 */
	public static final String RES_ERROR_USERID = "ERROR_USERID";
	/** RES_ERROR_PASSWORD 无效的密码 */
	public static final String RES_ERROR_PASSWORD = "ERROR_PASSWORD";
	/** RES_ERROR_APP_NAME 无效的App渠道或App应用包名 */
	public static final String RES_ERROR_APP_NAME = "ERROR_APP_NAME";
	/** RES_ERROR_APP_VERSION 无效的App版本 */
	public static final String RES_ERROR_APP_VERSION = "ERROR_APP_VERSION";
	/** RES_ERROR_PLATFORM_SDK 无效的Android操作系统版本 */
	public static final String RES_ERROR_PLATFORM_SDK = "ERROR_PLATFORM_SDK";
	/** RES_ERROR_UNKNOWN : 其他未知错误 */
	public static final String RES_ERROR_UNKNOWN = "ERROR_UNKNOWN";

	/** HTTP请求下来的各种头部字段 */
	public static final String HEADER_CONTENT_TYPE = "Content-Type";
	/**
	 * HttpRequestTask compares response header names with these using exact, case-sensitive
	 * equals, so only a header spelled exactly as written here is stored.
	 */
	public static final String HEADER_CONTENT_ENCODING = "Content-Encoding";
	public static final String HEADER_CONTENT_LENGTH = "Content-Length";
	public static final String HEADER_EXPIRES = "Expires";
	public static final String HEADER_CACHE_CONTROL = "Cache-Control";
	public static final String HEADER_LAST_MODIFIED = "Last-Modified";
	public static final String HEADER_ETAG = "Etag";
	public static final String HEADER_LOCATION = "Location";

	/** 账户信息的存储名称及空值标识 */
	public static final String SHARED_DATA_NAME = "AndroidAccountInfo";
	/**
	 * Default returned when a preference key is missing; HttpHeader sends credentials only when
	 * neither the user ID nor the password equals this marker.
	 */
	public static final String SHARED_DATA_EMPTY = "AccountInfoEmpty";

	/** HTTP请求时各种文件保存路径 */
	public static final String HTTP_POST_RESPONSE_FILE = "HttpResponse.xml";

	public static final String HTTP_SHAKE_RESPONSE_FILE = "HttpShakeHands.xml";

	/** HTTP的COOKIE数组表 */
	public static Map<String, String> mapCookie = new HashMap<String, String>();

	/** 轮循数据库表格字段 */
	public static final String AUTO_ROLL_COLUMN_NAME = "AutoRoll";
	/**轮循接口返回数值*/
	public static final String RES_ENABLE_TAG = "true";
	/**屏蔽接口返回数值*/
	public static final String RES_DISABLE_TAG = "false";

}
