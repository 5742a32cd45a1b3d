/*
 * Builds, once in the constructor, the list of request headers that the download and request tasks
 * attach to every call. It collects telephony values (line number and subscriber ID), the SDK
 * level, a short app name and version, and vendor, channel and package values from the bundled
 * config.xml asset with built-in fallbacks. It also adds the device model, a Cookie header from
 * HttpConstants.mapCookie when that map is not empty, and an x-auth header encoded from stored
 * account credentials. getHeader returns the same list the constructor filled, in the order the
 * headers were added.
 */
package com.velvalia.net.txprotocol;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.velvalia.net.utils.XmlSaxParser;
import com.velvalia.net.utils.XorEncoder;
import com.velvalia.util.debug.JTLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/*
 * Http请求的头部消息
 */
public class HttpHeader {
	/* 日志标识 */
	private final String TAG = HttpHeader.class.getSimpleName();

	private final String KEY_SUBSCRIBER_ID = "x-imsi";
	private final String KEY_PLATFORM_ID = "x-platformid";
	private final String KEY_PHONE_NUMBER = "x-up-calling-line-id";
	private final String KEY_APP_NAME = "x-app-name";
	private final String KEY_APP_VERSION = "x-app-version";
	private final String KEY_HANDSET_VENDOR = "x-handset-vendor";
	private final String KEY_HANDSET_MODEL = "x-handset-model";
	private final String KEY_CHANNEL_ID = "x-channelid";
	private final String KEY_AUTH = "x-auth";
	private final String KEY_MOBILE_PACKAGE = "x-mobilepackage";
	public final String KEY_COOKIE = "Cookie";

	
	private final String PACKAGE_NAME_PREFIX = "com.velvalia.";
	private final String PACKAGE_NAME_SPLIT = ".";
	private final String DEFAULT_APP_NAME = "velvalia";
	private final String APP_PLATFORM = "Android ";

	/** 本次使用的HTTPHeader */
	private List<Header> mListHeader;
	/** 用户名 */
	private String mStrUserID;
	/** 密码 */
	private String mStrPassword;
	/** Context */
	private Context mContext;

	/**
	 * @param context
	 */
	public HttpHeader(Context context) {
		super();
		mContext = context;
		mListHeader = new ArrayList<Header>();

		// Reading the line number and subscriber ID requires the phone-state permission on
		// Android; without it these calls throw a SecurityException, which this constructor does
		// not catch.
		TelephonyManager tmPhone = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);

		String strPhoneNumber = tmPhone.getLine1Number();
		BasicHeader BstrPhoneNumber = new BasicHeader(KEY_PHONE_NUMBER, strPhoneNumber);
		JTLog.i(TAG, KEY_PHONE_NUMBER + " = " + strPhoneNumber);
		mListHeader.add(BstrPhoneNumber);

		String subscriberId = tmPhone.getSubscriberId();
		BasicHeader BsubscriberId = new BasicHeader(KEY_SUBSCRIBER_ID, subscriberId);
		JTLog.i(TAG, KEY_SUBSCRIBER_ID + " = " + subscriberId);
		mListHeader.add(BsubscriberId);

		String strPlatformId = APP_PLATFORM;
		try {
			// Build.VERSION.SDK is a string, so the header value becomes e.g. 'Android 8' on SDK
			// level 8.
			strPlatformId = APP_PLATFORM + Build.VERSION.SDK;
		} catch (NumberFormatException e) {
			JTLog.e(TAG, "NumberFormatException: " + e);
		}
		BasicHeader BstrPlatformId = new BasicHeader(KEY_PLATFORM_ID, strPlatformId);
		// PlatformId转化为Header格式
		JTLog.i(TAG, KEY_PLATFORM_ID + " = " + strPlatformId);
		mListHeader.add(BstrPlatformId);

		String strAppName = mContext.getPackageName();

		String strAppNameCut = DEFAULT_APP_NAME;
		// Only packages under 'com.velvalia.' are shortened to their last segment, e.g.
		// 'com.velvalia.game.tetris' gives 'tetris'; any other package sends 'velvalia'.
		if (strAppName.startsWith(PACKAGE_NAME_PREFIX)) {
			strAppNameCut = strAppName.substring(strAppName.lastIndexOf(PACKAGE_NAME_SPLIT) + 1);
		}
		BasicHeader BstrAppName = new BasicHeader(KEY_APP_NAME, strAppNameCut);
		// AppName转化为Header格式
		JTLog.i(TAG, KEY_APP_NAME + " = " + strAppNameCut);
		mListHeader.add(BstrAppName);

		String strVersionName = "";
		PackageManager pm = mContext.getPackageManager();
		try {
			// Any failure here leaves the version as an empty string rather than stopping header
			// construction.
			PackageInfo pinfo = pm.getPackageInfo(strAppName, 0);
			strVersionName = pinfo.versionName;
		} catch (Exception e) {
			JTLog.e(TAG, "Get PackageInfo Exception: " + e);
		}
		BasicHeader BstrVersionName = new BasicHeader(KEY_APP_VERSION, strVersionName);
		// AppVersion转化为Header格式
		JTLog.i(TAG, KEY_APP_VERSION + " = " + strVersionName);
		mListHeader.add(BstrVersionName);

