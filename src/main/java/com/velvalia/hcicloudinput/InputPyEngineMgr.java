package com.velvalia.hcicloudinput;

import com.peldedor.FtInput.FtInput;
import com.velvalia.util.debug.JTAssert;
import com.velvalia.util.debug.JTLog;

import java.util.ArrayList;
import java.util.List;

public class InputPyEngineMgr{
	
	private static final String TAG = "InputPyEngineMgr";
	private InputEasyService mService;
    private int pageIndex;
	private FtInput mFtinput = null;

	public InputPyEngineMgr(InputEasyService service){

		JTAssert.assertTrue("service is null", service != null);
        mService = service;

        if( mFtinput == null )
            mFtinput = new FtInput( mService.getApplicationContext() );
    }
	
	private boolean SelectCandidate(List<String> candidatesList, int indexOfCandidate, int curKeyboardID) {

		candidatesList.clear();
		boolean ret = false;

		switch (curKeyboardID) {

		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case KeyboardID.KEYBOARD_ID_9_ENG:
			ret = IsMatchComplete(indexOfCandidate);
			break;
			
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:

			mFtinput.SelectCandidate(indexOfCandidate);

			ret = IsMatchComplete(indexOfCandidate);
			break;

		default:
			break;
		}
		return ret;
	}
	
    public void CommitWordToUDB( String word ) {
    	mFtinput.CommitWordToUDB(word, null);
	}

	public boolean IniDefInputMode(int keyboardId) {
		
		boolean ret = true;
		
		switch( keyboardId ){
			case KeyboardID.KEYBOARD_ID_QWERTY:
				if( mFtinput.InitInputModeL( '\u0006' ) == 0) {

					mFtinput.CleanData();
					
				}else{
					ret = false;
				}
				break;
			case KeyboardID.KEYBOARD_ID_SQWERTY:
				if( mFtinput.InitInputModeL( '\u0006' ) == 0) {

					mFtinput.CleanData();
					
				}else{
					ret = false;
				}
				break;
			case KeyboardID.KEYBOARD_ID_9_PINYIN:
				int rt = mFtinput.InitInputModeL( '\u0001' );
				JTLog.i("INPUT", "switchInputMode:KEYBOARD_ID_9_PINYIN rt:"+rt);
				if( rt == 0) {
					
					mFtinput.CleanData();

				}else{
					ret = false;
				}
				break;
				
			case KeyboardID.KEYBOARD_ID_9_ENG:	
				if( mFtinput.InitInputModeL( '\u0006' ) == 0) {
					
					mFtinput.CleanData();
					
				}else{
					ret = false;
				}
				break;
				
			case KeyboardID.KEYBOARD_ID_QWERTYCN:	
				if( mFtinput.InitInputModeL( '\u0001' ) == 0) {
					
					mFtinput.CleanData();
					
				}else{
					ret = false;
				}
				break;
				
			default:
				ret = false;
				break;
		}
		
		return ret;
	}
	public boolean IsMatchComplete( int nMatchPos ) {
		return mFtinput.IsMatchComplete( nMatchPos ) > 0;
	}

	public int SynUDBFromFile(String udbFileName) {
    	return FtInput.SynUDBFromFile(udbFileName, FtInput.FT_CHN_UDB, mService);
	}

	/**
	 * 向udb文件写入数据
	 *
	 * @param udbFileName
	 *        	文件名 [文件路径]
	 */
	public int WriteUDBToFile(String udbFileName){
		return FtInput.WriteUDBToFile(udbFileName, FtInput.FT_CHN_UDB, mService);
	}
	
