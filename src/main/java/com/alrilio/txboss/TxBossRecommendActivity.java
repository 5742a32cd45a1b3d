/*
 * Shows a recommendation page in a WebView, fetched from a server picked by the static init call.
 * onCreate sets up the layout and then requestRecommendData posts a JSON body on a background
 * thread. A reply that does not parse as a JSONRecommendResponse is treated as HTML and loaded. A
 * reply that does parse is treated as an error, which shows a toast and a blank page. serverUrl,
 * appKey and developerKey are static and shared, so init must run before the activity starts. The
 * handler moves toasts, page loads and JavaScript callbacks onto the main thread.
 */
package com.alrilio.txboss;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alrilio.txboss.account.util.Util;
import com.alrilio.txboss.debug.Debugger;
import com.alrilio.txboss.json.JSONResponseBase;
import com.alrilio.txboss.recommend.json.JSONRecommendRequest;
import com.alrilio.txboss.recommend.json.JSONRecommendResponse;

import java.util.HashMap;
import java.util.Map;

public class TxBossRecommendActivity extends Activity {
	public static final String SERVER_ADDRESS_TYPE_TEST_250 = "test_250";

	public static final String SERVER_ADDRESS_TYPE_PRODUCATION = "producation";

	public static final String SERVER_ADDRESS_TYPE_TEST_94 = "test_94";

	public static final String SERVER_ADDRESS_TYPE_TEST_251 = "test_251";
	
	public static final String SERVER_ADDRESS_TYPE_TEST_21 = "test_21";
	
	public static final String SERVER_ADDRESS_TYPE_TEST_45 = "test_45";
	
	public static final String SERVER_ADDRESS_TYPE_TEST_52 = "test_52";
	
	public static final String SERVER_ADDRESS_TYPE_TEST_201 = "test_201";
	
	private static final String className = TxBossRecommendActivity.class.getName();
	
	private WebView webView;
	private Resources resources;
	
	/**
	 * Used when init is never called; the system property "alrilio.server", if set, replaces it at
	 * class load.
	 */
	private static String serverUrl = "http://10.0.1.251:14000";
	static { serverUrl = System.getProperty("alrilio.server", serverUrl); }
	private static String appKey = "YOUR_APP_KEY";
	private static String developerKey = "YOUR_DEVELOPER_KEY";
	
	private Thread requestThread;
	/**
	 * Created while the activity is constructed on the main thread, so each Runnable posted to it
	 * runs on the UI thread where views may be touched.
	 */
	private Handler handler = new Handler();
	
	/**
	 * A null type or developer key throws before any state changes. An unknown type throws before
	 * anything is assigned, so the previous URL and keys stay in place.
	 */
	public static void init(String _serverAddressType, String _appKey, String _developerKey) {
		if (_serverAddressType == null || _developerKey == null) {
			throw new NullPointerException("传入参数serverAddressType和developerKey为Null。");
		}
		
		if (_serverAddressType.equals(SERVER_ADDRESS_TYPE_TEST_250)) {
			serverUrl = "http://10.0.1.250:14000";
		} else if (_serverAddressType.equals(SERVER_ADDRESS_TYPE_PRODUCATION)) {
			serverUrl = "http://recommend.server.example:14000";
		} else if (_serverAddressType.equals(SERVER_ADDRESS_TYPE_TEST_94)) {
			serverUrl = "http://10.0.0.94:14000";
		} else if (_serverAddressType.equals(SERVER_ADDRESS_TYPE_TEST_251)) {
			serverUrl = "http://10.0.1.251:14000";
		} else if (_serverAddressType.equals(SERVER_ADDRESS_TYPE_TEST_21)) {
			serverUrl = "http://10.0.0.21:14000";
		} else if (_serverAddressType.equals(SERVER_ADDRESS_TYPE_TEST_45)) {
			serverUrl = "http://203.0.113.45:14000";
		} else if (_serverAddressType.equals(SERVER_ADDRESS_TYPE_TEST_52)) {
			serverUrl = "http://203.0.113.52:14000";
		} else if (_serverAddressType.equals(SERVER_ADDRESS_TYPE_TEST_201)) {
			serverUrl = "http://10.0.1.201:14000";
		} else {
			throw new RuntimeException("传入的serverAddressType非TxBossRecommendActivity.TEST_URL或者TxBossRecommendActivity.PRODUCTION_URL。");
		}
		// Applied after the switch, so the "alrilio.server" property wins over whichever address
		// type was chosen.
		serverUrl = System.getProperty("alrilio.server", serverUrl);
		appKey = _appKey;
		developerKey = _developerKey;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		resources = getResources();
		
		// Layout and view ids are looked up by name at runtime; getIdentifier returns 0 when a
		// name is not found.
		setContentView(resources.getIdentifier("txboss_recommend_home_page", "layout", getPackageName()));
		webView = (WebView) findViewById(resources.getIdentifier("webView", "id", getPackageName()));
		webView.getSettings().setJavaScriptEnabled(true);
		
		// Hands any download link to an ACTION_VIEW intent, so another app handles the file
		// instead of the WebView.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				Debugger.d(className, "url = " + url);
				Debugger.d(className, "userAgent = " + userAgent);
				Debugger.d(className, "contentDisposition = " + contentDisposition);
				Debugger.d(className, "mimetype = " + mimetype);
				Debugger.d(className, "contentLength = " + contentLength);
				
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		
		requestRecommendData();
	}
	
