/*
 * Models one on-screen soft keyboard as a flat list of keys built from XML, and paints and
 * hit-tests them. The keyboard is passed to MyKeyboardLoader.loadMyKeyboard, and the factory
 * methods build Rows and Keys from SAX attributes or a pull parser. Each Row starts at the
 * keyboard's running next-row top and each Key advances its row's left cursor, so keys must be
 * created row by row, in order. onAttachKeyboardView must run before draw, because it loads the
 * layout once and creates the background drawable and the text Paint that all keys share. Each Key
 * hit-tests touch points against its own rectangle and keeps a pressed flag that draw uses to pick
 * its background and text colour.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.actionbarsherlock.R;
import com.velvalia.hcicloudinput.GlobalSetting;
import com.velvalia.hcicloudinput.InputEasyService;
import com.velvalia.hcicloudinput.KeyboardID;
import com.velvalia.util.debug.JTLog;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xmlpull.v1.XmlPullParser;

public class MyKeyboard {
    public static final String TAG = MyKeyboard.class.getSimpleName();

    private Context mContext = null;
    /**
     * Keys in creation order. Both getKey lookups return the first match, and draw paints keys in
     * this order, so a later overlapping key is painted over an earlier one.
     */
    private List<Key> mKeyList = null;

    public int mTextFontColor;
    public int mTextFontSize; // key上文字大小
    /**
     * One Paint shared by every key. Each Key.draw resets its size and colour before measuring,
     * because the previous key may have left a different size, such as the smaller hint size.
     */
    public Paint mTextPaint; // 文字画笔
    /**
     * Inset subtracted from every key on both sides after the row cursor has moved. Hit areas and
     * drawn areas shrink, but the row spacing does not.
     */
    public int mDefKeyHorizontalPadding; // default key水平边距
    public int mDefKeyVerticalPadding; // default key垂直边距


    public int mHeight;
    public int mWidth;

    private String mXmlConfig = null;

    public Drawable mDefKeyBackgroundDrawable; //default key 背景图片
    public Drawable mDefKeyForegroundDrawable; //default key 前景图片

    /**
     * Running bottom edge of the lowest key created so far, before vertical padding. Each new Row
     * uses it as its default top.
     */
    public int mNextRowTop;
    private Drawable mBackgroundDrawable;
    /**
     * Stays -1 when the keyboard is built from an XML string. draw then skips the keyboard
     * background.
     */
    private int mResId = -1;

    public int mLayoutColor = Color.BLACK;
    public Drawable mDefKeyPopBackgroundDrawable; //default key pop 背景图片

    protected MyKeyboardView mMyKeyboardView;
    /**
     * Guards onAttachKeyboardView so the layout is loaded and the Paint is created only on the
     * first attach.
     */
    private boolean bInit = false;

    /**
     * Layout comes from an XML resource id. Nothing is loaded until onAttachKeyboardView.
     */
    public MyKeyboard(Context context, int resId) {

        mContext = context;
        mResId = resId;

        mKeyList = new ArrayList<Key>();
    }

    /**
     * Layout comes from an XML text. mResId stays -1.
     */
    public MyKeyboard(Context context, String xmlConfig)
    {
        mContext = context;
        mXmlConfig = xmlConfig;

        mKeyList = new ArrayList<Key>();
    }
    public void addKey(Key key) {
        mKeyList.add(key);
    }

    public Key createKeyFromXmlAttr(Row curRow, Attributes a) {
        return new Key(this, curRow, a);
    }

    public Key createKeyFromXmlAttr(Row curRow, XmlPullParser parser) {
        return new Key(this, curRow, parser);
    }

    public Row createRowFromXmlAttr(Attributes a) {
        return new Row(this, a);
    }

    public Row createRowFromXmlAttr(XmlPullParser parser) {
        return new Row(this, parser);
    }

    /**
     * Requires an earlier onAttachKeyboardView, since mBackgroundDrawable and mMyKeyboardView are
     * only set there. The keyboard background is drawn only when mResId is a real resource and is
     * neither the symbol title nor one of the two punctuation layouts; those layouts show whatever
     * lies beneath.
     */
    public void draw(Canvas canvas) {
        if(mResId != R.xml.symbol_title )
            if( mResId != R.xml.kb_9_section_punctuation_en
                && mResId != R.xml.kb_9_section_punctuation_cn)
            {
               if( mResId != -1 )
               {
                   mBackgroundDrawable.draw(canvas);
               }
            }
        JTLog.i(TAG, "keyboard=" + mResId);

        int cnt = mKeyList.size();
        for (int i = 0; i < cnt; i++) {
            mKeyList.get(i).draw(canvas);

        }

        // Tells the attached view that the keys have been repainted.
        mMyKeyboardView.clearDirty();
    }

    public float getDensity() {
        new DisplayMetrics();
        return mContext.getResources().getDisplayMetrics().density;
    }

    /**
     * Linear search by key code. The first key with that code wins, and null is returned when none
     * matches.
     */
    public Key getKey(int keyCode) {
        Key retKey = null;
        int cnt = mKeyList.size();
        for (int i = 0; i < cnt; i++) {
            Key key = mKeyList.get(i);
            if (key.code == keyCode) {
                retKey = key;
                break;
            }
        }

        return retKey;
    }

    /**
     * Returns the first key whose rectangle contains the point, after padding has been applied. A
     * point in the gap between keys gives null. Rect.contains excludes the right and bottom edges,
     * so a key at x 6 with width 56 matches x 6 to 61.
     */
    public Key getKey(int x, int y) {
        Key retKey = null;
        int cnt = mKeyList.size();
        Rect rect = new Rect();
        for (int i = 0; i < cnt; i++) {
            Key key = mKeyList.get(i);
            rect.set(key.x, key.y, key.x + key.width, key.y + key.height);
            if (rect.contains(x, y)) {
                retKey = key;
                break;
            }
        }
        return retKey;
    }

    /**
     * Uses the middle key of the list as a representative height. With 5 keys it returns
     * keys[2].height, and with none it returns 0.
     */
    public int getKeyHeight() {
        if (mKeyList == null || mKeyList.size() == 0) {
            return 0;
        }

        return mKeyList.get(mKeyList.size() / 2).height;
    }

    public int getKeyboardHeight() {
        return mHeight;
    }

    public int getKeyboardWidth() {
        return mWidth;
    }

    /**
     * Always null.
     */
    public Key getTemplateKey() {
        return null;
    }

    /**
     * Rebinds the view on every call, but loads the layout only once. The background ColorDrawable
     * is sized from mWidth and mHeight, so it must be created after loading sets those.
     */
    public void onAttachKeyboardView(View parent) {
        mMyKeyboardView = (MyKeyboardView) parent;
        if (!bInit) {
            MyKeyboardLoader.instance().loadMyKeyboard(this, mResId, mXmlConfig);

            mBackgroundDrawable = new ColorDrawable(mContext.getResources().getColor(R.color.bg_keyboard));
            mBackgroundDrawable.setBounds(0, 0, mWidth, mHeight);

            // Created after loading so it picks up the loaded font size and colour.
            mTextPaint = new Paint();
            mTextPaint.setAntiAlias(true); // 设置画笔为抗锯齿
            mTextPaint.setTextSize(mTextFontSize); // 设置字体大小

            mTextPaint.setColor(mTextFontColor); // 设置画笔颜色


            bInit = true;
        }
    }

    /**
     * Delegates to the loader, passing defValue for use when the attribute yields no drawable.
     */
    private Drawable getDrawable(XmlPullParser parser, String name, Drawable defValue) {
        return MyKeyboardLoader.instance().getDrawable(parser, name, defValue);
    }

    /**
     * One key: its geometry, drawables, text and pressed state. As an inner class it uses the
     * keyboard's mContext and mTextPaint while drawing.
     */
    public class Key {
        public int code = 0; // 键值
        public String label = null; // 键上的文字
        public Drawable icon = null; // 图标
        public Drawable background = null; // 背景图片
        public Drawable foreground = null; // 前景图片
        public Drawable pbackground = null; // 按下时背景图片
        public Drawable popIcon = null; // 弹出框图标
        public String text = null; // 文字
        /**
         * Characters offered on long press. If non-empty on a non-digit label, draw also shows
         * them as a small hint on the key.
         */
        public String popupCharacters = null; // 键长按文字

        /**
         * Final drawn and hit-tested position, after gap and padding have been applied.
         */
        public int x = 0; // 索引,坐标
        public int y = 0;
        public int width = 0; // 长，宽，间隔
        public int height = 0;

        /**
         * Extra horizontal shift of the label, used only by the generic text branch of draw.
         */
        public int offsetX = 0;// 水平偏移量，用于键不在中间的情况

        /**
         * Offset of the foreground drawable from the key's top-left corner. Only the pull-parser
         * constructor reads it.
         */
        public int fgOffsetX = 0;
        public int fgOffsetY = 0;

        public int gap = 0;
        public boolean pressed = false; // 是否按下
        public boolean repeat = false; // 是否重复
        public boolean doubleKey = false; // 是否输出两个字符
        public int fontSize = 24; // 按键字体大小
        public int color = Color.BLACK; // 按键字颜色
        /**
         * When true, the key does not pop up its character.
         */
        public boolean popDisable=false;

        /**
         * SAX-based constructor. Values missing from the key fall back to the current Row's
         * defaults, and the row cursor advances by gap plus width.
         */
        public Key(MyKeyboard keyboard, Row curRow, Attributes a) {
            String strCode = a.getValue("keycode");
            // A key without a keycode keeps all field defaults, including zero size, and does not
            // advance the row cursor. It is still a Key object, so the caller decides whether to
            // add it.
            if (strCode == null) {
                return;
            }

            fontSize = keyboard.mTextFontSize;
            color = keyboard.mTextFontColor;

            // Start from the row's defaults. Each attribute read below overrides one of them.
            x = curRow.curLeft;
            y = curRow.rowTop;
            gap = curRow.defKeySpacing;
            width = curRow.defKeyWidth;
            height = curRow.defKeyHeight;
            background = curRow.defKeybackground;
            foreground = curRow.defKeyforeground;
            pbackground = curRow.defKeypbackground;

            code = MyKeyboardFunc.string2Int(strCode, 0); // 键值

            String keyleft = a.getValue("keyleft");
            if (keyleft != null) {
                // Horizontal values are converted against the keyboard width and vertical ones
                // against its height.
                x = MyKeyboardFunc.string2Int(keyleft, keyboard.mWidth);
            }

            String keytop = a.getValue("keytop");
            if (keytop != null) {
                y = MyKeyboardFunc.string2Int(keytop, keyboard.mHeight);
            }

            String keywidth = a.getValue("keywidth");
            if (keywidth != null) {
                width = MyKeyboardFunc.string2Int(keywidth, keyboard.mWidth);
            }

            String keyheight = a.getValue("keyheight");
            if (keyheight != null) {
                height = MyKeyboardFunc.string2Int(keyheight, keyboard.mHeight);
            }

            String keyspacing = a.getValue("keyspacing");
            if (keyspacing != null) {
                gap = MyKeyboardFunc.string2Int(keyspacing, keyboard.mWidth);
            }

            label = a.getValue("keylabel"); // 键上的文字

            text = a.getValue("keytext"); // 文字
            popupCharacters = a.getValue("popupCharacters"); // 当key按下时，弹出的文字

            // Each drawable attribute replaces the row default only when present. The SAX path
            // reads no foreground and no foreground offsets.
            String strBackGround = a.getValue("keybackground"); // 背景图片
            if (strBackGround != null) {
                background = DrawableMgr.instance().getDrawable(strBackGround);
            }

            String strPBackGround = a.getValue("keypbackground"); // 按下时背景图片
            if (strPBackGround != null) {
                pbackground = DrawableMgr.instance().getDrawable(strPBackGround);
            }

            String strIcon = a.getValue("keyicon"); // 图标
            if (strIcon != null) {
                icon = DrawableMgr.instance().getDrawable(strIcon);
            }

            // Only the exact string "true" enables these flags. Any other value leaves them false.
            String strRepeate = a.getValue("keyrepeate");
            if (strRepeate != null && strRepeate.equals("true")) {
                repeat = true;
            }

            String strDouble = a.getValue("keydouble");
            if (strDouble != null && strDouble.equals("true")) {
                doubleKey = true;
            }


            // 水平偏移量，用于键不在中间的情况

            String keyoffsetx = a.getValue("keyoffsetx");
            if (keyoffsetx != null) {
                offsetX = MyKeyboardFunc.string2Int(keyoffsetx, keyboard.mWidth);
            }


            // 按键字体大小和颜色

            String sTextFontSize = a.getValue("keytextfontsize");
            if (sTextFontSize != null) {
                fontSize = FontMgr.instance().getFontSize(sTextFontSize);
            }
            String sTextColor = a.getValue("keytextcolor");
            if (sTextColor != null) {
                color = DrawableMgr.instance().getColor(sTextColor);
            }

            String strIconPop = a.getValue("keypopicon");
            if(strIconPop != null){
                popIcon = DrawableMgr.instance().getDrawable(strIconPop);
            }

            // 设置按键不弹出字符
            String strPopDisable = a.getValue("keyPopDisable");
            if (strPopDisable != null && strPopDisable.equals("true")) {
                popDisable = true;
            }

            // Raises the keyboard's next-row top to this key's bottom before padding. The next Row
            // then starts below the tallest key in this one.
            if (y + height > keyboard.mNextRowTop) {
                keyboard.mNextRowTop = y + height;
            }

            // The gap is placed to the left of the key, and the cursor moves past gap plus the
            // full width. Example: curLeft 0, gap 4, width 60 and horizontal padding 2 give x 6,
            // width 56 and a next curLeft of 64.
            x += gap;
            curRow.curLeft = curRow.curLeft + gap;
            curRow.curLeft = curRow.curLeft + width;

            x += keyboard.mDefKeyHorizontalPadding;
            width -= keyboard.mDefKeyHorizontalPadding * 2;

            // Vertical padding is applied after mNextRowTop is updated. With rowTop 100, height 50
            // and padding 3, the next row starts at 150 while this key spans 103 to 147.
            y += keyboard.mDefKeyVerticalPadding;
            height -= keyboard.mDefKeyVerticalPadding * 2;
        }

        /**
         * Pull-parser constructor. It follows the SAX version but also reads foreground offsets,
         * and it resolves drawables through getDrawable with row defaults.
         */
        public Key(MyKeyboard keyboard, Row curRow, XmlPullParser parser) {
            // Unlike the SAX path, a missing keycode does not stop construction. The layout and
            // row cursor still advance.
            String strCode = parser.getAttributeValue(null, "keycode");
            fontSize = keyboard.mTextFontSize;
            color = keyboard.mTextFontColor;

            x = curRow.curLeft;
            y = curRow.rowTop;
            gap = curRow.defKeySpacing;
            width = curRow.defKeyWidth;
            height = curRow.defKeyHeight;
            background = curRow.defKeybackground;
            foreground = curRow.defKeyforeground;
            pbackground = curRow.defKeypbackground;

            code = MyKeyboardFunc.string2Int(strCode, 0); // 键值

            String keyleft = parser.getAttributeValue(null, "keyleft");
            if (keyleft != null) {
                x = MyKeyboardFunc.string2Int(keyleft, keyboard.mWidth);
            }

            String keytop = parser.getAttributeValue(null, "keytop");
            if (keytop != null) {
                y = MyKeyboardFunc.string2Int(keytop, keyboard.mHeight);
            }

            String keyfgoffsetx = parser.getAttributeValue(null, "keyfgoffsetx");
            if (keyfgoffsetx != null) {
                fgOffsetX = MyKeyboardFunc.string2Int(keyfgoffsetx, keyboard.mWidth);
            }

            String keyfgoffsety = parser.getAttributeValue(null, "keyfgoffsety");
            if (keyfgoffsety != null) {
                fgOffsetY = MyKeyboardFunc.string2Int(keyfgoffsety, keyboard.mHeight);
            }

            String keywidth = parser.getAttributeValue(null, "keywidth");
            if (keywidth != null) {
                width = MyKeyboardFunc.string2Int(keywidth, keyboard.mWidth);
            }

            String keyheight = parser.getAttributeValue(null, "keyheight");
            if (keyheight != null) {
                height = MyKeyboardFunc.string2Int(keyheight, keyboard.mHeight);
            }

            String keyspacing = parser.getAttributeValue(null, "keyspacing");
            if (keyspacing != null) {
                gap = MyKeyboardFunc.string2Int(keyspacing, keyboard.mWidth);
            }

            label = parser.getAttributeValue(null, "keylabel"); // 键上的文字

            text = parser.getAttributeValue(null, "keytext"); // 文字
            popupCharacters = parser.getAttributeValue(null, "popupCharacters"); // 当key按下时，弹出的文字

            // These replace the row defaults assigned above, falling back to the same row defaults
            // when the attribute gives nothing. icon and popIcon fall back to null.
            background = getDrawable(parser, "keybackground", curRow.defKeybackground); // 背景图片
            pbackground = getDrawable(parser, "keypbackground", curRow.defKeypbackground); // 按下时背景图片
            icon = getDrawable(parser, "keyicon", null); // 图标
            String strRepeate = parser.getAttributeValue(null, "keyrepeate");
            if (strRepeate != null && strRepeate.equals("true")) {
                repeat = true;
            }

            String strDouble = parser.getAttributeValue(null, "keydouble");
            if (strDouble != null && strDouble.equals("true")) {
                doubleKey = true;
            }

            // 水平偏移量，用于键不在中间的情况

            String keyoffsetx = parser.getAttributeValue(null, "keyoffsetx");
            if (keyoffsetx != null) {
                offsetX = MyKeyboardFunc.string2Int(keyoffsetx, keyboard.mWidth);
            }

            // 按键字体大小和颜色

            String sTextFontSize = parser.getAttributeValue(null, "keytextfontsize");
            if (sTextFontSize != null) {
                fontSize = FontMgr.instance().getFontSize(sTextFontSize);
            }
            String sTextColor = parser.getAttributeValue(null, "keytextcolor");
            if (sTextColor != null) {
                color = DrawableMgr.instance().getColor(sTextColor);
            }

            // 设置按键不弹出字符
            String strPopDisable = parser.getAttributeValue(null, "keyPopDisable");
            if (strPopDisable != null && strPopDisable.equals("true")) {
                popDisable = true;
            }

            popIcon = getDrawable(parser, "keypopicon", null); // 弹出框图标

            // Same row-advance and padding rules as the SAX constructor.
            if (y + height > keyboard.mNextRowTop) {
                keyboard.mNextRowTop = y + height;
            }

            x += gap;
            curRow.curLeft = curRow.curLeft + gap;
            curRow.curLeft = curRow.curLeft + width;

            x += keyboard.mDefKeyHorizontalPadding;
            width -= keyboard.mDefKeyHorizontalPadding * 2;

            y += keyboard.mDefKeyVerticalPadding;
            height -= keyboard.mDefKeyVerticalPadding * 2;
        }

        /* 是否为需要特殊着色的标签 */
        private boolean isSpecificLabel(String label) {
            // Labels "'" and "123" get white text in the generic text branch of draw, unless the
            // service is in symbol view.
            boolean bSpecific = false;
            if (label.equals("\'") || label.equals("123")) {
                bSpecific = true;
            }
            return bSpecific;
        }

        /**
         * Assumes mContext is an InputEasyService. Any other context makes the cast throw
         * ClassCastException.
         */
        private void playSoundEffect() {
            if(GlobalSetting.bSoundNotify) {
                JTLog.i(TAG, "play sound");
                ((InputEasyService) mContext).mediaStart();
            }
        }

        /**
         * Paints the background for the current pressed state, then either the label or, without a
         * label, a centred icon. The label styling depends on the service's current keyboard id.
         */
        public void draw(Canvas canvas) {
            // When pressed and pbackground is null, nothing is painted under the label.
            if (pressed) {
                if (pbackground != null) {
                    pbackground.setBounds(x, y, x + width, y + height);
                    // A pressed key with neither a label nor an icon shows its normal background
                    // and foreground instead of pbackground. Any other pressed key shows
                    // pbackground.
                    if ((label == null || label.equals(""))
                            && icon == null) // 无文字和图标
                    {
                        if (background != null) {
                            background.setBounds(x, y, x + width, y + height);
                            background.draw(canvas);
                        }
                        if (foreground != null) {
                            foreground.setBounds(x + fgOffsetX, y + fgOffsetY,
                                    x + fgOffsetX + foreground.getMinimumWidth(),
                                    y + fgOffsetY + foreground.getMinimumHeight());
                            foreground.draw(canvas);
                        }
                    } else {
                        pbackground.draw(canvas);

                    }
                }
            } else {
                // Unpressed: background stretched to the key, foreground at its offset and its own
                // minimum size.
                if (background != null) {
                    background.setBounds(x, y, x + width, y + height);
                    background.draw(canvas);
                }
                if (foreground != null) {
                    foreground.setBounds(x + fgOffsetX, y + fgOffsetY,
                            x + fgOffsetX + foreground.getMinimumWidth(), // 偏移量
                            y + fgOffsetY + foreground.getMinimumHeight());
                    foreground.draw(canvas);
                }
            }

            if (label != null && !label.equals("")) {
                // The 9-key and QWERTY keyboards centre the label by measuring it and may add a
                // hint. All other keyboards use the generic centred Paint below.
                if(((InputEasyService)mContext).getKeyboardId() == KeyboardID.KEYBOARD_ID_9_ENG
                        || ((InputEasyService)mContext).getKeyboardId() == KeyboardID.KEYBOARD_ID_9_PINYIN
                        || ((InputEasyService)mContext).getKeyboardId() == KeyboardID.KEYBOARD_ID_QWERTYCN
                        || ((InputEasyService)mContext).getKeyboardId() == KeyboardID.KEYBOARD_ID_QWERTY
                        || ((InputEasyService)mContext).getKeyboardId() == KeyboardID.KEYBOARD_ID_SQWERTY) {

                    mTextPaint.setTextSize(fontSize); // 设置字体大小
                    mTextPaint.setColor(color); // 设置画笔颜色

                    // Horizontal centring by measured width. Example: width 100 and a label 20
                    // wide give tx 40.
                    int tx = (int) (width - mTextPaint.measureText(label)) / 2;
                    // Baseline that centres the text box vertically. ascent is negative, so
                    // subtracting it moves down to the baseline. Example: height 80, size 24 and
                    // ascent -22 give 28 + 22 + 2 = 52.
                    int ty = (int) ((height - mTextPaint.getTextSize()) / 2.0F - mTextPaint.ascent()) + 2;
                    // Pressed keys switch to white only after the position is measured, so
                    // pressing never shifts the text.
                    if (pressed) {
                        mTextPaint.setColor(Color.WHITE); // 设置字体颜色
                    }
                    canvas.drawText(label, x + tx, y + ty, mTextPaint);

                    // Hint drawn near the top of the key: the popup characters for non-digit
                    // labels, or "1" for the key whose label contains "…_@".
                    if((!TextUtils.isEmpty(popupCharacters) && !TextUtils.isDigitsOnly(label)) || label.contains("…_@")){
                        // 含"…_@"的键在角上显示"1"
                        String popText;
                        if(label.contains("…_@")){
                            popText = "1";
                        } else {
                            popText = popupCharacters;
                        }

                        //绘制弹出框数字符号
                        int padding = height < 45?13:(height < 50?11:(height < 60?8:4));
                        // Shorter keys subtract more from the font size for the hint: 13 under 45
                        // px, 11 under 50, 8 under 60, otherwise 4. The result is clamped to
                        // 8..20.
                        int popSize = fontSize - padding;
                        if(popSize > 20)
                            popSize = 20;
                        if(popSize < 8)
                            popSize = 8;
                        // Scaled by screen density, then reduced to two thirds, with a floor of 8.
                        // Example: height 48, font 24 and density 2 give padding 11, popSize 13,
                        // 26 and then about 17.3.
                        float size = popSize * getDensity();
                        size = size*2/3;
                        if(size<8)
                            size = 8;

                        mTextPaint.setTextSize(size);
                        mTextPaint.setColor(-9408400);
                        // Hint is centred horizontally and placed one and a third ascents below
                        // the key top, or one ascent plus 5 px on keys under 50 px tall.
                        int hx = (int) (width - mTextPaint.measureText(popText)) / 2;
                        int hy = (int) (-mTextPaint.ascent()*4/3);
                        if(height < 50){
                            hy = (int) (-mTextPaint.ascent()) + 5;
                        }
                        canvas.drawText(popText, x + hx, y + hy, mTextPaint);
                    }


                } else {
                    // mTextPaint is set here only so its text size can give the baseline below.
                    // The label itself is drawn with a fresh centre-aligned Paint.
                    mTextPaint.setTextSize(fontSize); // 设置字体大小
                    mTextPaint.setColor(color); // 设置画笔颜色

                    Paint pa = new Paint();
                    pa.setTextSize(fontSize);
                    pa.setColor(color);

                    pa.setTextAlign(Paint.Align.CENTER);
                    pa.setAntiAlias(true);
                    // White is used for pressed keys and the special labels, except in symbol
                    // view, where they keep the key colour.
                    if (pressed
                            || isSpecificLabel(label)) {
                        if(!((InputEasyService) mContext).isSymbolView()) {
                            pa.setColor(Color.WHITE);
                        }
                    }

                    // With CENTER alignment the x passed to drawText is the middle of the key,
                    // shifted by offsetX. The baseline here is 3 px higher than in the measured
                    // branch.
                    int tx = width / 2;
                    int ty = (int) ((height - mTextPaint.getTextSize()) / 2.0F - mTextPaint.ascent()) - 3;

                    canvas.drawText(label, tx + x + offsetX, ty + y, pa); // 水平偏移量，用于键不在中间的情况
                }

            } else if (icon != null) // 按键没有文字，有icon
            {
                // The icon is drawn at its minimum size and centred in the key. Example: width 56
                // and icon width 24 give ix = x + 16.
                int iw = icon.getMinimumWidth();
                int ih = icon.getMinimumHeight();

                int ix = x + (width - iw) / 2;
                int iy = y + (height - ih) / 2;

                icon.setBounds(ix, iy, ix + iw, iy + ih);
                icon.draw(canvas);
            }
        }

        /**
         * Presses the key only if the point is inside it, and gives vibration and sound feedback
         * once per press. The return value says whether this key took the touch.
         */
        public boolean onTouchDown(int ox, int oy) {
            boolean bHandle = false;

            Rect keyRect = new Rect(x, y, x + width, y + height);
            if (keyRect.contains(ox, oy)) {
                pressed = true;

                vibrate();
                playSoundEffect();
                bHandle = true;
            }

            return bHandle;
        }

        /**
         * Tracks a moving finger: the key is pressed while the point stays inside and released
         * when it leaves, with no feedback.
         */
        public boolean onTouchMove(int ox, int oy) {
            boolean bHandle = false;

            Rect keyRect = new Rect(x, y, x + width, y + height);
            if (keyRect.contains(ox, oy)) {
                pressed = true;
                bHandle = true;
            } else {
                pressed = false;
            }

            return bHandle;
        }

        /**
         * Always clears pressed. The return value says whether the release happened inside the
         * key.
         */
        public boolean onTouchUp(int ox, int oy) {
            pressed = false;
            Rect keyRect = new Rect(x, y, x + width, y + height);
            return keyRect.contains(ox, oy);
        }

        /**
         * Clears the pressed state without a hit test.
         */
        public void releaseKey() {
            pressed = false;
        }

        /**
         * Vibrates for 100 ms when the global setting allows it.
         */
        public void vibrate() {
            if(GlobalSetting.bVibrate) {
                JTLog.i(TAG, "virate");
                Vibrator vibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.vibrate(100);
            }
        }
    }

    /**
     * Row context used while keys are built: its top, left cursor and the default size and
     * drawables for its keys. Horizontal values use the keyboard width and vertical ones its
     * height.
     */
    public class Row {
        public int rowLeft = 0; // 行坐标，行top值，行号，行高
        public int rowTop = 0;
        public int rowSpacing = 0;

        public int defKeyWidth = 0; // 行下每个key的宽，高，间隔
        public int defKeyHeight = 0;
        public int defKeySpacing = 0;

        public Drawable defKeybackground = null; // 默认背景图片
        public Drawable defKeyforeground = null; // 默认前景图片
        public Drawable defKeypbackground = null; // 默认悬浮背景图片

        /**
         * Left edge where the next key in this row starts. Each Key constructor advances it by gap
         * plus width.
         */
        public int curLeft; // 当前行坐标

        /**
         * Starts at the keyboard's running next-row top and default drawables, and lets row
         * attributes override them.
         */
        public Row(MyKeyboard keyboard, Attributes a) {
            rowTop = keyboard.mNextRowTop;
            defKeybackground = keyboard.mDefKeyBackgroundDrawable;
            defKeyforeground = keyboard.mDefKeyForegroundDrawable;
            defKeypbackground = keyboard.mDefKeyPopBackgroundDrawable;

            String lefts = a.getValue("rowleft");
            if (lefts != null) {
                rowLeft = MyKeyboardFunc.string2Int(lefts, keyboard.mWidth);
            }

            String tops = a.getValue("rowtop");
            if (tops != null) {
                // An explicit rowtop replaces the running top rather than adding to it. rowspacing
                // is still added afterwards.
                rowTop = MyKeyboardFunc.string2Int(tops, keyboard.mHeight);
            }

            String spacing = a.getValue("rowspacing");
            if (spacing != null) {
                rowSpacing = MyKeyboardFunc.string2Int(spacing, keyboard.mHeight);
            }

            spacing = a.getValue("keyspacing");
            if (spacing != null) {
                defKeySpacing = MyKeyboardFunc.string2Int(spacing, keyboard.mWidth);
            }

            String keywidth = a.getValue("keywidth");
            if (keywidth != null) {
                defKeyWidth = MyKeyboardFunc.string2Int(keywidth, keyboard.mWidth);
            }

            String keyheight = a.getValue("keyheight");
            if (keyheight != null) {
                defKeyHeight = MyKeyboardFunc.string2Int(keyheight, keyboard.mHeight);
            }

            String keybackground = a.getValue("keybackground");
            if (keybackground != null) {
                defKeybackground = DrawableMgr.instance().getDrawable(keybackground);
            }

            String keyforeground = a.getValue("keyforeground");
            if (keyforeground != null) {
                defKeyforeground = DrawableMgr.instance().getDrawable(keyforeground);
            }

            String keypbackground = a.getValue("keypbackground");
            if (keypbackground != null) {
                defKeypbackground = DrawableMgr.instance().getDrawable(keypbackground);
            }

            // Row spacing shifts the top down after any override. Example: mNextRowTop 150 and
            // rowspacing 10 give rowTop 160.
            rowTop += rowSpacing;
            curLeft = rowLeft;
        }

        /**
         * Pull-parser version of the same rules.
         */
        public Row(MyKeyboard keyboard, XmlPullParser parser) {
            rowTop = keyboard.mNextRowTop;
            defKeybackground = keyboard.mDefKeyBackgroundDrawable;
            defKeyforeground = keyboard.mDefKeyForegroundDrawable;
            defKeypbackground = keyboard.mDefKeyPopBackgroundDrawable;

            String lefts = parser.getAttributeValue(null, "rowleft");
            if (lefts != null) {
                rowLeft = MyKeyboardFunc.string2Int(lefts, keyboard.mWidth);
            }

            String tops = parser.getAttributeValue(null, "rowtop");
            if (tops != null) {
                rowTop = MyKeyboardFunc.string2Int(tops, keyboard.mHeight);
            }

            String spacing = parser.getAttributeValue(null, "rowspacing");
            if (spacing != null) {
                rowSpacing = MyKeyboardFunc.string2Int(spacing, keyboard.mHeight);
            }

            spacing = parser.getAttributeValue(null, "keyspacing");
            if (spacing != null) {
                defKeySpacing = MyKeyboardFunc.string2Int(spacing, keyboard.mWidth);
            }

            String keywidth = parser.getAttributeValue(null, "keywidth");
            if (keywidth != null) {
                defKeyWidth = MyKeyboardFunc.string2Int(keywidth, keyboard.mWidth);
            }

            String keyheight = parser.getAttributeValue(null, "keyheight");
            if (keyheight != null) {
                defKeyHeight = MyKeyboardFunc.string2Int(keyheight, keyboard.mHeight);
            }

            // Overwrites the defaults set above, falling back to the keyboard's defaults when the
            // attribute gives nothing.
            defKeybackground = getDrawable(parser, "keybackground", keyboard.mDefKeyBackgroundDrawable);
            defKeyforeground = getDrawable(parser, "keyforeground", keyboard.mDefKeyForegroundDrawable);
            defKeypbackground = getDrawable(parser, "keypbackground", keyboard.mDefKeyPopBackgroundDrawable);

            // Applied last, as in the SAX version, so the spacing adds to either the running top
            // or the rowtop override.
            rowTop += rowSpacing;
            curLeft = rowLeft;
        }
    }

}
