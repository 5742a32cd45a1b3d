/*
 * Java face of the native iKeyboardJNI library: every method is a native instance method and the
 * class has no fields besides constants, so any engine or dictionary state lives in the library.
 * The static block loads the library when the class is first initialized, as when creating an
 * instance; reading the int constants alone does not trigger it, because compile-time constants
 * are inlined. If loading fails, the UnsatisfiedLinkError surfaces at that first use, and later
 * uses fail with NoClassDefFoundError. Calls cover language switch and release, config, user
 * dictionary and import, keymaps, and per-engine candidate queries on this package's data classes.
 */
package com.velvalia.iKeyboardJNI;

public class iKeyboardJNI {
	static {
		/**加载iKeyboardJNI library **/
		System.loadLibrary("iKeyboardJNI");
	}

	/**
	 * Arguments go straight to native code with no Java-side check, so a null sKey or an nCount
	 * larger than sKey.length reaches the library unchanged.
	 */
	public native int iKB_WriteToUDB(byte[] sKey, int nCount, int UDBFlag);
	/**
	 * Returns whatever byte array the library builds for the given type and index; nothing on the
	 * Java side checks it.
	 */
	public native byte[] iKB_GetFromUDB( int nType, int nIndex);
	/**
	 * Any reset happens in the library; this class has no fields of its own to clear.
	 */
	public native int iKB_ResetUdb();
	/**组合初始化lib **/
	public native int iKB_SwitchLang(java.io.FileDescriptor fdLDB1, int ldb1_len, int ldb1_flag, int symbol_flag,java.io.FileDescriptor fdLDB2, int ldb2_len, int ldb2_flag, int data_flag);
	/**释放lib **/
	public native int iKB_Finish();
	/**
	 * Both key and default_value go to the library; which value comes back for an unknown key is
	 * decided there, not in Java.
	 */
	public native int iKB_GetConfig(int key, int default_value);
	/**
	 * eng_mixed is passed alongside key and value. The KBC_, KBJ_ and KBO_ config masks below
	 * reuse bit values across engines: KBC_CONFIG_CHARSET_GB2312, KBJ_CONFIG_EXACT_MATCH and
	 * KBO_CONFIG_USE_FREQ are all 1, so the same value carries different names depending on the
	 * engine.
	 */
	public native int iKB_SetConfig(int key, int value, int eng_mixed);
	/**
	 * Takes the same three arguments as iKB_CommitWord plus a trailing char_index.
	 */
	public native int iKB_CommitWordEx(String sKey, int pos, int nType, int char_index);
	/**
	 * String-keyed commit; iKBC_CommitWord is the variant that takes a candidate list instead of a
	 * string.
	 */
	public native int iKB_CommitWord(String sKey, int pos, int nType);
	/**
	 * Mirror of iKB_CommitWord with the same sKey, pos and nType arguments.
	 */
	public native int iKB_DeleteWord(String sKey, int pos, int nType);
	/**
	 * Takes only an input string, with no position or type argument.
	 */
	public native int iKB_CommitSmsContactsWord(String sInput);

	/**
	 * keyMapInfo carries up to 128 iKBKeymap entries in maps plus a count field; dalType and
	 * rowIndex go along with it to pick the target.
	 */
	public native int iKB_SetKeyMapInfo(iKBKeymapinfo keyMapInfo, int dalType,int rowIndex);
	/**
	 * Needs no iKBKeymapinfo, only the same dalType and rowIndex pair that the set and get calls
	 * take.
	 */
	public native int iKB_ResetKeyMapInfo( int dalType, int rowIndex);
	/**
	 * Takes a caller-made iKBKeymapinfo and returns only an int, unlike the query methods, which
	 * return a new result object.
	 */
	public native int iKB_GetKeyMapInfo(iKBKeymapinfo keyMapInfo, int dalType,int rowIndex);

