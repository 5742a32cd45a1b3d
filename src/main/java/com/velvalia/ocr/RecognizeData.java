/*
 * Stores recognition results grouped by field type, where each type maps to an ordered list of
 * key/value items. Static tables give a display label for each field name and candidate labels for
 * five of the fields. addData creates a field's list on first use and appends to it. The update
 * and delete methods address an item by field and list index, and they return false instead of
 * changing anything when the field is absent or the index is past the end. Lookups by key scan a
 * list in insertion order and return either the first match or all matches.
 */
package com.velvalia.ocr;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 数据列表
 */
public class RecognizeData {
	// 字段类型
	public static final String[] FIELDS = new String[] { "main", "phone", "email", "address", "im", "website" };
	// 字段文字对照
	public static final Map<String, String> FIELD_TEXT_MAP = new HashMap<String, String>();
	static {
		// Keys come from FIELDS by position, so reordering FIELDS changes which label each name
		// receives.
		FIELD_TEXT_MAP.put(FIELDS[0], "字段");
		FIELD_TEXT_MAP.put(FIELDS[1], "电话");
		FIELD_TEXT_MAP.put(FIELDS[2], "邮件");
		FIELD_TEXT_MAP.put(FIELDS[3], "地址");
		FIELD_TEXT_MAP.put(FIELDS[4], "即时信息");
		FIELD_TEXT_MAP.put(FIELDS[5], "网址");
	}
	// 可选标签映射
	public static final Map<String, String[]> FIELD_CANDIDATE_ARRAY_MAP = new HashMap<String, String[]>();
	static {
		// FIELDS[0] has no candidate array, so looking up "main" in this map returns null.
		FIELD_CANDIDATE_ARRAY_MAP.put(FIELDS[1], new String[] { "移动电话", "住宅电话", "工作电话", "住宅传真", "工作传真", "其他" });
		FIELD_CANDIDATE_ARRAY_MAP.put(FIELDS[2], new String[] { "家庭邮箱", "工作邮箱", "其他" });
		FIELD_CANDIDATE_ARRAY_MAP.put(FIELDS[3], new String[] { "家庭地址", "公司地址", "其他"});
		FIELD_CANDIDATE_ARRAY_MAP.put(FIELDS[4], new String[] { "QQ", "雅虎", "Skype", "ICQ", "AIM", "MSN", "Jabber", "Google"});
		FIELD_CANDIDATE_ARRAY_MAP.put(FIELDS[5], new String[] { "主页", "博客", "FTP", "其他"});
	}

	// 各类识别数据列表
	private Map<String, List<RecognizeDataItem>> data = new HashMap<String, List<RecognizeDataItem>>();

	/**
	 * 添加识别数据条目
	 * 
	 * @param field
	 *            字段类型
	 * @param key
	 *            键值
	 * @param value
	 *            数值
	 */
	public void addData(String field, String key, String value) {
		List<RecognizeDataItem> list;

		// The list is created only once per field. Items are appended, so an item's index is its
		// insertion order, and duplicate keys are kept as separate items.
		if (data.containsKey(field)) {
			list = data.get(field);
		} else {
			list = new ArrayList<RecognizeDataItem>();
			data.put(field, list);
		}

		RecognizeDataItem dataItem = new RecognizeDataItem();
		dataItem.setKey(key);
		dataItem.setValue(value);

		list.add(dataItem);
	}

	/**
	 * 更新识别数据的键值
	 * 
	 * @param field
	 *            字段类型
	 * @param index
	 *            数据列表数组下标
	 * @param key
	 *            键值
	 * @return 满足条件可以更新时，返回true，否则返回false
	 */
	public boolean updateKey(String field, int index, String key) {
		if (!data.containsKey(field)) {
			return false;
		}

		List<RecognizeDataItem> list = data.get(field);

		// Only indexes at or past the size return false. A negative index reaches List.get, which
		// throws IndexOutOfBoundsException.
		if (list.size() <= index) {
			return false;
		}

		RecognizeDataItem dataItem = list.get(index);
		// The item is the same object held in the list, so anyone who got it from getData sees the
		// change.
		dataItem.setKey(key);

		return true;
	}

