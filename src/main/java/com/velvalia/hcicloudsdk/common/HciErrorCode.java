/*
 * Lists the integer result codes returned by the native SDK calls, where 0 means success, as the
 * HciCloudTts Javadoc states for each of its methods. Codes are grouped by range: -1 and 1 to 24
 * for general errors, then the 100s for the system layer, 200s ASR, 300s HWR, 400s OCR, 500s TTS,
 * 600s MT and 700s NLU. For example, calling hciTtsInit a second time reports 501,
 * HCI_ERR_TTS_ALREADY_INIT. Declaration order is not numeric order, since the OCR block comes
 * before HWR.
 */
package com.velvalia.hcicloudsdk.common;

/**
 * All values are static final int constants, so javac inlines them into the classes that use them;
 * changing a number means recompiling every caller as well. Callers compare the raw returned int
 * against these values, so each code must stay distinct.
 */
public class HciErrorCode
{
	/** 调用成功，无错误 */
	public final static int HCI_ERR_NONE = 0;

	/** 未知错误 */
	public final static int HCI_ERR_UNKNOWN = -1;

	/** 输入参数错误 */
	public final static int HCI_ERR_PARAM_INVALID = 1;

	/** 内存不足 */
	public final static int HCI_ERR_OUT_OF_MEMORY = 2;

	/** 初始化参数非法 */
	public final static int HCI_ERR_CONFIG_INVALID = 3;

	/** 缺少初始化参数CapKey */
	public final static int HCI_ERR_CONFIG_CAPKEY_MISSING = 4;

	/** 初始化参数CapKey非法 */
	public final static int HCI_ERR_CONFIG_CAPKEY_NOT_MATCH = 5;

	/** 缺少初始化参数DataPath */
	public final static int HCI_ERR_CONFIG_DATAPATH_MISSING = 6;

	/** 此配置参数无效 */
	public final static int HCI_ERR_CONFIG_UNSUPPORT = 7;

	/** 连接服务器失败 */
	public final static int HCI_ERR_SERVICE_CONNECT_FAILED = 8;

	/** 服务器请求超时 */
	public final static int HCI_ERR_SERVICE_TIMEOUT = 9;

	/** 服务器返回错误数据 */
	public final static int HCI_ERR_SERVICE_DATA_INVALID = 10;

	/** 服务器响应错误，如:503 */
	public final static int HCI_ERR_SERVICE_RESPONSE_FAILED = 11;

	/** 能力不存在或未经过授权 */
	public final static int HCI_ERR_CAPKEY_NOT_FOUND = 12;

	/**
	 * 无法使用本地能力
	 * <p>
	 * 需要使用外置授权（授权文件和授权码以外置数据的方式在初始化中传入），并且“initCapkeys”中包含请求的能力。
	 * </p>
	 * <p>
	 * 如：需要使用能力asr.local.rsf，授权通过授权文件和授权码传入，则在“initCapkeys”中指定asr.local.rsf的能力；或者授权通过授权文件和授权码传入，并且传入能力标记。
	 * </p>
	 */
	public final static int HCI_ERR_NOT_LOCAL_CAPKEY = 13;

	/** 缺少本地离线能力授权文件 */
	public final static int HCI_ERR_LOCAL_LIB_MISSING = 14;

	/** 缺少服务器URL地址 */
	public final static int HCI_ERR_URL_MISSING = 15;

	/** 会话session失效 */
	public final static int HCI_ERR_SESSION_INVALID = 16;

	/** 会话数量超过限制 */
	public final static int HCI_ERR_TOO_MANY_SESSION = 17;

	/** 其他线程中有数据正在发送 */
	public final static int HCI_ERR_ACTIVE_SESSION_EXIST = 18;

	/** 启动log线程失败 */
	public final static int HCI_ERR_START_LOG_FAILED = 19;

	/** 数据量超过限制 */
	public final static int HCI_ERR_DATA_SIZE_TOO_LARGE = 20;

	/** 加载Codec动态库失败 */
	public final static int HCI_ERR_LOAD_CODEC_DLL = 21;

	/** 此版本不支持 */
	public final static int HCI_ERR_UNSUPPORT = 22;

	/** 加载动态库的方法失败，请检查动态库版本 */
	public final static int HCI_ERR_LOAD_FUNCTION_FROM_DLL = 23;

	/** 转发服务器无法找到开发者账号设置 */
	public final static int HCI_ERR_TXACCOUNT_NOT_FOUND = 24;

	/** 系统层模块不存在、未初始化或已被反初始化 */
	public final static int HCI_ERR_SYS_NOT_INIT = 100;

	/** 系统已经初始化 */
	public final static int HCI_ERR_SYS_ALREADY_INIT = 101;

