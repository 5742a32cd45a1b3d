/*
 * Wraps Android logging with a level filter and can also append each kept message to a text file
 * in a velvalia folder on external storage. Both settings are static and shared by every caller,
 * and config changes them for all later calls.
 */
package com.velvalia.util.debug;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class JTLog {
	/**
	 * The levels are ordered so that one number comparison per method decides what gets logged.
	 */
	public static final int LEVEL_VERBOSE = 0;
	public static final int LEVEL_DEBUG = 1;
	public static final int LEVEL_INFO = 2;
	public static final int LEVEL_WARN = 3;
	public static final int LEVEL_ERROR = 4;
	public static final int LEVEL_OFF = 5;
	
	private static final String LEVEL_V = "V";
	private static final String LEVEL_D = "D";
	private static final String LEVEL_I = "I";
	private static final String LEVEL_W = "W";
	private static final String LEVEL_E = "E";
	
	private static final String LOG_FILE_DIR = "velvalia";
	private static final String LOG_FILE_NAME = "log.txt";
	
	private static final String TAG = JTLog.class.getSimpleName();

	/**
	 * Each method logs only when this value is at or below its own level. WARN (3) keeps w and e
	 * but drops v, d and i, and OFF (5) drops all of them.
	 */
	private static int level = LEVEL_VERBOSE;
	private static boolean isSaveLogToSDCard = true;

	/**
	 * Sets the level and the file switch for all later calls.
	 */
	public static void config(int logLevel, boolean isSaveLogToSdCard, String appName) {
		level = logLevel;
		isSaveLogToSDCard = isSaveLogToSdCard;
	}

	public static void v(String tag, String msg) {
		if (level <= LEVEL_VERBOSE) {
			Log.v(tag, msg);
			
			if (isSaveLogToSDCard) {
				saveLogToFile(System.currentTimeMillis(), LEVEL_V, tag, msg);
			}
		}
	}

	public static void d(String tag, String msg) {
		if (level <= LEVEL_DEBUG) {
			Log.d(tag, msg);
			
			if (isSaveLogToSDCard) {
				saveLogToFile(System.currentTimeMillis(), LEVEL_D, tag, msg);
			}
		}
	}

	public static void i(String tag, String msg) {
		if (level <= LEVEL_INFO) {
			Log.i(tag, msg);
			
			if (isSaveLogToSDCard) {
				saveLogToFile(System.currentTimeMillis(), LEVEL_I, tag, msg);
			}
		}
	}

	public static void w(String tag, String msg) {
		if (level <= LEVEL_WARN) {
			Log.w(tag, msg);
			
			if (isSaveLogToSDCard) {
				saveLogToFile(System.currentTimeMillis(), LEVEL_W, tag, msg);
			}
		}
	}

	public static void e(String tag, String msg) {
		if (level <= LEVEL_ERROR) {
			Log.e(tag, msg);
			
			if (isSaveLogToSDCard) {
				saveLogToFile(System.currentTimeMillis(), LEVEL_E, tag, msg);
			}
		}
	}
	
	/**
	 * Writes one line of the form "local time: level/tag: message" to the log file. It does
	 * nothing when external storage is not mounted or the folder cannot be created.
	 */
	private static void saveLogToFile(long time, String level, String tag, String msg) {
		if (!Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			// Calls Log.e directly rather than e(), because e() would call back into this method
			// and could recurse.
			Log.e(TAG, "SDCard未加载，无法把日志写入文件。");
			return;
		}
		
		String logText = new Date(time).toLocaleString() + ": "
				+ level + "/" + tag + ": " + msg;
		
		String logDirName = Environment.getExternalStorageDirectory()
				+ File.separator + LOG_FILE_DIR + File.separator;
		
		File f = new File(logDirName);
		if (!f.exists()) {
			// If mkdirs fails, the message is lost from the file but stays in logcat.
			if (!f.mkdirs()) {
				return;
			}
		}
		String saveLogPath = logDirName + File.separator + LOG_FILE_NAME;
		
		PrintWriter out = null;
		try {
			File file = new File(saveLogPath);
			
			if (!file.exists()) {
				file.createNewFile();
			}
			
			// The writer opens in append mode, so each call adds one line to the file. The file is
			// opened and closed on every call.
			out = new PrintWriter(new FileWriter(file, true));
			out.println(logText);
			out.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				out.close();	
			}
			out = null;
		}
	}
}
