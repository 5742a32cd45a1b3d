/*
 * Callback that receives point arrays, an end point and width values.
 */
package com.velvalia;

public interface jtScriptGetScriptCB {
	void callBackProc( short[][] pPoints, jtScriptPoint pCurEndPoint,
			int nEscape, int nPenUpWidth, int nPenDownWidth, Object userData );
}
