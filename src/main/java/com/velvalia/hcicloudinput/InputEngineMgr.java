/*
 * Singleton that links the input method service with two engines: a pinyin engine behind
 * InputPyEngineMgr, and a handwriting engine reached through HciCloudHwr and a native association
 * call. Both engines write their candidates into one shared list, mlist, and the handwriting side
 * also fills mLegendlist with follow-up word suggestions. setContext must run before anything that
 * touches mService, and initPyEngine must run before any pinyin call, because both fields start
 * null. For handwriting, initCloudAPI or setRecogLanguage initialises the engine, SetRecogRange
 * builds the recognition config, getHWRecogResult starts one session lazily and reuses it, and
 * setRecogLanguage stops that session and re-initialises for the chosen language.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputConnection;

import com.velvalia.HWRFuncsJNI;
import com.velvalia.hcicloudsdk.api.hwr.HciCloudHwr;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.hwr.HwrAssociateWordsResult;
import com.velvalia.hcicloudsdk.common.hwr.HwrConfig;
import com.velvalia.hcicloudsdk.common.hwr.HwrInitParam;
import com.velvalia.hcicloudsdk.common.hwr.HwrRecogResult;
import com.velvalia.hcicloudsdk.common.hwr.HwrRecogResultItem;
import com.velvalia.util.debug.JTLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class InputEngineMgr {
	/**
	 * Language codes for setRecogLanguage; mHWMode holds one of them, and the handwriting code
	 * tests for 0 (LANG_CH) to mean Chinese.
	 */
	public final static int LANG_CH = 0;
	public final static int LANG_EN = 1;
	/**
	 * Split-mode codes passed to setSplitMode; the splitMode value written there depends only on
	 * the keyboard, bOverrideSplitOpen and orientation, not on which of these codes is passed.
	 */
	private static final int SPLIT_OVERRIDE = 1;
	private static final int SPLIT_NONE = 2;
	private static String TAG = "InputEngineMgr";

	private static final int SPLIT_LINE = 0;
	/**
	 * Fixed candidates that getSymbolResult loads into mlist, in this order.
	 */
	private static final String[] mSymbolArray = new String[] { "…", "_", "@",
 "、", "*" };

	private static InputEngineMgr sInputEngineMgr = null;

	private InputPyEngineMgr mInputPyEngineMgr;
	private InputEasyService mService = null;
	/**
	 * Shared candidate list. The pinyin engine fills it through the delegating methods, and
	 * recognition, association and symbol calls rebuild it. The accessor methods further down
	 * synchronise on mlistLocker.
	 */
	private List<String> mlist = new ArrayList<String>();
	private Object mlistLocker = new Object();
	/**
	 * Association suggestions shown after a result. getLegendResult may replace the list object
	 * itself, so a reference taken earlier can go stale.
	 */
	public List<String> mLegendlist = new ArrayList<String>();
	public List<String> mSyllabelList = new ArrayList<String>();
	public int mSyllabelIndex = 0;
	public int mCrtSlbIndex = 0;
	public int mCurPageIndex = 1;
	public int mPrePageCount = 0;

	/**
	 * Handwriting language: 0 (LANG_CH) selects Chinese, and SetRecogRange and getHWRecogResult
	 * treat any other value as English.
	 */
	int mHWMode = 0;
	/**
	 * Set by setOrientation; with override split on, landscape selects line splitting and portrait
	 * selects overlap.
	 */
	private boolean mLandScape = false;

	private final int RESULT_NUM = 7;
	/**
	 * User dictionary file name, resolved in the app's private files directory by getUDBFile and
	 * passed to the pinyin engine for saving and loading.
	 */
	private String FILEPATH = "usrData.txt";
	private boolean isResult = false;
	private boolean is_recognized = false;
	/**
	 * Last keyboard passed to switchInputMode; SetRecogRange reads it to choose the handwriting
	 * range.
	 */
	private int mCurKeyboardId = 1;
	ResultCB mCB, mCB_Eng;
	public int selectFlag;

	public static final boolean bUse_Vision_Objects = false;

	public String hwrDirPath;

	protected InputEngineMgr() {
	}

	/**
	 * Creates the instance on the first call and returns the same one afterwards. The protected
	 * constructor leaves mService and the pinyin engine null until setContext and initPyEngine
	 * run.
	 */
	public static InputEngineMgr instance() {
		if (sInputEngineMgr == null)
			sInputEngineMgr = new InputEngineMgr();

		return sInputEngineMgr;
	}

	/**
	 * Appends the message to InputEasy/debug_log.txt on external storage, creating the folder and
	 * file when needed. Returns true only when the write completed. It returns false when storage
	 * is not mounted or any step throws, and in that case the message goes to the log instead.
	 */
	public static boolean debug_log(String szMessage) {
		boolean ret = false;
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			try {
				File sdcardDir = android.os.Environment.getExternalStorageDirectory();
				File dir = new File(sdcardDir, "InputEasy");
				if (!dir.exists()) {
					dir.mkdir();
				}
				File file = new File(dir, "debug_log.txt");
				if (!file.exists()) {
					file.createNewFile();
				}
				FileOutputStream out = new FileOutputStream(file, true);
				out.write(szMessage.getBytes());
				out.close();
				ret = true;
			} catch (Exception e) {
				JTLog.i("InputEngineMgr", "exception: " + e.toString());
				JTLog.i("InputEngineMgr", "exception while write log: " + szMessage);
				ret = false;
			}
		}

		return ret;
	}

	/**
	 * Runs the tap reset posted by getHWRecogResult. It hides the stroke view first; then, only
	 * when an input connection exists, it clears both candidate lists, finishes composing and
	 * empties the service's composing buffer. The no-argument Handler runs this on the thread
	 * whose looper created this object.
	 */
	private Handler pointOpHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mService.mStrokeWindow.pointOpStrokeViewHide();
			InputConnection ic = mService.getCurrentInputConnection();
			if (ic != null) {
				if (instance().mlist != null)
					instance().mlist.clear();
				if (instance().mLegendlist != null)
					instance().clearLegendlist();
				ic.finishComposingText();
				mService.mComposing.setLength(0);
			}
		}
	};

	// 把汉字转成unicode编码
	public static String enCode(String str) {
		String resultCode = "";
		if (str == null) {
			return "";
		}
		try {

			// Each UTF-16 byte becomes two lowercase hex digits, zero-padded, so every 16-bit unit
			// yields four digits.
			byte[] bcd = str.getBytes("UTF-16");
			for (int i = 0; i < bcd.length; i++) {
				String s = Integer.toHexString(bcd[i] & 0xff);
				if (s.length() == 1)
					resultCode += ("0" + s);
				else
					resultCode += s;
				if (i < bcd.length - 1) {
					resultCode += "";
				}
			}

			// UTF-16 output starts with a two-byte byte-order mark, which is four hex digits, so
			// substring(4) drops it. Example: "中" encodes as FEFF4E2D, giving "4E2D" and then
			// "&#x4E2D;".
			char[] result = resultCode.toUpperCase().substring(4).toCharArray();
			resultCode = "";
			// Each group of four digits becomes one numeric character entity; a character outside
			// the basic plane takes two units and therefore two entities.
			for (int i = 0; i < result.length; i = i + 4) {
				resultCode += "&#x";
				resultCode += result[i];
				resultCode += result[i + 1];
				resultCode += result[i + 2];
				resultCode += result[i + 3];
				resultCode += ";";
			}
		} catch (Exception e) {
			System.out.print(e.getMessage());
		}
		return resultCode;
	}

	/**
	 * Overwrites the named file in private app storage with the string's default-charset bytes.
	 * Open and write errors are swallowed, so the caller receives no signal of failure.
	 */
	public void write(Context context, String filename, String data) {
		try {

			FileOutputStream outS = context.openFileOutput(filename, Context.MODE_PRIVATE);

			outS.write(data.getBytes());

			outS.flush();

			outS.close();
		} catch (FileNotFoundException e) {

		} catch (IOException e) {

		}

	}

	/**
	 * Reads the whole private file as UTF-8, sizing the buffer from available() and filling it
	 * with a single read. Returns an empty string when the file is missing or any error occurs.
	 */
	public String read(Context context, String filename) {
		String res = "";
		try {
			FileInputStream fis = context.openFileInput(filename);
			// 获得FileInputStream的字节数
			int length = fis.available();
			// 创建字节数组
			byte[] buffer = new byte[length];

			// 将文件内容读取到字节数组中
			fis.read(buffer);
			// 关闭文件输入流
			fis.close();

			// 将字节数组转换为字符串
			res = new String(buffer, "UTF-8");
		} catch (Exception e) {
		}

		return res;
	}

	/**
	 * Rebuilds mlist from a result string whose groups are separated by two spaces, prefixing
	 * group n with the old mlist entry n when one exists. Example: mlist [ni], resultStr "hao  ma
	 * ", nResGroupCount 2. The first separator at index 3 gives nihao; the next at index 7 gives
	 * ma with no prefix, because the old list has one entry. mlist becomes [nihao, ma].
	 */
	public void onResultBackProc(int nResGroupCount, int resultId, String resultStr) {
		int allCandidateCount = mlist.size();
		is_recognized = true;

		List<String> ls = new ArrayList<String>();
		if (resultStr != null) {
			int nPreIndex = 0;
			int nFind = resultStr.indexOf("  ", nPreIndex);
			int groupIndex = 0;
			// The loop stops after nResGroupCount groups or when no separator follows. Text after
			// the last separator is not added, and a separator at index 0 ends the loop at once,
			// because nFind must be positive.
			while (nFind > 0 && groupIndex < nResGroupCount) {
				String prefix = new String();
				if ((allCandidateCount > 0) && (groupIndex < allCandidateCount)) {
					prefix = mlist.get((groupIndex));
				}

				ls.add(prefix + resultStr.substring(nPreIndex, nFind));

				nPreIndex = nFind + 2;
				nFind = resultStr.indexOf("  ", nPreIndex);
				groupIndex++;
			}
			// mlist is swapped for the new list only when resultStr is non-null; isResult depends
			// only on the group count.
			mlist = ls;
		}
		if (nResGroupCount > 0)
			isResult = true;
	}

	/**
	 * Forwards to the pinyin engine, like the short delegating methods that follow; these throw
	 * NullPointerException if initPyEngine has not yet created the engine. Methods that pass mlist
	 * let the engine rewrite the shared list in place.
	 */
	public void resetKeyMapInfo(int keyMap) {
		mInputPyEngineMgr.resetKeyMapInfo(keyMap);
	}

	public void setiKB26KeyMap(int iKB26Map) {
		mInputPyEngineMgr.setiKB26KeyMap(iKB26Map);
	}

	public void appendRecChar(char keyCode, int curKeyboardID) {
		mInputPyEngineMgr.appendRecChar(mlist, keyCode, curKeyboardID);
	}

	public int SetFuzzy(int mode) {
		return mInputPyEngineMgr.setFuzzy(mode);
	}

	public boolean IniDefInputMode(int typeFlag) {
		return mInputPyEngineMgr.IniDefInputMode(typeFlag);
	}

	public boolean loadUsrDat() {

		return false;
	}

	public String getComposing(boolean bFuzzySpell) {
		return mInputPyEngineMgr.getComposing(bFuzzySpell);
	}

	/**
	 * Returns the engine's composing string converted to lowercase with the default locale.
	 */
	public String getComposingStr() {
		return mInputPyEngineMgr.getComposingStr().toLowerCase();
	}

	public String getOutputStr() {
		return mInputPyEngineMgr.getOutputStr();
	}

	public String getOutputStrAndUDBHandle() {
		return mInputPyEngineMgr.getOutputStrAndUDBHandle();
	}

	public void backSpace(int curKeyboardID) {
		mInputPyEngineMgr.backSpace(mlist, curKeyboardID);

	}

	public boolean getSelectMatch(int indexOfCandidate, int curKeyboardID) {
		return mInputPyEngineMgr.getSelectMatch(mlist, indexOfCandidate, curKeyboardID);
	}

	public void cleanData(boolean bSave) {
		mInputPyEngineMgr.cleanData(bSave);

	}

	public void clearSyllablesList() {
		JTLog.i(TAG, "重置音节");
		mSyllabelList.clear();
	}

	/**
	 * Refreshes the 9-key pinyin page and then advances it once; both calls do nothing when the
	 * service is in mode 1.
	 */
	public void getCurSyllable() {
		getCurPage(KeyboardID.KEYBOARD_ID_9_PINYIN);
		getNextPage(KeyboardID.KEYBOARD_ID_9_PINYIN);

	}

	/**
	 * Paging is disabled in service mode 1: this method returns false, and getPrePage and
	 * getCurPage return without touching mlist.
	 */
	public boolean getNextPage(int curKeyboardID) {
		if (mService.getMode() == 1) {
			return false;
		} else {
			return mInputPyEngineMgr.getNextPage(mlist, curKeyboardID);
		}
	}

	public void getPrePage(int curKeyboardID) {
		if (mService.getMode() == 1) {
			return;
		} else {
			mInputPyEngineMgr.getPrePage(mlist, curKeyboardID);
		}
	}

	public void getCurPage(int curKeyboardID) {
		if (mService.getMode() == 1) {
			return;
		} else {
			mInputPyEngineMgr.getCurPage(mlist, curKeyboardID);
		}
	}

	public void clearLegendlist() {
		if (mLegendlist != null)
			mLegendlist.clear();
	}

	public void checkUsrDatPath() {

	}

	/**
	 * 切换输入模式
	 */
	public boolean switchInputMode(int mode) {
		// Records the keyboard for SetRecogRange. Pinyin and English keyboards go to the pinyin
		// engine, while the handwriting keyboards re-initialise the handwriting engine. The
		// full-screen handwriting keyboard keeps the current mHWMode, and the window keyboard
		// always resets it to Chinese. The method always returns false.
		mCurKeyboardId = mode;
		switch (mode) {
		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case KeyboardID.KEYBOARD_ID_9_ENG:
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			mInputPyEngineMgr.switchInputMode(mode);
			break;
		case KeyboardID.KEYBOARD_ID_HW:
			setRecogLanguage(mHWMode);
			if (GlobalSetting.bOverrideSplitOpen) {
				setSplitMode(SPLIT_LINE, KeyboardID.KEYBOARD_ID_HW);
			} else {
				setSplitMode(SPLIT_NONE, KeyboardID.KEYBOARD_ID_HW);
			}
			break;
		case KeyboardID.KEYBOARD_ID_WINDOW_HW:
			mHWMode = 0;
			setRecogLanguage(mHWMode);
			if (GlobalSetting.bOverrideSplitOpen) {
				setSplitMode(SPLIT_OVERRIDE, KeyboardID.KEYBOARD_ID_WINDOW_HW);
			} else {
				setSplitMode(SPLIT_NONE, KeyboardID.KEYBOARD_ID_WINDOW_HW);
			}
			break;
		default:
			break;
		}

		return false;
	}

	public String getSyllableByIdx(int idxOfSyllable) {
		return mInputPyEngineMgr.getSyllableByIdx(idxOfSyllable);
	}

	public void getSyllablesList() {
		mInputPyEngineMgr.getSyllablesList(mSyllabelList);
	}

	public int selectSyllable(int index) {
		return mInputPyEngineMgr.selectSyllable(index, mSyllabelList);
	}

	public int getSyllableCount() {
		return mInputPyEngineMgr.getSyllableCount();
	}

	/**
	 * Creates the pinyin engine once, bound to the current service, and initialises it on every
	 * call. setContext must come first so the engine receives a non-null service.
	 */
	public void initPyEngine() {
		if (mInputPyEngineMgr == null) {
			mInputPyEngineMgr = new InputPyEngineMgr(mService);
		}
		mInputPyEngineMgr.initPyEngine();
	}

	public void CommitWordToUDB(String outStr) {
		mInputPyEngineMgr.CommitWordToUDB(outStr);
	}

	/**
	 * Private-storage File for FILEPATH; requires setContext to have run.
	 */
	public File getUDBFile() {
		return mService.getFileStreamPath(FILEPATH);
	}

	public int WriteUDBToFile() {
		return mInputPyEngineMgr.WriteUDBToFile(FILEPATH);
	}

	public int SynUDBFromFile() {
		return mInputPyEngineMgr.SynUDBFromFile(FILEPATH);
	}

	/**
	 * These accessors hold mlistLocker for each operation. getMlist returns a copy, so callers can
	 * iterate it without holding the lock.
	 */
	public int mlistSize() {
		synchronized (mlistLocker) {
			return mlist.size();
		}
	}

	public void addMlist(String str) {
		synchronized (mlistLocker) {
			mlist.add(str);
		}
	}

	public void clearMlist() {
		synchronized (mlistLocker) {
			mlist.clear();
		}
	}

	/**
	 * An index at or past the end is ignored.
	 */
	public void setMlist(int index, String str) {
		synchronized (mlistLocker) {
			if (mlist.size() > index) {
				mlist.set(index, str);
			}
		}
	}

	public List<String> getMlist() {
		synchronized (mlistLocker) {
			List<String> ls = new ArrayList<String>();
			for (String str : mlist)
				ls.add(str);
			return ls;
		}
	}

	/**
	 * Dumps the points to hcicloudinput/hwr/hwrReusltData.txt on external storage, overwriting the
	 * file on each call. Every short is written as two bytes followed by a newline byte. mkdir
	 * creates only the final folder. Errors are printed and swallowed.
	 */
	private void saveHwrResult2File(short[] pointData) {
		String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/hcicloudinput" + "/hwr/";
		FileOutputStream outStream;
		try {
			File dirFile = new File(filePath);
			if (!dirFile.exists()) {
				dirFile.mkdir();
			}
			File hwrDataFile = new File(filePath + "hwrReusltData.txt");
			outStream = new FileOutputStream(hwrDataFile);

			int pos = 0;
			while (pos < pointData.length) {
				outStream.write(shortToByte(pointData[pos]));
				outStream.write('\n');
				pos++;
			}

			outStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();

		} catch (IOException e) {
			e.printStackTrace();

		}
	}

	/**
	 * Splits the value low byte first: 0x1234 gives {0x34, 0x12}, and -1 gives {0xFF, 0xFF},
	 * because the right shift keeps the sign.
	 */
	private static byte[] shortToByte(short s) {
		int temp = s;
		byte[] b = new byte[2];
		for (int i = 0; i < b.length; i++) {
			b[i] = new Integer(temp & 0xff).byteValue();
			temp = temp >> 8;
		}
		return b;
	}

	/**
	 * 根据传回的手写结果，将所有坐标点的X、Y坐标值调整为非负值
	 * 
	 * @param pointData
	 *            手写结果中的坐标点
	 */
	private void processNegativePos(short[] pointData) {
		// Values come in x, y pairs at even and odd indexes. Both minimums start at -1, so only
		// values below -1 lower them. Example: the points (5, -3) and (2, 4) leave minX at -1 and
		// set minY to -3. The second loop then leaves x alone and adds 3 to each y, giving (5, 0)
		// and (2, 7).
		short minX = -1;
		short minY = -1;
		for (int i = 1; i < pointData.length; i = i + 2) {
			if (pointData[i - 1] < minX) {
				minX = pointData[i - 1];

			}

			if (pointData[i] < minY) {
				minY = pointData[i];
			}
		}
		JTLog.e("Min", "X -> " + minX + " Y -> " + minY);

		for (int i = 1; i < pointData.length; i = i + 2) {
			if (minX == -1 && minY == -1) { // 最小X轴及Y轴的值均为-1，说明不存在负数点
				break;
			}

			if (pointData[i - 1] == -1 && pointData[i] == 0) { // 坐标对为(-1, 0)时不处理
				continue;
			} else if (pointData[i - 1] == -1 && pointData[i] == -1) { // 原始数据中如果存在0xffff即-1，则不处理
				continue;
			}

			// Subtracting a negative minimum shifts that axis so its smallest value becomes 0; an
			// axis whose minimum stayed at -1 is left unchanged.
			pointData[i - 1] -= minX == -1 ? 0 : minX;
			pointData[i] -= minY == -1 ? 0 : minY;
		}
	}

	/**
	 * Recognition settings built by SetRecogRange and setRecogLanguage; getHWRecogResult
	 * serialises them for session start and for each recognition.
	 */
	private HwrConfig m_HwrRecogConfig = new HwrConfig();
	// hwr session object
	private Session m_Session = new Session();;
	/**
	 * Set once getHWRecogResult starts a session; initCloudAPI and setRecogLanguage clear it.
	 */
	public static boolean isStartedSession = false;

	/**
	 * 释放灵犀内部资源
	 */
	public boolean hciHwrRelease() {
		// Returns true only when the engine reports 0; the session flag is not changed here.
		int ret = HciCloudHwr.hciHwrRelease();
		JTLog.v(TAG, "hwr release result:" + ret);
		return (0 == ret);
	}

	/**
	 * 灵犀手写初始化
	 */
	public boolean initCloudAPI() {
		{
			// 每次初始化前都释放资源
			isStartedSession = false;
			hciHwrRelease();
		}

		// 初始化hwr
		hwrDirPath = mService.getFilesDir().getAbsolutePath().replace("files", "lib");
		String libPath = hwrDirPath + "/libHWR_SYS_ASS_GBK.so";
		if (!new File(libPath).exists()) {
			hwrDirPath = "/system/lib";
			JTLog.e(TAG, libPath + "not exits");
			libPath = hwrDirPath + "/libHWR_SYS_ASS_GBK.so";
			if (new File(libPath).exists()) {
				JTLog.e(TAG, libPath + "exits");
			} else {
				JTLog.e(TAG, libPath + "not exits");
			}
		}

		// Initialises the engine with the Chinese freestyle and association capabilities. Unlike
		// setRecogLanguage, this sets no capKey in m_HwrRecogConfig. Returns true only for result
		// 0.
		HwrInitParam initParam = new HwrInitParam();
		initParam.addParam("dataPath", hwrDirPath);
		initParam.addParam("autoUpload", "yes");
		initParam.addParam("initCapKeys", "hwr.local.freestylus" + ";"
				+ "hwr.local.associateword");
		String optionFileFlags = "android_so";
		initParam.addParam("fileFlag", optionFileFlags);
		int rstInit = HciCloudHwr.hciHwrInit(initParam.getStringConfig());
		JTLog.e(TAG, "hwr init result:" + rstInit);

		return (0 == rstInit);
	}

	/**
	 * 初始化识别配置
	 * 
	 * @param isSymbolRecog
	 *            是否是符号识别
	 */
	private void SetRecogRange(boolean isSymbolRecog) {
		// Rebuilds the range-related entries of m_HwrRecogConfig: ten candidates, a display
		// conversion taken from GlobalSetting.display_code (an empty dispCode for any other
		// value), and a recogRange chosen by keyboard, symbol flag and mHWMode. Other keyboards
		// get no recogRange or realtime entry.
		JTLog.i(TAG, "SetRecogRange GlobalSetting.display_code:" + GlobalSetting.display_code + " bSymbolRecog:"
				+ isSymbolRecog + " mHWMode:" + mHWMode);
		m_HwrRecogConfig.addParam("candNum", "10");

		String dispCode = "";
		switch (GlobalSetting.display_code) {
		case 0:
			dispCode = "nochange";
			break;
		case 1:
			dispCode = "tosimplified";
			break;
		case 2:
			dispCode = "totraditional";
			break;
		}
		m_HwrRecogConfig.addParam("dispCode", dispCode);

		switch (mCurKeyboardId) {
		case KeyboardID.KEYBOARD_ID_HW:
			// Symbol recognition on the full-screen keyboard allows the whole range and skips the
			// split-mode update.
			if (isSymbolRecog) {
				// 符号识别范围设置为all
				m_HwrRecogConfig.addParam("recogRange", "all");
				m_HwrRecogConfig.addParam("realtime", "yes");
			} else {
				if (mHWMode == 0) {
					if (GlobalSetting.bRecogRangeGBK)
						m_HwrRecogConfig.addParam("recogRange", "gbk");
					else
						m_HwrRecogConfig.addParam("recogRange", "gb");
					// 添加识别字符range中的符号
					m_HwrRecogConfig.addParam("recogRange", m_HwrRecogConfig.getParam("recogRange") + ";symbol");
				} else {
					m_HwrRecogConfig.addParam("recogRange", "alphabet");
				}

				m_HwrRecogConfig.addParam("realtime", "yes");
				if (GlobalSetting.bOverrideSplitOpen) {
					setSplitMode(SPLIT_LINE, KeyboardID.KEYBOARD_ID_HW);
				} else {
					setSplitMode(SPLIT_NONE, KeyboardID.KEYBOARD_ID_HW);
				}
			}
			break;
		case KeyboardID.KEYBOARD_ID_WINDOW_HW:
			if (mHWMode == 0) {
				if (GlobalSetting.bRecogRangeGBK)
					m_HwrRecogConfig.addParam("recogRange", "gbk");
				else
					m_HwrRecogConfig.addParam("recogRange", "gb");
				// 添加识别字符range中的符号
				m_HwrRecogConfig.addParam("recogRange", m_HwrRecogConfig.getParam("recogRange") + ";symbol");
			} else {
				m_HwrRecogConfig.addParam("recogRange", "alphabet");
			}

			if (GlobalSetting.bOverrideSplitOpen) {
				setSplitMode(SPLIT_OVERRIDE, KeyboardID.KEYBOARD_ID_WINDOW_HW);
			} else {
				setSplitMode(SPLIT_NONE, KeyboardID.KEYBOARD_ID_WINDOW_HW);
			}

			m_HwrRecogConfig.addParam("realtime", "yes");
			break;
		}
	}

	/**
	 * 设置分离符号的模式
	 * 
	 * @param splitMode
	 *            SPLIT_XXXX
	 */
	public void setSplitMode(int splitMode, int keyboard) {
		// splitMode is written only for the two handwriting keyboards, and only with override
		// split on: line in landscape, overlap in portrait. Otherwise the config keeps whatever
		// splitMode it already had.
		if (keyboard == KeyboardID.KEYBOARD_ID_HW || keyboard == KeyboardID.KEYBOARD_ID_WINDOW_HW) {
			if (GlobalSetting.bOverrideSplitOpen) {
				if (mLandScape) {
					m_HwrRecogConfig.addParam("splitMode", "line");
				} else {
					m_HwrRecogConfig.addParam("splitMode", "overlap");
				}
			}
		}
	}

	/**
	 * 开始手写识别
	 * 
	 * @param pointCount
	 *            坐标点个数
	 * @param pointData
	 *            坐标点数据
	 * @return 识别返回码，成功为0，失败或点操作为-1
	 */
	public int getHWRecogResult(int nFlag, short[] pointData, int pointCount, boolean isSymbolRecog) {
		// 点数很少时，认定为点操作来处理
		JTLog.e(TAG, "point_count: " + pointCount + " points:" + pointData.length);
		// A short stroke counts as a tap when it has at most 11 points, a stroke length of at most
		// 10, and a view that allows point operations. In that case both lists are cleared, the
		// reset is posted to pointOpHandler, and -1 is returned without calling the engine.
		int pointLength = StrokeMgr.instance().getStrokeLength();
		JTLog.v(TAG, "point_length:" + pointLength);
		if (pointCount <= 11 && pointLength <= 10 && mService.mStrokeWindow.getStrokeView().canRecogPointOp()) {
			mlist.clear();
			clearLegendlist();
			JTLog.e(TAG, "识别为点操作");
			pointOpHandler.sendEmptyMessage(0);
			return -1;
		} else {
			SetRecogRange(isSymbolRecog);

			// 保存识别前的候选结果
			List<String> pCandidateBack = new ArrayList<String>();
			List<String> mLegendBack = new ArrayList<String>();
			pCandidateBack.addAll(mlist);
			mLegendBack.addAll(mLegendlist);
			// 清空识别前的候选待选项
			mlist.clear();
			clearLegendlist();

			isResult = false;
			long timestamp1 = System.currentTimeMillis();
			// The serialised config is edited for the language. Chinese mode removes the wordMode
			// entries; English mode removes any dispCode entry and turns line splitting into
			// overlap.
			String new_config = m_HwrRecogConfig.getStringConfig();
			JTLog.e(TAG, new_config);

			if (mHWMode == 0) {
				if (new_config.contains("wordMode" + "=" + "lowercase")) {
					new_config = new_config.replace("wordMode" + "=" + "lowercase", "");
				}
				if (new_config.contains("wordMode" + "=" + "mixed")) {
					new_config = new_config.replace("wordMode" + "=" + "mixed", "");
				}
			} else {
				if (new_config.contains("dispCode" + "=" + "nochange")) {
					new_config = new_config.replace("dispCode" + "=" + "nochange", "");
				}
				if (new_config.contains("dispCode" + "=" + "tosimplified")) {
					new_config = new_config.replace("dispCode" + "=" + "tosimplified", "");
				}
				if (new_config.contains("dispCode" + "=" + "totraditional")) {
					new_config = new_config.replace("dispCode" + "=" + "totraditional", "");
				}
				if (new_config.contains("splitMode" + "=" + "line")) {
					new_config = new_config.replace("splitMode" + "=" + "line", "splitMode" + "=" + "overlap");
				}
			}

			JTLog.e(TAG, "new config:" + new_config);

			int sessionStartResult = 0;

			// A session is started with the config of that moment and kept until initCloudAPI clears
			// the flag or setRecogLanguage stops it. A failed start returns its own error code and
			// leaves mlist empty, without restoring the backup.
			if (!isStartedSession) {
				// 开启会话时传入config
				sessionStartResult = HciCloudHwr.hciHwrSessionStart(new_config, m_Session);
				JTLog.i(TAG, "sessionStartResult:" + sessionStartResult);

				if (sessionStartResult != 0) {
					if (sessionStartResult == 12) {// 授权过期
						mService.showToast("授权已过期，请您联网并重新打开输入法");
						mService.checkAuthForced();
					}
					return sessionStartResult;
				}
				isStartedSession = true;
			}

			long timestamp2 = System.currentTimeMillis();
			JTLog.v(TAG, "hciHwrSessionStart used time:" + (timestamp2 - timestamp1) + "ms");

			long timestamp3 = System.currentTimeMillis();
			// hwr recog
			HwrRecogResult recogResult = new HwrRecogResult();

			// 备份坐标信息
			int length = pointCount * 2;
			// Copies exactly pointCount x, y pairs, so pointData must hold at least pointCount*2
			// values or arraycopy throws. The negative-coordinate shift works on this copy and
			// leaves the caller's array unchanged.
			short[] hwrPoint = new short[length];

			System.arraycopy(pointData, 0, hwrPoint, 0, hwrPoint.length);

			processNegativePos(hwrPoint);

			int nResultCount = 0;
			nResultCount = HciCloudHwr.hciHwrRecog(m_Session, hwrPoint, new_config, recogResult);
			JTLog.i(TAG, "recogResult = " + nResultCount);

			long timestamp4 = System.currentTimeMillis();
			JTLog.e(TAG, "hciHwrRecog cast:" + (timestamp4 - timestamp3));

			// Any nonzero result restores the backup and returns -1.
			if (nResultCount != 0) {// 识别失败
				// 回退识别前的候选选项值
				mlist.addAll(pCandidateBack);
				mLegendlist.addAll(mLegendBack);

				return -1;
			} else {// 识别成功
				ArrayList<HwrRecogResultItem> resultItemList = recogResult.getResultItemList();
				JTLog.e(TAG, "result count:" + resultItemList.size());
				// Null or empty result strings are skipped, so mlist can end up with fewer entries
				// than the engine returned.
				for (HwrRecogResultItem resultItem : resultItemList) {
					String singleResult = resultItem.getResult();
					if (null != singleResult && singleResult.length() > 0) {
						JTLog.e(TAG, "each result len:" + singleResult.length() + " result:" + singleResult);
						mlist.add(singleResult);
					}
				}
			}
		}
		return 0;
	}
	
	/**
	 * 结束一段手写
	 * 
	 * @return 调用结束会话函数，返回错误码
	 */
	public int sessionStop() {
		// Returns the engine's code. isStartedSession is left as it is; setRecogLanguage resets it
		// itself after calling this.
		return HciCloudHwr.hciHwrSessionStop(m_Session);
	}

	/**
	 * 更新或确认候选项的选取
	 * 
	 * @param candidate 
	 * 所选取的候选项
	 */
	public void updateCandSelect(String candidate) {
		// Reports the chosen candidate to the current session; the result is only logged.
		int nResult = HciCloudHwr.hciHwrConfirm(m_Session, candidate);
		JTLog.v(TAG, "hwr hciHwrConfirm result:" + nResult);
	}
	
	public void getEnresult(CharSequence str) {
		mlist.clear();
		char[] strArr = new char[str.toString().length() + 1];
		int i, size = 0;
		for (i = 0, size = str.toString().length(); i < size; i++) {
			strArr[i] = str.toString().charAt(i);
		}
		char[] assCands = new char[1000];

		StringBuffer assCandsBuff = new StringBuffer();
		for (i = 0; i < assCands.length; i++) {
			if (assCands[i] == ',') {
				// 当前为分隔符，则添加所得联想联合词到候选
				mlist.add(assCandsBuff.toString());
				assCandsBuff.delete(0, assCandsBuff.length());
			} else
				assCandsBuff.append(assCands[i]);
		}
	}

	public boolean getHWEnresult(CharSequence enString) {
		// Copies the text into a char array one slot longer and passes the text length, asking the
		// native association call for up to 1000 / 20 = 50 words in assCands. The buffer is then
		// split on commas: each comma ends one word, and characters after the last comma are never
		// added.
		char[] strArr = new char[enString.toString().length() + 1];
		int i, size = 0;
		for (i = 0, size = enString.toString().length(); i < size; i++) {
			strArr[i] = enString.toString().charAt(i);
		}
		char[] assCands = new char[1000];

		StringBuffer assCandsBuff = new StringBuffer();
		// 候选最多50个
		int number = assCands.length / 20;
		// 调用英文联想
		int assNum = HWRFuncsJNI.HWRWestWord_GetWestAssociateWord(strArr, strArr.length - 1, assCands, number);
		// The suggestion list is cleared only when words came back, so on failure the old
		// suggestions remain.
		if (assNum > 0) {
			// 清空联想的联合候选列表
			clearLegendlist();
			for (i = 0; i < assCands.length; i++) {
				if (assCands[i] == ',') {
					// 当前为分隔符，则添加所得联想联合词到候选
					mLegendlist.add(assCandsBuff.toString());
					assCandsBuff.delete(0, assCandsBuff.length());
				} else
					assCandsBuff.append(assCands[i]);
			}
		}

		return (assNum > 0);
	}

	/**
	 * Works like the CharSequence overload, but it always clears the suggestions and puts the
	 * typed word first. It then skips any returned word equal to the typed word, so that word is
	 * not listed twice. Example: input he with returned he,hello, gives [he, hello].
	 */
	public boolean getHWEnresult(String enString) {

		char[] strArr = new char[enString.toString().length() + 1];
		int i, size = 0;
		for (i = 0, size = enString.toString().length(); i < size; i++) {
			strArr[i] = enString.toString().charAt(i);
		}
		char[] assCands = new char[1000];

		StringBuffer assCandsBuff = new StringBuffer();
		// 候选最多50个
		int number = assCands.length / 20;
		// 调用英文联想
		int assNum = HWRFuncsJNI.HWRWestWord_GetWestAssociateWord(strArr, strArr.length - 1, assCands, number);
		// 清空联想的联合候选列表
		clearLegendlist();
		mLegendlist.add(enString);
		if (assNum > 0) {

			for (i = 0; i < assCands.length; i++) {
				if (assCands[i] == ',') {
					// 当前为分隔符，则添加所得联想联合词到候选
					if (enString.equals(assCandsBuff.toString()))
						assCandsBuff.delete(0, assCandsBuff.length());
					else {
						mLegendlist.add(assCandsBuff.toString());
						assCandsBuff.delete(0, assCandsBuff.length());
					}
				} else
					assCandsBuff.append(assCands[i]);
			}
		}

		return (assNum > 0);
	}

	/**
	 * 获取联想结果
	 * 
	 * @param queryStr
	 *            联想字符串
	 * @return 固定返回0
	 */
	public int getLegendResult(String queryStr) {
		// Replaces both lists with association results for queryStr; mLegendlist becomes the
		// engine's own list object when one is returned. On code 14 the service runs its forced
		// authorisation check and the suggestions are emptied.
		mlist.clear();
		clearLegendlist();
		// 把字符串转成字符数组
		char[] queryArray = queryStr.toCharArray();
		String query = new String(queryArray);

		int legendErr = -1;

		HwrAssociateWordsResult result = new HwrAssociateWordsResult();
		legendErr = HciCloudHwr.hciHwrAssociateWords(query, result);
		JTLog.e(TAG, "hciHwrAssociateWords ret = " + legendErr);

		if (mLegendlist == null) {
			mLegendlist = new ArrayList<String>();
		}

		ArrayList<String> legendList = result.getResultList();
		if (legendList != null) {
			mLegendlist = legendList;
		}

		if (legendErr == 14) {// 授权过期
			mService.checkAuthForced();
			mLegendlist = new ArrayList<String>();
		}

		if (mHWMode == 0 || mLegendlist.size() > 0) {
		}

		return 0;
	}

	public int getLegendResultPinYin(String queryStr) {
		return getLegendResult(queryStr);
	}

	public void addMlistAll(List<String> value) {
		synchronized (mlistLocker) {
			mlist.addAll(value);
		}
	}

	/**
	 * Casts the context to InputEasyService, so passing any other Context throws
	 * ClassCastException. This must run before any method that uses mService.
	 */
	public void setContext(Context context) {
		mService = (InputEasyService) context;
	}

	/**
	 * Stores the mode and fully re-initialises the engine for it, which also stops any running
	 * session.
	 */
	public void switchHWMode(int mode) {
		mHWMode = mode;
		setRecogLanguage(mHWMode);
	}

	public int getHWMode() {

		return mHWMode;
	}

	public void setOrientation(boolean landscape) {
		mLandScape = landscape;

	}

	public void getSymbolResult() {
		// Replaces mlist with the five fixed symbols and clears the suggestions.
		mlist.clear();
		clearLegendlist();
		for (int i = 0; i < mSymbolArray.length; i++) {
			mlist.add(mSymbolArray[i]);
		}
	}

	/**
	 * Stops a running session, releases the engine and, only if the release returns 0,
	 * re-initialises it with the capabilities for the mode. A failed release returns early with
	 * the session flag already cleared, so the next getHWRecogResult tries to start a new session.
	 */
	public void setRecogLanguage(int mode) {
		if (isStartedSession) {
			sessionStop();
			isStartedSession = false;
		}
		// 释放hwr
		int ret = HciCloudHwr.hciHwrRelease();
		JTLog.v(TAG, "setRecogLanguage hwr uninit result:" + ret);

		if (ret != 0)
			return;

		// 重新初始化hwr
		HwrInitParam initparam = new HwrInitParam();
		initparam.addParam("autoUpload", "yes");
		initparam.addParam("dataPath", hwrDirPath);
		initparam.addParam("fileFlag", "android_so");
		// With override split on, the letter capability is used whatever the mode, and the capKey is
		// set even if init failed.
		if (GlobalSetting.bOverrideSplitOpen) {
			initparam.addParam("initCapKeys", "hwr.local.letter" + ";"
					+ "hwr.local.associateword");

			ret = HciCloudHwr.hciHwrInit(initparam.getStringConfig());
			JTLog.v(TAG, "hwr init result:" + ret);

			m_HwrRecogConfig.addParam("capKey", "hwr.local.letter");
		} else {
			// 不分离单独符号模式
			if (mode == LANG_CH) {
				JTLog.v(TAG, "setRecogLanguage LANG_CH");
				initparam.addParam("initCapKeys", "hwr.local.freestylus" + ";"
						+ "hwr.local.associateword");

				ret = HciCloudHwr.hciHwrInit(initparam.getStringConfig());
				JTLog.v(TAG, "hwr init result:" + ret);
				// capKey and recogRange are set only after a successful init, so a failed init
				// leaves the previous capKey in m_HwrRecogConfig.
				if (ret == 0) {
					m_HwrRecogConfig.addParam("capKey", "hwr.local.freestylus");
					m_HwrRecogConfig.addParam("recogRange", "all");
				}
			} else {
				// mode == LANG_EN
				JTLog.v(TAG, "setRecogLanguage LANG_EN");
				// English mode uses the English freestyle capability and, after a successful init,
				// limits the range to letters.
				initparam.addParam("initCapKeys",
						"hwr.local.freestylus.english" + ";" + "hwr.local.associateword");

				ret = HciCloudHwr.hciHwrInit(initparam.getStringConfig());
				JTLog.v(TAG, "hwr init result:" + ret);
				if (ret == 0) {
					m_HwrRecogConfig.addParam("capKey", "hwr.local.freestylus.english");
					if (GlobalSetting.bOverrideSplitOpen) {// 字母+数字+符号混合识别
						m_HwrRecogConfig.addParam("wordMode", "mixed");
					} else {
						m_HwrRecogConfig.addParam("recogRange", "alphabet");
					}
				}
			}
		}
	}

}