	public void appendRecChar(List<String> candidateList, char keyCode,int curKeyboardID) {
		
		candidateList.clear();

		switch (curKeyboardID) {

		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case KeyboardID.KEYBOARD_ID_9_ENG:

			if (0 == mFtinput.AppendChar( keyCode ) )
				getCurPage(candidateList, curKeyboardID);

			break;

		case KeyboardID.KEYBOARD_ID_9_PINYIN:
        case KeyboardID.KEYBOARD_ID_QWERTYCN:

            if (0 == mFtinput.AppendChar( keyCode ) )
				getCurPage(candidateList, curKeyboardID);

			break;

		default:
			break;
		}
	}

	public void backSpace(List<String> candidatesList, int curKeyboardID) {
		
		candidatesList.clear();
		
		int ret = 1;
		
		switch (curKeyboardID) {

		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case KeyboardID.KEYBOARD_ID_9_ENG:
		{
			ret = mFtinput.Backspace();
			
			String str = mFtinput.GetComposingStr();
			
			if (0 == ret && str.length() > 0) {
				getCurPage(candidatesList, curKeyboardID);
			}
		}
			break;
		case KeyboardID.KEYBOARD_ID_9_BIHUA:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			if (0 == mFtinput.Backspace()) {
				getCurPage(candidatesList, curKeyboardID);
			}
			break;

		default:
			break;
		}		
	}

	/**
	 * 清除数据
	 *
	 * @param flag 两种取值的处理相同
	 */
	public void cleanData(boolean flag) {
		if (!flag){
            mFtinput.CleanData();
        } else {
            mFtinput.CleanData();
        }
	}

    /**
     * 获取候选串
     * @param value 获取候选串的需要的参数，没有用
     * @return
     */
    public String getComposing( boolean value ){
        if( !value )
            return mFtinput.GetComposingStr();

        return mFtinput.GetComposingStr();
    }

	public String getComposingStr() {
		return mFtinput.GetComposingStr();
	}
	
	
	/**
	 * 
	 * @param candidatesList
	 * @param curKeyboardID
	 * 
	 * （1）获取第一页的内容
	 *（2）候选词的控制，当获取的总的候选词的个数不只有一个时，才会有候选词，否则就没有候选词
	 */
	
	public void getCurPage(List<String> candidatesList, int curKeyboardID){
		
		candidatesList.clear();

		int canCount = 0;

		switch (curKeyboardID) {
		
		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case KeyboardID.KEYBOARD_ID_9_ENG:
			{
			canCount = mFtinput.GetCandidateCnt();
			if (canCount > 1) {
				for (int i = 0; i < canCount; i++) {
					String str = mFtinput.GetIdxCandidateData(i);
					if (str != null && str.length() > 0) {
						if (mService.getShiftFlag() == 0) {
							str = str.toLowerCase();
						} else if (mService.getShiftFlag() == 2) {
							str = str.toUpperCase();
						}
						if( !candidatesList.contains( str ) )
							candidatesList.add(str);
					}
				}
			} else {
				candidatesList.add( mFtinput.GetComposingStr() );
			}
		}
			break;
			
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			canCount = mFtinput.GetCandidateCnt();
			if (canCount == 0) {
				cleanData(false);
			}
			for( int i = 0 ; i < canCount ; i++ ){

				String tmp = mFtinput.GetIdxCandidateData( i );

				if( tmp != null && tmp.length() > 0 ) {
					candidatesList.add( tmp );
				}
			}
			break;
		}
		pageIndex = canCount;
	}
	