	/**
	 * 更新识别数据的值
	 * 
	 * @param field
	 *            字段类型
	 * @param index
	 *            数据列表数组下标
	 * @param value
	 *            数值
	 * @return 满足条件可以更新时，返回true，否则返回false
	 */
	public boolean updateValue(String field, int index, String value) {
		// Every call is logged at verbose level, including the value.
		Log.v("RecognizeData", "field = " + field + ";index = " + index + ";value = " + value);
		if (!data.containsKey(field)) {
			return false;
		}

		List<RecognizeDataItem> list = data.get(field);

		if (list.size() <= index) {
			return false;
		}

		RecognizeDataItem dataItem = list.get(index);
		dataItem.setValue(value);

		return true;
	}

	/**
	 * 删除识别数据
	 * 
	 * @param field
	 *            字段类型
	 * @param index
	 *            数据列表数组下标
	 * @return 满足条件可以删除时，返回true，否则返回false
	 */
	public boolean delData(String field, int index) {
		if (!data.containsKey(field)) {
			return false;
		}

		List<RecognizeDataItem> list = data.get(field);

		if (list.size() <= index) {
			return false;
		}

		// Removal shifts later items down by one, so any indexes a caller holds for this field
		// point to different items afterwards.
		list.remove(index);

		return true;
	}

	/**
	 * 提取指定类型的所有数据
	 * 
	 * @param field
	 *            字段类型
	 * @return 数据条目，未找到返回null
	 */
	public List<RecognizeDataItem> getData(String field) {
		// This returns the stored list itself, so changes to it alter this object's data. An
		// unknown field gives null.
		return data.get(field);
	}

	/**
	 * 提取具有指定键值的指定类型的所有数据
	 * 
	 * @param field
	 *            字段类型
	 * @param key
	 *            键值
	 * @return 数据条目，未找到返回空列表
	 */
	public List<RecognizeDataItem> getData(String field, String key) {
		List<RecognizeDataItem> itemList = getData(field);
		// A new list is built on every call, and it stays empty for an unknown field, so this
		// overload never returns null.
		List<RecognizeDataItem> retList = new ArrayList<RecognizeDataItem>();

		if (itemList == null) {
			return retList;
		}

		Iterator<RecognizeDataItem> itr = itemList.iterator();

		while (itr.hasNext()) {
			RecognizeDataItem item = itr.next();
			// equals is called on the stored key, so an item added with a null key throws
			// NullPointerException here.
			if (item.getKey().equals(key)) {
				retList.add(item);
			}
		}

		return retList;
	}

	/**
	 * 根据字段类型和索引，得到对应的数据条目项
	 * 
	 * @param field
	 *            字段类型
	 * @param index
	 *            数组下标
	 * @return 数据条目，指定字段和下标超出取值范围，则返回null
	 */
	public RecognizeDataItem getDataItem(String field, int index) {
		List<RecognizeDataItem> itemList = getData(field);

		if (itemList == null) {
			return null;
		}
		// Same bound rule as updateKey: past the end gives null, while a negative index throws
		// from get.
		if (itemList.size() <= index) {
			return null;
		}

		return itemList.get(index);
	}

	/**
	 * 提取具有指定字段和键值的数据条目
	 * 
	 * @param field
	 *            字段类型
	 * @param key
	 *            键值
	 * @return 找到则返回符合条件的数据条目，否则返回null
	 */
	public RecognizeDataItem getDataItem(String field, String key) {
		List<RecognizeDataItem> itemList = getData(field);

		if (itemList == null) {
			return null;
		}

		// Only the first item with the key in insertion order is returned; later duplicates are
		// not reached.
		for (RecognizeDataItem recognizeDataItem : itemList) {
			if (recognizeDataItem.getKey().equals(key)) {
				return recognizeDataItem;
			}
		}

		return null;
	}

	/**
	 * 提取具有指定字段和键值的数据中的数据值
	 * 
	 * @param field
	 *            字段类型
	 * @param key
	 *            键值
	 * @return 找到则返回符合条件的键值内容，否则返回null
	 */
	public String getValue(String field, String key) {
		List<RecognizeDataItem> itemList = getData(field);

		if (itemList == null) {
			return null;
		}

		// A null result cannot tell a missing key apart from an item whose value is null.
		for (RecognizeDataItem recognizeDataItem : itemList) {
			if (recognizeDataItem.getKey().equals(key)) {
				return recognizeDataItem.getValue();
			}
		}

		return null;
	}
}