	/** 缺少授权文件路径 */
	public final static int HCI_ERR_SYS_CONFIG_AUTHPATH_MISSING = 102;

	/** 缺少离线授权能力云端查询地址 */
	public final static int HCI_ERR_SYS_CONFIG_CLOUDURL_MISSING = 103;

	/** 缺少UserID参数值 */
	public final static int HCI_ERR_SYS_CONFIG_USERID_MISSING = 104;

	/** 缺少Password参数值 */
	public final static int HCI_ERR_SYS_CONFIG_PASSWORD_MISSING = 105;

	/** 缺少PlatformID参数值 */
	public final static int HCI_ERR_SYS_CONFIG_PLATFORMID_MISSING = 106;

	/** 缺少开发者账号ID参数值（注册初始化时） */
	public final static int HCI_ERR_SYS_CONFIG_DEVELOPERID_MISSING = 107;

	/** 缺少开发者账号密钥参数值（注册初始化时） */
	public final static int HCI_ERR_SYS_CONFIG_DEVELOPERKEY_MISSING = 108;

	/** 缺少账号应用序列号参数值（注册初始化时） */
	public final static int HCI_ERR_SYS_CONFIG_APPNO_MISSING = 109;

	/** 授权机UserInfo信息非法或非账号UserInfo */
	public final static int HCI_ERR_SYS_USERINFO_INVALID = 110;

	/** 授权文件无效 */
	public final static int HCI_ERR_SYS_AUTHFILE_INVALID = 111;

	/** 云授权查询失败 */
	public final static int HCI_ERR_SYS_CHECKAUTH_RESPONSE_FAILED = 112;

	/** 账号注册失败（注册初始化时） */
	public final static int HCI_ERR_SYS_REGISTER_RESPONSE_FAILED = 113;

	/** 正在使用外置授权，无法通过云自动获取 */
	public final static int HCI_ERR_SYS_USING = 114;

	/** 缺少开发者账号AppKey（转发服务器调用时） */
	public final static int HCI_ERR_SYS_CONFIG_APPKEY_MISSING = 115;

	/** ASR模块不存在、未初始化或已被反初始化 */
	public final static int HCI_ERR_ASR_NOT_INIT = 200;

	/** ASR模块已经初始化 */
	public final static int HCI_ERR_ASR_ALREADY_INIT = 201;

	/** ASR当前处于上传阶段, 不允许使用会话控制 */
	public final static int HCI_ERR_ASR_CONFIRM_NO_TASK = 202;

	/** ASR检测参数: 检测标志不合法 */
	public final static int HCI_ERR_ASR_PARAM_CHECK_FLAG_INVALID = 203;

	/** 语法数据太大 */
	public final static int HCI_ERR_ASR_GRAMMAR_DATA_TOO_LARGE = 204;

	/** 引擎未初始化 */
	public final static int HCI_ERR_ASR_ENGINE_NOT_INIT = 205;

	/** 引擎初始化失败 */
	public final static int HCI_ERR_ASR_ENGINE_INIT_FAILED = 206;

	/** 打开语法文件错误 */
	public final static int HCI_ERR_ASR_OPEN_GRAMMAR_FILE = 207;

	/** 语法数据加载失败 */
	public final static int HCI_ERR_ASR_LOAD_GRAMMAR_FAILED = 208;

	/** ASR引擎运行出错 */
	public final static int HCI_ERR_ASR_ENGINE_FAILED = 209;

	/** 语法ID无效 */
	public final static int HCI_ERR_ASR_GRAMMAR_ID_INVALID = 210;

	/** 实时识别等待 */
	public final static int HCI_ERR_ASR_REALTIME_WAITING = 211;

	/** 语法占用的内存过大，已超过预设限额 */
	public final static int HCI_ERR_ASR_GRAMMAR_OVERLOAD = 212;

	/** 语法已经被使用，请释放后再进行别的操作 */
	public final static int HCI_ERR_ASR_GRAMMAR_USING = 213;

	/** 上传结束标记。语音识别实时结束，不应该再向其中上传数据，应该等待之后的语音识别结果 */
	public final static int HCI_ERR_ASR_REALTIME_END = 214;

	/** 上传数据时,上传数据内容为空 */
	public final static int HCI_ERR_ASR_UPLOAD_NO_DATA = 215;

	/** OCR模块不存在、未初始化或已被反初始化 */
	public final static int HCI_ERR_OCR_NOT_INIT = 400;

	/** OCR已经初始化 */
	public final static int HCI_ERR_OCR_ALREADY_INIT = 401;

	/** OCR引擎初始化失败 */
	public final static int HCI_ERR_OCR_ENGINE_INIT_FAILED = 402;

