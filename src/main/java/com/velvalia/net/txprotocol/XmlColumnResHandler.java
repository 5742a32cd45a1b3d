/*
 * Builds an XmlColumnResSet from a ResponseInfo XML reply delivered through SAX callbacks: its
 * ResCode, ResMessage and ChannelCount text, plus one XmlChannelSet per ChannelSet element.
 * startElement creates objects and raises the flag of the field whose text follows. characters
 * appends text chunks to the object that flag selects, and endElement lowers flags and links
 * finished objects upward. Each ChannelSet joins the list when it closes, and the list is attached
 * to the result only when ConfigInfo closes. Elements must nest as ResponseInfo, then ConfigInfo,
 * then ChannelSet, because each inner step writes into an object that the outer start tag created.
 */
package com.velvalia.net.txprotocol;

import java.util.ArrayList;
import java.util.List;

import static com.velvalia.net.utils.XmlSaxParser.append;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML 数据解析 Column Res Handler
 * 
 *
 */
public class XmlColumnResHandler extends DefaultHandler {

	/**
	 * 栏目回复信息集合
	 */

	private XmlColumnResSet mColumeResSet;

	/**
	 * Channel Set List 信息
	 */
	private List<XmlChannelSet> mListChannelSet;

	/**
	 * Channel Set 信息
	 */
	private XmlChannelSet mChannelSet;

	private final String TAG = "XML Colume Response Handler";
	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";
	private final String ELEMENT_RES_CODE = "ResCode";
	private final String ELEMENT_RES_MESSAGE = "ResMessage";
	private final String ELEMENT_CONFIG_INFO = "ConfigInfo";
	private final String ELEMENT_CHANNEL_COUNT = "ChannelCount";
	private final String ELEMENT_CHANNEL_SET = "ChannelSet";
	private final String ELEMENT_CHANNEL_ID = "ChannelID";
	private final String ELEMENT_CHANNEL_NAME = "ChannelName";
	private final String ELEMENT_CHANNEL_ENABLED = "ChannelEnabled";
	private final String ELEMENT_CHANNEL_RES = "ChannelRes";
	private final String ELEMENT_CHANNEL_URL = "ChannelURL";

	// 是否存在 ResponseInfo
	private boolean mResponseInfoTag = false;
	/**
	 * Field flags: only one is up between a field's start and end tags, and that flag picks where
	 * characters writes. Text that arrives while all flags are down is dropped.
	 */
	private boolean mResCodeTag = false;
	private boolean mResMessageTag = false;

	private boolean mConfigInfoTag = false;
	private boolean mChannelCountTag = false;
	private boolean mChannelSetTag = false;
	private boolean mChannelIDTag = false;
	private boolean mChannelNameTag = false;
	private boolean mChannelEnabledTag = false;
	private boolean mChannelResTag = false;
	private boolean mChannelURLTag = false;

	@Override
	/**
	 * XML 解析 标签元素组装
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		// Chunks are joined through append because SAX may split one element's text over several
		// calls. An empty element gets no call, so its field stays null.
		if (mResCodeTag) {
			mColumeResSet.setResCode(append(mColumeResSet.getResCode(), ch, start, length));
		} else if (mResMessageTag) {
			mColumeResSet.setResMessage(append(mColumeResSet.getResMessage(), ch, start, length));
		} else if (mChannelCountTag) {
			// ChannelCount is kept as raw text and is never compared with the number of ChannelSet
			// entries collected.
			mColumeResSet.setChannelCount(append(mColumeResSet.getChannelCount(), ch, start, length));
		} else if (mChannelIDTag) {
			// Channel fields go into the ChannelSet that is currently open, so these elements must
			// sit inside a ChannelSet.
			mChannelSet.setChannelID(append(mChannelSet.getChannelID(), ch, start, length));
		} else if (mChannelNameTag) {
			mChannelSet.setChannelName(append(mChannelSet.getChannelName(), ch, start, length));
		} else if (mChannelEnabledTag) {
			mChannelSet.setChannelEnabled(append(mChannelSet.getChannelEnabled(), ch, start, length));
		} else if (mChannelResTag) {
			mChannelSet.setChannelRes(append(mChannelSet.getChannelRes(), ch, start, length));
		} else if (mChannelURLTag) {
			mChannelSet.setChannelURL(append(mChannelSet.getChannelURL(), ch, start, length));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {
			mResponseInfoTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
			mResCodeTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
			mResMessageTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO)) {
			mConfigInfoTag = false;
			// Example: a ConfigInfo with two ChannelSet children leaves a two-entry list in
			// document order. Until this end tag runs, getListChannelSet on the result is still
			// null.
			mColumeResSet.setListColumeSet(mListChannelSet);
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_COUNT)) {
			mChannelCountTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_SET)) {
			mChannelSetTag = false;
			// A set is added to the list only when it is complete. A ChannelSet that appears
			// before any ConfigInfo has no list to join.
			mListChannelSet.add(mChannelSet);
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_ID)) {
			mChannelIDTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_NAME)) {
			mChannelNameTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_ENABLED)) {
			mChannelEnabledTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_RES)) {
			mChannelResTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_URL)) {
			mChannelURLTag = false;
		}
	}

	/**
	 * 获取 Colume Res Set 信息
	 * 
	 * @return Colume Res Set 
	 */
	public XmlColumnResSet getColumeResSet() {
		// Null until ResponseInfo starts; each new ResponseInfo replaces the earlier result.
		return mColumeResSet;
	}

	@Override
	/**
	 * 获取 XML 元素根名
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {
			mResponseInfoTag = true;
			mColumeResSet = new XmlColumnResSet();
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
			mResCodeTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
			mResMessageTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO)) {
			mConfigInfoTag = true;
			// A fresh list is made for each ConfigInfo, so a second ConfigInfo builds its own list
			// and replaces the first one when it closes.
			mListChannelSet = new ArrayList<XmlChannelSet>();
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_COUNT)) {
			mChannelCountTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_SET)) {
			mChannelSetTag = true;
			mChannelSet = new XmlChannelSet();
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_ID)) {
			mChannelIDTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_NAME)) {
			mChannelNameTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_ENABLED)) {
			mChannelEnabledTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_RES)) {
			mChannelResTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_URL)) {
			mChannelURLTag = true;
		}
	}

}
