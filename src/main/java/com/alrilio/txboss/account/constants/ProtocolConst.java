/*
 * Holds the fixed values the account client sends to the server: base addresses for a production
 * host and several test hosts, numeric command IDs grouped by range (1001–1016 for account
 * actions, 3005–3022 for the cloud platform, 13001–13005 for charging), the shared protocol
 * version string, a few response status codes and the two gender values. Every field is a
 * compile-time constant, so Java inlines it into callers, and changing a value requires
 * recompiling them.
 */
package com.alrilio.txboss.account.constants;

/**
 * The logout command is 1014 rather than following 1005. Two order-query commands exist, 3020 and
 * 13003, in separate ranges, so choose the ID by the interface being called. GENDER_MAN and
 * GENDER_FEMALE match the 1/0 encoding of TxUser's gender field.
 */
public class ProtocolConst {

	/**
	 * 生产环境URL
	 */
	public static final String RPODUCTION_URL = "http://account.example:10000";

	/**
	 * 测试环境201
	 */
	public static final String TEST_URL_201 = "http://10.0.1.201:10000";
	/**
	 * 测试环境250
	 */
	public static final String TEST_URL_250 = "http://10.0.1.250:10000";
	/**
	 * 测试环境251
	 */
	public static final String TEST_URL_251 = "http://10.0.1.251:10000";
	/**
	 * 测试环境52
	 */
	public static final String TEST_URL_52 = "http://203.0.113.52:10000";

	/**
	 * 测试环境45
	 */
	public static final String TEST_URL_45 = "http://203.0.113.45:10000";

	/**
	 * 创建TXD指令号
	 */
	public static final int CREATETXD_CMDID = 1001;

	/**
	 * 获取短信验证码（用于注册）指令号
	 */
	public static final int SMS_VERIFY_CODE_FOR_REGIST_CMDID = 1002;

	/**
	 * 注册指令号
	 */
	public static final int REGISTER_CMDID = 1003;

	/**
	 * 绑定帐号
	 */
	public static final int BIND_CMDID = 1004;
	/**
	 * 登录
	 */
	public static final int LOGIN_CMDID = 1005;
	/**
	 * 登出
	 */
	public static final int LOGOUT_CMID = 1014;

	/**
	 * 更新
	 */
	public static final int UPDATE_CMDID = 1007;

	/**
	 * 修改密码
	 */
	public static final int MODIFY_PASSWORD_CMDID = 1008;
	/**
	 * 获取短信验证码（用于找回密码）指令号
	 */
	public static final int SMS_VERIFY_CODE_FOR_RESET_PASSWORD_CMDID = 1009;
	/**
	 * 重设密码
	 */
	public static final int RESET_PASSWORD_CMDID = 1010;
	/**
	 * 检查账号是否存在
	 */
	public static final int CHECK_USERNAME_EXIST_CMID = 1011;
	/**
	 * 统计应用app列表
	 */
	public static final int STATISTICS_INSTALLED_APP_CMID = 1012;
	/**
	 * 设备信息
	 */
	public static final int GET_DEVICE_INFO_CMID = 1013;
	/**
	 * 刷新验证码
	 */
	public static final int REFRESH_VERIFY_CODE_CMID = 1015;
	/**
	 * 请求用户信息
	 */
	public static final int GET_USERINFO_CMDID = 1016;
	/**
	 * 公用版本号
	 */
	public static final String TXBOSS_VERSION = "V3.0";

	/**
	 * 云平台指令号--以下部分为云平台指令号
	 */
	/**
	 * 查询充值与消费记录
	 */
	public static final int QUERY_CHARGE_AND_CONSUME_RECORDS_CMID = 3005;

	/**
	 * 生成充值订单号
	 */
	public static final int GENERATE_CHARGE_ORDER_CMID = 3008;
	/**
	 * 查询充值订单内容
	 */
	public static final int QUERY_ORDER_INFO_CMID = 3020;
	/**
	 * 查询充值渠道价格
	 */
	public static final int QUERY_CHARGE_CHANNEL_PRICE_CMID = 3022;

	/**
	 *充值--以下为充值接口
	 */
	/**
	 * 充值
	 */
	public static final int CHARGE_CMID = 13001;
	/**
	 * 查询充值订单内容
	 */
	public static final int QUERY_CHARGE_ORDER_INFO_CMID  = 13003;  
	/**
	 * 获取充值点
	 */
	public static final int GET_CHARGEPOINTS_CMID  = 13004;
	/**
	 * 根据手机品牌型号查询充值渠道
	 */
	public static final int GET_CHARGE_CAPABILITY_CMID = 13005;

	/**
	 * 成功状态码
	 */
	public static final int CODE_OK = 0;
	/**
	 * 手机号已经被绑定
	 */
	public static final int CODE_PHONE_ALREADY_BIND = 62;

	/**
	 * 账号密码不匹配
	 */
	public static final int CODE_ACCOUNT_PASSWORD_MISMATCH = 333;

	/**
	 * 女性
	 */
	public static final int GENDER_FEMALE = 0;
	/**
	 * 男性
	 */
	public static final int GENDER_MAN = 1;

}
