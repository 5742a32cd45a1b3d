/*
 * Turns a font-size string into pixels. References starting with '@' are looked up in the package
 * of the Context set through setContext and converted with getDimensionPixelSize. Any other string
 * goes to MyKeyboardFunc.string2Int.
 */
package com.velvalia.inputmethod;

import android.content.Context;

public class FontMgr {
    private static FontMgr sFontMgr = null;

    public static FontMgr instance() {
        if (sFontMgr == null) {
            sFontMgr = new FontMgr();
        }

        return sFontMgr;
    }

    protected FontMgr() {
    }

    private Context mContext = null;

    public int getFontSize(String sRes) {
        // 20 is the fallback size, and it is also kept when an '@' reference does not resolve. A
        // non-null sRes must be non-empty.
        if (mContext == null || sRes == null) {
            return 20;
        }

        int fontSize = 20;
        if (sRes.charAt(0) == '@') {
            String sFileName = mContext.getPackageName() + ":" + sRes.subSequence(1, sRes.length());
            int resId = mContext.getResources().getIdentifier(sFileName, null, null);
            if (resId != 0)
            {
                fontSize = mContext.getResources().getDimensionPixelSize(resId);
            }
        } else {
            fontSize = MyKeyboardFunc.string2Int(sRes, 16);
        }
        return fontSize;
    }

    public void setContext(Context c) {
        mContext = c;
    }

}
