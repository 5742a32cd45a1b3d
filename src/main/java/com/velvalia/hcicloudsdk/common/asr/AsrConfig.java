package com.velvalia.hcicloudsdk.common.asr;

import com.velvalia.hcicloudsdk.common.ParamProcessor;

/**
 * 语音识别参数配置类
 * 
 */
public class AsrConfig extends ParamProcessor {
    /**
     * ASR信息开始
     */
    public static final int CHECK_FLAG_BEGIN = 0;
    /**
     * ASR信息处理中
     */
    public static final int CHECK_FLAG_PROGRESS = 1;
    /**
     * ASR信息结束
     */
    public static final int CHECK_FLAG_END = 2;

    /**
     * 语音识别当前使用的模式
     */
    public static final String ASR_CAP_PROP_MODE = "mode";
    
    /**
     * 语音识别当前使用的领域
     */
    public static final String ASR_CAP_PROP_DOMAIN = "domain";
    
    /**
     * 语音识别当前所使用的语言
     */
    public static final String ASR_CAP_PROP_LANG = "lang";

    /**
     * 不编码
     */
    public static final String HCI_ASR_ENCODE_NONE = "none";

    /**
     * SPEEX编码
     */
    public static final String HCI_ASR_ENCODE_SPEEX = "speex";

    /**
     * Opus编码
     */
    public static final String HCI_ASR_ENCODE_OPUS = "opus";

    /**
     * ULAW格式
     */
    public static final String HCI_ASR_ENCODE_ULAW = "ulaw";

    /**
     * ALAW格式
     */
    public static final String HCI_ASR_ENCODE_ALAW = "alaw";

    /**
     * ID方式
     */
    public static final String HCI_ASR_GRAMMAR_TYPE_ID = "id";
    
    /**
     * WORDLIST方式
     */
    public static final String HCI_ASR_GRAMMAR_TYPE_WORD_LIST = "wordlist";
    
    /**
     * LM方式
     */
    public static final String HCI_ASR_GRAMMAR_TYPE_LM = "lm";
    
    /**
     * JTG方式
     */
    public static final String HCI_ASR_GRAMMAR_TYPE_JTG = "jtg";
    
    /**
     * JSGF方式
     */
    public static final String HCI_ASR_GRAMMAR_TYPE_JSGF = "jsgf";

    /**
     * 音频数据为16K的算法
     */
    public static final String HCI_ASR_AUDIO_FORMAT_PCM_16K16BIT = "pcm16k16bit";

    /**
     * 音频数据为8K的算法
     */
    public static final String HCI_ASR_AUDIO_FORMAT_PCM_8K16BIT = "pcm8k16bit";

    /**
     * ULAW音频数据为8K的算法
     */
    public static final String HCI_ASR_AUDIO_FORMAT_ULAW_8K8BIT = "ulaw8k8bit";

    /**
     * ULAW音频数据为16K的算法
     */
    public static final String HCI_ASR_AUDIO_FORMAT_ULAW_16K8BIT = "ulaw16k8bit";

    /**
     * ALAW音频数据为8K的算法
     */
    public static final String HCI_ASR_AUDIO_FORMAT_ALAW_8K8BIT = "alaw8k8bit";

    /**
     * ALAW音频数据为16K的算法
     */
    public static final String HCI_ASR_AUDIO_FORMAT_ALAW_16K8BIT = "alaw16k8bit";

    /**
     * 参数关键字，配置使用的领域。
     */
    public static final String PARAM_KEY_DOMAIN = "domain";

    /**
     * 参数关键字, 配置识别的能力项
     */
    public static final String PARAM_KEY_CAP_KEY = "capKey";
    /**
     * 参数关键字，配置音频的格式。
     */
    public static final String PARAM_KEY_AUDIO_FORMAT = "audioFormat";

    /**
     * 参数关键字，配置编码类型
     */
    public static final String PARAM_KEY_ENCODE = "encode";

    /**
     * 参数关键字，配置编码参数
     */
    public static final String PARAM_KEY_ENCODE_LEVEL = "enclevel";

    /**
     * 参数关键字，配置实时模式
     */
    public static final String PARAM_KEY_REALTIME = "realtime";

    /**
     * 参数关键字，配置连续模式
     */
    public static final String PARAM_KEY_CONTINUOUS = "continuous";

    /**
     * 参数关键字，配置需要内容
     */
    public static final String PARAM_KEY_NEED_CONTENT = "needContent";

    /**
     * 参数关键字，配置最大阀值 
     */
    public static final String PARAM_KEY_MAX_SECONDS= "maxSeconds";

    
    /**
     * 参数关键字，配置候选结果的个数
     */
    public static final String PARAM_KEY_CAND_NUM = "candNum";

    /**
     * 参数关键字，前向阀值VAD
     */
    public static final String PARAM_KEY_VAD_HEAD = "vadHead";    
    
    /**
     * 参数关键字，后向阀值VAD
     */
    public static final String PARAM_KEY_VAD_TAIL = "vadTail";      
    
    /**
     * 参数关键字，Grammar的类型：ID, WORDLIST, LM, JTG, JSGF
     */
    public static final String PARAM_KEY_GRAMMAR_TYPE = "grammarType";
    
    /**
     * 参数关键字，grammar的ID, 在使用ID模式时有效
     */
    public static final String PARAM_KEY_GRAMMAR_ID = "grammarId";
    
    /**
     * 参数关键字，是否使用文件方式
     */
    public static final String PARAM_KEY_IS_FILE = "isFile";
    
    /** 添加标点 */
    public static final String PARAM_KEY_ADD_PUNC = "addPunc";
}
