/*
 * Receives SAX callbacks while a layout asset is parsed and fills the keyboard passed to the
 * constructor. Each start tag is dispatched by name: the layout element sets the keyboard-wide
 * size, font, colors, backgrounds and paddings, a row element replaces the current row, and a key
 * element is built against that row and added to the keyboard. The other callbacks only delegate
 * to the default handler, so nothing happens on end tags or text.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.content.res.Configuration;

import com.velvalia.util.debug.JTLog;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class MyKeyboardHandler extends DefaultHandler {
	private MyKeyboard keyboard;
	private MyKeyboard.Row		curRow;
	private Context mContext;
	/**
	 * Display size captured at construction; it is the second argument to the width and height
	 * conversions for the layout element.
	 */
	private int		display_height, display_width;
	private MyKeyboard.Key		curKey;
	
	public MyKeyboardHandler(Context ctx, MyKeyboard kbd, int disp_w, int disp_h) {
		display_width = disp_w;
		display_height= disp_h;
		mContext	 = ctx;
		keyboard	 = kbd;
	}
	
	public void characters(char[] ch, int start, int length) throws SAXException {
		super.characters(ch, start, length);
	}
	
	/**
	 * Width and height must be set before the padding attributes are read, because horizontal
	 * padding is converted against mWidth and vertical padding against mHeight. Optional
	 * attributes that are absent leave the keyboard's current value unchanged.
	 */
	public void decodeKeyboard(MyKeyboard kbd, Attributes attr) {
		JTLog.i("DRAW", "decodeKeyboard");
		kbd.mWidth 	= MyKeyboardFunc.string2Int(attr.getValue(MyKeyboardDef.strLayoutWidth), display_width);
		// Orientation is read at the moment the layout element is seen, choosing the landscape or
		// portrait height attribute.
		if(mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			kbd.mHeight 	= MyKeyboardFunc.string2Int(attr.getValue(MyKeyboardDef.strLayoutLandHeight), display_height);
		}else{
			kbd.mHeight 	= MyKeyboardFunc.string2Int(attr.getValue(MyKeyboardDef.strLayoutHeight), display_height);
		}

		kbd.mTextFontSize = FontMgr.instance().getFontSize(attr.getValue(MyKeyboardDef.strKeyTextFontSize));
		kbd.mTextFontColor= DrawableMgr.instance().getColor(attr.getValue(MyKeyboardDef.strKeyTextColor));
		
		String		 		drawable_res = null;
		
		drawable_res = attr.getValue(MyKeyboardDef.strKeyBackground);
		if(drawable_res != null) {
			kbd.mDefKeyBackgroundDrawable = DrawableMgr.instance().getDrawable(drawable_res);
		}
		
		drawable_res = attr.getValue(MyKeyboardDef.strKeypBackground);
		if(drawable_res != null) {
			kbd.mDefKeyPopBackgroundDrawable = DrawableMgr.instance().getDrawable(drawable_res);
		}
		
		String str = attr.getValue(MyKeyboardDef.strKeyHorizontalPadding);
		if(str != null) {
			kbd.mDefKeyHorizontalPadding = MyKeyboardFunc.string2Int(str, kbd.mWidth);
		}

		str = attr.getValue(MyKeyboardDef.strKeyVerticalPadding);
		if(str != null) {
			kbd.mDefKeyVerticalPadding   = MyKeyboardFunc.string2Int(str, kbd.mHeight);
		}

		str = attr.getValue(MyKeyboardDef.strLayoutColor);
		if(str != null) {
			kbd.mLayoutColor = DrawableMgr.instance().getColor(str);
		}
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
	}
	
	public void startDocument() throws SAXException {
		super.startDocument();
	}
	
	public void startElement(String uri, String localName, String qName, Attributes atts) {
		JTLog.d("localName", " " + localName);
		// The literal equals MyKeyboardDef.strLayout.
		if(localName.equals("layout")) {
			decodeKeyboard(keyboard, atts);
		}
		else if(localName.equals(MyKeyboardDef.strRow)) {
			// The created row becomes the row for every following key element until the next row
			// element.
			curRow = keyboard.createRowFromXmlAttr(atts);
		}
		else if(localName.equals(MyKeyboardDef.strKey)) {
			// A key seen before any row element is created with a null row.
			curKey = keyboard.createKeyFromXmlAttr(curRow, atts);
			if(curKey != null) {
				// Only a non-null key from the factory is added to the keyboard.
				keyboard.addKey(curKey);
			}
		}
	}

}
