/*
 * Counts how many times each symbol string is used, keeping the counts in an in-memory map that is
 * loaded on demand from the private preferences file "hcicloudinput_recordsymbol" and written back
 * only when saveSymbolList is called. setService must be called before any read or save, because
 * both go through the service's getSharedPreferences. updateSymbol starts or increments a count,
 * and getSymbolList turns the map into a new list of key/count pairs.
 */
package com.velvalia.function;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.velvalia.hcicloudinput.InputEasyService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map.Entry;

/**
 * 记录使用过的标点符号的次数
 * 
 */
public class RecordSymbolUsedTimes {
	/**
	 * Count stored for a symbol the first time it is used.
	 */
	private final int INIT_TIMES = 1;
	private static RecordSymbolUsedTimes instance = null;
	private final String RECORDSYMBOL = "hcicloudinput_recordsymbol";
	private InputEasyService service;
	private HashMap<String, Integer> symbolMap;
	private ArrayList<KeyMap> symbolList;

	public RecordSymbolUsedTimes() {
	}

	public static RecordSymbolUsedTimes instance() {
		if (instance == null) {
			instance = new RecordSymbolUsedTimes();
		}
		return instance;
	}

	/**
	 * 获得所有的符号
	 */
	public ArrayList<KeyMap> getSymbolList() {
		// A new list is built on every call, so lists returned earlier are not changed by later
		// calls.
		symbolList = new ArrayList<RecordSymbolUsedTimes.KeyMap>();
		// An empty map counts as not loaded, so the file is read again whenever no symbol has been
		// recorded yet.
		if (symbolMap == null || symbolMap.size() == 0) {
			readSymbolList();
		}

		Iterator<Entry<String, Integer>> it = symbolMap.entrySet().iterator();
		KeyMap map;
		while (it.hasNext()) {
			Entry<String, Integer> entry = it.next();
			map = new KeyMap();
			map.key = entry.getKey();
			map.value = entry.getValue();
			symbolList.add(map);
		}
		return symbolList;
	}

	/**
	 * 从本地读取数据
	 */
	public void readSymbolList() {
		SharedPreferences readSp = service.getSharedPreferences(RECORDSYMBOL,
				Context.MODE_PRIVATE);
		symbolMap = (HashMap<String, Integer>) readSp.getAll();
	}

	/**
	 * 保存数据
	 */
	public void saveSymbolList() {
		SharedPreferences writeSp = service.getSharedPreferences(RECORDSYMBOL,
				Context.MODE_PRIVATE);
		Editor editor = writeSp.edit();
		Iterator<Entry<String, Integer>> it = symbolMap.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, Integer> entry = it.next();
			editor.putInt(entry.getKey(), entry.getValue());
			// Commits after each put, so the file is written once per entry.
			editor.commit();
		}
	}

	public void setService(InputEasyService service) {
		this.service = service;
	}

	/**
	 * 更新符号表
	 * 
	 * @param letter
	 *            需要更新的字符
	 */
	public void updateSymbol(String letter) {
		if (symbolMap == null || symbolMap.size() == 0) {
			readSymbolList();
		}

		// Example: "," not in the map is stored as 1, and the next call for "," stores 2.
		if (symbolMap.containsKey(letter)) {
			int count = symbolMap.get(letter);
			count ++;
			symbolMap.put(letter, count);
		} else {
			symbolMap.put(letter, INIT_TIMES);
		}
	}

	/**
	 * Inner (non-static) class, so each instance is tied to a RecordSymbolUsedTimes; only
	 * getSymbolList creates them here.
	 */
	public class KeyMap {
		public String key;
		public Integer value;
	}
}
