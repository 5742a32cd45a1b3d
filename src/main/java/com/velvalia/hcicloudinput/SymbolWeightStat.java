/*
 * Counts how often each symbol is entered and keeps the counts across runs in an XML file. init
 * loads counts from symbolstat.xml in app-private storage, or from the bundled asset of that name
 * if that fails. increaseWeight bumps a symbol's count, and getTopWeightSymbol returns symbols by
 * descending count. unInit writes the map back to the private file in the same element shape that
 * readXML reads. All state lives in one lazily created shared instance.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.util.Xml;

import com.velvalia.util.debug.JTLog;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * 符号在输入集合内的影响因子
 */
public class SymbolWeightStat {
	private static final String TAG = SymbolWeightStat.class.getSimpleName();

	// 实例类对象
	private static SymbolWeightStat sInstance = null;

	// 符号列表
	private Map<String, Integer> mSymbolMap;
	// 不纳入权重统计的符号列表
	private List<String> mExSymbol;

	protected SymbolWeightStat() {
		mSymbolMap = new HashMap<String, Integer>();
		mExSymbol = new ArrayList<String>();
	}

	/**
	 * Creates the shared instance on the first call only, so the map and the exclusion list last
	 * for the process.
	 */
	public static SymbolWeightStat instance() {
		if (sInstance == null) {
			sInstance = new SymbolWeightStat();
		}

		return sInstance;
	}

	/**
	 * 读取XML文件
	 * 
	 * @param inputStream
	 * @return
	 * @throws Exception
	 */
	private int readXML(InputStream inputStream) throws Exception {

		// 声明pull解析器工厂
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		// 获得pull解析器对象
		XmlPullParser xmlPullParser = factory.newPullParser();
		// 输入流
		xmlPullParser.setInput(inputStream, "UTF-8");
		// 获得解析到的事件类别，这里有开始文档，结束文档，开始标签，结束标签，文本等等事件。
		int eventType = xmlPullParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			// 获得标签名字
			String tagName = xmlPullParser.getName();
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				// Each name element adds one entry from its text and weight attributes, and a
				// later duplicate text replaces the earlier weight. A missing or non-numeric
				// weight throws out of this method, which init treats as a failed read.
				if ("name".equals(tagName)) {
					Integer weight = Integer.parseInt(xmlPullParser.getAttributeValue("", "weight"));
					String text = xmlPullParser.getAttributeValue("", "text");
					mSymbolMap.put(text, weight);
				}
				break;
			case XmlPullParser.END_TAG:
					break;
			default:
				break;
			}
			// 下一步
			eventType = xmlPullParser.next();
		}
		return 0;
	}

	/**
	 * 保存符号信息
	 * 
	 * @param writer
	 * 
	 * @return
	 * @throws Exception
	 */
	private int saveSymbolStatInfo(Writer writer) throws Exception {
		// 由android.util.Xml创建一个XmlSerializer实例
		XmlSerializer serializer = Xml.newSerializer();
		// 设置输出到writer
		serializer.setOutput(writer);
		// 开始文档，编码utf-8，是否独立（指是否需要其他文档支持，是否独立的xml文件）
		serializer.startDocument("UTF-8", true);
		// 开始标签symbols，命名空间，名称
		serializer.startTag("", "symbols");
		// Writes one name element with text and weight attributes for each map entry, inside
		// symbols, in HashMap iteration order.
		for (Map.Entry<String, Integer> entryItem : mSymbolMap.entrySet()) {
			Object key = entryItem.getKey();
			Object value = entryItem.getValue();
			// 开始标签name
			serializer.startTag("", "name");
			serializer.attribute("", "text", key.toString());
			serializer.attribute("", "weight", value.toString());
			// 结束标签name
			serializer.endTag("", "name");
		}
		// 结束标签symbols
		serializer.endTag("", "symbols");
		// 结束文档，写出缓冲内容
		serializer.endDocument();
		return 0;
	}

	/**
	 * 获得权重比较高的符号
	 * 
	 * @param maxNum
	 * @return
	 */
	public List<String> getTopWeightSymbol(int maxNum) {
		List<String> list = new ArrayList<String>();
		List<Map.Entry<String, Integer>> arrayList = new ArrayList<Map.Entry<String, Integer>>(mSymbolMap.entrySet());

		// Sorts by weight, highest first. Ties have no defined order, since the entries come from
		// a HashMap.
		Collections.sort(arrayList, new Comparator<Map.Entry<String, Integer>>() {

			@Override
			public int compare(Map.Entry<String, Integer> entity1, Map.Entry<String, Integer> entity2) {
				return entity2.getValue() - entity1.getValue();
			}
		});

		JTLog.i(TAG, "after sort");
		int tmpNum = 0;
		// Stops after maxNum keys, or sooner when the map is smaller. For example, a map of 3
		// symbols with maxNum 5 returns all 3.
		for (int i = 0; i < arrayList.size(); i++) {
			list.add(arrayList.get(i).getKey());
			tmpNum ++;
			if (tmpNum >= maxNum) {
				break;
			}
		}
		return list;
	}

	/**
	 * 增加符号的影响因子
	 * 
	 * @param symbolName
	 * @return
	 */
	public int increaseWeight(String symbolName) {
		// Symbols in the exclusion list are never counted. The first use stores 1 and each later
		// use adds 1, so 4 becomes 5.
		if (!mExSymbol.contains(symbolName)) {
			Integer weight = mSymbolMap.get(symbolName);
			Integer newWeight = 0;

			if (weight == null) {
				newWeight = new Integer(1);
			} else {
				newWeight = weight.intValue() + 1;
			}

			mSymbolMap.put(symbolName, newWeight);
		}
		return 0;
	}

	/**
	 * 初始化
	 * 
	 * @return
	 */
	public int init(Context context) {
		// These two string resources form the exclusion list that increaseWeight checks.
		mExSymbol.add(context.getString(R.string.ch_symbol1));
		mExSymbol.add(context.getString(R.string.ch_symbol2));
		// 首先从文件中读取
		try {
			InputStream inputStream = context.openFileInput("symbolstat.xml");
			readXML(inputStream);
			inputStream.close();
		} catch (Exception e) {
			JTLog.i(TAG, "parse file xml failed");
			// 读取assets文件
			try {
				InputStream inputStream = context.getAssets().open("symbolstat.xml");
				readXML(inputStream);
				inputStream.close();
			} catch (Exception e1) {
				JTLog.i(TAG, "parse asset xml failed");
			}
		}
		return 0;
	}

	/**
	 * 测试代码
	 */
	public void test() {
		for (Map.Entry<String, Integer> entryItem : mSymbolMap.entrySet()) {
			Object key = entryItem.getKey();
			Object value = entryItem.getValue();
			JTLog.i(TAG, "text = " + key.toString());
			JTLog.i(TAG, "weight = " + value.toString());
		}
	}

	/**
	 * 资源释放
	 * 
	 * @return
	 */
	public int unInit(Context context) {
		// 保存影响因子的值到文件
		try {
			// MODE_PRIVATE replaces any earlier file, so the saved counts are exactly the current
			// map.
			FileOutputStream writer = context.openFileOutput("symbolstat.xml", Context.MODE_PRIVATE);
			OutputStreamWriter outStream = new OutputStreamWriter(writer);
			// 保存特征信息到本地
			saveSymbolStatInfo(outStream);
			// Closing the writer flushes its buffered characters to the file before the stream is
			// closed.
			outStream.close();
			writer.close();
		} catch (Exception e) {
			JTLog.i(TAG, e.toString());
			e.printStackTrace();
		}
		return 0;
	}

}