	public boolean getNextPage(List<String> candidatesList, int curKeyboardID){
		
		boolean ret = false;
		
		switch( curKeyboardID ){
		
		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case KeyboardID.KEYBOARD_ID_9_ENG:

            if( mFtinput.IsHaveNextPage( pageIndex ) > 0 ) {
				
				ret = true;
				
				mFtinput.NextPage( pageIndex );
				int canCount = mFtinput.GetCandidateCnt();

				for( int i = 0; i < canCount ; i++ ){
					
					String str = mFtinput.GetIdxCandidateData( i );
					
					if (mService.getShiftFlag() == 0) {
						str = str.toLowerCase();
					} else if (mService.getShiftFlag() == 2) {
						str = str.toUpperCase();
					}
					candidatesList.add( str );
				}
				
				// 加上当前页候选词的个数
				pageIndex += canCount;
			}
			break;
			
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
        case KeyboardID.KEYBOARD_ID_MORE1:
        case KeyboardID.KEYBOARD_ID_MORE2:
			
		case KeyboardID.KEYBOARD_ID_MORE3:
        case KeyboardID.KEYBOARD_ID_MORE4:
			
		case KeyboardID.KEYBOARD_ID_MORE_PINYIN1:
		case KeyboardID.KEYBOARD_ID_MORE_PINYIN2:	
			
		case KeyboardID.KEYBOARD_ID_MORE_PINYIN3:			
		
		case KeyboardID.KEYBOARD_ID_MORE_PINYIN4:

			if( mFtinput.IsHaveNextPage( pageIndex ) > 0 ) {
				
				ret = true;
				
				mFtinput.NextPage( pageIndex );
				int canCount = mFtinput.GetCandidateCnt();
				
				for( int i = 0; i < canCount ; i++ ){
					
					candidatesList.add( mFtinput.GetIdxCandidateData( i ) );
				}
				
				// 加上当前页候选词的个数
				pageIndex += canCount;
			}			
		}
		
		return ret;
	}



    public String getOutputStr() {
        return mFtinput.GetOutputStr();
    }


    public String getOutputStrAndUDBHandle() {

        return mFtinput.GetOutputStrAndUDBHandle();
    }

	
	public void getPrePage(List<String> candidatesList, int curKeyboardID){
		
		switch( curKeyboardID ){
		
		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case KeyboardID.KEYBOARD_ID_9_ENG:
			
			if( mFtinput.IsHavePrevPage() > 0 ) {
				
				if( mFtinput.PrevPage(0) == 0 ) {
					// PrevPage(0) returns to the first page, so the next page starts after it
					pageIndex = mFtinput.GetCandidateCnt();

					for (int i = 0; i < mFtinput.GetCandidateCnt(); i++) {

						String str = mFtinput.GetIdxCandidateData( i );
						
						candidatesList.add(str);
					}
				}
			}
			break;
			
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
            case KeyboardID.KEYBOARD_ID_QWERTYCN:
            case KeyboardID.KEYBOARD_ID_MORE1:
            case KeyboardID.KEYBOARD_ID_MORE2:

		case KeyboardID.KEYBOARD_ID_MORE3:
            case KeyboardID.KEYBOARD_ID_MORE4:

		case KeyboardID.KEYBOARD_ID_MORE_PINYIN1:
		case KeyboardID.KEYBOARD_ID_MORE_PINYIN2:	
			
		case KeyboardID.KEYBOARD_ID_MORE_PINYIN3:			
		
		case KeyboardID.KEYBOARD_ID_MORE_PINYIN4:

			if( mFtinput.IsHavePrevPage() > 0 ) {

				if( mFtinput.PrevPage(0) == 0 ) {
					pageIndex = mFtinput.GetCandidateCnt();
					for (int i = 0; i < mFtinput.GetCandidateCnt(); i++) {
						String str = mFtinput.GetIdxCandidateData( i );
						candidatesList.add(str);
					}
				}
			}			
		}		
	}

