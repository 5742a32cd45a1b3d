/*
 * Holds the account SDK's configuration in static fields and turns each public operation into a
 * handler object that receives the shared context, server URL and headers and is started with
 * execute. init must run first: it validates its arguments, maps the server type to a base URL
 * that the alrilio.server system property can override, stores the keys and channel, and builds
 * the request headers. It then either reports an existing binding at once or starts an
 * InitHandler. Operations called before init, or after release, pass a null context, URL and
 * headers to their handlers.
 */
package com.alrilio.txboss;

import static com.alrilio.txboss.TxBossAccountConst.SERVER_ADDRESS_TYPE_PRODUCATION;
import static com.alrilio.txboss.TxBossAccountConst.SERVER_ADDRESS_TYPE_TEST_201;
import static com.alrilio.txboss.TxBossAccountConst.SERVER_ADDRESS_TYPE_TEST_250;
import static com.alrilio.txboss.TxBossAccountConst.SERVER_ADDRESS_TYPE_TEST_251;
import static com.alrilio.txboss.TxBossAccountConst.SERVER_ADDRESS_TYPE_TEST_45;
import static com.alrilio.txboss.TxBossAccountConst.SERVER_ADDRESS_TYPE_TEST_52;

import android.content.Context;

import com.alrilio.txboss.account.db.PreferenceHelper;
import com.alrilio.txboss.account.entity.TxUser;
import com.alrilio.txboss.account.handler.BindHandler;
import com.alrilio.txboss.account.handler.InitHandler;
import com.alrilio.txboss.account.handler.LoginHandler;
import com.alrilio.txboss.account.handler.LogoutHandler;
import com.alrilio.txboss.account.handler.PasswordChangeHandler;
import com.alrilio.txboss.account.handler.PasswordResetHandler;
import com.alrilio.txboss.account.handler.QueryDeviceInfoHandler;
import com.alrilio.txboss.account.handler.QueryUserInfoHandler;
import com.alrilio.txboss.account.handler.RefreshVerifyCodeHandler;
import com.alrilio.txboss.account.handler.RegisterHandler;
import com.alrilio.txboss.account.handler.SmsVerifyCodeForFindPasswordHandler;
import com.alrilio.txboss.account.handler.SmsVerifyCodeForRegisterHandler;
import com.alrilio.txboss.account.handler.StatisticsInstalledAppHandler;
import com.alrilio.txboss.account.handler.UpdateUserInfoHandler;
import com.alrilio.txboss.account.handler.VerifyUserNameHandler;
import com.alrilio.txboss.account.listener.BindListener;
import com.alrilio.txboss.account.listener.CheckUsernameListener;
import com.alrilio.txboss.account.listener.GetDeviceInfoListener;
import com.alrilio.txboss.account.listener.GetUserInfoListener;
import com.alrilio.txboss.account.listener.InitListener;
import com.alrilio.txboss.account.listener.LoginListener;
import com.alrilio.txboss.account.listener.LogoutListener;
import com.alrilio.txboss.account.listener.ModifyPasswordListener;
import com.alrilio.txboss.account.listener.RefreshVerifyCodeListener;
import com.alrilio.txboss.account.listener.RegisterListener;
import com.alrilio.txboss.account.listener.ResetPasswordListener;
import com.alrilio.txboss.account.listener.SmsVerifyCodeListener;
import com.alrilio.txboss.account.listener.StatisticsInstalledAppListener;
import com.alrilio.txboss.account.listener.UpdateUserInfoListener;
import com.alrilio.txboss.account.util.Util;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.error.TxError;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 账号系统
 * 
 * 提供用户注册, 登录, 绑定等输出功能<br>
 * 该系统的所有操作都必须依赖于{@link #init(Context, String, String, String, int, InitListener)}<br>
 * 即完成初始化，才能够有上述功能<br>
 *
 */
public final class TxBossAccount {
	
	private static final String TAG = TxBossAccount.class.getName();
	
	/** 上下文对象 */
	private static Context context;
	
	/** 服务器地址类型 */
	private static String serverAddressType;
	
	/** 服务器地址 */
	private static String serverUrl;
	
	/** 应用的唯一应用ID */
	private static String appKey;
	
	/** 应用所属渠道 */
	private static int createAppChannel;
	
	/** 开发者密钥ID */
	private static String developerKey;
	
	/** 是否已经初始化 */
	private static boolean initialized = false;
	
	/** 请求头 */
	private static Map<String, String> headers;
	
	/**
	 * 构建header，包括appKey，nonceStr和sessionKey
	 *
	 * @param appKey
	 * @param developerKey
	 */
	private static void buildHeaders(String appKey, String developerKey){
		// A new map is built on every init, so a map obtained from an earlier init is not changed
		// by a later one.
		headers = new HashMap<String, String>();
		// Concatenation with an empty string yields a String; init has already rejected a null
		// appKey.
		headers.put("appKey", "" + appKey);
		
		String nonceStr = Util.randomString();
		// sessionKey is Util.MD5 applied to the nonce followed by the developer key; only the
		// derived value, not the developer key, goes into the headers.
		String sessionKey = Util.MD5(nonceStr + developerKey);
		
		Debugger.i(TAG, "appKey =" + appKey);
		Debugger.i(TAG, "nonceStr =" + nonceStr);
		
		// One nonce is generated per init and reused by every request until init runs again.
		headers.put("nonceStr", nonceStr);
		headers.put("sessionKey", sessionKey);
	}
	
	public static Map<String, String> getHeaders(){
		// Returns the live map, not a copy; it is null before init and after release.
		return headers;
	}
	
	/**
	 * 释放内存
	 */
	public static void release() {
		// Clears only these fields; developerKey, serverAddressType and the initialized flag keep
		// their values.
		context = null;
		serverUrl = null;
		appKey = null;
		createAppChannel = 0;
		headers = null;
	}
	
	/**
	 * 初始化
	 * @param context
	 * @param serverAddressType
	 * @param appKey
	 * @param developerKey
	 * @param createAppChannel
	 * @param initListener
	 */
	public static void init(Context context, String serverAddressType, String appKey, String developerKey, int createAppChannel, InitListener initListener) {
		
		/* 检查参数 */
		
		if (context == null) {
			// Checks run in this order, and the first failure throws: context, then server type,
			// then listener, appKey and developerKey. A null type fails every equals test and so
			// gives IllegalArgumentException. Nothing is stored until all checks pass.
			throw new NullPointerException(TxError.MISS_CONTEXT.toString());
		} else if (!SERVER_ADDRESS_TYPE_TEST_45.equals(serverAddressType) && !SERVER_ADDRESS_TYPE_TEST_52.equals(serverAddressType)
				&& !SERVER_ADDRESS_TYPE_TEST_201.equals(serverAddressType) && !SERVER_ADDRESS_TYPE_TEST_250.equals(serverAddressType)
				&& !SERVER_ADDRESS_TYPE_TEST_251.equals(serverAddressType) && !SERVER_ADDRESS_TYPE_PRODUCATION.equals(serverAddressType)) {
			throw new IllegalArgumentException(TxError.SERVER_ADDRESS_TYPE_UNDEFINE.toString());
		} else if (initListener == null) {
			throw new NullPointerException(TxError.MISS_LISTENER.toString());
		} else if (appKey == null) {
			throw new NullPointerException(TxError.MISS_APP_KEY.toString());
		} else if (developerKey == null) {
			throw new NullPointerException(TxError.MISS_DEVELOPER_KEY.toString());
		}
		
		/* 初始化前的准备工作 */
		
		setInitialized(false);
		// initialized was cleared just before, so the flag reads false from here until a binding
		// is confirmed.
		TxBossAccount.context = context;
		TxBossAccount.serverAddressType = serverAddressType; 
		
		// Each accepted server type maps to its own base URL; the validation above ensures that
		// one branch matches.
		if (SERVER_ADDRESS_TYPE_TEST_45.equals(serverAddressType)) {
			serverUrl = "http://203.0.113.45:10000";
		} else if (SERVER_ADDRESS_TYPE_TEST_52.equals(serverAddressType)) {
			serverUrl = "http://203.0.113.52:10000";
		} else if (SERVER_ADDRESS_TYPE_TEST_201.equals(serverAddressType)) {
			serverUrl = "http://10.0.1.201:10000";
		} else if (SERVER_ADDRESS_TYPE_TEST_251.equals(serverAddressType)) {
			serverUrl = "http://10.0.1.251:10000";
		} else if (SERVER_ADDRESS_TYPE_PRODUCATION.equals(serverAddressType)) {
			serverUrl = "http://account.example:10000";
		} else if (SERVER_ADDRESS_TYPE_TEST_250.equals(serverAddressType)) {
			serverUrl = "http://10.0.1.250:10000";
		}
		// A set alrilio.server system property replaces the chosen URL; otherwise the chosen URL
		// is kept.
		serverUrl = System.getProperty("alrilio.server", serverUrl);

		TxBossAccount.appKey = appKey;
		TxBossAccount.createAppChannel = createAppChannel;
		TxBossAccount.developerKey = developerKey;
		
		// Headers are built after the keys are stored and before any handler is created, since
		// InitHandler receives them.
		buildHeaders(appKey, developerKey);
		
		// A binding saved in preferences counts as completed initialization: the listener gets
		// onBindedAlready synchronously, and no InitHandler is created.
		if(PreferenceHelper.getInstance(context).isBinded()) {
			setInitialized(true);
			initListener.onBindedAlready();
		} else {
			// On this path the initialized flag stays false here; setInitialized is public, so
			// completion can be recorded outside this class.
			new InitHandler(context, serverUrl, getHeaders(), createAppChannel, initListener).execute();
		}
	}
	
	public static void login(String account, String password, int vcode, LoginListener loginListener) {
		// Like every operation below, reads the static context, URL and headers at call time, so
		// it uses the values left by the last init.
		new LoginHandler(context, serverUrl, account, password, vcode, getHeaders(), loginListener).execute();
	}
	
	/**
	 * 请求短信验证码
	 * @param phoneNumber 手机号
	 * @param smsVerifyCodeListener 请求短信验证码的监听器
	 */
	public static void getSmsVerifyCodeForRegister(String phoneNumber, SmsVerifyCodeListener smsVerifyCodeListener) {
		new SmsVerifyCodeForRegisterHandler(context, serverUrl, phoneNumber, getHeaders(), smsVerifyCodeListener).execute();
	}
	
	public static void getSmsVerifyCodeForBind(String phoneNumber, SmsVerifyCodeListener smsVerifyCodeListener) {
		// Delegates to the register variant, so both build the same
		// SmsVerifyCodeForRegisterHandler.
		getSmsVerifyCodeForRegister(phoneNumber, smsVerifyCodeListener);
	}
	
	/**
	 * 判断用户名是否已经存在
	 * @param username
	 * @param checkUsernameListener
	 */
	public static void checkUsernameIsExist(String username, CheckUsernameListener checkUsernameListener) {
		new VerifyUserNameHandler(context, serverUrl, username, getHeaders(), checkUsernameListener).execute();
	}
	
	/**
	 * 用户注册
	 * @param phoneNumber
	 * @param username
	 * @param password
	 * @param vcode
	 * @param registerListener
	 */
	public static void register(String phoneNumber, String username, String password, int vcode, RegisterListener registerListener) {
		// Also passes appKey and the channel directly, besides the headers that already carry
		// appKey.
		new RegisterHandler(context, serverUrl, phoneNumber, username, password, vcode, getHeaders(), appKey, createAppChannel, registerListener).execute();
	}
	
	/**
	 * 绑定该设备
	 * @param mdn
	 * @param username
	 * @param password 密码
	 * @param bindCode 绑定验证码
	 * @param bindListener 绑定监听器
	 */
	public static void bind(String mdn, String username, String password, int bindCode, BindListener bindListener) {
		// Passes the channel but not appKey; mdn is forwarded unchanged.
		new BindHandler(context, serverUrl, mdn, username, password, bindCode, createAppChannel, getHeaders(), bindListener).execute();
	}

	/**
	 * 请求短信验证码
	 * @param username
	 * @param phoneNumber 手机号
	 * @param smsVerifyCodeListener 请求短信验证码的监听器
	 */
	public static void getSmsVerifyCodeForResetPassword(String username, String phoneNumber, SmsVerifyCodeListener smsVerifyCodeListener) {
		new SmsVerifyCodeForFindPasswordHandler(context, serverUrl, username, phoneNumber, getHeaders(), smsVerifyCodeListener).execute();
	}
	
	/**
	 * 重置密码
	 * @param username
	 * @param phoneNumber
	 * @param password
	 * @param vcode
	 * @param resetPasswordListener
	 */
	public static void resetPassword(String username, String phoneNumber, String password, int vcode, ResetPasswordListener resetPasswordListener) {
		new PasswordResetHandler(context, serverUrl, username, phoneNumber, password, vcode, getHeaders(), resetPasswordListener).execute();
	}
	
	/**
	 * 获取用户信息
	 * @param type
	 * @param getUserInfoListener
	 */
	public static void getUserInfo(int type, GetUserInfoListener getUserInfoListener) {
		// type is forwarded unchanged; TxBossAccountConst defines one-bit TYPE_ flags that
		// combine, e.g. TYPE_BASE | TYPE_DEVICE = 0x0002 | 0x0040 = 0x0042.
		new QueryUserInfoHandler(context, serverUrl, type, getHeaders(), getUserInfoListener).execute();
	}
	
	/**
	 * 修改密码
	 * @param oldPassword
	 * @param newPassword
	 * @param modifyPasswordListener
	 */
	public static void modifyPassword(String oldPassword, String newPassword, ModifyPasswordListener modifyPasswordListener) {
		new PasswordChangeHandler(context, serverUrl, oldPassword, newPassword, getHeaders(), modifyPasswordListener).execute();
	}
	
	/**
	 * 更新用户信息
	 * @param user
	 * @param updateUserInfoListener
	 */
	public static void updateUserInfo(TxUser user, UpdateUserInfoListener updateUserInfoListener) {
		new UpdateUserInfoHandler(context, serverUrl, user, getHeaders(), updateUserInfoListener).execute();
	}
	
	public static void statisticsInstalledApp(List<String> packageNames, StatisticsInstalledAppListener statisticsInstalledAppListener) {
		new StatisticsInstalledAppHandler(context, serverUrl, packageNames, getHeaders(), statisticsInstalledAppListener).execute();
	}	
	
	/**
	 * 获取设备信息
	 * @param equipmentTypeId
	 * @param vendor
	 * @param model
	 * @param getDeviceInfoListener
	 */
	public static void getDeviceInfo(int equipmentTypeId, String vendor, String model, GetDeviceInfoListener getDeviceInfoListener) {
		new QueryDeviceInfoHandler(context, serverUrl, equipmentTypeId, vendor, model, getHeaders(), getDeviceInfoListener).execute();
	}
	
	public static void logout(LogoutListener logoutListener) {
		// Nothing stored here changes on logout; the headers and the initialized flag stay as they
		// were.
		new LogoutHandler(context, serverUrl, getHeaders(), logoutListener).execute();
	}
	
	public static void refreshImageVerifyCode(RefreshVerifyCodeListener refreshVerifyCodeListener) {
		new RefreshVerifyCodeHandler(context, serverUrl, getHeaders(), refreshVerifyCodeListener).execute();
	}
	
	/**
	 * 获取应用的唯一标识
	 * @return
	 */
	public static String getAppKey() {
		return appKey;
	}

	/**
	 * 获取应用的渠道号
	 * @return
	 */
	public static int getCreateAppChannel() {
		// 0 before init and after release.
		return createAppChannel;
	}

	public static Context getContext() {
		// null before init and after release; handlers created then receive this null.
		return context;
	}

	/**
	 * 获取开发者的唯一密钥
	 * @return
	 */
	public static String getDeveloperKey() {
		// Survives release, since release does not clear it.
		return developerKey;
	}
	
	/**
	 * 获得服务器类型
	 * @return
	 */
	public static String getServerAddressType() {
		// Set by init before the URL is chosen and not cleared by release.
		return serverAddressType;
	}

	public static boolean isInitialized() {
		// true only after init found a saved binding, or after an outside call to
		// setInitialized(true).
		return initialized;
	}

	public static void setInitialized(boolean initialized) {
		TxBossAccount.initialized = initialized;
	}
	
	/**
	 * 调试模式
	 */
	public static void debugMode() {
		// Only forwards to Debugger and does not depend on init.
		Debugger.debugMode();
	}
	
}
