/*
 * Constants for the account and billing services: app id and licence, server addresses, result and
 * error codes, SDK version, channel number, and command ids for requests.
 */
package com.alrilio.boss.activity;

/**
 * All values are static final primitives or strings, so they are compile-time constants copied
 * into calling classes; changing one needs those classes recompiled.
 */
public class TxBossProtocolConst
{
	//应用的APPID
	public static final int VOICE_BOOK_APP_ID = 2;
	//应用的秘钥
	public static final String VOICE_BOOK_LICENCE_VERIFY = "YOUR_LICENCE_KEY";
	//应用的服务器地址
	public static final String VOICE_BOOK_SERVER_URL = "http://app-server.example:21000";
	//用户sdk获取网络返回码 0为成功
	public static final int CODE_OK = 0;

	//SDK版本号  
	public static final String TXBOSS_VERSION = "V2.0";

	//用户sdk登陆失败错误码
	public static final int ERROR_LOGIN_FAIL = 55;

	//计费sdk url
	public static final String TXBOSS_BILLING_URL = "http://billing-server.example:12000";
	//计费sdk 渠道号
	public static final int DIST_CHANNEL = 1;

	//天行币计费
	public static final int TX_MONEY_CHARGE_CMID = 3001;
	/**
	 * Command id for charge-price requests, kept beside the other billing command ids.
	 */
	public static final int CHARGE_PRICE_CMID = 3022;
	//充值及消费
	public static final int TOP_UP_AND_CONSUME_RECORDS_CMID = 3005;
	//短信计费
	public static final int SMS_CHARGE_CMID = 3008;
	
	/** 书目分类列表请求 */
	public static final int CMDID_GET_BOOK_CATEGORY_LIST_OR_BOOK_LIST = 11001;

	/** 书搜索请求 */
	public static final int CMDID_SEARCH_GOODS = 11002;

	/** 下载商品请求 */
	public static final int CMDID_DOWNLOAD_GOODS = 11007;

	/** 更新支付订单 */
	public static final int CMDID_PAY_ORDER = 11008;

	/** 购买商品请求 */
	public static final int CMDID_BUY_GOODS = 11010;
}
