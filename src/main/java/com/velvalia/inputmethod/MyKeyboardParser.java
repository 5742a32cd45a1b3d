/*
 * Parses a layout file from the app's assets with a SAX parser and fills the given keyboard
 * through MyKeyboardHandler. The current display width and height are passed to the handler for
 * size conversion.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import com.velvalia.util.debug.JTLog;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class MyKeyboardParser {
	/** Tag for log */
	private static final String TAG = MyKeyboardParser.class.getSimpleName();

	public static MyKeyboardParser mParser = null;

	/** Hidden constructor */
	protected MyKeyboardParser() {
	}

	/**
	 * Lazily creates the shared parser without synchronization.
	 */
	public static MyKeyboardParser instance() {
		if (mParser == null) {
			mParser = new MyKeyboardParser();
		}
		return mParser;
	}

	public boolean parse(MyKeyboard myKbd, Context context, String strTemplateFile) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display dpy = wm.getDefaultDisplay();

		SAXParserFactory factory = SAXParserFactory.newInstance();
		try {
			SAXParser parser = factory.newSAXParser();
			MyKeyboardHandler kbdHandler = new MyKeyboardHandler(context, myKbd,
					dpy.getWidth(), dpy.getHeight());
			JTLog.i(TAG, "getMyKeyboard");
			// A missing asset or any parse failure is caught below and reported only as a false
			// return.
			parser.parse(context.getAssets().open(strTemplateFile), kbdHandler);
		} catch (Exception e) {
			return false;
		}

		return true;
	}
}