	/** OCR引擎运行出错 */
	public final static int HCI_ERR_OCR_ENGINE_FAILED = 403;

	/** 引擎未初始化 */
	public final static int HCI_ERR_OCR_ENGINE_NOT_INIT = 404;

	/** 图片加载失败 */
	public final static int HCI_ERR_OCR_LOAD_IMAGE = 405;

	/** 保存调试图片失败 */
	public final static int HCI_ERR_OCR_SAVE_IMAGE = 406;

	/** 识别图片尚未设置 */
	public final static int HCI_ERR_OCR_IMAGE_NOT_SET = 407;

	/** 本地模板图加载失败 */
	public final static int HCI_ERR_OCR_LOAD_TEMPLATE_FAILED = 408;

	/** 模板数量超过设置上限 */
	public final static int HCI_ERR_OCR_TEMPLATE_OVERLOAD = 409;

	/** ID无效 */
	public final static int HCI_ERR_OCR_TEMPLATE_ID_INVALID = 410;

	/** 模板已经被使用，请释放后再进行别的操作 */
	public final static int HCI_ERR_OCR_TEMPLATE_USING = 411;

	/** 角点检测失败 */
	public final static int HCI_ERR_OCR_DETECT_CORNER_FAILED = 412;

	/** 图片矫正失败 */
	public final static int HCI_ERR_OCR_NORMALIZE_FAILED = 413;

	/** 图片可识别性检测失败 */
	public final static int HCI_ERR_OCR_RECOGNIZABLE_FAILED = 414;

	/** 图片不清晰 */
	public final static int HCI_ERR_OCR_IMAGE_NOT_CLEAR = 415;

	/** HWR引擎尚未初始化 */
	public final static int HCI_ERR_HWR_NOT_INIT = 300;

	/** HWR引擎已经初始化 */
	public final static int HCI_ERR_HWR_ALREADY_INIT = 301;

	/** HWR当前处于识别阶段, 不允许使用大部分控制函数 */
	public final static int HCI_ERR_HWR_CONFIRM_NO_TASK = 302;

	/** HWR引擎运行初始化失败 */
	public final static int HCI_ERR_HWR_ENGINE_INIT_FAILED = 303;

	/** HWR引擎运行出错 */
	public final static int HCI_ERR_HWR_ENGINE_FAILED = 304;

	/** 上传数据时,上传数据内容为空 */
	public final static int HCI_ERR_HWR_UPLOAD_NO_DATA = 305;

	/** HWR引擎运行会话启动失败 */
	public final static int HCI_ERR_HWR_ENGINE_SESSION_START_FAILED = 306;

	/** HWR引擎尚未初始化 */
	public final static int HCI_ERR_HWR_ENGINE_NOT_INIT = 307;

	/** 子能力Id配置不能缺失 */
	public final static int HCI_ERR_HWR_CONFIG_SUBLANG_MISSING = 308;

	/** 子能力数量过多 */
	public final static int HCI_ERR_HWR_TOO_MANY_DOMAIN = 309;

	/** NLU引擎尚未初始化 */
	public final static int HCI_ERR_NLU_NOT_INIT = 700;

	/** NLU引擎已经初始化 */
	public final static int HCI_ERR_NLU_ALREADY_INIT = 701;

	/** NLU引擎运行启动会话失败 */
	public final static int HCI_ERR_NLU_ENGINE_SESSION_START_FAILED = 702;

	/** NLU引擎运行内部错误 */
	public final static int HCI_ERR_NLU_ENGINE_FAILED = 703;

	/** TTS模块不存在、未初始化或已被反初始化 */
	public final static int HCI_ERR_TTS_NOT_INIT = 500;

	/** TTS模块已经初始化 */
	public final static int HCI_ERR_TTS_ALREADY_INIT = 501;

	/** TTS会话已经使用 */
	public final static int HCI_ERR_TTS_SESSION_BUSY = 502;

	/** TTS引擎运行启动会话失败 */
	public final static int HCI_ERR_TTS_ENGINE_SESSION_START_FAILED = 503;

	/** TTS引擎运行内部错误 */
	public final static int HCI_ERR_TTS_ENGINE_FAILED = 504;

	/** TTS引擎初始化错误 */
	public final static int HCI_ERR_TTS_ENGINE_INIT_FAILED = 505;

	/** TTS引擎未初始化 */
	public final static int HCI_ERR_TTS_ENGINE_NOT_INIT = 506;

	/** MT模块未初始化 */
	public final static int HCI_ERR_MT_NOT_INIT = 600;

	/** MT模块已经初始化 */
	public final static int HCI_ERR_MT_ALREADY_INIT = 601;

}
