package com.velvalia.net.utils;

import com.velvalia.util.debug.JTLog;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class XmlSaxParser
{
	private final String TAG = "XML SAX Parser";

	private String mStrURL;
	private DefaultHandler mXMLHandler;

	/**
	 * Generate XML Handler from a given input stream
	 * 
	 * @param inputStream Input Stream
	 * @param defaultHandler SAX Parser Handler
	 */
	public XmlSaxParser(InputStream inputStream, DefaultHandler defaultHandler)
	{
		// Parsing runs inside the constructor, so the handler is filled before the constructor
		// returns.
		mXMLHandler = defaultHandler;

		try
		{
			XMLReader xmlReader = SAXParserFactory.newInstance()
					.newSAXParser().getXMLReader();
			// Set before parse so no external entity is fetched while reading.
			disableExternalEntities(xmlReader);

			xmlReader.setContentHandler(mXMLHandler);
			xmlReader.parse(new InputSource(inputStream));
		} catch (Exception e)
		{
			JTLog.e(TAG, "XML Parsing Excpetion = " + e);
			// Any failure drops the handler, even one holding partial data. A null from
			// getXMLHandler is the only failure signal.
			mXMLHandler = null;
		}
	}

	/**
	 * @param strURL
	 *            URL string
	 * @param defaultHandler
	 *            SAX Parser Handler
	 */
	public XmlSaxParser(String strURL, DefaultHandler defaultHandler)
	{
		mStrURL = strURL;
		mXMLHandler = defaultHandler;

		try
		{
			XMLReader oXmlReader = SAXParserFactory.newInstance().newSAXParser()
					.getXMLReader();
			disableExternalEntities(oXmlReader);
			// The URL is opened and parsed in this thread.
			URL url = new URL(mStrURL);

			oXmlReader.setContentHandler(mXMLHandler);
			InputStream inStream = url.openStream();
			oXmlReader.parse(new InputSource(inStream));
		} catch (Exception e)
		{
			JTLog.e(TAG, "XML Parsing Excpetion = " + e);
			mXMLHandler = null;
		}
	}

	/**
	 * Turn off external entity resolution where the reader supports it.
	 */
	private static void disableExternalEntities(XMLReader xmlReader)
	{
		// Each feature is set in its own try, so a reader that rejects one still gets the other.
		try
		{
			xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
		} catch (Exception e)
		{
			// Feature not supported by this reader
		}
		try
		{
			xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		} catch (Exception e)
		{
			// Feature not supported by this reader
		}
	}

	/**
	 * Get the XmlHandler from SAX Parser
	 * 
	 * @return XML Handler
	 */
	public DefaultHandler getXMLHandler()
	{
		return mXMLHandler;
	}

	/**
	 * SAX may hand one element's text over in several pieces: a handler joins each piece to the
	 * text so far.
	 */
	public static String append(String text, char[] ch, int start, int length)
	{
		// A null text counts as "", so the first piece starts a new value.
		return (text == null ? "" : text) + new String(ch, start, length);
	}
}
