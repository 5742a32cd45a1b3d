package com.velvalia.hcicloudui.recorder;

import android.content.Context;

import com.velvalia.hcicloudsdk.common.asr.AsrConfig;
import com.velvalia.hcicloudsdk.common.asr.AsrInitParam;

/**
 * ASR 识别的基本设置, 分为初始化时的设置和识别调用时的设置.
 */
public class JTAsrRecogParams {

	private String mDataPath = null;

	private String mCapKey = null;
	
	/**
	 * Defaults to loading resources from the Android so location, which fits the default dataPath
	 * being the app lib directory.
	 */
	private String mFileFlag = FILE_FLAG_ANDROID_SO;
	
	/**
	 * 返回 Data 的存储路径
	 * @return
	 */
	public String getDataPath() {
		return mDataPath;
	}

	/**
	 * 设置 Data 的存储路径
	 * 
	 * @param dataPath
	 */
	public void setDataPath(String dataPath) {
		mDataPath = dataPath;
	}
	
	/**
	 * 返回当前得到的初始化能力, 如果没有则返回 null
	 * 
	 * @return
	 */
	public String getCapKey() {
		return mCapKey;
	}

	/**
	 * 设置初始化能力
	 * 
	 * @param capKey
	 */
	public void setCapKey(String capKey) {
		mCapKey = capKey;
	}
	
	/**
	 * 返回加载的数据使用的文件读取标志
	 */
	public String getFileFlag() {
		return mFileFlag;
	}
	
	/**
	 * 
	 * 设置初始化资源加载的文件类型
	 * 
	 * @param fileFlag
	 */
	public void setFileFlag(String fileFlag) {
		mFileFlag = fileFlag;
	}
	
	/**
	 * 未设置时, 将 Data 的存储路径设为 files 目录对应的 lib 目录
	 * @param context
	 * 
	 */
	void setContext(Context context) {
		
		if (null == context) {
			// Checked explicitly so a missing context fails here with a clear message instead of
			// inside getFilesDir.
			throw new NullPointerException("context is null");
		}

		// A data path set by the caller beforehand is never overwritten.
		if (null == getDataPath()) {
			// 如果没有设置过 dataPath 则将设置为默认值
			setDataPath(context.getFilesDir().getAbsolutePath().replace("files", "lib"));
		}
	}
	
	/**
	 * 获取初始化所需要的 AsrInitParam
	 * @return
	 */
	String getAsrInitParam() {
		// 生成 AsrInitParam
		AsrInitParam initParam = new AsrInitParam();

		// 加载指定的能力
		initParam.addParam("initCapKeys", getCapKey());

		// 设置资源路径
		initParam.addParam("dataPath", getDataPath());
		
		// Unlike the other keys, fileFlag always has a value unless the caller sets it to null.
		initParam.addParam("fileFlag", getFileFlag());

		return initParam.getStringConfig();
	}
	
	// 音频格式
	public static final String AUDIO_FORMAT_PCM_16K16BIT = "pcm16k16bit";
	public static final String AUDIO_FORMAT_PCM_8K16BIT = "pcm8k16bit";
	public static final String AUDIO_FORMAT_PCM16K8BIT = "pcm16k8bit";
	public static final String AUDIO_FORMAT_PCM_8K8BIT = "pcm8k8bit";
	
	/**
	 * Defaults to 16 kHz, 16-bit PCM; audio fed to the recogniser has to match this format.
	 */
	private String audioFormat= AUDIO_FORMAT_PCM_16K16BIT;
	
	/**
	 * 获取音频格式
	 * @return
	 */
	public String getAudioFormat() {
		return audioFormat;
	}

	/**
	 * 设置音频格式
	 * @param audioFormat
	 */
	public void setAudioFormat(String audioFormat) {
		this.audioFormat = audioFormat;
	}
	
	public static final String ENCODE_OPUS = "opus";
	public static final String ENCODE_NONE = "none";
	public static final String ENCODE_SPEEX = "speex";
	public static final String ENCODE_ULAW = "ulaw";
	public static final String ENCODE_ALAW = "alaw";
	
