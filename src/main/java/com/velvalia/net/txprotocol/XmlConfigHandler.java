/*
 * Collects the text of three elements and keeps the last value seen for each; element names are
 * matched on the local name, ignoring case. startElement empties the buffer and turns reading on
 * only for those three names. characters appends text pieces while reading is on, and endElement
 * copies the buffer into the matching field. A getter returns null for any element that never
 * closed, and clearData resets only these results.
 */
package com.velvalia.net.txprotocol;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XmlConfigHandler extends DefaultHandler
{
	private final String TAG = "XMLConfigHandler";

	private final String KEY_HANDSET_VENDOR = "x-handset-vendor";
	private final String KEY_CHANNEL_ID = "x-channelid";
	private final String KEY_MOBILE_PACKAGE = "x-mobilepackage";

	/**
	 * Only startElement sets this, for a tracked name. It stays set after that element ends, so
	 * stray text after the end tag also goes into the buffer until the next start tag resets it.
	 */
	private boolean mIsTagRead = false;
	private String mStrRead;

	private String mVendor;
	private String mChannelId;
	private String mMobilePackage;

	@Override
	public void characters(char[] ch, int start, int length)
			throws SAXException
	{
		if (mIsTagRead == true)
		{
			mStrRead = mStrRead + new String(ch, start, length);
		}
	}

	public void clearData()
	{
		mVendor = null;
		mChannelId = null;
		mMobilePackage = null;
	}

	@Override
	public void endElement(String uri, String localName, String qName)
			throws SAXException
	{
		if (localName.equalsIgnoreCase(KEY_HANDSET_VENDOR))
		{
			mVendor = mStrRead;
		} else if (localName.equalsIgnoreCase(KEY_CHANNEL_ID))
		{
			mChannelId = mStrRead;
		} else if (localName.equalsIgnoreCase(KEY_MOBILE_PACKAGE))
		{
			mMobilePackage = mStrRead;
		}
	}

	public String getChannelId()
	{
		return mChannelId;
	}

	public String getMobilePackage()
	{
		return mMobilePackage;
	}

	public String getVendor()
	{
		return mVendor;
	}

	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException
	{
		mStrRead = "";
		mIsTagRead = false;

		if (localName.equalsIgnoreCase(KEY_HANDSET_VENDOR))
		{
			mIsTagRead = true;
		} else if (localName.equalsIgnoreCase(KEY_CHANNEL_ID))
		{
			mIsTagRead = true;
		} else if (localName.equalsIgnoreCase(KEY_MOBILE_PACKAGE))
		{
			mIsTagRead = true;
		}
	}
}
