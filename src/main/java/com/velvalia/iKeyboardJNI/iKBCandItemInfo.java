/*
 * Flags-and-text base shared by iKBCCandInfo and iKBJCandInfo.
 */
package com.velvalia.iKeyboardJNI;

public class iKBCandItemInfo {
    public int flags;
    public String canitem;
}
