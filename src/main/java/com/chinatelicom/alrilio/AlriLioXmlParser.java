/*
 * Parses an XML asset into a list of AlriLioInfo, one for each item start tag, and skips every
 * other tag. Each icon attribute is turned into the id of a drawable in the app's package. A read
 * or parse error ends the loop early, and the items found so far are returned.
 */
package com.chinatelicom.alrilio;

import android.content.Context;
import android.util.Xml;

import com.velvalia.util.debug.JTLog;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the service list of an asset file: one {@code <item name icon package class url/>} per service,
 * where icon names a drawable of the app.
 */
public class AlriLioXmlParser {
	private static final String TAG = "AlriLioXmlParser";

	public List<AlriLioInfo> getTianyiInfoList(Context context, String assetName) {
		List<AlriLioInfo> list = new ArrayList<AlriLioInfo>();
		InputStream in = null;
		try {
			in = context.getAssets().open(assetName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			for (int type = parser.getEventType(); type != XmlPullParser.END_DOCUMENT; type = parser.next()) {
				if (type == XmlPullParser.START_TAG && "item".equals(parser.getName())) {
					// getIdentifier returns 0 when no drawable has that name, so an item with an
					// unknown icon is still added, with resId 0.
					int resId = context.getResources().getIdentifier(parser.getAttributeValue(null, "icon"),
							"drawable", context.getPackageName());
					// getAttributeValue returns null for an absent attribute, so the name,
					// package, class or url of an item can be null.
					list.add(new AlriLioInfo(resId, parser.getAttributeValue(null, "name"),
							parser.getAttributeValue(null, "package"), parser.getAttributeValue(null, "class"),
							parser.getAttributeValue(null, "url")));
				}
			}
		} catch (Exception e) {
			// Errors are logged, not thrown. The caller gets the partly filled list, or an empty
			// one if the asset could not be opened.
			JTLog.e(TAG, "read " + assetName + ": " + e);
		} finally {
			// A failure to close is ignored; the list is returned either way.
			try {
				if (in != null)
					in.close();
			} catch (Exception e) {
			}
		}
		return list;
	}
}