	public boolean getSelectMatch(List<String> candidatesList, int indexOfCandidate,int curKeyboardID) {
		
		boolean ret = false;
		int canCount ;
		switch (curKeyboardID) {
		
		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
		case KeyboardID.KEYBOARD_ID_9_PINYIN:
		case KeyboardID.KEYBOARD_ID_9_ENG:
		case KeyboardID.KEYBOARD_ID_QWERTYCN:			
			int indexTmp = 0;
			while (mFtinput.IsHavePrevPage() > 0) {
				mFtinput.PrevPage(0);
			}
			canCount = mFtinput.GetCandidateCnt();
			JTLog.v(TAG, "candidateCount:" + canCount);
			JTLog.v(TAG, "index:" + indexOfCandidate);
			indexTmp = canCount;
			while (indexOfCandidate >= indexTmp) {
				if (mFtinput.IsHaveNextPage(indexTmp) > 0) {
					mFtinput.NextPage(indexTmp);
					canCount = mFtinput.GetCandidateCnt();
					indexTmp += canCount;
					JTLog.v(TAG, "indexTmp:" + indexTmp);
				} else {
					JTLog.w(TAG, "没有下一页了");
					break;
				}
			}
			
			int rIndex = Math.abs(indexTmp - indexOfCandidate - canCount);
			JTLog.v(TAG, "selectIndex:" + rIndex);
			ret = SelectCandidate(candidatesList, rIndex, curKeyboardID);
			break;
			
		case KeyboardID.KEYBOARD_ID_QWERTYNUM:
			
		case KeyboardID.KEYBOARD_ID_9_NUMBER:
			break;
		default:
			break;
		}
		return ret;
	}

	public String getSyllableByIdx(int idxOfSyllable) {
		return mFtinput.GetSyllableByIdx( idxOfSyllable);
	}

	public int getSyllableCount(){
		return  mFtinput.GetSyllableCnt();
	}
	
	public void getSyllablesList(List<String> syllablesList) {
		
		syllablesList.clear();
		int syllablesCount = getSyllableCount();
		ArrayList<String> tmpList = new ArrayList<String>();
		
		JTLog.d( TAG, "syllablesCount:" + syllablesCount );
		
		for( int i = 0; i < syllablesCount ; i++ ) {
			
			String str = getSyllableByIdx( i );
			
			JTLog.d( TAG, "getSyllableByIdx[" + i + "]:" + str );

			if( str.equals( "" ) ) continue;
			
			tmpList.add( str );			
		}		
		syllablesList.addAll( tmpList );
	}

	public boolean initPyEngine(){
		boolean ret = true;

		if( mFtinput.SetupL() != 0) {

			ret = false;
		}
		
		return ret;
	}

	public void resetKeyMapInfo( int keyIndex){

		mFtinput.resetKeyMapInfo(keyIndex);
	}

	/**
	 * 选择音节
	 * @param selectIdx  输入的音节索引
	 * @param data		 输入的音节数据
	 * @return			 引擎返回值
	 */
	public int selectSyllable(int selectIdx, List<String> data)
	{
		int ret = mFtinput.SelectSyllable( selectIdx, data );
		JTLog.d( TAG, "" + ret );
		return ret;
	}

	/**
	 * 当前状态下, 设置是否开启模糊音功能
	 * @param fuzzyOption 模糊音选项
	 * @return 引擎返回值
	 */
	public int setFuzzy(int fuzzyOption) {
		return mFtinput.SetFuzzy( fuzzyOption );
	}

	public boolean switchInputMode(int inputMode) {
		
		boolean ret = false;
		int  result = 0;
		
		switch (inputMode) {
		
		case KeyboardID.KEYBOARD_ID_QWERTY:
		case KeyboardID.KEYBOARD_ID_SQWERTY:
			
			result = mFtinput.SwitchInputMode( 6 );
			break;
			
		case KeyboardID.KEYBOARD_ID_9_ENG:
				
				result = mFtinput.SwitchInputMode( 6 );
				break;

		case KeyboardID.KEYBOARD_ID_9_PINYIN:
			
			result = mFtinput.SwitchInputMode( 1 );
			break;
			
		case KeyboardID.KEYBOARD_ID_QWERTYCN:
			
			result = mFtinput.SwitchInputMode( 1 );

			break;
			
		default:
			break;
		}
		
		if( result == 0 ) {
			
			ret = true;
		}
		
		return ret;
	}
	
	public void setiKB26KeyMap(int keyMap) {
		mFtinput.setiKB26KeyMapInfo(keyMap);
	}
		
};
