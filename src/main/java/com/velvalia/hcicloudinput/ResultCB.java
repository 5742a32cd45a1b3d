/*
 * Adapts the engine's jtFWResultCB interface by forwarding every result callback unchanged to
 * InputEngineMgr.onResultBackProc.
 */
package com.velvalia.hcicloudinput;

import com.velvalia.jtFWResultCB;

class ResultCB implements jtFWResultCB
{
	InputEngineMgr mAct;
	
	public ResultCB( InputEngineMgr act )
	{
		mAct = act;
	}
	
	public void callBackProc( int type, int resultId, String data )
	{
		mAct.onResultBackProc(type, resultId, data );
	}
}
