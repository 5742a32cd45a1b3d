package com.velvalia;

import java.io.FileDescriptor;

/**
 * Native bindings for the handwriting recognizer; the constants below are passed to jtFW_SetParam
 * or compared with jtFW_Recognize results.
 */
public class FreeWriteJNI
{
	//	the field for jtFW_Recognize return values
	static public final int jFW_UPDATE =				0;
	/**
	 * The values 0 and 1 are the only results defined for jtFW_Recognize here.
	 */
	static public final int jFW_NOTUPDATE =				1;				// no result for this char
								
	//	the fields for jtFW_SetParam
	static public final int jFW_PARAM_CANDNUM =			1;				// number of candidate
	static public final int jFW_PARAM_DISPCODE =		4;				// code page of the result string being converted 
	static public final int jFW_PARAM_FULLHALF =		5;				// half or full western words
	static public final int jFW_PARAM_LANGUAGE =		7;				// configure what input method ChinaSign/ArabNumber enabled for candidate picking and string output
	static public final int jFW_PARAM_OPENSLANT =		0;				// open slant or not
	static public final int jFW_PARAM_REALTIME =		9;				// real time or non real time mode selection
	static public final int jFW_PARAM_RECORANG =		3;				// recognition range
	static public final int jFW_PARAM_SINGLE =			6;				// single or multiple char mode
	static public final int jFW_PARAM_UPDATE =			2;				// result string being updated or not
	static public final int jFW_PARAM_WORDMODE =		8;				// different modes word mode or sentence mode
	/**
	 * Takes jFW_SPLITMODE_LINE or jFW_SPLITMODE_OVERLAP, defined at the end of this class.
	 */
	static public final int jFW_PARAM_SPLITMODE =		10;
	
								
	//	the fields / sets for jFW_PARAM_OPENSLANT
	static public final int jFW_OPENSLANT_NO =			0;				// close slant
	static public final int jFW_OPENSLANT_YES =			1;				// open slant
	
	//	the fields / sets for jFW_PARAM_REALTIME
	static public final int jFW_REALTIME_NO =			0;				// non-realtime mode
	static public final int jFW_REALTIME_YES =			1;				// real time mode
								
	//	the fields / sets for jFW_PARAM_CODEPAGE
	static public final int jFW_CODEPAGE_DEFAULT =		0;				// default MBCS
	/**
	 * 1200 is the Windows code page number for UTF-16 little-endian text.
	 */
	static public final int jFW_CODEPAGE_UNICODE =		1200;			// UNICODE
								
								
	//	the fields / sets for jFW_PARAM_FULLHALF
	static public final int jFW_FH_FULL =				0;				// full western word 
	static public final int jFW_FH_HALF =				1;				// half western word 
	
	
	//	the fields / sets for jFW_PARAM_SINGLE
	static public final int jFW_SINGLE_YES =			1;				// single char mode
	static public final int jFW_SINGLE_NO =				0;				// no single char mode
	
	//	the fields / sets for jFW_PARAM_LANGUAGE
	static public final int jFW_LANGUAGE_CH =			0;				// enable ChinaSign
	static public final int jFW_LANGUAGE_EN =			1;				// enable ArabNumber
	
	
	//	the fields / sets for jFW_PARAM_WORDMODE
	static public final int jFW_WESTWORD_MIXED =		0;
	static public final int jFW_WESTWORD_CAPITAL =		1;
	static public final int jFW_WESTWORD_LOWERCASE =	2;
	static public final int jFW_WESTWORD_INITIAL =		3;
	
	//	the fields / sets for jFW_PARAM_DISPCODE
	static public final int jFW_DP_NOCHANGE =			0;
	static public final int jFW_DP_TOSIMPLIFIED =		1;
	static public final int jFW_DP_TOTRADITIONAL =	2;
	
	
	//	the fields / sets for jFW_PARAM_RECORANG
	static public final int jFW_RECOG_RANGE_NUMBER =				0x0001;
	static public final int jFW_RECOG_RANGE_UPPERCASE =			0x0002;
	static public final int jFW_RECOG_RANGE_LOWERCASE =			0x0004;
	
