package com.velvalia.hcicloudsdk.api.tts;

import com.velvalia.hcicloudsdk.api.HciLibPath;
import com.velvalia.hcicloudsdk.common.Session;
import com.velvalia.hcicloudsdk.common.tts.ITtsSynthCallback;
import com.velvalia.hcicloudsdk.common.utils.SDKUtil;

/**
 * Entry point for the TTS module. Every method is a native call into the libraries loaded by the
 * static block below, so touching this class first runs that block.
 */
public class HciCloudTts
{
	private final static String TAG = HciCloudTts.class.getSimpleName();

	/**
	 * Runs once, when the class is initialised. It must finish before any native method is
	 * resolved, or those calls fail with UnsatisfiedLinkError.
	 */
	static
	{
		try
		{
			// A non-null path list from HciLibPath means absolute file paths are used instead of
			// the default library names. The array is loaded in its own order, so dependencies
			// must come before the libraries that need them.
			if (null != HciLibPath.getTtsLibPath())
			{
				String[] libLink = HciLibPath.getTtsLibPath();
				// The list is fetched a second time here. An empty array loads nothing and does
				// not fall back to the defaults.
				for (int i = 0; i < libLink.length; i++)
				{
					// System.load needs an absolute path.
					System.load(libLink[i]);
				}

			}
			else
			{
				// The order matters: curl and hci_sys before hci_tts, and hci_tts before its JNI
				// bridge, so each library's dependencies are already present when it loads.
				System.loadLibrary("curl");
				System.loadLibrary("hci_sys");
				System.loadLibrary("hci_tts");
				System.loadLibrary("hci_tts_jni");
			}
		}
		catch (Exception e)
		{
			// Only Exception is caught. UnsatisfiedLinkError is an Error, so it escapes this block
			// and class initialisation fails.
			e.printStackTrace();
		}
		// 可选的编解码及合成库，存在时才加载
		SDKUtil.loadLibraryIfExist("jtopus");
		// These run even if the loads above threw, and each is skipped when its library is absent.
		SDKUtil.loadLibraryIfExist("jtspeex");
		SDKUtil.loadLibraryIfExist("hci_tts_cloud_synth");
		SDKUtil.loadLibraryIfExist("hci_tts_local_synth");
		SDKUtil.loadLibraryIfExist("hci_tts_local_n4_synth");
		SDKUtil.loadLibraryIfExist("hci_tts_local_n6_synth");
		// The name contains a hyphen, and must match
		// HciConst.Library.TTS.HCI_TTS_LOCAL_N6_V5_SYNTH exactly.
		SDKUtil.loadLibraryIfExist("hci_tts_local_n6-v5_synth");
	}

	// 音频输出格式
	/** 自动选择 */
	public final static String HCI_TTS_AUDIO_FORMAT_AUTO = "auto";
	/** 8k16bit音频(pcm) */
	public final static String HCI_TTS_AUDIO_FORMAT_PCM_8K16BIT = "pcm8k16bit";
	/** 16k16bit音频(pcm) */
	public final static String HCI_TTS_AUDIO_FORMAT_PCM_16K16BIT = "pcm16k16bit";
	/** 11k16bit音频(pcm) */
	public final static String HCI_TTS_AUDIO_FORMAT_PCM_11K16BIT = "pcm11k16bit";
	/** 8k8bit音频(pcm) */
	public final static String HCI_TTS_AUDIO_FORMAT_PCM_8K8BIT = "pcm8k8bit";
	/** 16k8bit音频(pcm) */
	public final static String HCI_TTS_AUDIO_FORMAT_PCM_16K8BIT = "pcm16k8bit";
	/** 11k8bit音频(pcm) */
	public final static String HCI_TTS_AUDIO_FORMAT_PCM_11K8BIT = "pcm11k8bit";
	/** 8k8bit音频(ulaw) */
	public final static String HCI_TTS_AUDIO_FORMAT_ULAW_8K8BIT = "ulaw8k8bit";
	/** 16k8bit音频(ulaw) */
	public final static String HCI_TTS_AUDIO_FORMAT_ULAW_16K8BIT = "ulaw16k8bit";
	/** 8k8bit音频(alaw) */
	public final static String HCI_TTS_AUDIO_FORMAT_ALAW_8K8BIT = "alaw8k8bit";
	/** 16k8bit音频(alaw) */
	public final static String HCI_TTS_AUDIO_FORMAT_ALAW_16K8BIT = "alaw16k8bit";
	/** 6k4bit音频(VOX) */
	public final static String HCI_TTS_AUDIO_FORMAT_VOX_6K4BIT = "vox6k4bit";
	/** 8k4bit音频(VOX) */
	public final static String HCI_TTS_AUDIO_FORMAT_VOX_8K4BIT = "vox8k4bit";
	/** MP3格式音频 */
	public final static String HCI_TTS_AUDIO_FORMAT_MP3 = "mp3";