	// import db
	public native byte[] iKB_ImportGetFromUDB( int nType);
	/**
	 * Import-side counterpart of iKB_WriteToUDB, without the flag argument.
	 */
	public native int iKB_ImportWriteToUDB(byte[] sUDBKey, int nCount);
	/**
	 * Takes no arguments; any import state involved is held in the library, since this class has
	 * none.
	 */
	public native int iKB_FinishImport();
	/**
	 * Same first four parameters as iKB_SwitchLang, without the second file descriptor and its
	 * length and flag.
	 */
	public native int iKB_SwitchImportLang(java.io.FileDescriptor fdLDB1, int ldb1_len, int ldb1_flag, int symbol_flag);

	/*****************************pinyin IME***************************************/
	public native int iKBC_CommitWord(int mode, iKBCCandsInfo cand_info);
	/**
	 * Unlike the commit and delete calls, returns an iKBCResultsInfo object built by the library
	 * rather than an int.
	 */
	public native iKBCResultsInfo iKBC_GetCandidateData(iKBCQueryInfo queryInfo);
	/**
	 * Takes a single iKBCCandInfo, while iKBC_CommitWord takes a whole iKBCCandsInfo list.
	 */
	public native int iKBC_DeleteWord(int mode, iKBCCandInfo cand_info);
	/**
	 * Takes the whole array of iKBCSyllableft pairs in one call.
	 */
	public native int  iKBC_SetSyllableft(iKBCSyllableft[] syllable_ft);

	/**
	 * Takes the raw input string instead of a query object and returns an iKBHResultInfo.
	 */
	public native iKBHResultInfo iKBH_GetCandidateData(String input);

	/*****************************japan IME***************************************/
	public native iKBJResultInfo iKBJ_GetCandidateData(iKBJQueryInfo queryInfo,
			int reserved);



	/*****************************OWN IME***************************************/
	public native iKBOResultInfo iKBO_GetCandidateData(iKBOQueryInfo queryInfo,
			int reserved);

	/**
	 * The two KB_OK codes are 0 and 1 and every other status is negative, so for int results a
	 * check of result >= 0 separates the OK codes from KB_FAIL and all the KB_ERR codes.
	 */
	public static final int KB_OK = 0;
	public static final int KB_OK_UDB_RECORD_EXIST = 1;
	public static final int KB_FAIL = -1;

	/**
	 * Error codes continue downward one step at a time from -2 to -18, with no gaps.
	 */
	public static final int KB_ERR_NOT_INIT = -2;
	public static final int KB_ERR_NOT_ENOUGH_MEMORY = -3;
	public static final int KB_ERR_NO_MEM_ALLOCATOR = -4;
	public static final int KB_ERR_LDB_INVALID = -5;
	public static final int KB_ERR_UDB_INVALID = -6;
	public static final int KB_ERR_ELDB_INVALID = -7;
	public static final int KB_ERR_PARAM_INVALID = -8;
	public static final int KB_ERR_NOT_SUPPORT = -9;
	public static final int KB_ERR_INVALID_TASK = -10;
	public static final int KB_ERR_UDB_NOT_INIT = -11;
	public static final int KB_ERR_INVALID_INPUT = -12;
	public static final int KB_ERR_NO_KEYMAP = -13;
	public static final int KB_ERR_INVALID_CODE = -14;
	public static final int KB_ERR_SYLLABLE_FT_FULL = -15;
	public static final int KB_ERR_SYLLABLE_FT_INVALID = -16;
	public static final int KB_ERR_LDB_WORD_EXIST = -17;
	public static final int KB_ERR_UDB_WORD_EXIST = -18;


	/**
	 * ASCII letter bounds: 0x61-0x7A and 0x41-0x5A each cover 26 codes, and a lowercase code is
	 * its uppercase code plus 0x20, e.g. 0x41 + 0x20 = 0x61.
	 */
	public static final int KB_SYMBOL_LOWERCASE_A = (0x61);
	public static final int KB_SYMBOL_LOWERCASE_Z = (0x7A);
	public static final int KB_SYMBOL_UPPERCASE_A = (0x41);
	public static final int KB_SYMBOL_UPPERCASE_Z = (0x5A);
	public static final int KB_SYMBOL_WILDCARD = (0x3F); // '?'
	public static final int KB_SYMBOL_SEPERATOR = (0x27); // '