	private void requestRecommendData() {
		requestThread = new Thread() {
			@Override
			public void run() {
				String requestUrl = serverUrl;
				String postBody = JSONRecommendRequest.toJSON(getApplicationContext());
				Debugger.i(className, "requestUrl = " + requestUrl);
				Debugger.i(className, "postBody = " + postBody);
				// Runs off the main thread because the post is a blocking network call; a null
				// result is treated as a connection failure.
				String responseText = Util.post(requestUrl, postBody, buildRequestParams(appKey, developerKey));
				if (responseText != null) {
					Debugger.i(className, "responseText = " + responseText);
					
					JSONRecommendResponse response = null;
					// HTML makes the parse throw; the exception is swallowed so that response
					// stays null and the text is loaded as a page.
					try {
						response = JSON.parseObject(responseText, JSONRecommendResponse.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					
					if (response == null) {
						loadPage(responseText);
					} else {
						// A parsed JSON reply is never loaded as content; its error code and
						// message are shown, or a generic failure toast with code 0 if the error
						// is absent.
						JSONResponseBase.Error error = response.getError();
						
						if (error != null) {
							showToast(error.getCode(), error.getMessage());
						} else {
							showToast(0, "联网失败");
						}
						
						loadPage("");
					}
					
					requestThread = null;
				} else {
					showToast(0, "联网失败");
					loadPage("");
				}
			}
		};
		
		requestThread.start();
	}
	
	private void showToast(int errCode, String errMsg) {
		final int _errCode = errCode;
		final String _errMsg = errMsg;
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Code and message are joined with no separator, e.g. code 401 and message "x"
				// become "401x".
				String toastMsg = "" + _errCode + _errMsg;
				Toast.makeText(getApplicationContext(), toastMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	private void loadPage(String strToLoad) {
		final String htmlString = strToLoad;
		
		handler.post(new Runnable() {
			@Override
			public void run() {
				webView.getSettings().setJavaScriptEnabled(true);   
				// Registered before loadDataWithBaseURL, so the loaded page can call back through
				// window.local_obj.
				webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");   
				webView.setWebViewClient(new WebViewClient(){   
			        @Override   
			        public void onPageStarted(WebView view, String url, Bitmap favicon) {   
			            super.onPageStarted(view, url, favicon);   
			        }  
			    });   

				// Using serverUrl as the base URL lets relative links and resources in the
				// returned HTML resolve against the server.
				webView.loadDataWithBaseURL(serverUrl, htmlString, "text/html", "UTF-8", null);
			}
		});
	}
	
	private static Map<String, String> buildRequestParams(String appKey, String developerKey) {
		Map<String, String> params = new HashMap<String, String>();
		
		params.put("appKey", "" + appKey);
		
		// A fresh nonce for each request, combined with the developer key through Util.MD5 to form
		// sessionKey; only the nonce and sessionKey are sent, not the key.
		String nonceStr = Util.randomString();
    	String sessionKey = Util.MD5(nonceStr + developerKey);
    	
    	Debugger.i(className, "appKey = " + appKey);
    	Debugger.i(className, "nonceStr = " + nonceStr);
		
		params.put("nonceStr", nonceStr);
		
		params.put("sessionKey", sessionKey);
		
		return params;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKeyProcessed = false;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is always consumed here; the page's full HTML is passed to local_obj.goBack,
			// which decides whether to navigate or finish.
			webView.loadUrl("javascript:window.local_obj.goBack(document.getElementsByTagName('html')[0].innerHTML);");
			isKeyProcessed = true;
		} else {
			isKeyProcessed = super.onKeyDown(keyCode, event);
		}

		return isKeyProcessed;
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void goBack(final String html) {
			// JavascriptInterface methods are called on a WebView background thread, so the work
			// is posted to the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					// A page showing its back button image is sent to goToStore() in JavaScript; a
					// null html or any other page closes the activity.
					if (html != null && html.indexOf("backBtn-normal.png") != -1) {
						webView.loadUrl("javascript:goToStore()");
					} else {
						finish();
					}
				}
			});
		}
	}
}
