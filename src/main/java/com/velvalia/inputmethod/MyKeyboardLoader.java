/*
 * Builds a keyboard from layout XML with a pull parser, reading either a compiled XML resource or
 * a template string. The shared instance must receive setContext first, which stores the
 * resources, orientation and display size that the parsing methods depend on. loadMyKeyboard walks
 * the start tags and dispatches them the same way as the SAX handler. The attribute helpers
 * resolve values that are either '@type/name' resource references or plain literals.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.util.Xml;
import android.view.Display;
import android.view.WindowManager;

import com.velvalia.util.debug.JTLog;

import java.io.ByteArrayInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MyKeyboardLoader {
	private static MyKeyboardLoader 		mKbdLoader = null;
	private static final String		tag	 = "MyKeyboardLoader";
	private Resources mResources;
	private Context 			mContext;
	private MyKeyboard.Row				curRow;
	private MyKeyboard.Key				curKey;
	/**
	 * Holds the event type of the latest pull step and persists between loads.
	 */
	int					mXmlEventType ;
	private boolean 	mLandScape;
	
	int display_width = 0, display_height = 0;
	
	private boolean getBoolean(XmlResourceParser parser, String attrName, boolean defValue) {
		boolean result = defValue;
		String value = parser.getAttributeValue(null, attrName);
		
		if (value != null){
			try{
				result = Boolean.parseBoolean(value);
			}
			catch(NumberFormatException e){
				//do nothing
			}
		}
		return result;
	}
	
	/**
	 * A value ending in "%p" is turned into a fraction, for example "50%p" gives 0.5. A resource
	 * reference returns its dimension instead, and an unparsable or empty value keeps defValue.
	 */
	private float getFloat(XmlResourceParser parser, String attrName, float defValue) {
		float result = defValue;
		
		int resId = parser.getAttributeResourceValue(null, attrName, 0);
		if (resId == 0){
			String value = parser.getAttributeValue(null, attrName);
			if (value != null && !value.equals("")){
				try{
					if (value.endsWith("%p")) {
						// Relative pixels
						String f = value.substring(0, value.length() - 2);
						result = Float.parseFloat(f) / 100;
					}else {
						result = Float.parseFloat(value);
					}
				}
				catch(NumberFormatException e){
					//do nothing
				}
			}
		}else{
			result = mContext.getResources().getDimension(resId);
		}
		return result;
	}

	private int getInteger(XmlResourceParser parser, String attrName, int defValue){
		int result = defValue;
		
		int resId = parser.getAttributeResourceValue(null, attrName, 0);
		
		if (resId == 0){
			String value = parser.getAttributeValue(null, attrName);
			if (value != null){
				try{
					result = Integer.valueOf(value);
				}
				catch(NumberFormatException e){
					//do nothing
				}
			}
		}else{
			// A referenced resource is read as a string and parsed; a non-numeric string throws
			// here rather than falling back to defValue.
			result = Integer.parseInt(mContext.getResources().getString(resId));
		}
		
		return result;
	}

	private int getResId(String resGroup) {
		int id = 0;

		if (resGroup != null && resGroup.trim().length() != 0) {
			int pos = resGroup.indexOf("/");
			// Assumes a leading '@' and a '/'; without a '/', no resource id is looked up.
			if (pos > 0) {
				String type = resGroup.substring(1, pos);
				String item = resGroup.substring(pos + 1);

				id = mResources.getIdentifier(item, type,
						"com.velvalia.hcicloudinput");
			}
		}

		return id;
	}
	
	private String getString(XmlResourceParser parser, String attrName, String defValue) {
		String result = defValue;
		
		int resId = parser.getAttributeResourceValue(null, attrName, 0);
		
		if (resId == 0){
			result = parser.getAttributeValue(null, attrName);
		}
		else{
			result = mContext.getResources().getString(resId);
		}
		return result;
	}
	
	/**
	 * Lazily created on first call with no synchronization, so every caller shares the context,
	 * row, key and display fields.
	 */
	public static MyKeyboardLoader instance() {
		if(mKbdLoader == null) {
			mKbdLoader = new MyKeyboardLoader();
		}
		
		return mKbdLoader;
	}
	
	/**
	 * Same decoding as the SAX handler, but font size, colors and backgrounds are always assigned,
	 * using 20, 0 or null when the attribute is missing.
	 */
	public void decodeKeyboard(MyKeyboard kbd, XmlPullParser parser) {
		kbd.mWidth = MyKeyboardFunc.string2Int(parser.getAttributeValue(null, MyKeyboardDef.strLayoutWidth), display_width);
		if(mLandScape){
			kbd.mHeight = MyKeyboardFunc.string2Int(parser.getAttributeValue(null, MyKeyboardDef.strLayoutLandHeight), display_height);			
		}else{
			kbd.mHeight = MyKeyboardFunc.string2Int(parser.getAttributeValue(null, MyKeyboardDef.strLayoutHeight), display_height);
		}
		
		/* font color, size */
		kbd.mTextFontSize = getFontSize(parser, MyKeyboardDef.strKeyTextFontSize, 20);
		kbd.mTextFontColor =  getColor(parser, MyKeyboardDef.strKeyTextColor, 0);
		/* backgrounds */
		kbd.mDefKeyBackgroundDrawable 		= getDrawable(parser, MyKeyboardDef.strKeyBackground, null);
		kbd.mDefKeyPopBackgroundDrawable 	= getDrawable(parser, MyKeyboardDef.strKeypBackground, null);
		
		String str = parser.getAttributeValue(null, MyKeyboardDef.strKeyHorizontalPadding);
		if(str != null) {
			kbd.mDefKeyHorizontalPadding = MyKeyboardFunc.string2Int(str, kbd.mWidth);
		}

		str = parser.getAttributeValue(null, MyKeyboardDef.strKeyVerticalPadding);
		if(str != null) {
			kbd.mDefKeyVerticalPadding	= MyKeyboardFunc.string2Int(str, kbd.mHeight);
		}
		
		kbd.mLayoutColor	= getColor(parser, MyKeyboardDef.strLayoutColor, 0);
	}
	
	public int getColor(XmlPullParser parser, String xmlAttr, int defValue) {
		int		layoutColor = 0;
		String	str_color = parser.getAttributeValue(null, xmlAttr);
		// A plain numeric color has no '/', so getResId returns 0 and the fallback branch parses
		// it.
		int		iColorId  = getResId(str_color);
		
		if (iColorId == 0){
			str_color = parser.getAttributeValue(null, xmlAttr);
			if (str_color != null){
				try{
					// Parsed as a decimal integer, so a hex form such as "#FF0000" throws and
					// yields defValue.
					layoutColor = Integer.valueOf(str_color);
				}
				catch(NumberFormatException e){
					layoutColor = defValue;
				}
			}
			else{
				layoutColor = defValue;
			}
		}else {
			layoutColor	= mContext.getResources().getColor(iColorId);
		}
		
		return layoutColor;

	}
	
	public Drawable getDrawable(XmlPullParser xml, String xmlAttr, Drawable defValue){
		String	strDrawableId = xml.getAttributeValue(null, xmlAttr);
		int		iDrawableId	  = getResId(strDrawableId);
		
		if (iDrawableId == 0){
			return defValue;
		}
		
		return mResources.getDrawable(iDrawableId);
	}
	
	public int getFontSize(XmlPullParser parser, String strRes, int defValue){
		String	strFontSizeId = parser.getAttributeValue(null, strRes);
		int		iResId		  = getResId(strFontSizeId);
		int		iFontSize	  = 0;
		
		if (iResId == 0){
			strFontSizeId = parser.getAttributeValue(null, strRes);
			if (strFontSizeId != null){
				try{
					iFontSize = Integer.valueOf(strFontSizeId);
				}
				catch(NumberFormatException e){
					iFontSize = defValue;
				}
			}else{
				iFontSize = defValue;
			}
		}
		else{
			// A dimension resource is converted to whole pixels by the platform.
			iFontSize = mContext.getResources().getDimensionPixelSize(iResId);
		}
		
		return iFontSize;
	}
	
	/**
	 * With a null template the compiled XML resource resId is read; otherwise the template text is
	 * parsed and resId is ignored. Returns false when any exception occurs during the walk, though
	 * rows and keys added before it stay on kbd.
	 */
	public boolean loadMyKeyboard(MyKeyboard kbd, int resId, String template) {
		boolean success 		= true;
		Resources   resources	= mContext.getResources();
		XmlPullParser parser 	= null;
		
		if (template == null){
			parser = resources.getXml(resId);
		}
		else{
			// The string's bytes are handed to a new pull parser declared as UTF-8.
			ByteArrayInputStream in = new ByteArrayInputStream(template.getBytes());
			try{
				parser = Xml.newPullParser();
				parser.setInput(in, "utf-8");
			}
			catch(XmlPullParserException e){
				e.printStackTrace();
			}
		}
		
		try {
			mXmlEventType = parser.next();
			while(mXmlEventType != XmlPullParser.END_DOCUMENT) {		
				if(mXmlEventType == XmlPullParser.START_TAG) {
					String tag = parser.getName();
					if(MyKeyboardDef.strLayout.compareTo(tag) == 0) {
						decodeKeyboard(kbd, parser);
					}
					else if(MyKeyboardDef.strRow.compareTo(tag) == 0) {
						// The row persists in a field, so a key appearing before any row in this
						// document reuses whatever row is stored from an earlier load.
						curRow = kbd.createRowFromXmlAttr(parser);
					}
					else if(MyKeyboardDef.strKey.compareTo(tag) == 0) {
						curKey = kbd.createKeyFromXmlAttr(curRow, parser);
						if(curKey != null) {
							kbd.addKey(curKey);
						}
					}
				}
				else if(mXmlEventType == XmlPullParser.END_TAG) {
					parser.getName();
				}
				mXmlEventType = parser.next();
			}
		}
		catch(Exception exception) {
			JTLog.i(tag, "catch exception while parse xml " + exception.toString());
			success = false;
		}
		
		return success;
	}
	
	public void setContext(Context context){
		mContext	= context;
		mResources = mContext.getResources();
		
		// Orientation and display size are captured once here, so a later rotation is only
		// reflected after setContext is called again.
		if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			/* landscape */
			mLandScape = true;
			
		}else {
			/* portrait */
			mLandScape = false;
		}
		
		WindowManager	wm	= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display			dpy	= wm.getDefaultDisplay();
		
		display_width	= dpy.getWidth();
		display_height	= dpy.getHeight();
	}
}