	/* FLAG */
	public static final int KB_KEYMAP_FLAG_FAULT_TOLERANT = 0x1;

	/************************************************************************/
	/* Chinese simple / Chinese tradition                                    */
	/************************************************************************/

	/** Input mode **/
	/** Pinyin **/
	public static final int KB_INPUT_MODE_PINYIN = 1;
	/** Stroke, only available for Chinese **/
	public static final int KB_INPUT_MODE_STROKE = 2;
	/** ZhuYin/BoPoMoFo **/
	public static final int KB_INPUT_MODE_ZHUYIN = 3;
	/** Canjie/Sixian input **/
	public static final int KB_INPUT_MODE_CANGJIE = 4;
	/** Default tag for the current input mode **/
	public static final int KB_INPUT_MODE_DEFAULT = 5;

	/**
	 * Mode values continue as 6, 7 and 8 after KB_INPUT_MODE_DEFAULT, and the highest defined
	 * mode, 14, stays below KB_INPUT_MODE_MAX of 32.
	 */
	public static final int KB_INPUT_MODE_LOWER = 6;
	public static final int KB_INPUT_MODE_UPPER = 7;
	public static final int KB_INPUT_MODE_FIRSTUPPER = 8;

	/**
	 * 王码五笔
	 */
	public static final int KB_INPUT_MODE_WUBI = 9;
	/**
	 * 双拼
	 */
	public static final int KB_INPUT_MODE_SHUANGPIN = 10;
	/**
	 * 速成倉頡/輕鬆
	 */
	public static final int KB_INPUT_MODE_SM_CANGJIE = 11;
	/**
	 * Jyutping, only available for Cantonese.
	 */
	public static final int KB_INPUT_MODE_JYUTPING = 12;

	/**
	 * Hangul mode, only available for Korean.
	 */
	public static final int KB_INPUT_MODE_HANGUL = 13;
	
	/**
	 * Hiragana mode, only available for Japanese.
	 */
	public static final int KB_INPUT_MODE_HIRAGANA = 14;
	/** Max input mode **/
	public static final int KB_INPUT_MODE_MAX = 32;

	/** Key code **/
	public static final int KB_SYMBOL_STROKE_HORIZONTAL = 0x4E00; // '一'
	/**
	 * Stroke symbols are CJK code points, so they lie well outside the ASCII letter ranges above.
	 */
	public static final int KB_SYMBOL_STROKE_VERTICAL = 0x4E28; // '丨'
	public static final int KB_SYMBOL_STROKE_LEFT_FALLING = 0x4E3F; // '丿'
	public static final int KB_SYMBOL_STROKE_DOT = 0x4E36; // '丶'
	public static final int KB_SYMBOL_STROKE_TURNING = 0x4E5B; // '乛'
	/**
	 * Bopomofo letters run from 0x3105 to 0x3129, so a range check on these bounds covers 0x3129 -
	 * 0x3105 + 1 = 37 codes; the tone symbols lie outside it, between 0x02C7 and 0x02D9.
	 */
	public static final int KB_SYMBOL_BPMF_B = 0x3105;
	public static final int KB_SYMBOL_BPMF_IU = 0x3129;
	// Bopomofo tone
	// ˉ 1
	public static final int KB_SYMBOL_BPMF_TONE_1 = 0x02C9;
	// ´ 2
	public static final int KB_SYMBOL_BPMF_TONE_2 = 0x02CA;
	// ˇ 3
	public static final int KB_SYMBOL_BPMF_TONE_3 = 0x02C7;
	// ` 4
	public static final int KB_SYMBOL_BPMF_TONE_4 = 0x02CB;
	// ˙ 5
	public static final int KB_SYMBOL_BPMF_TONE_5 = 0x02D9;

	/************************************************************************/
	/* Common 															    */
	/************************************************************************/

