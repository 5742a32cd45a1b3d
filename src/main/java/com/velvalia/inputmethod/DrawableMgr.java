/*
 * Resolves theme resource references of the form "@type/name" against the package of the Context
 * set through setContext, returning colors, drawables or raw ids. Each lookup strips the '@', puts
 * the package name and a colon in front, and asks Resources.getIdentifier, which yields 0 when no
 * such resource exists. Only getDrawable caches its results, keyed by the original string, until
 * clearDrawableMap or reset empties the map.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import java.util.HashMap;
import java.util.Map;

public class DrawableMgr {
    private static DrawableMgr sDrawableMgr = null;

    public static DrawableMgr instance() {
        if (sDrawableMgr == null) {
            sDrawableMgr = new DrawableMgr();
        }

        return sDrawableMgr;
    }

    protected DrawableMgr() {
    }

    private Context mContext = null;

    private Map<String, Drawable> mDrawableMap = new HashMap<String, Drawable>();

    public void clearDrawableMap() {
        if (mDrawableMap != null) {
            mDrawableMap.clear();
        }
    }

    public int getColor(String sRes) {
        int color = Color.BLACK;

        if (mContext == null) {
            return color;
        }

        // Names must be non-empty, since the first character is read. For package "p",
        // "@color/key_text" becomes "p:color/key_text"; any other string, a resource that is not
        // found, or no Context gives black.
        if (sRes.charAt(0) == '@') {
            String sDrawable = mContext.getPackageName() + ":" + sRes.subSequence(1, sRes.length());
            int resId = mContext.getResources().getIdentifier(sDrawable, null, null);

            if (resId != 0) {
                color = mContext.getResources().getColor(resId);
            }
        }

        return color;
    }

    public Drawable getDrawable(String sDrawableName) {
        if (mContext == null) {
            return null;
        }

        Drawable d = mDrawableMap.get(sDrawableName);

        // A cached drawable is returned without touching the Context. Only '@' names that resolve
        // are stored, so a failed lookup is tried again on every call.
        if (d == null && sDrawableName.charAt(0) == '@') {
            String sDrawable = mContext.getPackageName() + ":" + sDrawableName.subSequence(1, sDrawableName.length());
            int resId = mContext.getResources().getIdentifier(sDrawable, null, null);

            if (resId != 0) {
                d = mContext.getResources().getDrawable(resId);
                if (d != null) {
                    mDrawableMap.put(sDrawableName, d);
                }
            }
        }
        return d;
    }

    /**
     * Unlike getDrawable, this needs setContext to have run first, and it neither reads nor fills
     * the cache.
     */
    public Drawable getDrawableNew(int DrawableId) {
        return mContext.getResources().getDrawable(DrawableId);
    }

    public int getResId(String sDrawableName) {
        int resId = 0;

        if (mContext == null) {
            return resId;
        }
        if (sDrawableName.charAt(0) == '@') {
            String sDrawable = mContext.getPackageName() + ":" + sDrawableName.subSequence(1, sDrawableName.length());
            resId = mContext.getResources().getIdentifier(sDrawable, null, null);
        }

        return resId;
    }

    public void reset() {
        mDrawableMap.clear();
    }

    public void setContext(Context c) {
        mContext = c;
    }
}