	// 音频编码
	/** 不进行编码处理 */
	public final static String HCI_TTS_ENCODE_NONE = "none";
	/** OPUS编码 */
	public final static String HCI_TTS_ENCODE_OPUS = "opus";

	// 是否保存音频文件
	/** 不生成音频文件 */
	public final static String HCI_TTS_FILE_FLAG_NONE = "none";
	/** 生成pcm音频文件(android平台) */
	public final static String HCI_TTS_FILE_FLAG_ANDROID_SO = "android_so";

	// 发音风格
	/** clear(导航清晰，女童) */
	public final static String HCI_TTS_VOICE_STYLE_CLEAR = "clear";
	/** plain(大众普话，女生)(默认) */
	public final static String HCI_TTS_VOICE_STYLE_PLAIN = "plain";
	/** vivid(情景绘声，男生) */
	public final static String HCI_TTS_VOICE_STYLE_VIVID = "vivid";
	/** normal(通用普话，女) */
	public final static String HCI_TTS_VOICE_STYLE_NORMAL = "normal";

	// 输入文本格式。 白文本、带rtn的文本、带xml的文本
	/** 源输入文字不带标点符号 */
	public final static String HCI_TTS_PUNC_MODE_OFF = "off";
	/** 源输入文字带标点符号(默认) */
	public final static String HCI_TTS_PUNC_MODE_ON = "on";
	/** 源输入文字不带标点符号，带rtn换行符 */
	public final static String HCI_TTS_PUNC_MODE_OFF_RTN = "off_rtn";
	/** 源输入文字带标点符号，带rtn换行符 */
	public final static String HCI_TTS_PUNC_MODE_ON_RTN = "on_rtn";

	// 英文模式。控制英文文本的发音
	/** 按照英文单词发音 */
	public final static String HCI_TTS_ENG_MODE_ENGLISH = "english";
	/** 按照英文字母发音 */
	public final static String HCI_TTS_ENG_MODE_LETTER = "letter";
	/** 自动判断(默认) */
	public final static String HCI_TTS_ENG_MODE_AUTO = "auto";

	// 数字串读法
	/** 数字串读法-门牌号(默认) */
	public final static String HCI_TTS_DIGIT_MODE_TELEGRAM = "telegram";
	/** 数字串读法-数值串 */
	public final static String HCI_TTS_DIGIT_MODE_NUMBER = "number";
	/** 数字串读法-数值门牌混合，自动判断 */
	public final static String HCI_TTS_DIGIT_MODE_AUTO_TELEGRAM = "auto_telegram";
	/** 数字串读法-数值门牌数字串，自动判断 */
	public final static String HCI_TTS_DIGIT_MODE_AUTO_NUMBER = "auto_number";

	/**
	 * Property keys that describe a capability, such as language, speaker, domain and gender.
	 */
	public final static String TTS_CAP_PROP_LANG = "lang";
	public final static String TTS_CAP_PROP_SPEAKER = "speaker";
	public final static String TTS_CAP_PROP_DOMAIN = "domain";
	public final static String TTS_CAP_PROP_GENDER = "gender";

	/**
	 * TTS初始化函数, 必须先调用该函数, 才可进行其他操作。
	 * <p>
	 * 如有不同的需求，请在"config"中通过设定"initcapkeys"指定需要初始化的能力。
	 * 
	 * @param config
	 *            传入的配置参数，包括一些路径信息。<br>
	 *            参数之间以“key=value”的方式指定具体数值，若有多个参数，用英文逗号隔开。<br>
	 *            示例如下：<br>
	 *            {@code initCapkeys=tts.cloud.xiaokun,tts.local.xiaokun;}<br>
	 *            <br>
	 *            <b>可配置参数列表请参阅HciCloudSys#hciInit</b>
	 * @return int 类型。成功返回<b> 0 </b>; <br />
	 *         如果返回<b> {@link com.velvalia.hcicloudsdk.common.HciErrorCode#HCI_ERR_TTS_ALREADY_INIT}
	 *         </b>,则说明调用此函数之前已经调用本函数进行初始化了; <br />
	 *         其它内部错误失败返回错误码，请参阅<b>{@link com.velvalia.hcicloudsdk.common.HciErrorCode }</b>
	 */
	public final native static int hciTtsInit(String config);