	/** Config type **/
	public static final int KBC_CONFIG_CHARSET_GB2312 = 0x00000001;
	/**
	 * Each charset option is its own bit, from 0x01 through 0x20, so options combine with |.
	 */
	public static final int KBC_CONFIG_CHARSET_BIG5 = 0x00000002;
	public static final int KBC_CONFIG_CHARSET_GBK = 0x00000004;
	public static final int KBC_CONFIG_CHARSET_GB18030 = 0x00000008;
	public static final int KBC_CONFIG_CHARSET_HKSCS = 0x00000010;
	public static final int KBC_CONFIG_CHARSET_SYMBOL = 0x00000020;
	/**
	 * ALL is 0x01|0x02|0x04|0x08|0x10 = 0x1F, which is every charset bit except
	 * KBC_CONFIG_CHARSET_SYMBOL (0x20).
	 */
	public static final int KBC_CONFIG_CHARSET_ALL = (KBC_CONFIG_CHARSET_GB2312
			| KBC_CONFIG_CHARSET_BIG5 | KBC_CONFIG_CHARSET_GBK
			| KBC_CONFIG_CHARSET_GB18030 | KBC_CONFIG_CHARSET_HKSCS);

	/** 开启词支持 **/
	public static final int KBC_CONFIG_WORD = 0x00080000;
	/** 开启词组支持 **/
	public static final int KBC_CONFIG_PHRASE = 0x00000200;
	/** 开启词组严格输出 **/
	public static final int KBC_CONFIG_PHRASE_STRICT = 0x00008000;
	/** 句组模式 **/
	public static final int KBC_CONFIG_SENTENCE = 0x00000400;
	/** 开启词频 **/
	public static final int KBC_CONFIG_USE_FREQ = 0x00000800;

	/** 中文界面中支持数字\字符混合输入 **/
	public static final int KBC_CONFIG_MIX_ALLTONES = 0x00040000;
	/**
	 * Two separate bits, MAJOR 0x1 and MINOR 0x2, so both together give 0x3.
	 */
	public static final int KB_MINOR_ENIGNE = (0x00000002);
	public static final int KB_MAJOR_ENIGNE = (0x00000001);

	/** Japan IME config mask/value **/
	public static final int KBJ_CONFIG_EXACT_MATCH = 0x00000001; /*
																 * 完全匹配。匹配到最左端符号将不出词
																 */

	/* 以下功能仅在繁体IME有效 */
	/** 终端字符支持 **/
	public static final int KBC_CONFIG_PHRASE_LAST_SEMI = 0x00004000;
	/**
	 * 启用仓颉、速成、朱逸混输. Could be used when you
	 * KB_INPUT_MODE_CANGJIE、KB_INPUT_MODE_ZHUYIN、KB_INPUT_MODE_SM_CANGJIE at
	 * the same time. Could only be set once when first init.
	 */
	public static final int KBC_CONFIG_CANGJIE_SM_MIXED = 0x00010000;
	/* 以上功能仅在繁体IME有效 */

	/* Korean has no config */

	/** OWN IME config mask/value **/
	public static final int KBO_CONFIG_USE_FREQ = 1;
	/**
	 * The KBO flags are separate bits, USE_FREQ 1, AUTO_CORRECT 2 and DISCONTINUOUS 4, though they
	 * are declared out of numeric order; all three ORed give 7.
	 */
	public static final int KBO_CONFIG_DISCONTINUOUS = 4;
	public static final int KBO_CONFIG_AUTO_CORRECT = 2;
	/************************************************************************/
	/* Config type </end>                               				    */
	/************************************************************************/

