/*
 * Defines the string and integer constants shared by the account SDK: broadcast action names and
 * extra keys, the server address type strings that TxBossAccount.init accepts and maps to a URL,
 * and bit flags for user info requests. Any other server type string makes init throw
 * IllegalArgumentException.
 */
package com.alrilio.txboss;

/**
 * Each TYPE_ flag occupies one bit, from 0x0001 to 0x0040, so flags combine with |; TYPE_ALL is
 * the OR of all seven, 1+2+4+8+16+32+64 = 127 = 0x007f. The server type values are compared with
 * equals, so init must receive them exactly as spelled here.
 */
public class TxBossAccountConst {
	
	/**广播频道-登录 */
	public static final String ACTION_TXID_LOGIN = "com.alrilio.txboss.action.TXID_LOGIN";
	
	/**广播频道-注销 */
	public static final String ACTION_TXID_LOGOUT = "com.alrilio.txboss.action.TXID_LOGOUT";
	
	/**广播参数-EID */
	public static final String EXTRA_NAME_EID = "com.alrilio.txboss.contacts.Eid";
	
	/**广播参数-TXID */
	public static final String EXTRA_NAME_TXID = "com.alrilio.txboss.contacts.Txid";
	
	/** 广播参数-SessionKey*/
	public static final String EXTRA_NAME_SESSION_KEY = "com.alrilio.txboss.contacts.SessionKey";
	
	/**广播参数-TXID服务器地址类型 */
	public static final String EXTRA_NAME_SERVER_ADDRESS_TYPE = "com.alrilio.txboss.contacts.ServerAddressType";
	
	/**广播参数-应用KEY */
	public static final String EXTRA_NAME_APP_KEY = "com.alrilio.txboss.contacts.AppKey";
	
	/**广播参数-NonceStr */
	public static final String EXTRA_NAME_NONCE_STR = "com.alrilio.txboss.contacts.NonceStr";
	
	/**广播参数-渠道信息 */
	public static final String EXTRA_NAME_APP_CHANNEL = "com.alrilio.txboss.contacts.AppChannel";
	
	// *******************************************//
	// 以下为使用SDK时需要使用的参数常量 // 
	// *******************************************//
	
	/** 生产环境 */
	public static final String SERVER_ADDRESS_TYPE_PRODUCATION = "producation";
	/**测试环境45*/
	public static final String SERVER_ADDRESS_TYPE_TEST_45 = "test_45";
	
	/**测试环境52*/
	public static final String SERVER_ADDRESS_TYPE_TEST_52 = "test_52";
	
	/**测试环境201*/
	public static final String SERVER_ADDRESS_TYPE_TEST_201 = "test_201";
	
	/**测试环境251*/
	public static final String SERVER_ADDRESS_TYPE_TEST_251 = "test_251";
	
	/**测试环境250*/
	public static final String SERVER_ADDRESS_TYPE_TEST_250 = "test_250";
	
	//请求用户信息的“身份信息”标志。
    public static final int TYPE_IDENTIFICATION        	=        0x0001;
    //请求获取“基础信息”标志。
    public static final int TYPE_BASE                		=        0x0002;
    //请求获取“单位行为”标志。
    public static final int TYPE_ACTION            		    =        0x0004;
    //请求获取“应用”标志。
    public static final int TYPE_APPLICATION        		=        0x0008;
    //请求获取“财富”标志。
    public static final int TYPE_WEALTH            		    =        0x0010;
    //请求获取“拓展”标志。
    public static final int TYPE_EXTRA              		=        0x0020;
    //请求获取“设备”标志。
    public static final int TYPE_DEVICE             		=        0x0040;
    //请求获取“全部”信息标志。
    public static final int TYPE_ALL                		=        0x007f;

}
