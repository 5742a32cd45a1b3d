/*
 * Shows a web page, given by the URL intent extra, full-screen with a white waiting panel layered
 * over the WebView in a FrameLayout; the panel holds a spinning WebWaitView and a tip text. Before
 * loading, every entry in HttpConstants.mapCookie is set as a cookie for that URL and synced. When
 * the ShowTips extra is true, which is the default, a WebViewClient hides the page and shows the
 * panel each time a page starts. It swaps back once the page finishes or once a resource after the
 * first has loaded. When ShowTips is false, no client is set and the page is shown at once.
 */
package com.velvalia.net.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Set;

import com.actionbarsherlock.R;
import com.velvalia.net.txprotocol.HttpConstants;
import com.velvalia.util.debug.JTLog;
import com.umeng.analytics.MobclickAgent;

public class WebActivity extends Activity {
	private final String TAG = "WebActivity";
	
	private WebView webView;
	private WebWaitView mProView;
	private TextView mTipsView;
	private LinearLayout mTipsLayout;
	
	private Context mContext;
	
	private boolean mIsFirst = true; //load资源中会多次调用pageFinished()函数，因此标为只显示第一次
	private boolean mIsShowTips = true; //是否显示提示框
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// This must run before setContentView, because window features cannot be requested once
		// content has been set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		mContext = this;
		
		//包含有Webview以及提示框的帧布局
		FrameLayout frameLayout = new FrameLayout(mContext);
		frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		//WebView
		webView = new WebView(mContext);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		frameLayout.addView(webView , params); 
		
		//加载等待提示框
		mTipsLayout = new LinearLayout(mContext);
		mTipsLayout.setBackgroundColor(Color.WHITE);
		mTipsLayout.setGravity(Gravity.CENTER);
		mTipsLayout.setOrientation(LinearLayout.VERTICAL);
		
		mProView = new WebWaitView(mContext);
		// 50dip is converted through getPixelSize. On a display with density 2.0 this gives
		// (int)(50 * 2.0 + 0.5) = 100 pixels square.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(getPixelSize(mContext, "50dip"), getPixelSize(mContext, "50dip"));
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		mTipsLayout.addView(mProView, params1);
		
		mTipsView = new TextView(mContext);
		mTipsView.setTextColor(Color.BLACK);
		mTipsView.setTextSize(20);
		mTipsView.setText(mContext.getString(R.string.webview_tips));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER_HORIZONTAL;
		mTipsLayout.addView(mTipsView, params2);
		
		LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params3.gravity = Gravity.CENTER_HORIZONTAL;
		params3.gravity = Gravity.CENTER_VERTICAL;
		// The panel is added after the WebView, so it starts drawn above it and covers the page
		// until a client callback or the ShowTips=false branch hides it.
		frameLayout.addView(mTipsLayout);
		
		setContentView(frameLayout);
		
		// 获取需要加载的ＵＲＬ
		Intent intent = getIntent();
		String url = intent.getStringExtra("URL");
		mIsShowTips = intent.getBooleanExtra("ShowTips", true);

		// 向Webview中添加Cookie
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		if (!HttpConstants.mapCookie.isEmpty()) {
			Set<String> keySet = HttpConstants.mapCookie.keySet();

			for (String key : keySet) {
				// Each map entry becomes a separate "key=value" cookie for the target URL; for
				// example, key sid with value 42 gives "sid=42".
				StringBuffer sb = new StringBuffer();
				sb.append(key).append("=").append(HttpConstants.mapCookie.get(key));
				cookieManager.setCookie(url, sb.toString());
			}
			// 同步Cookie
			CookieSyncManager.getInstance().sync();
		}

		webView.getSettings().setBuiltInZoomControls(true);
		webView.getSettings().setJavaScriptEnabled(true);

		WebViewClient webViewClient = new WebViewClient() {
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);

				JTLog.i(TAG, ".............load resource");
				//第一次加载资源时不做处理，之后加载资源时隐藏提示框并显示页面
				if(!mIsFirst) {
					mTipsLayout.setVisibility(View.GONE);
					webView.setVisibility(View.VISIBLE);
					webView.bringToFront();
				} else {
					mIsFirst = false;
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				JTLog.i(TAG, ".............finish page");
				// Clearing mIsFirst here means later resource loads also take the hide branch in
				// onLoadResource.
				mIsFirst = false;
				
				mTipsLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.bringToFront();
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				
				JTLog.i(TAG, ".............start page");
				
				// Every navigation, including link clicks inside the page, hides the WebView and
				// raises the panel again. mIsFirst is never set back to true, so after the first
				// page the next resource load hides the panel right away.
				webView.setVisibility(View.GONE);
				
				mTipsLayout.setVisibility(View.VISIBLE);
				mTipsLayout.bringToFront();
			}

		};

		if(mIsShowTips) {
			webView.setWebViewClient(webViewClient);
		} else {
			mTipsLayout.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			webView.bringToFront();
		}
		
		webView.loadUrl(url);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Stops the spinner's repeating handler messages before the view reference is dropped.
		mProView.onDestroy();
		mProView = null;
		
		webView.clearCache(true);
		webView.destroyDrawingCache();
		webView.destroy();

	}
	
	
	
	//获取相应dip值的像素大小
	private int getPixelSize(Context context, String dip) {
		// Only the leading run of digits is read, so "50dip" yields 50 and the unit suffix is
		// ignored. The value is scaled by display density, and the 0.5 is added so the cast rounds
		// to the nearest pixel.
		int len = dip.length();
		
		int index = 0;
		for(int i = 0 ; i < len ; ++ i) {
			if(dip.charAt(i) >= '0' && dip.charAt(i) <= '9') {
				index ++;
			} else {
				break;
			}
		}
		
		return (int) (Integer.parseInt(dip.substring(0, index)) * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		
		// Returning true after goBack consumes the key, so the activity is not finished while
		// history remains.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			
			isBack = true;
		} else {
			isBack = super.onKeyDown(keyCode, event);
		}
		
		return isBack;
	}

	@Override
	protected void onPause() {
		
		super.onPause();
		MobclickAgent.onPause(this);
		
	}

	@Override
	protected void onResume() {
		
		super.onResume();
		MobclickAgent.onResume(this);
		
	}
	
	
	
}