	/** UDB commit flag mask/value **/
	public static final int KB_UDB_COMMIT_FLAG_UPDATE = 0x00000001; // 更新词频
	/**
	 * Each commit flag is a single bit, from 0x01 up to 0x100, so any mix ORs into one int without
	 * overlap.
	 */
	public static final int KB_UDB_COMMIT_FLAG_UPDATE_USER = 0x00000002; // 更新用户词频.
	public static final int KB_UDB_COMMIT_FLAG_CREATE = 0x00000004; // 可以同时指定以下三者之一
	public static final int KB_UDB_COMMIT_FLAG_CREATE_USER = 0x00000008; // 创建新用户词，词频为低频
	public static final int KB_UDB_COMMIT_FLAG_CREATE_HIGH = 0x00000010; // 创建新词，词频为默认频率
	public static final int KB_UDB_COMMIT_FLAG_FREQ_0 = 0x00000020; // 若创建新词，词频为0，默认时，词频是1
	public static final int KB_UDB_COMMIT_FLAG_SYNC_FREQ = 0x00000040; // 同步到当前LDB的词频，在
	// KB_UDB_COMMIT_FLAG_UPDATE_USER/KB_UDB_COMMIT_FLAG_CREATE_USER/
	// KB_UDB_COMMIT_FLAG_CREATE_HIGH有效
	public static final int KB_UDB_COMMIT_FLAG_SYNC_USER = 0x00000080;// 同步到当前LDB的用户词频，在
	// KB_UDB_COMMIT_FLAG_UPDATE_USER/KB_UDB_COMMIT_FLAG_CREATE_USER/
	// KB_UDB_COMMIT_FLAG_CREATE_HIGH有效
	/** Detect word exists in ldb first, if exist, not process **/
	public static final int KB_UDB_COMMIT_FLAG_DETECT_EXIST = 0x00000100;

	/**
	 * Value 0x0F; CREATE_HIGH (0x10), FREQ_0, both SYNC flags and DETECT_EXIST are not included.
	 */
	public static final int KB_UDB_COMMIT_FLAG_DEFAULT = (KB_UDB_COMMIT_FLAG_UPDATE | KB_UDB_COMMIT_FLAG_UPDATE_USER | KB_UDB_COMMIT_FLAG_CREATE | KB_UDB_COMMIT_FLAG_CREATE_USER);

	/** Extended candidate result type **/
	public static final int KB_RESULT_CANDS_TYPE_EX = 0x20110407;

	/** User word **/
	public static final int KB_CAND_FLAG_USER = 0x00000040;

	/** FLAG definition **/
	/** Fault tolerant input **/
	public static final int KB_CAND_FLAG_FAULT_TOLERANT = 0x00000001;
	/** Exact match **/
	public static final int KB_CAND_FLAG_EXACT = 0x00000002;
	/** Fuzzy match **/
	public static final int KB_CAND_FLAG_FUZZY = 0x00000004;

	/** Search in UDB **/
	public static final int KB_CAND_FLAG_FREQ = 0x00000008;

	/** Search in LDB **/
	public static final int KB_CAND_FLAG_LDB = 0x00000010;

	/** Search in ELDB **/
	public static final int KB_CAND_FLAG_ELDB = 0x00000020;

