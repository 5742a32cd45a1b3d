/*
 * Collects the cloud service address, the app's folder on external storage and the capability keys
 * for local or cloud handwriting and cloud speech recognition. PROJECT_PATH is built once, when
 * the class is first loaded, from the external storage directory at that moment. It does not
 * follow later storage changes.
 */
package com.velvalia.hcicloudinput;

import android.os.Environment;

/**
 * Every member is a static final String, so no instance is needed.
 */
public class InputEngineContants {
    // 开放平台服务地址

     public static final String CLOUD_URL = "http://api.hcicloud.com:8888";
 
    /**
     * 外部存储中的项目目录
     */
    public static final String PROJECT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hcicloudinput";

      /*
       * 手写能力的capabilityKey
       */
    
	  //本地中文手写 离线
	  public static final String CAP_KEY_CH = "hwr.local.freestylus";
	  //本地英文手写 离线
	  public static final String CAP_KEY_ENG = "hwr.local.freestylus.english";
	  //本地英文大写 离线
	  public static final String CAP_KEY_LETTER = "hwr.local.letter";
	  //本地联想词 离线
	  public static final String CAP_KEY_ASSOCIATEWORD = "hwr.local.associateword";
	  //云端手写
	  public static final String CAP_KEY_CLOUD_FREEWRITE = "hwr.cloud.freewrite";
	  //云端手写-英文
	  public static final String CAP_KEY_CLOUD_FREEWRITE_ENGLISH = "hwr.cloud.freewrite.english";


	  /**
	   * 语音识别的capabilitiesKey
	   */
	  //智能识别 联网
	  public static final String CAP_KEY_CLOUD_ASR = "asr.cloud.freetalk";

}
