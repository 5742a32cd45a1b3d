/*
 * Wraps the native keyboard engine held in iKeyboardJNI for two input modes. Mode 1 drives the
 * iKBC calls through chQueryInfo and a list of selected candidates, and mode 6 drives the iKBO
 * calls through enQueryInfo. A caller constructs the object, which locates the two dictionary
 * assets, and calls SetupL to hand them to the engine. It then feeds keys with AppendChar, reads,
 * pages and selects candidates, and ends with GetOutputStrAndUDBHandle or CleanData. Keys are
 * stored shifted by KB_KEYMAP_MIN_KEY_VALUE through conv_input and turned back into display text
 * by decode_input or decodeInput2Num. The engine object and the current mode are static and shared
 * by every instance, while query and result state belongs to each instance.
 */
package com.peldedor.FtInput;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;

import com.velvalia.hcicloudinput.GlobalSetting;
import com.velvalia.iKeyboardJNI.iKBCAssistInfo;
import com.velvalia.iKeyboardJNI.iKBCCandInfo;
import com.velvalia.iKeyboardJNI.iKBCCandsInfo;
import com.velvalia.iKeyboardJNI.iKBCQueryInfo;
import com.velvalia.iKeyboardJNI.iKBCResultsInfo;
import com.velvalia.iKeyboardJNI.iKBCSyllableft;
import com.velvalia.iKeyboardJNI.iKBKeymap;
import com.velvalia.iKeyboardJNI.iKBKeymapinfo;
import com.velvalia.iKeyboardJNI.iKBOQueryInfo;
import com.velvalia.iKeyboardJNI.iKBOResultInfo;
import com.velvalia.iKeyboardJNI.iKeyboardJNI;
import com.velvalia.util.debug.JTAssert;
import com.velvalia.util.debug.JTLog;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FtInput {
	private static final String TAG = FtInput.class.getSimpleName();
	
	/**
	 * Static, so every FtInput instance and every static helper such as WriteToUDB works against
	 * this one engine object.
	 */
	private static iKeyboardJNI ciKeyboardJNI = new iKeyboardJNI();
	/**
	 * Public, mutable user-dictionary type codes; SynUDBFromFile and WriteUDBToFile accept such a
	 * code as nUDBType, but their engine calls use fixed arguments instead.
	 */
	public static int FT_CHN_UDB = 1;
	public static int FT_EN_UDB = 2;
	public static int FT_MIX_UDB = 3;
	
	public static String FT_MIX_UDB_FILE = "mixudb";
	public static String FT_CHN_UDB_FILE = "chnudb";
	public static String FT_EN_UDB_FILE = "enudb";
	
	/**
	 * Both assets are opened with openFd, which works only for assets stored uncompressed in the
	 * package; SetupL later passes their descriptors to the engine.
	 */
	private static final String DICTIONARY_CN_NAME = "FTDataCn.mp3";
	private static final String DICTIONARY_EN_NAME = "FTDataen.mp3";	
	/**
	 * Page size written into the count field of every query before a fetch.
	 */
	private static final int QUERY_COUNT = 10;
	
	private static byte[] version = {0x00, 0x00, 0x0c, 0x00, 0x00, 0x00, 
									 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

	/**
	 * Static, so a mode chosen on one instance applies to all of them; only the values 1 and 6
	 * select a branch below, and for any other value most methods do nothing and return their
	 * default.
	 */
	private static int currInputMode;
    /**
     * Mode 1 query: input holds the shifted key string, from holds the page offset, and
     * selected_cands mirrors selectedCandInfosList through setChQueryInfoSelectedCands.
     */
    private iKBCQueryInfo chQueryInfo = new iKBCQueryInfo();
    /**
     * Latest mode 1 engine result; null before the first query, after CleanData or
     * resetQueryInfoAndResultInfo, and whenever the engine returns null.
     */
    private iKBCResultsInfo chResultsInfo;
    /**
     * Mode 6 query; initEnQueryInfo resets count, from and mode but not input, which only
     * AppendChar, Backspace and CleanData change.
     */
    private iKBOQueryInfo enQueryInfo = new iKBOQueryInfo();
    private iKBOResultInfo enResultInfo;
    
    /**
     * Descriptor, start offset and size of each dictionary asset, filled once by loadDictionary
     * and read by SetupL.
     */
    private FileInfo cChineseInfo = new FileInfo();
    private FileInfo cEnglishInfo = new FileInfo();
    /**
     * Last text built by GetComposingStr or Backspace; GetComposingStr keeps the old value when
     * the input is shorter than the symbols already matched.
     */
    private String composingStr = "";
    
    /**
     * Full shifted input as of the last AppendChar; SelectSyllable rebuilds chQueryInfo.input from
     * it, so after Backspace it can be longer than the current input.
     */
    private String origInputStr = "";
    /**
     * Tail of the mode 1 input not covered by the selections or by the first candidate's matched
     * symbols, decoded for display; GetIdxCandidateData and GetOutputStrAndUDBHandle fall back to
     * it.
     */
    public String remainderStr = "";
    /**
     * Candidates picked in order. Each one consumed a prefix of the input as long as its
     * match_symbols, and the sum of those lengths tells how much input is already converted.
     */
    private ArrayList<iKBCCandInfo> selectedCandInfosList = new ArrayList<iKBCCandInfo>();
    
    /**
     * Syllable pairs passed to the engine by SetFuzzy when the value 1 is given; each row becomes
     * one iKBCSyllableft.
     */
    private String[][] fuzzys = {{"ch", "c"}, {"sh", "s"}, {"zh", "z"}, {"k", "g"}, {"f", "h"}, {"n", "l"},
    							 {"r", "l"}, {"ang", "an"}, {"eng", "en"}, {"ing", "in"}, {"iang", "ian"}, {"uang", "uan"}};
    
    private AssetManager assetManager;
    
    /**
     * Only locates the dictionary assets; the engine receives them when SetupL is called.
     */
    public FtInput(Context context) {
    	assetManager = context.getAssets();
    	loadDictionary();
    }
    
    /**
     * Mode 1 commits the candidates already recorded in chQueryInfo.selected_cands and ignores
     * wszWord, and mode 6 commits wszWord itself. Any other mode returns -1 without calling the
     * engine.
     */
    private int CommitWord(String wszWord, String lIndex){
    	JTLog.i(TAG, "CommitWord() start");
    	int errorCode = -1;
    	
    	if(currInputMode == 1) {
    		iKBCCandsInfo selectedCands = chQueryInfo.selected_cands;
    		errorCode = ciKeyboardJNI.iKBC_CommitWord(1, selectedCands);
    	}else if(currInputMode == 6) {
    		errorCode = ciKeyboardJNI.iKB_CommitWord(wszWord, 6, 2);
    	}
    	return errorCode;
    }
    
    /**
     * Sets key to the shifted code of ascii and writes each char of symbols into symbols from
     * index 0. The array must be at least as long as the string, and slots past it are left as
     * they were.
     */
    public static void SetKeymapValue(iKBKeymap iKBKeymapEntry, int ascii, String symbols) {

    	// key codes are shifted into the private-use range starting at U+E000
    	iKBKeymapEntry.key = iKBKeymap.KB_KEYMAP_MIN_KEY_VALUE + ascii;
    	for(int i = 0; i < symbols.length(); i++) {
    		iKBKeymapEntry.symbols[i] = symbols.charAt(i);
    	}
    	
    }
    
    /**
     * Reads the whole app-private file strPath into memory in 1024-byte chunks and hands the bytes
     * to WriteToUDB. A missing file or a read error is only printed, and 1 is returned in every
     * case, so callers cannot tell failure from success.
     */
    public static int SynUDBFromFile(String strPath, int nUDBType, Context context) {
    	
    	FileInputStream inputStream;
    	try {
			inputStream = context.openFileInput(strPath);
			ByteArrayOutputStream byteOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			boolean firstChunk = true;
			int length = 0;
			try {
				// read returns -1 at end of stream, which ends the loop.
				while((length = inputStream.read(buffer)) > 0) {
					if(firstChunk) {
						byteOutputStream.write(buffer, 0, length - 0);
						firstChunk = false;
					}else {
						byteOutputStream.write(buffer, 0, length);
					}
				}
				inputStream.close();
				
				WriteToUDB(byteOutputStream.toByteArray(), nUDBType);
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return 1;
    }
    
    /**
     * udbType is not passed on. The engine receives fixed arguments 135 and 1, the same pair
     * WriteUDBToFile reads back.
     */
    public static int WriteToUDB(byte[] pUdb,int udbType) {
    	JTLog.i(TAG, "WriteToUDB() start");
    	return ciKeyboardJNI.iKB_WriteToUDB(pUdb, 135, 1);
    }
    
    /**
     * Copies the engine's user dictionary into the app-private file strPath, replacing any earlier
     * content because MODE_PRIVATE does not append. Errors are printed, and 1 is returned
     * regardless.
     */
    public static int WriteUDBToFile(String strPath, int nUDBType, Context context) {
    	
    	byte[] buffer = ciKeyboardJNI.iKB_GetFromUDB(135, 1);
    	
    	FileOutputStream outstream = null;
    	try {
    		outstream = context.openFileOutput(strPath, Context.MODE_PRIVATE);
    		outstream.write(buffer);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
				try {
					if(outstream != null) {
						outstream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			
		}
    	
    	return 1;
    }
    
    /**
     * Shifts keys into the engine's key range. Each digit always gets KB_KEYMAP_MIN_KEY_VALUE
     * added, letters get it only when bRectify is true, and every other char is copied. With
     * bRectify false, "a5" becomes 'a' followed by the char at KB_KEYMAP_MIN_KEY_VALUE + '5'. An
     * empty key comes back as given.
     */
    public static String conv_input(String wsKey, boolean bRectify) {
    	
    	char[] acKeyIndex = wsKey.toCharArray();
    	int len = wsKey.length();
    	
    	String strOutput = "";
    	for(int i = 0; i < len; i++) {
    		if(acKeyIndex[i] >= '0' && acKeyIndex[i] <= '9') {
    			strOutput += String.valueOf((char)(acKeyIndex[i] + iKBKeymap.KB_KEYMAP_MIN_KEY_VALUE));
    		}else if(bRectify && acKeyIndex[i] >= 'a' && acKeyIndex[i] <= 'z') {
    			strOutput += String.valueOf((char)(acKeyIndex[i] + iKBKeymap.KB_KEYMAP_MIN_KEY_VALUE));
    		}else if(bRectify && acKeyIndex[i] >= 'A' && acKeyIndex[i] <= 'Z') {
    			strOutput += String.valueOf((char)(acKeyIndex[i] + iKBKeymap.KB_KEYMAP_MIN_KEY_VALUE));
    		}else {
    			strOutput += String.valueOf(acKeyIndex[i]);
    		}
    	}
    	
    	if(strOutput != "") {
    		wsKey = strOutput;
    	}
    	
    	return wsKey;
    	
    }
    
    /**
     * Reverses the shift for display. Every char at or above 0x80 has KB_KEYMAP_MIN_KEY_VALUE
     * subtracted, and chars below 0x80 are dropped. An unshifted digit 2 to 9 becomes a, d, g, j,
     * m, p, t or w in turn, so a shifted '4' shows as "g"; any other unshifted value, such as a
     * letter, is kept.
     */
    private static String decode_input(String wsKey,boolean bRectify) {
    	char[] acKeyIndex = wsKey.toCharArray();
    	int len = wsKey.length();
    	
    	String strOutput = "";
    	for(int i = 0; i < len; i++) {
    		JTLog.v(TAG, "decode_input(), acKeyIndex[" + i + "]:" + acKeyIndex[i]);
    		if(acKeyIndex[i] >= 0x80) {
    			String orgValue = String.valueOf((char)(acKeyIndex[i] - iKBKeymap.KB_KEYMAP_MIN_KEY_VALUE));
    			JTLog.v(TAG, "decode_input(),orgValue:" + orgValue);
    			if(orgValue.equals("2")) {
    				strOutput += "a";
                }else if(orgValue.equals("3")) {
                	strOutput += "d";
                }else if(orgValue.equals("4")) {
                	strOutput += "g";
                }else if(orgValue.equals("5")) {
                	strOutput += "j";
                }else if(orgValue.equals("6")){
                	strOutput += "m";
                }else if(orgValue.equals("7")) {
                	strOutput += "p";
                }else if(orgValue.equals("8")) {
                	strOutput += "t";
                }else if(orgValue.equals("9")) {
                	strOutput += "w";
                }else {
                	strOutput += orgValue;
                }
    				
    		}
    	}
    	
    	if(strOutput != "") {
    		wsKey = strOutput;
    	}
    	
    	JTLog.v(TAG, "strOutput:" + wsKey);
    	return wsKey;
    }
    
    /**
     * Appends one key to the active query, shifted by conv_input, and re-queries the engine.
     * Letters are shifted too in mode 1 when GlobalSetting.bRectify is set, never in mode 6.
     * Returns 1 when the engine gives no result and 0 otherwise, including for an unknown mode.
     */
    public int AppendChar(char wHotKey){
    	JTLog.i(TAG, "AppendChar() start");

    	int errorCode = 1;
    	if(currInputMode == 1){  
    		chQueryInfo.input = chQueryInfo.input + conv_input(Character.toString(wHotKey), GlobalSetting.bRectify);
    		// Snapshot used by SelectSyllable to rebuild the input around a chosen syllable.
    		origInputStr = chQueryInfo.input;
    		JTLog.v(TAG, "AppendChar(),origInputStr:" + origInputStr);
    		// Brings selected_cands in line with the selection list before the query is sent.
    		setChQueryInfoSelectedCands();
    		chResultsInfo = ciKeyboardJNI.iKBC_GetCandidateData(chQueryInfo);
    		if (chResultsInfo == null) {
    			JTLog.w(TAG, "chResultsInfo is null!");
    			return errorCode;
    		}
    	}else if(currInputMode == 6) {
    		enQueryInfo.input = enQueryInfo.input + conv_input(Character.toString(wHotKey), false);
    		JTLog.v(TAG, "AppendChar(),enQueryInfo.input:" + enQueryInfo.input);
    		enResultInfo = ciKeyboardJNI.iKBO_GetCandidateData(enQueryInfo, 2);
    		if (enResultInfo == null) {
    			JTLog.w(TAG, "enResultInfo is null!");
    			return errorCode;
    		}
    	}
    	
    	return 0;
    }
    
    /**
     * In mode 1 a backspace first undoes the latest selected candidate and deletes an input char
     * only when nothing is selected; with empty input and no selection it returns at once. In mode
     * 6 it deletes the last char, and when that empties the input it clears composingStr instead
     * of rebuilding it. Always returns 0.
     */
    public int Backspace(){
    	 JTLog.i(TAG, "Backspace() start");
    	 
	     if(currInputMode == 1){
	    	 // Paging restarts at the first page after any edit.
	    	 chQueryInfo.from = 0;
	    	 
	    	 int cnt = selectedCandInfosList.size();
	    	 if (cnt > 0) {
	    		 selectedCandInfosList.remove(cnt-1);
	    		 setChQueryInfoSelectedCands();
	    	 } else {
	    		 int len = chQueryInfo.input.length();
	    		 if (len == 0) {
	    			 return 0;
	    		 }
	    		 chQueryInfo.input = chQueryInfo.input.substring(0, len-1);
	    	 }

	    	 chResultsInfo = ciKeyboardJNI.iKBC_GetCandidateData(chQueryInfo);
	    	 composingStr = GetComposingStr();
	    	 
	     }else if(currInputMode == 6){
	    	 String oldInputStr = enQueryInfo.input;
	    	 if (oldInputStr.length() > 1) {
		    	 enQueryInfo.input = enQueryInfo.input.substring(0, oldInputStr.length()-1);
		    	 enQueryInfo.from = 0;
		    	 enResultInfo = ciKeyboardJNI.iKBO_GetCandidateData(enQueryInfo, 2);
		    	 composingStr = GetComposingStr();
	    		 if(enResultInfo == null || enResultInfo.cands == null) {
		    		 // Without candidates, the composing text is the raw input with shifted keys
		    		 // turned back into their original chars.
		    		 JTLog.v(TAG, "enQueryInfo.input:" + decodeInput2Num(enQueryInfo.input));
		    		 composingStr = decodeInput2Num(enQueryInfo.input);
	    		 }
	    	 } else if (oldInputStr.length() <= 1) {
		    	 enQueryInfo.input = "";
		    	 enQueryInfo.from = 0;
		    	 enResultInfo = ciKeyboardJNI.iKBO_GetCandidateData(enQueryInfo, 2);
		    	 composingStr = "";
	    	 }
	     }
		return 0;
    }
    
    /**
     * Clears only the active mode's query and result; the selections and remainderStr are reset in
     * mode 1 only. Unlike resetQueryInfoAndResultInfo, it leaves origInputStr as it is.
     */
    public int CleanData(){
    	 JTLog.i(TAG, "CleanData() start");
  	   
        if(currInputMode == 1){
        	chQueryInfo.input = "";
        	chQueryInfo.from = 0;
        	chQueryInfo.count = QUERY_COUNT;
        	
        	selectedCandInfosList.clear();
        	chResultsInfo = null;
        	remainderStr = "";
        	composingStr = "";
        }else if(currInputMode == 6){
        	enQueryInfo.input = "";
        	enQueryInfo.from = 0;
        	enQueryInfo.count = QUERY_COUNT;
        	enResultInfo = null;
        	composingStr = "";
        }
        return 0;
    }
    
    /**
     * The error code from CommitWord is discarded, and 1 is returned in every case.
     */
    public int CommitWordToUDB(String wszWord, String lIndex){
    	JTLog.i(TAG, "CommitWordToUDB() start");
    	CommitWord(wszWord, lIndex);
    	
        return 1;
    }
    
    /**
     * Count from the latest result of the active mode, or 0 when there is none; the warning below
     * is logged only for a mode other than 1 and 6.
     */
    public int GetCandidateCnt(){
   	 	JTLog.i(TAG, "GetCandidateCnt() start");
   	 	int candidateCnt = 0;
        if(currInputMode == 1){
        	if (chResultsInfo != null) {
        		JTLog.v(TAG, "GetCandidateCnt(), chResultsInfo.count = " + chResultsInfo.count);
        		candidateCnt = chResultsInfo.count;
        	} else if (chResultsInfo == null && chQueryInfo.input != null){
        	 
        	}
        }else if(currInputMode == 6){
        	if (enResultInfo != null) {
	       		JTLog.v(TAG, "GetCandidateCnt(): enResultInfo.count = " + enResultInfo.count);
	       		candidateCnt = enResultInfo.count;
        	} else if (enResultInfo == null && enQueryInfo.input != null){
        	
        	}
        } else{
       		JTLog.w(TAG, "resultsInfo is null!");
        }
        
        return candidateCnt;
    }
    
    /**
     * Mode 1 builds the selected candidate text, then the first candidate's match_symbols, then
     * the decoded remainder. Example: 6 input keys, selections that matched 2 symbols and a first
     * candidate matching 3 give iLen 5, so only the last key goes through decode_input into
     * remainderStr. Mode 6 takes a prefix of the first candidate, or the decoded raw input when
     * there are no candidates.
     */
    public String GetComposingStr(){
   	 	JTLog.i(TAG, "getComposingStr().start");
   	 	
        if(currInputMode == 1){
       	 	int iLen;
       	 	String strResult="", selectedSymbols = "";
   	     	int selCandLen = 0;
   	        int syllableLen = 0;

   	        for(int i = 0; i < selectedCandInfosList.size(); i++) {
   	        	iKBCCandInfo candinfo = selectedCandInfosList.get(i);
   	        	strResult += candinfo.canitem;
   	        	selectedSymbols += candinfo.match_symbols;
   	        }
   	        
   	        String symbol = "";
       		if(chResultsInfo != null && chResultsInfo.cands != null && chResultsInfo.cands.cands != null){
	       		// Only the first candidate's matched symbols are shown, and they are appended as
	       		// the engine returned them, without decode_input.
	       		symbol = chResultsInfo.cands.cands[0].match_symbols;
	       		syllableLen += symbol.length();
       		}
       		
   	        selCandLen = selectedSymbols.length();
       		iLen = syllableLen + selCandLen;
       		
            // When the input is shorter than iLen, neither remainderStr nor composingStr changes,
            // so the previous text is returned.
            if(chQueryInfo.input != null && chQueryInfo.input.length() >= iLen){
		       	String left = chQueryInfo.input.substring(iLen);
		        remainderStr = decode_input(left, GlobalSetting.bRectify);
		        composingStr = strResult + symbol + remainderStr;
	       	}
	        
       	 	
        }else if(currInputMode == 6){
        	
        	if(enResultInfo != null && enResultInfo.cands != null) {
        		
        		// The prefix is as long as the typed input. If it holds an apostrophe it is taken
        		// one char longer: with 3 keys and candidate "a'bc", "a'b" becomes "a'bc". Only
        		// one apostrophe is allowed for this way.
        		int entryPoint = enQueryInfo.input.length();
        		composingStr = enResultInfo.cands[0].canitem.substring(0, entryPoint);

            	if (composingStr.contains("'")) {
                    composingStr = enResultInfo.cands[0].canitem.substring(0, entryPoint + 1);
            	}
            }else {
            	JTLog.v(TAG, "enQueryInfo.input:" + decodeInput2Num(enQueryInfo.input));
            	// This branch returns the decoded input without storing it in composingStr.
            	return decodeInput2Num(enQueryInfo.input);
            }
        }
        return composingStr;
    }
    
    /**
     * Candidate text at idx on the current page. A missing result or an out-of-range idx gives
     * remainderStr in mode 1 and the undecoded enQueryInfo.input in mode 6.
     */
    public String GetIdxCandidateData(int idx){
   	 	 JTLog.i(TAG, "GetIdxCandidateData() start");
   	 	 String result="";
         if(currInputMode == 1){
        	 if (chResultsInfo != null && chResultsInfo.cands != null && chResultsInfo.cands.cands != null 
        			 && idx < chResultsInfo.cands.cands.length) {
        		 result = chResultsInfo.cands.cands[idx].canitem;
        	 } else {
        		 result = remainderStr;
        	 }
        	 
         }else if(currInputMode == 6){
        	 if (enResultInfo != null && enResultInfo.cands != null && idx < enResultInfo.cands.length) {
        		 result = enResultInfo.cands[idx].canitem;
        	 } else {
        		 result = enQueryInfo.input;
        	 }
         }
         return result;
    }
    
    public String GetOutputStr(){
   	 	 JTLog.i(TAG, "GetOutputStr() start");
   	     // Recomputes instead of returning the cached composingStr, so remainderStr is refreshed
   	     // as a side effect.
   	     return GetComposingStr();
    }
    
    /**
     * Ends a mode 1 composition. It joins the text of all selected candidates and adds
     * remainderStr only when there is no current result, then wipes both modes' query and result
     * state. The reset does not clear remainderStr.
     */
    public String GetOutputStrAndUDBHandle(){
   	 	 JTLog.i(TAG, "GetOutputStrAndUDBHandle() start");
   	 	 
	   	 String str = "";
	   	 	
	   	 for(int i = 0; i < selectedCandInfosList.size(); i++){
	   		 iKBCCandInfo tempCandInfo= selectedCandInfosList.get(i);
	   		 String candItem = tempCandInfo.canitem;
	   		 str += candItem;
	   	 }
	   	 
	   	if (chResultsInfo == null){
	   		str += remainderStr;
	   	}
	   	
	   	resetQueryInfoAndResultInfo();
	   	return str;
    }
    
    /**
     * Text of the syllable hint at idx in the latest mode 1 result, or an empty string when it is
     * absent or out of range; currInputMode is not checked.
     */
    public String GetSyllableByIdx(int idx){
    	 String syllable = "";
	     
	     if (chResultsInfo != null && chResultsInfo.assists != null 
	    		 && idx < chResultsInfo.assists.length) {
	    	 syllable = chResultsInfo.assists[idx].info_string;
	     }
	     
	     return syllable;
    }
    
    /**
     * Reads assist_count from the mode 1 result whatever the current mode is, or returns 0 when
     * there is no result.
     */
    public int GetSyllableCnt(){
   	 	 JTLog.i(TAG, "GetSyllableCnt() start");
   	 	 int syllablesCount = 0;
         
         if(chResultsInfo == null){
        	 syllablesCount = 0;
         }else{
        	 syllablesCount = chResultsInfo.assist_count;
        	 JTLog.v(TAG, "syllablesCount:" + syllablesCount);
         }
   	     
    	 return syllablesCount;
    }
    
    /**
     * Stores the mode and writes it into that mode's query. The char is used for its numeric
     * value, so callers pass (char) 1 or (char) 6, not '1'. Any other value is still stored in
     * currInputMode before the assertion fires.
     */
    public int InitInputModeL(char cMode){
    	JTLog.i(TAG, "InitInputModeL() start. mode:" + cMode);
    	currInputMode = cMode;
    	
    	if(currInputMode == 1){
    		chQueryInfo.mode = cMode;
    	}else if(currInputMode == 6){
    		enQueryInfo.modle = cMode;
    	}else{
    		JTAssert.assertTrue("未定义mode:" + cMode, false);
    	}
        return 0;
    }
    
    /**
     * Returns the engine's have_more flag for the latest result of the active mode, or 0 when
     * there is no result.
     */
    public int IsHaveNextPage(int offset){
   	 	 JTLog.i(TAG, "IsHaveNextPage() start");
   	     int result = 0;
         if(currInputMode == 1){
        	 if(chResultsInfo != null) {
        		 result = chResultsInfo.have_more;
        	 }
         }else if(currInputMode == 6){
        	 if(enResultInfo != null){
        		 result = enResultInfo.have_more;
        	 }
         }
         
         return result;
    }
    
    /**
     * There is a previous page exactly when the current query starts past offset 0.
     */
    public int IsHavePrevPage(){
    	JTLog.i(TAG, "IsHavePrevPage() start");
    	int result = 0;
        if(currInputMode == 1){
        	if(chQueryInfo.from > 0){
        		result = 1;
        	}
        }else if(currInputMode == 6){
        	if(enQueryInfo.from > 0){
        		result = 1;
        	}
        }
        
        return result;
    }
    
    /**
     * Mode 1 returns 1 when the selected candidates' match_symbols together are as long as the
     * input, and clears the input then. It also returns 1 when there is no usable result or status
     * is not a valid candidate index. Otherwise it re-queries the rest and returns 0. Mode 6
     * returns 1 whenever a result exists.
     */
    public int IsMatchComplete(int status){
   	 	 JTLog.i(TAG, "IsMatchComplete() start");
   	 	 int result = 0;
         if(currInputMode == 1){
        	 if (chResultsInfo != null && chResultsInfo.cands != null 
        			 && chResultsInfo.cands.cands != null
        			 && status < chResultsInfo.cands.cands.length) {
        		 String symbol = "";
        		 for(int i = 0; i < selectedCandInfosList.size(); i++){
        			 symbol += selectedCandInfosList.get(i).match_symbols;
        		 }
        		 
        		 // Example: 4 input keys and two selections that matched 2 symbols each give 4, so
        		 // all of the input is converted.
        		 if (chQueryInfo.input.length() == symbol.length()) {
        			 chQueryInfo.input = "";
        			 result = 1; 
        		 } else {
        			chResultsInfo = ciKeyboardJNI.iKBC_GetCandidateData(chQueryInfo);
        		 }
        	 }else{
        		 result = 1;
        	 }
         }else if(currInputMode == 6){
        	 
        	 if(enResultInfo != null){
        		 result = 1;
        	 }
         }
         
         return result;
    }
    
    /**
     * offset is an absolute start index chosen by the caller, not a page number. Each call fetches
     * QUERY_COUNT candidates from there and returns 1 when the engine gives nothing.
     */
    public int NextPage(int offset){
    	JTLog.i(TAG, "NextPage() start");
    	if(currInputMode == 1){
    		JTLog.v(TAG, "NextPage(), chQueryInfo.from: " + offset);
    		chQueryInfo.from = offset;
    		chQueryInfo.count = QUERY_COUNT;
    		chResultsInfo = ciKeyboardJNI.iKBC_GetCandidateData(chQueryInfo);
    		if(chResultsInfo == null){
    			return 1;
    		}
    	}else if(currInputMode == 6){
    		JTLog.v(TAG, "NextPage(), enQueryInfo.from: " + offset);
    		enQueryInfo.from = offset;
    		enQueryInfo.count = QUERY_COUNT;
    		enResultInfo = ciKeyboardJNI.iKBO_GetCandidateData(enQueryInfo, 2);
    		if(enResultInfo == null){
    			return 1;
    		}
    	}
    	
    	return 0;   
    }
    
    /**
     * Same steps as NextPage; paging back is just a smaller offset supplied by the caller.
     */
    public int PrevPage(int offset){
    	JTLog.i(TAG, "PrevPage() start");
    	
    	if(currInputMode == 1){
    		JTLog.v(TAG, "iKBC_GetCandidateData(), chQueryInfo.from: " + offset);
    		chQueryInfo.from = offset;
    		chQueryInfo.count = QUERY_COUNT;
    		chResultsInfo = ciKeyboardJNI.iKBC_GetCandidateData(chQueryInfo);
    		if(chResultsInfo == null){
    			return 1;
    		}
    	}else if(currInputMode == 6){
    		JTLog.v(TAG, "iKBC_GetCandidateData(), enQueryInfo.from: " + offset);
    		enQueryInfo.from = offset;
    		enQueryInfo.count = QUERY_COUNT;
    		enResultInfo = ciKeyboardJNI.iKBO_GetCandidateData(enQueryInfo, 2);
    		if(enResultInfo == null){
    			return 1;
    		}
    	}
    	
        return 0;
    }
    
    /**
     * In mode 1, appends the candidate at idx to the selection list, which holds at most
     * KBC_MAX_CAND_COUNT entries, and syncs it into the query without re-querying. The next
     * AppendChar, Backspace or IsMatchComplete sends it. An invalid idx or a full list is ignored.
     * Mode 6 only resets paging.
     */
    public void SelectCandidate(int idx){
   	 	JTLog.i(TAG, "SelectCandidate() start");
   	 	
         if(currInputMode == 1){
        	 if (chResultsInfo != null && chResultsInfo.cands != null
        			 && chResultsInfo.cands.cands != null 
        			 && idx < chResultsInfo.cands.cands.length
        			 && selectedCandInfosList.size() < iKBCCandsInfo.KBC_MAX_CAND_COUNT) {
        		 
        		 iKBCCandInfo tempCandInfo = chResultsInfo.cands.cands[idx];
        		 selectedCandInfosList.add(tempCandInfo);

        		 chQueryInfo.from = 0;
        		 setChQueryInfoSelectedCands();
        		 
        	 }
         }else if(currInputMode == 6){
        	 if(enResultInfo != null && enResultInfo.cands != null 
        			 && idx < enResultInfo.cands.length){
                 enQueryInfo.from = 0;
        	 }
         }
    }
    
    /**
     * Replaces the keys after the already selected prefix with the chosen syllable string and
     * re-queries. Returns 1 for an idx outside popupList.
     */
    public int SelectSyllable(int syllableIdx, List<String> popupList){
   	 	 JTLog.i(TAG, "SelectSyllable() start");
   	 	 int result = 0;
     
         if(syllableIdx > popupList.size() - 1){
        	 result = 1; 
         }else{
			 String selectStr = popupList.get(syllableIdx);
        	 int selectLen = selectStr.length();
        	 
        	 int existLen = 0;
        	 for(int i = 0; i < selectedCandInfosList.size(); i++){
        		 int len = selectedCandInfosList.get(i).match_symbols.length();
        		 existLen += len;
        	 }
        	 
			 // Example: 6 keys in origInputStr, selections covering 2, a 2-char selectStr and a
			 // current input of 6 give orig[0,2) + selectStr + orig[4,6). The syllable text is
			 // inserted as is, without conv_input.
			 String query = origInputStr.substring(0, existLen) + selectStr;
			 // Returns 1 and leaves the query untouched when the syllable would run past the
			 // current input or the current input is longer than origInputStr.
			 if (existLen + selectLen <= chQueryInfo.input.length() && chQueryInfo.input.length() <= origInputStr.length()) {
				query += origInputStr.substring(existLen + selectLen, chQueryInfo.input.length());
			 } else {
				result = 1;
			 }

			 if (result == 0) {
				chQueryInfo.input = query;
				JTLog.i(TAG, "SelectSyllable(), chQueryInfo.input:" + chQueryInfo.input);
	        	chQueryInfo.from = 0;  
	        	chResultsInfo = ciKeyboardJNI.iKBC_GetCandidateData(chQueryInfo);
	        	if(chResultsInfo == null){
	        		// On an empty engine result, the syllable index is returned as the error
	        		// value.
	        		result = syllableIdx;
	        	}
			 }
         }
    	return result; 
	}
    
    /**
     * The value 1 installs every pair in fuzzys and 0 passes null to the engine; any other value
     * returns 0 without calling it.
     */
    public int SetFuzzy(int val){
   	 	 JTLog.i(TAG, "SetFuzzy() start");
   	 	 int ret = 0;
         if(val == 0x01){
			iKBCSyllableft[] fuzzyInput = new iKBCSyllableft[fuzzys.length];
			
        	for(int i = 0; i < fuzzyInput.length; i++){
        		fuzzyInput[i] = new iKBCSyllableft();
        		fuzzyInput[i].syllable1 = fuzzys[i][0];
        		fuzzyInput[i].syllable2 = fuzzys[i][1];
        	}
        	
        	ret = ciKeyboardJNI.iKBC_SetSyllableft(fuzzyInput);
         }else if(val == 0x00){
        	ret = ciKeyboardJNI.iKBC_SetSyllableft(null);
         }
         
         return ret;
    }
    
    /**
     * Must run after the constructor has filled both FileInfo objects. It passes each dictionary's
     * descriptor, offset and size with fixed arguments to iKB_SwitchLang. It then forces mode 1
     * with a fresh query, whatever mode was set before, and returns the engine's code.
     */
    public int SetupL(){
   	 	 JTLog.i(TAG, "SetupL() start");
   	 	 
		int ret = -1;
		JTAssert.assertTrue("cChineseInfo is null.", cChineseInfo != null);
		JTAssert.assertTrue("cEnglishInfo is null.", cEnglishInfo != null);
		ret = ciKeyboardJNI.iKB_SwitchLang(cChineseInfo.getFd(), cChineseInfo.getOffset(), cChineseInfo.getFileSize(), 135, 
        cEnglishInfo.getFd(), cEnglishInfo.getOffset(), cEnglishInfo.getFileSize(), 25);
       		
		JTLog.v(TAG, "iKB_SwitchLang(), ret:" + ret);
        currInputMode = 1;
        initChQueryInfo();
        return ret;
    }
    
	/**
	 * Sets the mode and resets that mode's paging and page size; mode 1 input is cleared, while
	 * typed mode 6 input is kept.
	 */
	public int SwitchInputMode(int type){
   	 	JTLog.i(TAG, "SwitchInputMode() start");
    	currInputMode = type;
        
        if(currInputMode == 1){
        	initChQueryInfo();
        }else if(currInputMode == 6){
        	initEnQueryInfo();
        }else{
        	JTAssert.assertTrue("未处理的输入模式，val:" + type, false);
        }
        
        return 0;
    }
    
	
    private void initChQueryInfo() {
    	chQueryInfo.mode = 1;
    	chQueryInfo.from = 0;
    	chQueryInfo.count = QUERY_COUNT;
    	chQueryInfo.input = "";
    }
    
    /**
     * Unlike initChQueryInfo, input is left as it is.
     */
    private void initEnQueryInfo() {
    	enQueryInfo.count = QUERY_COUNT;
    	enQueryInfo.from = 0;
    	enQueryInfo.modle = 6;
    }

    /**
     * Opens both assets and records their file descriptor, start offset and length. The
     * AssetFileDescriptor is not closed here, so the descriptor stays open for SetupL. An
     * IOException is only printed, and any asset not yet opened keeps its earlier FileInfo values.
     */
    private void loadDictionary() {
    	JTLog.i(TAG, "loadDictionary() start");
    	try {
			AssetFileDescriptor afd = assetManager.openFd(DICTIONARY_CN_NAME);
			
			cChineseInfo.setFd(afd.getFileDescriptor());
			cChineseInfo.setOffset((int) afd.getStartOffset());
			cChineseInfo.setFileSize((int) afd.getLength());
			JTLog.v(TAG, "cChineseInfo offset:" + cChineseInfo.getOffset());
			JTLog.v(TAG, "cChineseInfo fileSize:" + cChineseInfo.getFileSize());

			afd = assetManager.openFd(DICTIONARY_EN_NAME);
			
			cEnglishInfo.setFd(afd.getFileDescriptor());
			cEnglishInfo.setOffset((int) afd.getStartOffset());
			cEnglishInfo.setFileSize((int) afd.getLength());

			JTLog.v(TAG, "cEnglishInfo offset:" + cEnglishInfo.getOffset());
			JTLog.v(TAG, "cEnglishInfo fileSize:" + cEnglishInfo.getFileSize());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    
    /**
     * Logs the three fields of one syllable hint for debugging.
     */
    private void printIKBCAssistInfo(iKBCAssistInfo assistInfo) {
    	int flag = assistInfo.flags;
    	String infoString = assistInfo.info_string;
    	int replaceInputLength = assistInfo.replace_input_length;
    	
    	JTLog.v(TAG, "flag:" + flag);
    	JTLog.v(TAG, "infoString:" + infoString);
    	JTLog.v(TAG, "replaceInputLength:" + replaceInputLength);
    		
	}
    
    /**
     * Logs a candidate's flags, text, matched symbols and each entry of matches.
     */
    private void printIKBCCandInfo(iKBCCandInfo candInfo) {
    	int flag = candInfo.flags;
    	String candidateItem = candInfo.canitem;
    	String matchSymbols = candInfo.match_symbols;
    	int[] matches = candInfo.matches;
    	
    	JTLog.v(TAG, "flag:" + flag);
    	JTLog.v(TAG, "candidateItem:" + candidateItem);
    	JTLog.v(TAG, "matchSysbols:" + matchSymbols);
    	for(int i = 0; i < matches.length; i++) {
    		JTLog.v(TAG, "matches[" + i + "]" + matches[i]);
    	}
    	
    }
    
    /**
     * Logs a mode 1 result together with its hints and candidates; a null result is logged as an
     * error and skipped.
     */
    private void printIKBCResultsInfo(iKBCResultsInfo resultsInfo) {
    	if(resultsInfo == null) {
    		JTLog.e(TAG, "resultsInfo is null!");
    		return ;
    	}
    	
    	JTLog.i(TAG, "printIKBCResultsInfo()");
    	int haveMore = resultsInfo.have_more;
    	int assistCount = resultsInfo.assist_count;
    	iKBCAssistInfo[] assistInfosArray = resultsInfo.assists;
    	int count = resultsInfo.count;
    	iKBCCandsInfo candsInfo = resultsInfo.cands;
    	int candsInfoCount = candsInfo.count;
    	iKBCCandInfo[] candInfosArray = candsInfo.cands;
    	
    	JTLog.v(TAG, "haveMore:" + haveMore);
    	JTLog.v(TAG, "assistCount:" + assistCount);
    	for(int i = 0; i < assistInfosArray.length; i++) {
    		JTLog.i(TAG, "assistInfosArray[" + i + "]:");
    		printIKBCAssistInfo(assistInfosArray[i]);
    	}
    	JTLog.v(TAG, "resultsInfo's count:" + count);
    	JTLog.v(TAG, "candsInfoCount:" + candsInfoCount);
    	for(int i = 0; i < candInfosArray.length; i++) {
    		JTLog.i(TAG, "candInfosArray[" + i + "]:");
    		printIKBCCandInfo(candInfosArray[i]);
    	}
    }
    
    /**
     * Logs the first count key map entries, with their symbol codes separated by spaces.
     */
    private void printIKBKeyMapInfo(iKBKeymapinfo keyMapInfo) {
    	JTLog.i(TAG, "printIKBKeyMapInfo()");
    	int flag = keyMapInfo.flag;
    	int inputMode = keyMapInfo.input_mode;
    	int count = keyMapInfo.count;
    	
    	JTLog.v(TAG, "keyMapInfo.flag:" + flag);
    	JTLog.v(TAG, "keyMapInfo.input_mode:" + inputMode);
    	JTLog.v(TAG, "keyMapInfo.count:" + count);
    	iKBKeymap[] keyMapsArray = keyMapInfo.maps;
    	for(int i = 0; i < count; i++) {

    		int accurateLen = keyMapsArray[i].accurate_len;
    		int key = keyMapsArray[i].key;
    		int[] symbols = keyMapsArray[i].symbols;
    		StringBuilder stringBuilder = new StringBuilder();

    		for(int j = 0; j < symbols.length; j++) {
    			stringBuilder.append(symbols[j]);
    			stringBuilder.append(" ");
    		}
    		JTLog.v(TAG, "keyMapsArray[" + i + "].accurate_len:" + accurateLen);
    		JTLog.v(TAG, "keyMapsArray[" + i + "].key:" + key);
    		JTLog.v(TAG, "keyMapsArray[" + i + "].symbols:" + stringBuilder.toString());
    	}
    }
    
    /**
     * Returns both modes to an empty composition; GetOutputStrAndUDBHandle calls it once the
     * output text has been built.
     */
    private void resetQueryInfoAndResultInfo() {
    	initChQueryInfo();
    	initEnQueryInfo();
    	
    	selectedCandInfosList.clear();
    	origInputStr = "";
    	composingStr = "";
    	enResultInfo = null;
    	chResultsInfo = null;
    }

    /**
     * Copies the selection list into the fixed-size selected_cands array. count marks how many
     * entries are valid, because after a removal the slots past it still hold older entries.
     * SelectCandidate caps the list at KBC_MAX_CAND_COUNT, which keeps the indexes in range.
     */
    private void setChQueryInfoSelectedCands(){
        chQueryInfo.selected_cands.count = selectedCandInfosList.size();
        for(int i = 0; i < selectedCandInfosList.size(); i++) {
        	iKBCCandInfo tempCandInfo= selectedCandInfosList.get(i);
        	chQueryInfo.selected_cands.cands[i] = tempCandInfo;
        }
    }
    
    /**
     * Subtracts KB_KEYMAP_MIN_KEY_VALUE from shifted chars and copies every other char unchanged.
     * A shifted '5' therefore shows as "5" here, while decode_input gives "j".
     */
    public String decodeInput2Num(String wsKey){
    	char[] keychar=wsKey.toCharArray();
    	int len = keychar.length;
    	String result="";
    	for(int i = 0; i < len; i++){
    		if(keychar[i] >= 0x80){
    			result += (char)(keychar[i] - iKBKeymap.KB_KEYMAP_MIN_KEY_VALUE);
    		}else if(keychar[i] >= 'a'&& keychar[i] <= 'z'){
    			result +=keychar[i];
    		}else if(keychar[i] >= 'A' && keychar[i] <= 'Z'){
    			result +=keychar[i];	
    		}else{
    			result +=keychar[i];
    		}
    	}

    	return result;
    }
    
    
    /**
     * Modes 1 and 6 use the same second-argument values as setiKB26KeyMapInfo; any other mode does
     * nothing.
     */
    public void resetKeyMapInfo(int input_mode) {
    	if(input_mode == 1) {
    		ciKeyboardJNI.iKB_ResetKeyMapInfo(input_mode, 1);
    	}else if(input_mode == 6) {
    		ciKeyboardJNI.iKB_ResetKeyMapInfo(input_mode, 2);
    	}
    }
    
    /**
     * Builds a fault-tolerant map of 26 entries in which each letter key also accepts its
     * neighbours in its QWERTY row, so 'g' also matches f and h. The map is installed for mode 1
     * or 6; for any other mode it is built but not installed.
     */
    public void setiKB26KeyMapInfo(int input_mode) {
    	iKBKeymapinfo keymapinfo = new iKBKeymapinfo();
    	keymapinfo.count = 26;
    	keymapinfo.flag = iKeyboardJNI.KB_KEYMAP_FLAG_FAULT_TOLERANT;
    	keymapinfo.input_mode = input_mode;
    	for(int i = 0; i < keymapinfo.count; i++) {
    		keymapinfo.maps[i] = new iKBKeymap();
    	}
    	SetKeymapValue(keymapinfo.maps[0], 'a', "as");
    	SetKeymapValue(keymapinfo.maps[1], 'b', "bvn");
    	SetKeymapValue(keymapinfo.maps[2], 'c', "cxv");
    	SetKeymapValue(keymapinfo.maps[3], 'd', "dsf");
    	SetKeymapValue(keymapinfo.maps[4], 'e', "ewr");
    	SetKeymapValue(keymapinfo.maps[5], 'f', "fdg");
    	SetKeymapValue(keymapinfo.maps[6], 'g', "gfh");
    	SetKeymapValue(keymapinfo.maps[7], 'h', "hgj");
    	SetKeymapValue(keymapinfo.maps[8], 'i', "iuo");
    	SetKeymapValue(keymapinfo.maps[9], 'j', "jhk");
    	SetKeymapValue(keymapinfo.maps[10], 'k', "kjl");
    	SetKeymapValue(keymapinfo.maps[11], 'l', "lk");
    	SetKeymapValue(keymapinfo.maps[12], 'm', "mn");
    	SetKeymapValue(keymapinfo.maps[13], 'n', "nbm");
    	SetKeymapValue(keymapinfo.maps[14], 'o', "oip");
    	SetKeymapValue(keymapinfo.maps[15], 'p', "po");
    	SetKeymapValue(keymapinfo.maps[16], 'q', "qw");
    	SetKeymapValue(keymapinfo.maps[17], 'r', "ret");
    	SetKeymapValue(keymapinfo.maps[18], 's', "sad");
    	SetKeymapValue(keymapinfo.maps[19], 't', "try");
    	SetKeymapValue(keymapinfo.maps[20], 'u', "uyi");
    	SetKeymapValue(keymapinfo.maps[21], 'v', "vcb");
    	SetKeymapValue(keymapinfo.maps[22], 'w', "wqe");
    	SetKeymapValue(keymapinfo.maps[23], 'x', "xzc");
    	SetKeymapValue(keymapinfo.maps[24], 'y', "ytu");
    	SetKeymapValue(keymapinfo.maps[25], 'z', "zx");
    	
    	if(input_mode == 1) {
    		ciKeyboardJNI.iKB_SetKeyMapInfo(keymapinfo, input_mode, 0x1);
    	}else if(input_mode == 6) {
    		ciKeyboardJNI.iKB_SetKeyMapInfo(keymapinfo, input_mode, 0x2);
    		
    	}
    	
    }
    
}