	/************************************************************************/
	/* Common 															    */
	/************************************************************************/
	/** Language constants **/
	public static final int KB_LANG_AFAR = 1;
	/**
	 * Language ids run without gaps from 1 to 141; two pairs of names share one id, as noted
	 * below.
	 */
	public static final int KB_LANG_ABKHAZIAN = 2;
	public static final int KB_LANG_AFRIKAANS = 3;
	public static final int KB_LANG_AMHARIC = 4;
	public static final int KB_LANG_ARABIC = 5;
	public static final int KB_LANG_ASSAMESE = 6;
	public static final int KB_LANG_AYMARA = 7;
	public static final int KB_LANG_AZERBAIJANI = 8;
	public static final int KB_LANG_BASHKIR = 9;
	public static final int KB_LANG_BELARUSIAN = 10;
	public static final int KB_LANG_BULGARIAN = 11;
	public static final int KB_LANG_BIHARI = 12;
	public static final int KB_LANG_BISLAMA = 13;
	public static final int KB_LANG_BENGALI = 14;
	public static final int KB_LANG_TIBETAN = 15;
	public static final int KB_LANG_BRETON = 16;
	public static final int KB_LANG_CATALAN = 17;
	public static final int KB_LANG_CORSICAN = 18;
	public static final int KB_LANG_CZECH = 19;
	public static final int KB_LANG_WELSH = 20;
	public static final int KB_LANG_DANISH = 21;
	public static final int KB_LANG_GERMAN = 22;
	public static final int KB_LANG_BHUTANI = 23;
	public static final int KB_LANG_GREEK = 24;
	public static final int KB_LANG_ENGLISH = 25;
	public static final int KB_LANG_ESPERANTO = 26;
	public static final int KB_LANG_SPANISH = 27;
	public static final int KB_LANG_ESTONIAN = 28;
	public static final int KB_LANG_BASQUE = 29;
	public static final int KB_LANG_PERSIAN = 30;
	/**
	 * Same id as KB_LANG_PERSIAN; Java rejects duplicate case labels, so a switch can list only
	 * one of the two names.
	 */
	public static final int KB_LANG_FARSI = 30;
	public static final int KB_LANG_FINNISH = 31;
	public static final int KB_LANG_FIJI = 32;
	public static final int KB_LANG_FAEROESE = 33;
	public static final int KB_LANG_FRENCH = 34;
	public static final int KB_LANG_FRISIAN = 35;
	public static final int KB_LANG_IRISH = 36;
	public static final int KB_LANG_GAELIC = 37;
	public static final int KB_LANG_GALICIAN = 38;
	public static final int KB_LANG_GUARANI = 39;
	public static final int KB_LANG_GUJARATI = 40;
	public static final int KB_LANG_HAUSA = 41;
	public static final int KB_LANG_HINDI = 42;
	public static final int KB_LANG_CROATIAN = 43;
	public static final int KB_LANG_HUNGARIAN = 44;
	public static final int KB_LANG_ARMENIAN = 45;
	public static final int KB_LANG_INTERLINGUA = 46;
	public static final int KB_LANG_INTERLINGUE = 47;
	public static final int KB_LANG_INUPIAK = 48;
	public static final int KB_LANG_INDONESIAN = 49;
	public static final int KB_LANG_ICELANDIC = 50;
	public static final int KB_LANG_ITALIAN = 51;
	public static final int KB_LANG_HEBREW = 52;
	public static final int KB_LANG_JAPANESE = 53;
	public static final int KB_LANG_YIDDISH = 54;
	public static final int KB_LANG_JAVANESE = 55;
	public static final int KB_LANG_GEORGIAN = 56;
	public static final int KB_LANG_KAZAKH = 57;
	public static final int KB_LANG_GREENLANDIC = 58;
	public static final int KB_LANG_CAMBODIAN = 59;
	public static final int KB_LANG_KANNADA = 60;
	public static final int KB_LANG_KOREAN = 61;
	public static final int KB_LANG_KASHMIRI = 62;
	public static final int KB_LANG_KURDISH = 63;
	public static final int KB_LANG_KIRGHIZ = 64;
	public static final int KB_LANG_LATIN = 65;
	public static final int KB_LANG_LINGALA = 66;
	public static final int KB_LANG_LAOTHIAN = 67;
	public static final int KB_LANG_LITHUANIAN = 68;
	public static final int KB_LANG_LATVIAN = 69;
	public static final int KB_LANG_MALAGASY = 70;
	public static final int KB_LANG_MAORI = 71;
	public static final int KB_LANG_MACEDONIAN = 72;
	public static final int KB_LANG_MALAYALAM = 73;
	public static final int KB_LANG_MONGOLIAN = 74;
	public static final int KB_LANG_MOLDAVIAN = 75;
	public static final int KB_LANG_MARATHI = 76;
	public static final int KB_LANG_MALAY = 77;
	public static final int KB_LANG_MALTESE = 78;
	public static final int KB_LANG_MYANMAR = 79;
	/**
	 * Same id as KB_LANG_MYANMAR, so the same one-name-per-switch rule applies.
	 */
	public static final int KB_LANG_BURMESE = 79;
	public static final int KB_LANG_NAURU = 80;
	public static final int KB_LANG_NEPALI = 81;
	public static final int KB_LANG_DUTCH = 82;
	public static final int KB_LANG_NORWEGIAN = 83;
	public static final int KB_LANG_OCCITAN = 84;
	public static final int KB_LANG_OROMO = 85;
	public static final int KB_LANG_ORIYA = 86;
	public static final int KB_LANG_PUNJABI = 87;
	public static final int KB_LANG_POLISH = 88;
	public static final int KB_LANG_PASHTO = 89;
	public static final int KB_LANG_PORTUGUESE = 90;
	public static final int KB_LANG_QUECHUA = 91;
	public static final int KB_LANG_RHAETOROMANCE = 92;
	public static final int KB_LANG_KIRUNDI = 93;
	public static final int KB_LANG_ROMANIAN = 94;
	public static final int KB_LANG_RUSSIAN = 95;
	public static final int KB_LANG_KINYARWANDA = 96;
	public static final int KB_LANG_SANSKRIT = 97;
	public static final int KB_LANG_SINDHI = 98;
	public static final int KB_LANG_SANGRO = 99;
	public static final int KB_LANG_SERBOCROATIAN = 100;
	public static final int KB_LANG_SINGHALESE = 101;
	public static final int KB_LANG_SLOVAK = 102;
	public static final int KB_LANG_SLOVENIAN = 103;
	public static final int KB_LANG_SAMOAN = 104;
	public static final int KB_LANG_SHONA = 105;
	public static final int KB_LANG_SOMALI = 106;
	public static final int KB_LANG_ALBANIAN = 107;
	public static final int KB_LANG_SERBIAN = 108;
	public static final int KB_LANG_SISWATI = 109;
	public static final int KB_LANG_SESOTHO = 110;
	public static final int KB_LANG_SUDANESE = 111;
	public static final int KB_LANG_SWEDISH = 112;
	public static final int KB_LANG_SWAHILI = 113;
	public static final int KB_LANG_TAMIL = 114;
	public static final int KB_LANG_TELUGU = 115;
	public static final int KB_LANG_TAJIK = 116;
	public static final int KB_LANG_THAI = 117;
	public static final int KB_LANG_TIGRINYA = 118;
	public static final int KB_LANG_TURKMEN = 119;
	public static final int KB_LANG_TAGALOG = 120;
	public static final int KB_LANG_SETSWANA = 121;
	public static final int KB_LANG_TONGA = 122;
	public static final int KB_LANG_TURKISH = 123;
	public static final int KB_LANG_TSONGA = 124;
	public static final int KB_LANG_TATAR = 125;
	public static final int KB_LANG_TWI = 126;
	public static final int KB_LANG_UKRAINIAN = 127;
	public static final int KB_LANG_URDU = 128;
	public static final int KB_LANG_UZBEK = 129;
	public static final int KB_LANG_VIETNAMESE = 130;
	public static final int KB_LANG_VOLAPUK = 131;
	public static final int KB_LANG_WOLOF = 132;
	public static final int KB_LANG_XHOSA = 133;
	public static final int KB_LANG_YORUBA = 134;
	/**
	 * The Chinese ids are 135, 137 and 138, with KB_LANG_ZULU at 136 between them, so a range
	 * check of 135 to 138 would also match Zulu.
	 */
	public static final int KB_LANG_SM_CHINESE = 135;
	public static final int KB_LANG_ZULU = 136;
	public static final int KB_LANG_TR_CHINESE = 137;
	public static final int KB_LANG_HK_CHINESE = 138;
	public static final int KB_LANG_PORTUGUESE_BR = 139;
	public static final int KB_LANG_LUXEMBOURGISH = 140;
	public static final int KB_LANG_KHMER = 141;

	/**
	 * These four KBC config bits, 0x100, 0x1000, 0x2000 and 0x20000, overlap none of the
	 * KBC_CONFIG bits declared above, so all of them can be ORed together.
	 */
	public static final int KBC_CONFIG_WORD_STRICT = 0x00000100;

	public static final int KBC_CONFIG_LINK_PHRASES = 0x00001000;

	public static final int KBC_CONFIG_PHRASE_PREDICT = 0x00002000;

	public static final int KBC_CONFIG_RESERVED = 0x00020000;

}
