/*
 * Builds the Chinese nine-key pinyin panel from an inflated layout with four keyboard areas:
 * punctuation, syllable, main nine-key and bottom. Every keyboard view reports key actions to the
 * hosting InputEasyService. init must run before any getter or show method, because they use the
 * views and keyboards it sets. The punctuation and syllable columns share one slot, and the show
 * methods leave one visible and the other gone. Each call to showSyllableLayout rebuilds the
 * syllable keyboard from XML generated out of the syllables that InputEngineMgr currently holds.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.util.Xml;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velvalia.inputmethod.KeyCode;
import com.velvalia.inputmethod.MyKeyboardView;

import java.io.IOException;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class PinYin9KeyboardView { 

	private Context mContext;
	
	private LinearLayout mRootLayout;
	private InputEasyService mInputEasyService;
	
	private LinearLayout mPunctuationLayout;
	private LinearLayout mSyllableLayout;
	private LinearLayout mMain9KeyLayout;
	private LinearLayout mBottomKeyLayout;
	
	/**
	 * The punctuation, main and bottom keyboards are created once in init; mSyllableKeyboard is
	 * replaced on every showSyllableLayout that has syllables.
	 */
	private InputEasyKeyboard mPunctuationKeyboard;
	private InputEasyKeyboard mSyllableKeyboard;
	private InputEasyKeyboard mMain9KeyKeyboard;
	private InputEasyKeyboard mBottomKeyboard;
	
	private MyKeyboardView mPunctuationKBView;
	private MyKeyboardView mSyllableKBView;
	private MyKeyboardView mMain9KeyKBView;
	private MyKeyboardView mBottomKBView;
	
	/**
	 * The context is cast to InputEasyService, so it must be that service; it then becomes the
	 * action listener for all four keyboard views in init.
	 */
	public PinYin9KeyboardView(Context context ){
		mContext = context;
		mInputEasyService = ( InputEasyService )context;
	}
	
    /**
     * Generates a keyboard layout document for the syllable column, one row per syllable, each row
     * holding a single key 90%p wide whose label and text are the syllable and whose code is the
     * syllable index plus KEYCODE_SYLLABLE_START.
     */
    private String buildXmlString(){
    	final int syllableCount = InputEngineMgr.instance().getSyllableCount();
    	
    	String retXmlString = null;
    	
        XmlSerializer xmlSerializer =  Xml.newSerializer();
        StringWriter stringWriter = new StringWriter();
        
        try {
			xmlSerializer.setOutput(stringWriter);
			
			xmlSerializer.startDocument("utf-8", true);
			
			xmlSerializer.startTag(null, "layout");
			xmlSerializer.attribute(null, "keybackground", "@drawable/bg_scroll_kb_key");
			xmlSerializer.attribute(null, "keypbackground", "@drawable/bg_scroll_kb_key_pressed");
			xmlSerializer.attribute(null, "keytextcolor", "@color/key_text");
			xmlSerializer.attribute(null, "keytextfontsize", "@dimen/sym_height");
			
			// Up to four syllables keep a fixed column height; above that the height grows by
			// 7.5%p per syllable, so six syllables give "45.0%p" portrait and "69.0%p" landscape.
			if(syllableCount <= 4) {
				xmlSerializer.attribute(null, "layoutheight", "30%p");
				xmlSerializer.attribute(null, "layoutlandscapeheight", "46%p");
			} else {
				xmlSerializer.attribute(null, "layoutheight", (syllableCount*7.5)+"%p");	
				xmlSerializer.attribute(null, "layoutlandscapeheight", (syllableCount*11.5)+"%p");
			}
			xmlSerializer.attribute(null, "layoutwidth", "17.25%p");
			
			xmlSerializer.attribute(null, "pagecount", "0");	
			
			String pinyinStr;
			String keyHeight;
			int keyCode;
			int i = 0;
			
			if(syllableCount <= 4) {
				//音节不多于4个时固定显示4行
				int candidateCount = 4; 
				
				//如果可选的音节少于4个，用空串填充，键码为0
				i = 0;
				// Always emits four rows here, padding missing syllables with empty KEYCODE_NULL
				// keys, so that each 25%p row keeps the same size whether one or four syllables
				// exist.
				while(i < candidateCount) {
					if(i < syllableCount) {
						pinyinStr = InputEngineMgr.instance().getSyllableByIdx(i);
						// Offsetting by KEYCODE_SYLLABLE_START lets the listener turn a key code
						// back into the syllable index i.
						keyCode = i + KeyCode.KEYCODE_SYLLABLE_START;
					} else {
						pinyinStr = "";
						keyCode = KeyCode.KEYCODE_NULL;
					}
					
					//增加候选音节
					xmlSerializer.startTag(null, "row");
					xmlSerializer.attribute(null, "rowleft", "5%p");
						xmlSerializer.startTag(null, "key");				
							xmlSerializer.attribute(null, "keyheight", "25%p");
							xmlSerializer.attribute(null, "keylabel", pinyinStr);	
							xmlSerializer.attribute(null, "keytext", pinyinStr );
							xmlSerializer.attribute(null, "keywidth", "90%p");
							xmlSerializer.attribute(null, "keycode", String.valueOf(keyCode));
						xmlSerializer.endTag(null, "key");
					xmlSerializer.endTag(null, "row");

					i++;
				}	
			} else {
				// Integer arithmetic shares 100%p among the rows and truncates, e.g. 5 syllables
				// give 1000000/5/10000 = 20 ("20%p") and 7 give 142857/10000 = 14 ("14%p").
				keyHeight = (1000000/syllableCount/10000)+"%p";
				for(i = 0; i < syllableCount; i++){
					pinyinStr = InputEngineMgr.instance().getSyllableByIdx(i);
					
					//增加候选音节
					xmlSerializer.startTag(null, "row");		//行
					xmlSerializer.attribute(null, "rowleft", "5%p");
						xmlSerializer.startTag(null, "key");	//按键
							xmlSerializer.attribute(null, "keyheight", keyHeight);
							xmlSerializer.attribute(null, "keylabel", pinyinStr);	
							xmlSerializer.attribute(null, "keytext", pinyinStr );
							xmlSerializer.attribute(null, "keywidth", "90%p");
							xmlSerializer.attribute(null, "keycode", String.valueOf(i+KeyCode.KEYCODE_SYLLABLE_START));
						xmlSerializer.endTag(null, "key");
					xmlSerializer.endTag(null, "row");

				}
			}
			
			xmlSerializer.endTag(null, "layout");
			xmlSerializer.endDocument();
			// Set only when serialization finishes; any of the caught exceptions is printed and
			// the method returns null.
			retXmlString = stringWriter.toString();
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return retXmlString;
    }

    public InputEasyKeyboard getBottomKeyboard(){
    	return mBottomKeyboard;
    }
	
    /**
     * getLeft is relative to the parent and is only meaningful once init has run and layout has
     * happened.
     */
    public int getBottomKeyKBViewPosX(){
    	return mBottomKeyLayout.getLeft();
    }
    
    /**
     * Before the view has been laid out this height is 0.
     */
    public int getMain9KeyKBHeight(){
    	return mMain9KeyKBView.getHeight();
    }
    
    public int getMain9KeyKBViewPosX(){
    	return mMain9KeyLayout.getLeft();
    }
	
    public InputEasyKeyboard getMain9KeyKeyboard(){
    	return mMain9KeyKeyboard;
    }
    
    public LinearLayout getRootLayout(){
    	return mRootLayout;
    }

    /**
     * The syllable keyboard created here comes from a static resource and stays in use until
     * showSyllableLayout first replaces it with generated XML.
     */
    public void init(){
		//获取视图
		LayoutInflater inflater;
		inflater = (LayoutInflater) mContext
		.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// No parent is passed, so the returned root is not attached anywhere and the caller must
		// add it through getRootLayout.
		mRootLayout = (LinearLayout)inflater.inflate(R.layout.kb_view_9_cn, null);
		//获取各区域布局
		mPunctuationLayout = (LinearLayout)mRootLayout.findViewById(R.id.punctuation_select_layout);
		mSyllableLayout = (LinearLayout)mRootLayout.findViewById(R.id.syllable_select_layout);
		mMain9KeyLayout = (LinearLayout)mRootLayout.findViewById(R.id.kb_9_layout);
		mBottomKeyLayout = (LinearLayout)mRootLayout.findViewById(R.id.bottom_section_kb_layout);
		//设置键盘
		mPunctuationKBView = (MyKeyboardView)mRootLayout.findViewById(R.id.punctuation_select_kb_view);
		mPunctuationKeyboard = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_PINYIN9_TITLE, mContext, R.xml.kb_9_section_punctuation_cn);
		mPunctuationKBView.setKeyboard(mPunctuationKeyboard);
		mPunctuationKBView.setKeyboardActionListener(mInputEasyService);
		mSyllableKBView = (MyKeyboardView)mRootLayout.findViewById(R.id.syllable_select_kb_view);
		mSyllableKeyboard = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_PINYIN9_SYLLABLE, mContext, R.xml.kb_9_section_syllable_cn);
		mSyllableKBView.setKeyboard(mSyllableKeyboard);
		mSyllableKBView.setKeyboardActionListener(mInputEasyService);
		mMain9KeyKBView = (MyKeyboardView)mRootLayout.findViewById(R.id.kb_9_kb_view);
		mMain9KeyKeyboard = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_PINYIN9_KEY, mContext, R.xml.kb_9_section_main_9_key_cn);
		mMain9KeyKBView.setKeyboard(mMain9KeyKeyboard);
		mMain9KeyKBView.setKeyboardActionListener(mInputEasyService);
		mBottomKBView = (MyKeyboardView)mRootLayout.findViewById(R.id.bottom_section_kb_view);
		mBottomKeyboard = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_PINYIN9_BOTTOM, mContext, R.xml.kb_9_section_bottom_cn);
		mBottomKBView.setKeyboard(mBottomKeyboard);
		mBottomKBView.setKeyboardActionListener(mInputEasyService);
    }
    
    /**
     * The layout hides the syllable column before it shows punctuation, so the two never appear
     * together.
     */
    public void showPunctuationLayout(){
    	mSyllableLayout.setVisibility(View.GONE);
    	mPunctuationLayout.setVisibility(View.VISIBLE);
    	
    	mRootLayout.invalidate();
    }
    
    public void showSyllableLayout(){
    	// With no syllables from the engine there is nothing to build, so the punctuation column
    	// takes the slot instead.
    	if(InputEngineMgr.instance().getSyllableCount() == 0) {
    		showPunctuationLayout();
    	} else {
        	String syllableXml = buildXmlString();
        	// A new keyboard object replaces the old one on each call, so getters or listeners
        	// that kept the previous syllable keyboard no longer match the view.
        	mSyllableKeyboard = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_PINYIN9_SYLLABLE, mContext, syllableXml);
        	mSyllableKBView.setKeyboard(mSyllableKeyboard);
        	mSyllableKBView.requestLayout(); // the column's height follows the syllable count; its scroll view keeps the keyboard's
        	// Whatever the prior state, the method ends with the syllable column visible and
        	// punctuation gone.
        	if(mSyllableLayout.isShown()) {
        		mSyllableLayout.setVisibility(View.GONE);
        	}            		
        	
            mSyllableLayout.setVisibility(View.VISIBLE);
        	mPunctuationLayout.setVisibility(View.GONE);
        	
        	mRootLayout.invalidate();
    	}
    }
    
}