	/**
	 * 0x0006 equals UPPERCASE | LOWERCASE, so it overlaps those two bits rather than adding a new
	 * one.
	 */
	static public final int jFW_RECOG_RANGE_SYMBOL =				0x0006;
	static public final int jFW_RECOG_RANGE_INTERPUNCTION =		0x0008;  
	/**
	 * 0x0700 is GB1_ONLY | GB1_BIG51 | GB1_BIG52, that is 0x100 | 0x200 | 0x400.
	 */
	static public final int jFW_RECOG_RANGE_GB1 =					0x0700;
	static public final int jFW_RECOG_RANGE_GB2 =					0x3800;
	static public final int	jFW_RECOG_RANGE_GBK =					0x3FF00;
	static public final int jFW_RECOG_RANGE_CH =					0x07F07;
	/**
	 * GB1 | GB2, which is 0x0700 | 0x3800 = 0x3F00.
	 */
	static public final int jFW_RECOG_RANGE_GB =					0x03F00;
	static public final int jFW_RECOG_RANGE_BIG51 =					0x05200;
	static public final int jFW_RECOG_RANGE_BIG52 =					0x0A400;
	static public final int jFW_RECOG_RANGE_BIG5 =					0x0F600;
	static public final int jFW_RECOG_RANGE_GB1_ONLY =				0x00100;
	static public final int jFW_RECOG_RANGE_GB2_ONLY =				0x00800;
	static public final int jFW_RECOG_RANGE_GBK_ONLY =				0x10000;
	static public final int jFW_RECOG_RANGE_GB1_BIG51 =				0x00200;
	static public final int jFW_RECOG_RANGE_GB1_BIG52 =				0x00400;
	static public final int jFW_RECOG_RANGE_GB2_BIG51 =				0x01000;
	static public final int jFW_RECOG_RANGE_GB2_BIG52 =				0x02000;
	static public final int jFW_RECOG_RANGE_BIG51_ONLY =			0x04000;
	static public final int jFW_RECOG_RANGE_BIG52_ONLY =			0x08000;
	/**
	 * GBK | EN, which is 0x3FF00 | 0x00007 = 0x3FF07.
	 */
	static public final int jFW_RECOG_RANGE_ALL =					0x3FF07;
	/**
	 * NUMBER | UPPERCASE | LOWERCASE, which is 1 | 2 | 4 = 7.
	 */
	static public final int jFW_RECOG_RANGE_EN =					0x00007;
	static public final int jFW_RECOG_RANGE_GB2_RADICAL =			0x20000;
	
	//	boundary
	static public final int jFW_MAX_CANDCOUNT =			10;
	static public final int jFW_MAX_CHARNUM =			32;
	
	
	static public final int jFW_SPLITMODE_LINE =	  2;
	static public final int jFW_SPLITMODE_OVERLAP =   3;
	
	
	/**
	 * Each resource is passed as a descriptor plus an offset and a length, so it can be read from
	 * inside a larger file.
	 */
	static public final native int jtFW_Init( 
								 FileDescriptor pEnCfg, long EnCfgOffset, long EnCfgLen,
								 FileDescriptor pUsrWord, long UsrWordOffset, long UsrWordLen,
								 FileDescriptor pSuperWord, long SuperWordOffset, long SuperWordLen,
								 int nPageCode, jtFWResultCB pCallbackProc);
	
	static public final native String jtFW_GetVersion();
	
	static public final native int jtFW_Uninit();
	
	static public final native int jtFW_SetParam( int nParam, int nValue );
	
	static public final native int jtFW_GetParam( int nParam );
	
	/**
	 * Points are passed as a flat short array, and nPoint gives how many entries are used.
	 */
	static public final native int jtFW_Recognize( short[] pPoint, int  nPoint );

}
