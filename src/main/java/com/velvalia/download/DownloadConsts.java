/*
 * Shared constants for the download feature: task states, start results, modes and keys. A class
 * implements the interface to use the names unqualified, as DownloadControlActivity does when it
 * compares a task's state. State and result values both run from 0 upward and overlap, so the two
 * sets must not be mixed.
 */
package com.velvalia.download;

/**
 * 下载相关常量
 * 
 */
public interface DownloadConsts {
	public static final String SUCCESS_CODE = "200";

	public static final String EMPTY_STRING = "";

	/* 下載狀態 */
	public static final int DOWNLOAD_STATE_CONNECTING = 0;// 连接中
	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;// 下载中
	public static final int DOWNLOAD_STATE_PAUSE = 2;// 暂停中
	public static final int DOWNLOAD_STATE_COMPETION = 3;// 完成
	public static final int DOWNLOAD_STATE_RETRY = 4;// 重试中

	/* 下載返回值 */
	public static final int DOWNLOAD_RESULT_OK = 0;// 开始下载
	public static final int DOWNLOAD_RESULT_NO_NETWORK = 1;// 没有网络
	public static final int DOWNLOAD_RESULT_NO_SOURCE = 2;// 没有资源
	public static final int DOWNLOAD_RESULT_NO_DIR = 3;// 没有SDcard
	public static final int DOWNLOAD_RESULT_FILE_CANNOT_CREATE = 4;// 文件无法创建

	public static final int DOWNLOAD_MODE_RETRY = 0;// 重复
	public static final int DOWNLOAD_MODE_ONCE = 1;// 只执行一次

	public static final String KEY_DOWNLOAD_ID = "download_id";

	public static final String HTTP_RESPONSE_SPLIT = ";";

}
