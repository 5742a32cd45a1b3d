package com.velvalia;

/**
 * Receives the free-writing engine's results (handed to FreeWriteJNI.jtFW_Init); ResultCB passes
 * them on to InputEngineMgr.onResultBackProc.
 */
public interface jtFWResultCB {
	void callBackProc(int type, int resultId, String data);
}
