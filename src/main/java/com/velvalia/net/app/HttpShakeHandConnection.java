/*
 * Runs a handshake request over HTTP and turns its outcome into a success or error callback.
 * connection() calls shakeHand(), which builds an HttpShakeHands task with an XML handler and runs
 * it. When the task finishes, onPostExecute checks the leading status code, takes the parsed
 * result set from the handler and hands it to parseShakeMessage. That method stores returned
 * credentials in shared preferences and calls OnSuccess, or on an unknown code overwrites the
 * stored account and starts a new handshake. Subclasses override OnSuccess and OnError, and the
 * last parsed result set stays readable through getShakeResSet until destroy clears it.
 */
package com.velvalia.net.app;

import android.content.Context;
import android.content.SharedPreferences;

import com.actionbarsherlock.R;
import com.velvalia.net.txprotocol.ConnectionResult;
import com.velvalia.net.txprotocol.HttpShakeHands;
import com.velvalia.net.txprotocol.XmlShakeResHandler;
import com.velvalia.net.txprotocol.XmlShakeResSet;
import com.velvalia.util.debug.JTLog;

public class HttpShakeHandConnection {
	private final String TAG = "ShakeHandConnection";
	
	private Context mContext;
	private HttpShakeHands mShakehands;
	private XmlShakeResSet mShakeResSet;
	
	public HttpShakeHandConnection(Context context) {
		this.mContext = context;
	}
	
	
	/**
	 * The response code is matched case-insensitively. NEW_USER and EXIST_USER both save the
	 * returned user ID and password before reporting success, while SUCCESS leaves the stored
	 * credentials as they are.
	 */
	private void parseShakeMessage(XmlShakeResSet resSet) {
		String resCode = resSet.getResCode();
		
		if(resCode.equalsIgnoreCase("NEW_USER")) {
			JTLog.i(TAG, "shake hand message:NEW_USER");
			
			saveAccountInfo(mContext, resSet.getUserID(), resSet.getPassword());
			OnSuccess();
		} else if(resCode.equalsIgnoreCase("SUCCESS")) {
			JTLog.i(TAG, "shake hand message:SUCCESS");
			OnSuccess();
		} else if(resCode.equalsIgnoreCase("EXIST_USER")) {
			JTLog.i(TAG , "shake hand messageEXIST_USER");
			
			saveAccountInfo(mContext, resSet.getUserID(), resSet.getPassword());
			OnSuccess();
		} else {
			// Unknown result: clear stored account and shake hands again
			saveAccountInfo(mContext, "AccountInfoEmpty", "AccountInfoEmpty");
			shakeHand();
			JTLog.i(TAG, "shake hand message : userid error or unkown error");
		}
		
	}
	
	
	/**
	 * Both keys go through one editor, and commit() writes them synchronously before returning.
	 */
	private void saveAccountInfo(Context context, String userID, String password) {
		JTLog.i(TAG, "userID:" + userID);
		SharedPreferences accountInfo = mContext.getSharedPreferences("AndroidAccountInfo", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = accountInfo.edit();

		editor.putString("UserID", userID);
		editor.putString("Password", password);
		editor.commit();
	}
	
	
	private void shakeHand() {
		
		XmlShakeResHandler xmlHandler = new XmlShakeResHandler();
		mShakehands = new HttpShakeHands(mContext, xmlHandler) {
			
			@Override
			protected void onPostExecute(String result) {
				if(result == null) {
					JTLog.i(TAG, "shake hand no network");
					
					mShakeResSet = null;
					int errorCode = ConnectionResult.RESULT_NO_NETWORK;
					String errorMessage = mContext.getString(R.string.no_network);
					OnError(errorCode , errorMessage);
					
				} else {
					// The task result is read as fields separated by ';' with the status code
					// first. For example, "200;..." takes the parse branch, while "404;..."
					// reports a bad request.
					String[] split = result.split(";");
					
					if("200".equals(split[0].trim())) {
						// The handler given at construction is read back from the task, and its
						// result set is kept in mShakeResSet before it is parsed.
						XmlShakeResHandler xmlHandler = (XmlShakeResHandler) getXMLHandler();
						if(xmlHandler != null) {
							mShakeResSet = xmlHandler.getShakeResSet();
								JTLog.i(TAG , "shake hand xml parser ok");
								
								parseShakeMessage(mShakeResSet);
						} else {
							JTLog.i(TAG, "shake hand xml parser error");
							
							mShakeResSet = null;
							int errorCode = ConnectionResult.RESULT_XML_ERROR;
							String errorMessage = mContext.getString(R.string.xml_error);
							OnError(errorCode, errorMessage);
							
						}
						
					} else {
						JTLog.i(TAG, "shake hand network faile , code:" + split[0]);
						
						mShakeResSet = null;
						int errorCode = ConnectionResult.RESULT_BAD_REQUST;
						String errorMessage = mContext.getString(R.string.bad_requset);
						OnError(errorCode , errorMessage);
					}
				}
			}
		};
		
		// The server address comes from the alrilio.server system property, with a built-in
		// default when that property is unset.
		mShakehands.execute(System.getProperty("alrilio.server", "http://shakehand.example"));
	}
	
	/**
	 * Empty hooks for subclasses. Each completion path calls exactly one of them, except the
	 * unknown-code path, which calls neither and retries.
	 */
	protected void OnSuccess() {
		
	}
	
	protected void OnError(int errorType, String errorInfo) {
		
	}
	
	
	//=========================================控制函数===============================================//
	
	public void connection() {
		shakeHand();
	}
	
	/**
	 * cancel(true) may interrupt the task if it is running, and the stored result is dropped.
	 */
	public void destroy() {
		mShakehands.cancel(true);
		mShakeResSet = null;
	}
	
	public XmlShakeResSet getShakeResSet() {
		return mShakeResSet;
	}

}
