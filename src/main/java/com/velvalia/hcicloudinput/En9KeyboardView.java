/*
 * Builds a nine-key English keyboard panel from one layout resource. It wires three keyboard views
 * inside it: punctuation, the main nine keys and a bottom row. Each view gets its own
 * InputEasyKeyboard, loaded from a separate XML definition. The Context passed in must be the
 * InputEasyService, because the constructor casts it and init registers it as the key action
 * listener on all three views. init must run before any getter, since until then every view,
 * layout and keyboard field is null. The getters hand out the root layout, the views, the
 * keyboards and their measured positions and sizes.
 */
package com.velvalia.hcicloudinput;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.velvalia.inputmethod.MyKeyboardView;

public class En9KeyboardView {

    private Context mContext;

    private LinearLayout mRootLayout;

    private LinearLayout mPunctuationLayout;
    
    private LinearLayout mSyllableLayout;
    
    private LinearLayout mMain9KeyLayout;
    
    private LinearLayout mBottomKeyLayout;
    
    private MyKeyboardView mMain9KeyKBView;

    private MyKeyboardView mBottomKBView;

    private MyKeyboardView mPunctuationKBView;

    private InputEasyKeyboard mMain9KeyKeyboard;

    private InputEasyKeyboard mBottomKeyboard;

    private InputEasyKeyboard mPunctuationKeyboard;
    
    
    
    private InputEasyService mInputEasyService;

    public En9KeyboardView(Context context) {
        mContext = context;
        // The cast throws ClassCastException if the context is not an InputEasyService.
        mInputEasyService = (InputEasyService) context;
    }

    public MyKeyboardView getBottomKBView() {
        return mBottomKBView;
    }

    /**
     * getLeft is the layout's left edge relative to its parent, in pixels; it stays 0 until the
     * panel has been laid out.
     */
    public int getBottomKeyKBViewPosX() {
        return mBottomKeyLayout.getLeft();
    }

    public InputEasyKeyboard getBottomKeyboard() {
        return mBottomKeyboard;
    }
    
    /**
     * Returns 0 until the view has been measured and laid out.
     */
    public int getMain9KeyKBHeight() {
        return mMain9KeyKBView.getHeight();
    }

    public MyKeyboardView getMain9KeyKBView() {
        return mMain9KeyKBView;
    }
    
    public int getMain9KeyKBViewPosX() {
        return mMain9KeyLayout.getLeft();
    }

    public InputEasyKeyboard getMain9KeyKeyboard() {
        return mMain9KeyKeyboard;
    }

    public LinearLayout getRootLayout() {
        return mRootLayout;
    }

    public void init() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        // Inflated without a parent, so the panel shows only after a caller adds getRootLayout()
        // to a container.
        mRootLayout = (LinearLayout) inflater.inflate(R.layout.kb_view_9_en, null);
        mPunctuationLayout = (LinearLayout) mRootLayout.findViewById(R.id.punctuation_select_layout);
        mSyllableLayout = (LinearLayout) mRootLayout.findViewById(R.id.syllable_select_layout);
        
        mMain9KeyLayout = (LinearLayout) mRootLayout.findViewById(R.id.kb_9_layout);
        mBottomKeyLayout = (LinearLayout) mRootLayout.findViewById(R.id.bottom_section_kb_layout);
        
        mPunctuationKBView = (MyKeyboardView) mRootLayout.findViewById(R.id.punctuation_select_kb_view);
        // All three keyboards share KEYBOARD_ID_9_ENG; only the XML resource tells them apart.
        mPunctuationKeyboard = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_9_ENG,
                mContext, R.xml.kb_9_section_punctuation_en);
        mPunctuationKBView.setKeyboard(mPunctuationKeyboard);
        mPunctuationKBView.setKeyboardActionListener(mInputEasyService);
        
        mMain9KeyKBView = (MyKeyboardView) mRootLayout.findViewById(R.id.kb_9_kb_view);
        mMain9KeyKeyboard = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_9_ENG, 
                mContext, R.xml.kb_9_section_main_9_key_en);
        mMain9KeyKBView.setKeyboard(mMain9KeyKeyboard);
        mMain9KeyKBView.setKeyboardActionListener(mInputEasyService);
        
        mBottomKBView = (MyKeyboardView) mRootLayout.findViewById(R.id.bottom_section_kb_view);
        mBottomKeyboard = new InputEasyKeyboard(KeyboardID.KEYBOARD_ID_9_ENG, 
                mContext, R.xml.kb_9_section_bottom_en);
        mBottomKBView.setKeyboard(mBottomKeyboard);
        mBottomKBView.setKeyboardActionListener(mInputEasyService);
    }

}
