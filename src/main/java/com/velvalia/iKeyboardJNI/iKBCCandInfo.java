/*
 * Pinyin-path candidate that adds two 31-int arrays to the inherited flags and text, each array
 * allocated per instance, plus a match-symbol string.
 */
package com.velvalia.iKeyboardJNI;

public class iKBCCandInfo extends iKBCandItemInfo {
	/** 每个候选词匹配的PINYIN/ZHUYIN 声母/笔画 长度 **/
	private final int KBC_MAX_CAND_LEN = 31;
	public int[] matches = new int[KBC_MAX_CAND_LEN];
	/** 后台的内部数据 **/
	public int[] internal_data = new int[KBC_MAX_CAND_LEN];
	/** 每个候选词匹配的拼音/笔顺分隔符表示 **/
	public String match_symbols;
}