	/**
	 * 执行TTS会话开始
	 * 
	 * @param sessionConfig
	 *            任务启动参数，多个参数之间使用英文逗号分割<br>
	 *            参数格式 key=value<br>
	 *            可使用的参数如下:<br>
	 *            {@code capkey=tts.local.jingjingEn} 使用的能力<br>
	 *            {@code audioformat=pcm16k16bit} 指定合成音频格式<br>
	 *            <br>
	 *            更多参数见:
	 *            <ul>
	 *            <li>{@link HciCloudTts#HCI_TTS_AUDIO_FORMAT_AUTO}</li>
	 *            <li>{@link HciCloudTts#HCI_TTS_ENCODE_NONE}</li>
	 *            <li>{@link HciCloudTts#HCI_TTS_FILE_FLAG_NONE}</li>
	 *            <li>{@link HciCloudTts#HCI_TTS_VOICE_STYLE_PLAIN }</li>
	 *            <li>{@link HciCloudTts#HCI_TTS_PUNC_MODE_ON}</li>
	 *            <li>{@link HciCloudTts#HCI_TTS_ENG_MODE_AUTO}</li>
	 *            <li>{@link HciCloudTts#HCI_TTS_DIGIT_MODE_TELEGRAM}</li>
	 *            </ul>
	 * @param outSession
	 *            成功时该对象中包含当前session的id号
	 * @return int 类型。成功返回<b> 0 </b>；失败返回错误码，参照<b>{@link com.velvalia.hcicloudsdk.common.HciErrorCode }</b>
	 */
	public final native static int hciTtsSessionStart(String sessionConfig, Session outSession);

	/**
	 * 根据不同参数合成语音数据, 结果通过回调接口返回
	 * 
	 * @param session
	 *            HciCloudTtsSessionStart后得到的SessionID号
	 * @param text
	 *            待分析合成的文本
	 * @param param
	 *            合成的能力参数,比如音色和速度等。 参数格式 key=value<br>
	 *            <br>
	 *            <b>示例：</b><br>
	 *            {@code speed=8}<br>
	 *            <br>
	 *            可以使用其它参数:<br>
	 *            {@code method = 0 0：只合成音频(默认参数);1：只生成音素标注结果;2：同时合成音频和音素标注结果}<br>
	 *            {@code textFormat=1 输入文本格式。1：白文本；2：标注文本[默认1] }<br>
	 *            {@code engMode=2 英文模式。控制英文文本的发音。 1：按照英文单词发音；2：按照英文字母发音；3：自动判断[默认3] }<br>
	 *            {@code digitMode=2 控制文本中数字串的读法。 1：telegram;2：number;3：自动判断telegram;4：自动判断 number[默认1]
	 *            }
	 * @param listener
	 *            回调接口流数据, 各个方法的调用顺序依次为：
	 *            <ol>
	 *            <li>onBegin : 在程序开始合成后回调</li>
	 *            <li>onEvent : 事件回调</li>
	 *            <li>onData : 数据回调</li>
	 *            <li>onEnd : 在合成结束时回调</li>
	 *            </ol>
	 * @return 返回<b> 0 </b>成功，错误返回错误码，参照<b>{@link com.velvalia.hcicloudsdk.common.HciErrorCode }</b>
	 */
	public final native static int hciTtsSynth(Session session, String text, String param, ITtsSynthCallback listener);

	/**
	 * 会话结束接口, 释放该会话资源
	 * 
	 * @param session
	 *            HciCloudTtsSessionStart后得到的SessionID号
	 * @return int 类型。成功返回<b> 0 </b>，错误返回错误码，参照<b>{@link com.velvalia.hcicloudsdk.common.HciErrorCode }</b>
	 */
	public final native static int hciTtsSessionStop(Session session);

	/**
	 * TTS 反初始化。 若不再使用TTS，则调用此函数，释放所有资源
	 * 
	 * @return 成功返回<b> 0 </b>,错误返回错误码，参照<b>{@link com.velvalia.hcicloudsdk.common.HciErrorCode }</b>
	 */
	public final native static int hciTtsRelease();

}
