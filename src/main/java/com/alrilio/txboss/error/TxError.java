/*
 * Enumerates SDK-side error kinds, each carrying a Chinese user-facing message that toString
 * returns. Its numeric code is the constant's position. Listeners receive these through
 * BaseListener.onSdkError.
 */
package com.alrilio.txboss.error;

public enum TxError {

	/**
	 * The trailing numbers record each constant's ordinal, which is what code() returns.
	 */
	UNDEFINE("未知错误"),//0
	SDK_NOT_INITED("由于网络原因，SDK未初始化。请您确保网络通畅并重启应用。"),//1
	MISS_CONTEXT("缺少context"),//2
	MISS_LISTENER("需要设置一个Listener"),//3
	MISS_ACCOUNT("账号不能是空"),//4
	MISS_PASSWORD("密码不能是空"),//5
	MISS_PHONE_NUMBER("手机号码不能是空"),//6
	MISS_USERNAME("用户名不能是空"),//7
	MISS_VERIFY_CODE("验证码不能是空"),//8
	MISS_NEW_PASSWORD("新密码不能是空"),//9
	MISS_OLD_PASSWORD("旧密码不能是空"),//10
	CONNECT_NET_FAIL("网络连接失败"),//11
	MISS_USER_INFO("缺少用户信息"),//12
	MISS_URL("URL不能为空"),//13
	MISS_APP_KEY("appKey不能为空"),//14
	MISS_DEVELOPER_KEY("developerKey不能为空"),//15
	MISS_VENDOR("设备厂商不能为空"),//16
	MISS_MODEL("设备类型不能为空"),//17
	MISS_APP_LIST("APP列表不能为空"),//18
	CHARGE_POINT_UNMATCH_PARAM("计费点与充值参数不匹配"),//19
	MISS_ACTIVITY("activity不能为空"),//20
	MISS_PARAM("参数为空"),//21
	PARAM_INVALID("参数无效"),//22
	SERVER_RESPONSE_FAIL("服务端响应失败"),//23
	SERVER_ADDRESS_TYPE_UNDEFINE("服务地址类型未定义"),//24
	/**
	 * Append new constants just before this semicolon; inserting or reordering shifts the ordinals
	 * and so changes every later code().
	 */
	;

	private String message;

	TxError(String message) {
		this.message = message;
	}

	@Override
	public String toString() {
		return message;
	}

	/**
	 * Position-based: for example CONNECT_NET_FAIL.code() is 11 and
	 * SERVER_ADDRESS_TYPE_UNDEFINE.code() is 24.
	 */
	public int code() {
		return ordinal();
	}
}
