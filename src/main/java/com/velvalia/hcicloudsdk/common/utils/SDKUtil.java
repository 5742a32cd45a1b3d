/*
 * Shared helpers that load a native library without failing when it is missing, and test a string
 * for null or empty.
 */
package com.velvalia.hcicloudsdk.common.utils;

/**
 * SDK的共用类
 * 
 *
 */
public class SDKUtil {

    private static final String tag = SDKUtil.class.getSimpleName();

    /**
     * 装载库文件，如果不存在，不会抛出异常
     * 
     * @param libName
     *            库文件名字
     */
    public static void loadLibraryIfExist(String libName) {
        try {
            // Catching Throwable also covers UnsatisfiedLinkError for a missing library, and the
            // failure is only logged.
            System.loadLibrary(libName);
        } catch (Throwable e) {
            CloudLog.w(tag, libName + " library not exist");
        }
    }

    /**
     * 判断一个字符串是否为空或者""
     * 
     * @param src
     *            源字符串
     * @return 结果
     */
    public static boolean isEmpty(String src){
        // Only null and "" count as empty, so a whitespace-only string such as " " returns false.
        if(src == null || "".equals(src)){
            return true;
        }
        
        return false;
    }
}