		// 进行Config的解析获得真实的手机渠道信息
		XmlConfigHandler xmlConfig = new XmlConfigHandler();

		AssetManager assetManager = mContext.getResources().getAssets();
		// 获得里面的Config.xml文件并解析
		InputStream inpConfig;
		// These fallbacks are sent when config.xml cannot be opened; once it opens, whatever the
		// config handler returns replaces all three.
		String vendor = "BeijingInfoQuick";
		String channelId = "0";
		String mobilePackage = "android-common";
		try {
			inpConfig = assetManager.open("config.xml");
			// 当正常获得Config文件后，更新值
			if (inpConfig != null) {
				XmlSaxParser xmlParser = new XmlSaxParser(inpConfig, xmlConfig);
				xmlConfig = (XmlConfigHandler) xmlParser.getXMLHandler();
				vendor = xmlConfig.getVendor();
				channelId = xmlConfig.getChannelId();
				mobilePackage = xmlConfig.getMobilePackage();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}

		BasicHeader BstrHandsetVendor = new BasicHeader(KEY_HANDSET_VENDOR, vendor);
		// XMLConfig转化为Vendor，并添加到HttpHeader中
		JTLog.i(TAG, KEY_HANDSET_VENDOR + " = " + vendor);
		mListHeader.add(BstrHandsetVendor);

		BasicHeader BstrChannelId = new BasicHeader(KEY_CHANNEL_ID, channelId);
		// XMLConfig转化为ChannelId，并添加到HttpHeader中
		JTLog.i(TAG, KEY_CHANNEL_ID + " = " + channelId);
		mListHeader.add(BstrChannelId);

		BasicHeader BstrMobilePackage = new BasicHeader(KEY_MOBILE_PACKAGE, mobilePackage);
		// XMLConfig转化为MobilePackage，并添加到HttpHeader中
		JTLog.i(TAG, KEY_MOBILE_PACKAGE + " = " + mobilePackage);
		mListHeader.add(BstrMobilePackage);

		String strPhoneModel = Build.MODEL;
		BasicHeader BstrPhoneModel = new BasicHeader(KEY_HANDSET_MODEL, strPhoneModel);
		// MODEL转化为Header格式
		JTLog.i(TAG, KEY_HANDSET_MODEL + " = " + strPhoneModel);
		mListHeader.add(BstrPhoneModel);

		// 如果cookie不为空，则置入cookie
		if (!HttpConstants.mapCookie.isEmpty()) {

			// The cookie map is static and shared, so every HttpHeader built while it holds
			// entries sends the same cookies.
			String strCookie = getCookie();
			BasicHeader basicCookie = new BasicHeader(KEY_COOKIE, strCookie);
			JTLog.i(TAG, KEY_COOKIE + " = " + strCookie);
			mListHeader.add(basicCookie);
		}

		String strAuth = "";
		// 取得账户信息(第一次注册为空)
		getAccountInfo();
		/* 检查账户信息是不是可用 */
		if (!mStrUserID.equals(HttpConstants.SHARED_DATA_EMPTY) && !mStrPassword.equals(HttpConstants.SHARED_DATA_EMPTY)) {
			String strOriginUserPassword = mStrUserID + ":" + mStrPassword;
			JTLog.i(TAG, "UserID = " + mStrUserID);

			// The 'userID:password' string is passed through XorEncoder, and only the encoded form
			// goes into the header.
			strAuth = XorEncoder.Encode(strOriginUserPassword);
		}
		BasicHeader BstrAuth = new BasicHeader(KEY_AUTH, strAuth);
		// AuthConfig转化为Header格式
		JTLog.i(TAG, KEY_AUTH + " set: " + !strAuth.isEmpty());

		// 添加User的验证信息
		mListHeader.add(BstrAuth);

	}

	/**
	 * 取得用户或密码是否已经初始化，即第一次注册时没被初始化
	 */
	private void getAccountInfo() {
		// Missing keys fall back to SHARED_DATA_EMPTY, so both fields are non-null after this
		// call, which the equals checks in the constructor rely on.
		SharedPreferences settings = mContext.getSharedPreferences(HttpConstants.SHARED_DATA_NAME, Context.MODE_PRIVATE);
		mStrUserID = settings.getString(HttpConstants.KEY_USER_ID, HttpConstants.SHARED_DATA_EMPTY);
		mStrPassword = settings.getString(HttpConstants.KEY_PASSWORD, HttpConstants.SHARED_DATA_EMPTY);
	}

	/**
	 * 获得Cookie的头部信息
	 * 
	 * @return
	 */
	private String getCookie() {
		// Produces 'k1=v1;k2=v2;' with a trailing ';' and no spaces; the order follows HashMap
		// iteration and is not fixed.
		StringBuffer strCookie = new StringBuffer();
		Set<String> listKeys = HttpConstants.mapCookie.keySet();
		for (String key : listKeys) {
			// 组合成cookie的数据格式
			strCookie.append(key).append("=").append(HttpConstants.mapCookie.get(key)).append(";");
		}
		return strCookie.toString();
	}

	/**
	 * @return the listHeader
	 */
	public List<Header> getHeader() {
		// Returns the internal list itself, so a caller that changes it changes this instance's
		// headers.
		return mListHeader;
	}
}
