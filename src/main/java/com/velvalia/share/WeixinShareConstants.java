/*
 * Shared WeChat settings: the app id, the lowest timeline API level, and the two share-type codes.
 */
package com.velvalia.share;

public class WeixinShareConstants {
	public static final String WEIXIN_APP_ID = "YOUR_WEIXIN_APP_ID";
	
	public static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
    
    public static final int SHARE_TYPE_WEIXIN = 0;
    
    public static final int SHARE_TYPE_TIMELINE = 1;
}
