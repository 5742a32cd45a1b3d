/*
 * Declares static native bindings, plus Java helpers that wrap the split routines. The split
 * engine lives in one static handle. initHWRSplitChar creates it once, SplitPointArray calls
 * native code only while the handle is non-zero, and unInitHWRSplitChar ends it and resets it to
 * zero. GetSplitPoints is pure Java: it copies a slice of points and appends a four-value end
 * marker.
 */
package com.velvalia;

public class HWRFuncsJNI {
    public static int JTSCRIPT_PM_PENCIL = 0;
    public static int JTSCRIPT_PM_PEN = 1;
    public static int JTSCRIPT_PM_BRUSH = 2;
    public static int JTSCRIPT_COLOR = -1;
    /**
     * Zero means no split engine; the handle is shared static state with no synchronisation.
     */
    private static long handle = 0;
    
	public final static native long HWRSlantWord_Correct(
			short[] inbuff,
			short[] outbuff);
	
	public final static native int jtScript_InitScript(
			int nType, 
			long nHeight, 
			int nMaxPoint,
			int nColor);
	
	public final static native int jtScript_ResetScriptCB( 
			jtScriptGetScriptCB pCallbackProc);
	
	public final static native int jtScript_SetScriptCB( 
			jtScriptGetScriptCB pCallbackProc);
	
	public final static native int jtScript_GetScript( jtScriptPoint pPoints );
	
	
	
	
	
	public final static native int HWRMultiCharWord_GetSuffixAssociate(
			char[] inbuff,
			int number,
			char outChar);
	
	public final static native int HWRTwoChar_GetSuffixAssociateWord(
            char[] pInCharacter,
            int  nCharNumber,
            char outCharacter
    	);
	
	public final static native int HWRLanModel_End();
	
	public final static native int HWRLanModel_AddRecResultStru(
			char[] recResult,
			int[] segResult);
	
	public final static native int HWRLanModel_GetBestResult(
			int type,
			char[] outCharacter);
	
	
	
	public final static native int HWRLanModel_Start(int type);
	
	public final static native int HWRWestWord_GetWestAssociateWord(
			char[] pPrefixStr,
			int nPrefixLen,
			char[] pOutWestAsso,
			long wucExpectCount);
	
	// Copies up to maxPositionNum - 4 points and appends the end markers (-1, 0, -1, -1)
	public static void GetSplitPoints(short[] originPoints,
			                          int offset,
			                          int length,
			                          short[] splitPoints,
			                          int maxPositionNum)
	{
		int i = 0;
			
		// Both ends are traced here. With maxPositionNum 10 and length 20, the break leaves i at 6
		// and the markers fill slots 6 to 9. With length 3, the loop ends at i 3 and the markers
		// fill 3 to 6, so splitPoints needs length + 4 or maxPositionNum slots.
		for (i = 0; i < length; i++)
		{
			splitPoints[i] = originPoints[i+offset];
			if(i == maxPositionNum- 4)
				break;
		}
		splitPoints[i++] = -1;
		splitPoints[i++] = 0;
		splitPoints[i++] = -1;
		splitPoints[i++] = -1;
				
	}
	
	public static int SplitPointArray(short[] lpPoints, int nPoints, int[] pArraySplitInfo, int nMaxSplit)
	{
		int nSplitCount = 0;
		// With no engine, the method returns 0 splits instead of reaching native code; nReserved
		// is always passed as 0.
		if (handle != 0)
			nSplitCount = HWRSplitChar_SplitPointArray(
					handle, 
					lpPoints, 
					nPoints, 
					pArraySplitInfo, 
					nMaxSplit, 
					0);
		return nSplitCount;
	}
	
	static public native long HWRSplitChar_Init();
	
	static public native void HWRSplitChar_End(long handle);
	
	static public native int HWRSplitChar_SplitPointArray( 
			long handle,
			short[] lpPoints,
			int nPoints,
			int[] pArraySplitInfo,
			int nMaxSplit,
			int nReserved);
	
	public static void initHWRSplitChar() {
		// A repeated init call keeps the existing handle rather than creating another.
		if (handle == 0) {
			handle = HWRSplitChar_Init();
		}
	}
	
	public static void unInitHWRSplitChar() {
		if (handle != 0) {
			// Resetting to zero makes a second uninit a no-op and stops SplitPointArray from using
			// the ended handle.
			HWRSplitChar_End(handle);
			handle = 0;
		}
	}
	
}
