/*
 * Holds one shared Context, supplied through setContext, and uses it to build Contexts for other
 * installed packages by name. setContext must run before getContextMode is given a non-empty name,
 * because that path calls the stored Context directly.
 */
package com.velvalia.inputmethod;

import android.content.Context;
import android.content.pm.PackageManager;

import com.velvalia.util.debug.JTLog;

public class ContextMgr {
    /**
     * 创建上下文的Service
     */
    private Context mService = null;

    public Context mChangeContext = null;

    private static ContextMgr sContextMgr = null;

    public static ContextMgr instance() {
        if (sContextMgr == null) {
            sContextMgr = new ContextMgr();
        }

        return sContextMgr;
    }

    /**
     * Swaps in a brand-new instance, so a Context stored earlier is dropped and setContext must be
     * called again.
     */
    public boolean init() {
        sContextMgr = new ContextMgr();
        return (sContextMgr != null);
    }

    private ContextMgr() {
    }

    public Context getContextMode(String pkgName) {
        Context context = null;

        JTLog.i("SKIN", "pkgname:" + pkgName);
        // Returns null when the name is null or empty, or when no installed package has that name;
        // a failed lookup is only printed.
        if (pkgName != null && pkgName.length() > 0) {
            try {
                context = mService.createPackageContext(pkgName, Context.CONTEXT_IGNORE_SECURITY);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return context;

    }

    public void setContext(Context service) {
        mService = service;
    }
}