	/**
	 * Defaults to opus with encode level "7"; both are always sent in the recognition config.
	 */
	private String encode= ENCODE_OPUS;

	/**
	 * 获取音频编码
	 * @return
	 */
	public String getEncode() {
		return encode;
	}

	/**
	 * 设置音频编码
	 * @param encode
	 */
	public void setEncode(String encode) {
		this.encode = encode;
	}
	
	/**
	 * Sent as "enclevel", which is not the same as the field name, in getAsrRecogConfig.
	 */
	private String encodeLevel = "7";

	/**
	 * 获取音频编码等级
	 * @return
	 */
	public String getEncodeLevel() {
		return encodeLevel;
	}

	/**
	 * 设置音频编码等级
	 * @param encodeLevel
	 */
	public void setEncodeLevel(String encodeLevel) {
		this.encodeLevel = encodeLevel;
	}
	
	public static final String GRAMMAR_TYPE_WORD_LIST = "wordlist";
	public static final String GRAMMAR_TYPE_JSGF = "jsgf";
	public static final String GRAMMAR_TYPE_ID = "id";
	
	/**
	 * Optional. When null, neither grammarType nor grammarId is sent.
	 */
	private String grammarType= null;

	/**
	 * 获取grammarType参数设置
	 * @return
	 */
	public String getGrammarType() {
		return grammarType;
	}

	/**
	 * 设置grammarType参数
	 * 
	 * @param grammarType 语法类型
	 */
	public void setGrammarType(String grammarType) {
		this.grammarType = grammarType;
	}
	
	/**
	 * Only read when grammarType is GRAMMAR_TYPE_ID; otherwise it is ignored.
	 */
	private String grammarId= null;

	/**
	 * 获取grammarId
	 * @return
	 */
	public String getGrammarId() {
		return grammarId;
	}

	/**
	 * 设置grammarType参数为id时对应的id
	 * 
	 * @param grammarId 语法id
	 */
	public void setGrammarId(String grammarId) {
		this.grammarId = grammarId;
	}
	
	private String domain= null;

	/**
	 * 获取领域
	 * 
	 * @return
	 */
	public String getDomain() {
		return domain;
	}

	/**
	 * 设置识别的领域
	 * 
	 * @param domain 领域
	 */
	public void setDomain(String domain) {
		this.domain = domain;
	}
	
	/**
	 * The optional values below stay null until set, and null means the key is left out of the
	 * recognition config.
	 */
	private String maxSeconds= null;

	/**
	 * 获取识别的最长语音输入(秒)
	 * 
	 * @return
	 */
	public String getMaxSeconds() {
		return maxSeconds;
	}

	/**
	 * 设置识别的最长语音输入(秒)
	 * 
	 * @param maxSeconds 识别的最长语音输入
	 */
	public void setMaxSeconds(String maxSeconds) {
		this.maxSeconds = maxSeconds;
	}
	
	private String vadHead= null;

	/**
	 * 获取头端时间(毫秒)
	 * 
	 * @return
	 */
	public String getVadHead() {
		return vadHead;
	}

	/**
	 * 设置识别的头端时间(毫秒)
	 * @param vadHead 头端时间
	 */
	public void setVadHead(String vadHead) {
		this.vadHead = vadHead;
	}
	
	private String vadTail= null;
	
	/**
	 * 获取尾端时间(毫秒)
	 * 
	 * @return
	 */
	public String getVadTail() {
		return vadTail;
	}
	
	/**
	 * 设置识别的尾端时间(毫秒)
	 * @param vadTail 尾端时间
	 */
	public void setVadTail(String vadTail) {
		this.vadTail = vadTail;
	}
	
	/**
	 * Unlike the other optional values, realtime defaults to "yes" and is always sent.
	 */
	private String realtime= "yes";
	
	/**
	 * 获取是否是实时交互
	 * @return
	 */
	public String getRealtime() {
		return realtime;
	}
	
	/**
	 * 设置是否是实时交互, yes 或 no, 默认为 yes
	 * @param realtime 是否实时交互
	 */
	public void setRealtime(String realtime) {
		this.realtime = realtime;
	}
	
	private String addPunc= null;
	
