/*
 * Holds the element and attribute names that both keyboard layout readers match against the layout
 * XML. The SAX handler and the pull-parser loader use these names to read the layout, row and key
 * elements and their attributes. The layout attributes are read directly by those readers, while
 * row and key attributes are passed on to the keyboard object that builds rows and keys.
 */
package com.velvalia.inputmethod;

public class MyKeyboardDef {
	public final static String strLayout			= "layout";
	public final static String strLayoutWidth		= "layoutwidth";
	public final static String strLayoutHeight		= "layoutheight";	
	/**
	 * Both readers use this value in place of the portrait layout height when the device is in
	 * landscape orientation.
	 */
	public final static String strLayoutLandHeight  = "layoutlandscapeheight";
	public final static String strLayoutColor		= "layoutcolor";

	public final static String strKeyWidth		= "keywidth";
	public final static String strKeyHeight		= "keyheight";
	public final static String strKeyDouble		= "keydouble";
	
	/**
	 * XML attribute names are case-sensitive, so this mixed-case name and the one for the pop-up
	 * disable flag must appear in the layout files with exactly this spelling.
	 */
	public final static String strPopupCharacters = "popupCharacters";
	public final static String strKey			= "key";
	public final static String strKeyCode		= "keycode";
	public final static String strKeyIcon		= "keyicon";
	public final static String strKeyPopIcon	= "keypopicon";
	public final static String strKeyLabel		= "keylabel";
	public final static String strKeyText		= "keytext";
	public final static String strKeyLeft		= "keyleft";
	public final static String strKeyTop		= "keytop";
	public final static String strKeyOffsetX 	= "keyoffsetx";
	public final static String strKeyForeground = "keyforeground";
	public final static String strFgOffsetX 	= "keyfgoffsetx";
	public final static String strFgOffsetY 	= "keyfgoffsety";
	public final static String strKeyTextFontSize = "keytextfontsize";
	public final static String strKeyTextColor 	= "keytextcolor";
	public final static String strKeyBackground 	= "keybackground";
	public final static String strKeypBackground = "keypbackground";
	public final static String strKeyPopDisable  = "keyPopDisable";
	public final static String strKeyRepeat		= "keyrepeate";
	public final static String strKeyHorizontalPadding = "keyhorizontalpadding";
	public final static String strKeyVerticalPadding = "keyverticalpadding";

	/**
	 * Only the layout, row and key element names are matched by the readers here; a key element
	 * takes the most recently opened row.
	 */
	public final static String strRow	= "row";
	public final static String strRowTop = "rowtop";
	public final static String strRowLeft= "rowleft";
	public final static String strRowSpacing = "rowspacing";
	public final static String strKeySpacing = "keyspacing";
	
	public final static String strPage	= "page";
	public final static String strPageId	= "pageid";
	public final static String strPageCount	= "pagecount";
}
