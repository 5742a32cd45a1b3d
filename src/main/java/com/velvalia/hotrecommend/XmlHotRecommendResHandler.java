/*
 * Builds an XmlHotRecommendResSet from a hot-recommend response with SAX, matching local tag names
 * case-insensitively. startElement clears the text buffer and turns capture on for text tags.
 * characters appends while capture is on. endElement stores the buffered text into the result or
 * into the current item. When ConfigInfo closes, the collected items go to the result.
 */
package com.velvalia.hotrecommend;

import com.velvalia.util.debug.JTLog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlHotRecommendResHandler extends DefaultHandler {

	private final String TAG = "XmlHotRecommendResHandler";

	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";
	private final String ELEMENT_RES_CODE = "ResCode";
	private final String ELEMENT_RES_MESSAGE = "ResMessage";
	private final String ELEMENT_CONFIG_INFO = "ConfigInfo";
	private final String ELEMENT_RECOMMEND_COUNT = "TotalCount";
	private final String ELEMENT_RECOMMEND_SET = "Items";
	private final String ELEMENT_RECOMMEND_TITLE = "ItemTitle";
	private final String ELEMENT_RECOMMEND_URL= "ItemURL";

	private XmlHotRecommendResSet mXmlResSet;

	private List<HotRecommendSet> mListRecommends;
	private HotRecommendSet mDataSet;

	private String mStrRead;
	private boolean mIsTagRead = false;

	/**
	 * The parser may split one text node across several calls, so the chunks are appended rather
	 * than assigned.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {

		if (mIsTagRead) {
			mStrRead += new String(ch, start, length);
			JTLog.e(TAG, "mStrRead = " + mStrRead);
		}
	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {

		if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {
			mXmlResSet.setResCode(mStrRead);
		}

		else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {
			mXmlResSet.setResMessage(mStrRead);
		}
		
		else if (localName.equalsIgnoreCase(ELEMENT_RECOMMEND_COUNT)) {
			mXmlResSet.setRecommendCount(mStrRead);
		}

		else if (localName.equalsIgnoreCase(ELEMENT_RECOMMEND_SET)) {

			// When an Items element closes, its entry is added to the list and mDataSet is
			// cleared. ItemTitle and ItemURL must therefore sit inside an Items element.
			mListRecommends.add(mDataSet);
			mDataSet = null;
		}

		else if (localName.equalsIgnoreCase(ELEMENT_RECOMMEND_TITLE)) {

			mDataSet.setTitle(mStrRead);
		}

		else if (localName.equalsIgnoreCase(ELEMENT_RECOMMEND_URL)) {

			mDataSet.setUrl(mStrRead);
		}

		else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO)) {

			// The list is handed over only when ConfigInfo closes. Until then the result keeps the
			// empty list it starts with.
			mXmlResSet.setRecommends(mListRecommends);
		}
	}

	public XmlHotRecommendResSet getXmlResSet() {

		return mXmlResSet;
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {

		// Each start tag resets the buffer and turns capture off, so text from an earlier element
		// never carries in. Only ResCode, ResMessage, TotalCount, ItemTitle and ItemURL turn
		// capture back on.
		mStrRead = "";
		mIsTagRead = false;

		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO)) {

			// The ends of ResCode, ResMessage, TotalCount and ConfigInfo all write into this
			// object, so ResponseInfo must open before them.
			mXmlResSet = new XmlHotRecommendResSet();
		}

		else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE)) {

			mIsTagRead = true;
		}

		else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE)) {

			mIsTagRead = true;
		}

		else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO)) {

			mListRecommends = new ArrayList<HotRecommendSet>();
		}

		else if (localName.equalsIgnoreCase(ELEMENT_RECOMMEND_COUNT)) {

			mIsTagRead = true;
		}
		
		else if (localName.equalsIgnoreCase(ELEMENT_RECOMMEND_SET)) {

			mDataSet = new HotRecommendSet();
		}

		else if (localName.equalsIgnoreCase(ELEMENT_RECOMMEND_TITLE)) {

			mIsTagRead = true;
		}

		else if (localName.equalsIgnoreCase(ELEMENT_RECOMMEND_URL)) {

			mIsTagRead = true;
		}
	}
}