	/**
	 * 获取是否增加标点符号
	 * @return
	 */
	public String getAddPunc() {
		return addPunc;
	}
	
	/**
	 * 设置是否增加标点符号, yes 或 no
	 * @param addPunc 是否增加标点符号
	 */
	public void setAddPunc(String addPunc) {
		this.addPunc = addPunc;
	}
	
	private String candNum= null;
	
	/**
	 * 获取候选词个数
	 * @return
	 */
	public String getCandNum() {
		return candNum;
	}
	
	/**
	 * 设置候选词个数
	 * 
	 * @param candNum 候选词个数
	 */
	public void setCandNum(String candNum) {
		this.candNum = candNum;
	}
	
	private String isFile= null;

	/**
	 * 获取isFile参数
	 * @return
	 */
	public String getIsFile() {
		return isFile;
	}

	/**
	 * 设置传入的语音数据是否是文件, yes 或 no
	 * 
	 * @param isFile 是否是文件
	 */
	public void setIsFile(String isFile) {
		this.isFile = isFile;
	}
	
	/**
	 * 获取识别开始的设置
	 * @return
	 */
	String getAsrRecogConfig() {
		AsrConfig asrConfig = new AsrConfig();
		// capKey is added to the recognition config only when set, so a null capKey leaves the key
		// out rather than sending an empty value.
		if (null != getCapKey()) {
			asrConfig.addParam("capKey", getCapKey());
		}
		// 音频格式
		asrConfig.addParam("audioFormat", getAudioFormat());
		// 音频编码
		asrConfig.addParam("encode", getEncode());
		// 音频编码等级
		asrConfig.addParam("enclevel", getEncodeLevel());
		// 是否实时交互
		asrConfig.addParam("realtime", getRealtime());

		// 如果设置了可选的 语法类型，则设置 语法类型以及如果是Id的话还要设置对应的语法Id
		if( null != getGrammarType() ) {
			asrConfig.addParam("grammarType", getGrammarType());
			// grammarId is sent only for id grammars, and it may itself be null here if the caller
			// never set it.
			if(GRAMMAR_TYPE_ID.equals(getGrammarType())) {
				asrConfig.addParam("grammarId", getGrammarId());
			}
		}
		
		// 如果设置了 领域 设置该参数
		if( null != getDomain() ) {
			asrConfig.addParam("domain", getDomain());
		}
		
		// 如果设置了 单次识别音频长度 设置该参数
		if( null != getMaxSeconds() ) {
			asrConfig.addParam("maxSeconds", getMaxSeconds());
		}
		
		// 如果设置了 头端 设置该参数
		if( null != getVadHead() ) {
			asrConfig.addParam("vadHead", getVadHead());
		}
		
		// 如果设置了 尾部 设置该参数
		if( null != getVadTail() ) {
			asrConfig.addParam("vadTail", getVadTail());
		}
		
		// 如果设置了 是否加标点 设置该参数
		if( null != getAddPunc() ) {
			asrConfig.addParam("addPunc", getAddPunc());
		}
		
		// 如果设置了 候选词个数 设置该参数
		if( null != getCandNum() ) {
			asrConfig.addParam("candNum", getCandNum());
		}
		
		// 如果设置了 传入的语音数据是否是文件 设置该参数
		if( null != getIsFile() ) {
			asrConfig.addParam("isFile", getIsFile());
		}

		// Every non-null optional value is appended in a fixed order; the recognition config
		// string changes whenever any setter is called before setParams.
		return asrConfig.getStringConfig();
	}
	
	private String mGrammar = null;
	
	/**
	 * 获取语法数据
	 */
	String getGrammarData() {
		// Package-private; the grammar text is passed separately to the view and is not part of
		// the config string.
		return mGrammar;
	}
	
	/**
	 * 设置语法数据
	 * @param grammar
	 */
	public void setGrammarData(String grammar) {
		this.mGrammar = grammar;
	}
	
	/**
	 * 文件类型说明：无
	 */
	public final static String FILE_FLAG_NONE = "none";
	
	/**
	 * 文件类型说明，android的so中存放资源文件
	 */
	public final static String FILE_FLAG_ANDROID_SO = "android_so";

}
