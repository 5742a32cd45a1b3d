/*
 * Builds an XmlShakeResSet from a handshake response. Each element has one boolean flag, raised on
 * its start tag and lowered on its end tag, and text goes to the current object while a field flag
 * is up. Three tags create objects: ResponseInfo makes a new result set, ConfigInfo a new column
 * list, and each ColumnSet a new column, which is added to the list when it closes. The list is
 * attached to the result set only when ResponseInfo closes. So ResponseInfo must open before any
 * field element, ConfigInfo before any ColumnSet, and column fields such as ReqInterval must sit
 * inside a ColumnSet.
 */
package com.velvalia.net.txprotocol;

import java.util.ArrayList;
import java.util.List;

import static com.velvalia.net.utils.XmlSaxParser.append;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Shake Hands Response Parser
 */
public class XmlShakeResHandler extends DefaultHandler
{
	// Debug
	private final String TAG = "XML Shake Hands Response Handler";

	// Element
	private final String ELEMENT_RESPONSE_INFO = "ResponseInfo";
	private final String ELEMENT_RES_CODE = "ResCode";
	private final String ELEMENT_RES_MESSAGE = "ResMessage";
	private final String ELEMENT_USER_ID = "UserID";
	private final String ELEMENT_PASSWORD = "Password";
	private final String ELEMENT_CONFIG_INFO = "ConfigInfo";
	private final String ELEMENT_COLUMN_COUNT = "ColumnCount";
	private final String ELEMENT_COLUMN_SET = "ColumnSet";
	private final String ELEMENT_COLUMN_ID = "ColumnID";
	private final String ELEMENT_COLUMN_NAME = "ColumnName";
	private final String ELEMENT_COLUMN_URL = "ColumnURL";
	private final String ELEMENT_COLUMN_RES = "ColumnRes";
	private final String ELEMENT_REQ_INTERVAL = "ReqInterval";

	/**
	 * This is null until a ResponseInfo start tag, and each new ResponseInfo replaces it, so only
	 * the latest response is kept.
	 */
	private XmlShakeResSet mShakeResSet;
	/**
	 * The list stays on the handler across parses until the next ConfigInfo start tag. Whatever it
	 * holds then is what ResponseInfo's end tag attaches.
	 */
	private List<XmlColumnSet> mListColumnSet;
	private XmlColumnSet mColumnSet;

	private boolean mResponseInfoTag = false;
	/**
	 * Each field flag is true only between its own start and end tag.
	 */
	private boolean mResCodeTag = false;
	private boolean mResMessageTag = false;
	private boolean mUserIdTag = false;
	private boolean mPasswordTag = false;
	private boolean mConfigInfoTag = false;
	private boolean mColumnCountTag = false;
	private boolean mColumnSetTag = false;
	private boolean mColumnIDTag = false;
	private boolean mColumnNameTag = false;
	private boolean mColumnURLTag = false;
	private boolean mColumnResTag = false;
	private boolean mReqIntervalTag = false;

	public XmlShakeResHandler()
	{

	}

	/**
	 * SAX may split one text run over several calls, so each piece is appended to the value so
	 * far, with null treated as empty. For example, "200" delivered as "20" then "0" stores "200".
	 * The else-if chain gives a piece only to the first raised flag, in the order listed.
	 */
	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		if (mResCodeTag)
		{
			mShakeResSet.setResCode(append(mShakeResSet.getResCode(), ch, start, length));

		} else if (mResMessageTag)
		{
			mShakeResSet.setResMessage(append(mShakeResSet.getResMessage(), ch, start, length));
		} else if (mUserIdTag)
		{
			mShakeResSet.setUserID(append(mShakeResSet.getUserID(), ch, start, length));
		} else if (mPasswordTag)
		{
			mShakeResSet.setPassword(append(mShakeResSet.getPassword(), ch, start, length));
		} else if (mColumnCountTag)
		{
			// The count is stored as text and is not compared with the number of ColumnSet
			// elements actually added.
			mShakeResSet.setColumnCount(append(mShakeResSet.getColumnCount(), ch, start, length));
		} else if (mColumnIDTag)
		{
			mColumnSet.setColumnID(append(mColumnSet.getColumnID(), ch, start, length));
		} else if (mColumnNameTag)
		{
			mColumnSet.setColumnName(append(mColumnSet.getColumnName(), ch, start, length));
		} else if (mColumnURLTag)
		{
			mColumnSet.setColumnURL(append(mColumnSet.getColumnURL(), ch, start, length));
		} else if (mColumnResTag)
		{
			mColumnSet.setColumnRes(append(mColumnSet.getColumnRes(), ch, start, length));
		} else if (mReqIntervalTag)
		{
			// ReqInterval text goes to the current column, not to the result set.
			mColumnSet.setReqInterval(append(mColumnSet.getReqInterval(), ch, start, length));
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO))
		{
			mResponseInfoTag = false;
			// Until this point the result set's column list is null, so reading getShakeResSet
			// during a parse shows no columns.
			mShakeResSet.setListColumnSet(mListColumnSet);
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE))
		{
			mResCodeTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE))
		{
			mResMessageTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_USER_ID))
		{
			mUserIdTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_PASSWORD))
		{
			mPasswordTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO))
		{
			mConfigInfoTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_COUNT))
		{
			mColumnCountTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_SET))
		{
			mColumnSetTag = false;
			// Adds the column built since its start tag. A ColumnSet with no field elements still
			// adds one entry.
			mListColumnSet.add(mColumnSet);
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_ID))
		{
			mColumnIDTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_NAME))
		{
			mColumnNameTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_URL))
		{
			mColumnURLTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_RES))
		{
			mColumnResTag = false;
		} else if (localName.equalsIgnoreCase(ELEMENT_REQ_INTERVAL))
		{
			mReqIntervalTag = false;
		}
	}

	/**
	 * Returns null if no ResponseInfo element has been seen.
	 */
	public XmlShakeResSet getShakeResSet()
	{
		return mShakeResSet;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		if (localName.equalsIgnoreCase(ELEMENT_RESPONSE_INFO))
		{
			mResponseInfoTag = true;
			mShakeResSet = new XmlShakeResSet();
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_CODE))
		{
			mResCodeTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_RES_MESSAGE))
		{
			mResMessageTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_USER_ID))
		{
			mUserIdTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_PASSWORD))
		{
			mPasswordTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_CONFIG_INFO))
		{
			mConfigInfoTag = true;
			// A fresh list for each ConfigInfo drops the columns collected under any earlier
			// ConfigInfo.
			mListColumnSet = new ArrayList<XmlColumnSet>();
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_COUNT))
		{
			mColumnCountTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_SET))
		{
			mColumnSetTag = true;
			// Field text after this start tag goes into this new column.
			mColumnSet = new XmlColumnSet();
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_ID))
		{
			mColumnIDTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_NAME))
		{
			mColumnNameTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_URL))
		{
			mColumnURLTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_COLUMN_RES))
		{
			mColumnResTag = true;
		} else if (localName.equalsIgnoreCase(ELEMENT_REQ_INTERVAL))
		{
			mReqIntervalTag = true;
		}
	}
}
