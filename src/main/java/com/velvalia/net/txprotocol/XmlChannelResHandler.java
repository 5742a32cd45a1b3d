/*
 * Fills one XmlChannelResSet with the ResCode, ResMessage and RedirectURL text of a ResponseInfo
 * XML reply, fed in through SAX callbacks. startElement creates the result object and raises the
 * flag for the field whose text follows. characters appends each text chunk to that field, and
 * endElement lowers the flag. getChannelResSet is read once parsing ends.
 */
package com.velvalia.net.txprotocol;

import static com.velvalia.net.utils.XmlSaxParser.append;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML 数据解析 ChannelRes Handler
 * 
 *
 */
public class XmlChannelResHandler extends DefaultHandler {

	/**
	 * 栏目回复信息集合
	 */
	private XmlChannelResSet mChannelResSet;

	private final String TAG = "XML Colume Response Handler";
	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";
	private final String ELEMENT_RES_CODE = "ResCode";
	private final String ELEMENT_RES_MESSAGE = "ResMessage";
	private final String ELEMENT_CHANNEL_URL = "RedirectURL";

	/**
	 * Only one flag is up between a field's start and end tags. Text that arrives while all flags
	 * are down, such as whitespace between elements, is dropped.
	 */
	private boolean mResCodeTag = false;
	private boolean mResMessageTag = false;
	private boolean mChannelURLTag = false;

	@Override
	/**
	 * XML 解析 标签元素组装
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (mResCodeTag) {
			// SAX may split one element's text over several calls, so the current value is passed
			// to append with the new chunk rather than overwritten. An empty element gets no call,
			// so its field stays null.
			mChannelResSet.setResCode(append(mChannelResSet.getResCode(), ch, start, length));
		} else if (mResMessageTag) {
			mChannelResSet.setResMessage(append(mChannelResSet.getResMessage(), ch, start, length));
		} else if (mChannelURLTag) {
			mChannelResSet.setChannelURL(append(mChannelResSet.getChannelURL(), ch, start, length));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
			mResCodeTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
			mResMessageTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_URL)) {
			mChannelURLTag = false;
		}
	}

	/**
	 * 获取 ChannelRes Set 信息
	 * 
	 * @return ChannelRes Set 
	 */
	public XmlChannelResSet getChannelResSet() {
		// Null until a ResponseInfo start tag is seen; a later ResponseInfo replaces the earlier
		// object.
		return mChannelResSet;
	}

	@Override
	/**
	 * 获取 XML 元素根名
	 */
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {
			// Field text is written into this object, so ResCode, ResMessage and RedirectURL must
			// sit inside ResponseInfo.
			mChannelResSet = new XmlChannelResSet();
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
			mResCodeTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
			mResMessageTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CHANNEL_URL)) {
			mChannelURLTag = true;
		}
	}

}
