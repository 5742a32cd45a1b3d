/*
 * Builds an XmlAppIdResSet from a SAX parse of a server response. The result object is created
 * only when a ResponseInfo element starts, so the four field elements must come after that start.
 * Each field start clears the text buffer and switches reading on, characters appends text to it,
 * and the matching end passes the collected text to a setter. Call getXmlResSet after parsing; it
 * returns null until a ResponseInfo start has been seen.
 */
package com.velvalia.appupdate;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlAppIdResHandler extends DefaultHandler {
	private final String TAG = XmlAppIdResHandler.class.getSimpleName();

	private XmlAppIdResSet mXmlResSet;

	// 标记是否需要读取内容
	private boolean mIsTagRead = false;
	// 当前标签读取到的内容
	private String mStrRead;

	// 定义服务器返回的xml信息中的每个标签
	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";

	private final String ELEMENT_RES_CODE = "ResCode";
	private final String ELEMENT_RES_MESSAGE = "ResMessage";
	private final String ELEMENT_APP_ID = "AppId";
	private final String ELEMENT_APP_VERSION = "AppVersion";
	
	public XmlAppIdResHandler() {
	}
	
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException {
		if (mIsTagRead) {
			// Text of one element may arrive in several calls, so the pieces are appended; for
			// example "1" then "00" gives "100".
			mStrRead += new String(ch, start, length);
		}
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		// The read flag is not cleared here, so text after this end tag is still appended, but the
		// value has already been stored and the next start resets the buffer.
		if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
			mXmlResSet.setResCode(mStrRead);
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
			mXmlResSet.setResMessage(mStrRead);
		} else if (localName.equalsIgnoreCase(ELEMENT_APP_ID)) {
			mXmlResSet.setAppId(mStrRead);
		} else if (localName.equalsIgnoreCase(ELEMENT_APP_VERSION)) {
			mXmlResSet.setAppVersion(mStrRead);
		}

		return;
	}

	public XmlAppIdResSet getXmlResSet() {
		return mXmlResSet;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		// Every start clears the buffer, so each field's value begins empty.
		mStrRead = "";
		mIsTagRead = false;
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {
			mXmlResSet = new XmlAppIdResSet();
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
			mIsTagRead = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
			mIsTagRead = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_APP_ID)) {
			mIsTagRead = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_APP_VERSION)) {
			mIsTagRead = true;
		}

		return;
	}

}
