/*
 * Fetches the list of downloadable skins from the server, shows their names in a list, downloads
 * the chosen package to the .InputEasy folder on external storage and hands it to the package
 * installer. onCreate starts a background thread that POSTs device and user details, takes the
 * reply text out of its XML string element, and parses the key=value&... body into the name-to-URL
 * map mRemoteSkinList. Worker threads only post message codes to mHandler, so all dialog and list
 * changes run on the UI thread. A tap on a list item either installs a file already downloaded or
 * starts a download thread whose result comes back as another message. Cancelling the status
 * dialog sets bCanceled and finishes the activity, and both the list display and the install step
 * check that flag first.
 */
package com.velvalia.hcicloudinput;

import android.app.Activity;
import android.app.Dialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.velvalia.util.debug.JTLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SkinDownloadApp extends ListActivity implements
		DialogInterface.OnCancelListener, DialogInterface.OnClickListener {

	private String TAG = "SkinDownloadApp";
	// 判断升级的SharePrefrence文件
	SharedPreferences mUpdateConfig = null;
	/**
	 * Holds the latest worker thread, either the request thread from startSkinUpdate or a
	 * SkinDownloadThread; each start overwrites the reference.
	 */
	private Thread mDownLoadThread = null;

	/**
	 * Skin name to full download URL. It is written by the request thread and read on the UI
	 * thread by showSkinList and onListItemClick, and it stays null until the first successful
	 * reply.
	 */
	private HashMap<String, String> mRemoteSkinList = null;

	/**
	 * Set in onCreateDialog; the handler cases that use it rely on startSkinUpdate having called
	 * showDialog first.
	 */
	CustomProgressDialog mStatusDialog;

	/**
	 * Base server address, overridable through the alrilio.server system property; used for the
	 * request URL and as the prefix for each relative skin path.
	 */
	public static final String TARGET = System.getProperty("alrilio.server", "http://203.0.113.10:83");

	// 如果有动作,MSG就会改变,根据相应的提示来处理
	public static final int MSG_SKIN_NO_AVA = 1;
	public static final int MSG_SKIN_UPDATE_END = 2;
	public static final int MSG_NET_ERR = 3;
	public static final int MSG_SKIN_UPDATING = 4;
	public static final int MSG_SKIN_GET_SKIN = 5;
	public static final int MSG_SKIN_GET_SKIN_END = 6;
	public static final int MSG_SKIN_GET_SKIN_ERR = 7;

	/**
	 * Dialog id shared by showDialog, onCreateDialog and removeDialog.
	 */
	private static final int STATUS_DIALOG = 1;
	/**
	 * Set once by cancelDownloading; showRemoteSkinList and startInstallSkin check it so that
	 * messages arriving after cancel do not show a list or launch the installer.
	 */
	private boolean bCanceled = false;

	// 该Handler用于更新主界面中的ListView对象
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Codes come from worker threads or from this class itself; MSG_SKIN_GET_SKIN_END
			// carries the downloaded file name in msg.obj.
			switch (msg.what) {
			case MSG_SKIN_NO_AVA:
				mStatusDialog.setMessage("无可用皮肤可以下载");
				break;
			case MSG_SKIN_UPDATE_END:
				// Hides instead of dismissing, so MSG_SKIN_UPDATING can show the same dialog again
				// when a download starts.
				mStatusDialog.hide();
				break;
			case MSG_NET_ERR:
				mStatusDialog.setMessage("网络故障，请检查网络设置是否正确");
				break;
			case MSG_SKIN_UPDATING:
				mStatusDialog.show();
				mStatusDialog.setMessage("正在下载皮肤");
				break;
			case MSG_SKIN_GET_SKIN:
				showSkinList();
				break;
			case MSG_SKIN_GET_SKIN_END:
				mStatusDialog.hide();
				String str = (String) msg.obj;
				startInstallSkin(str);
				break;
			case MSG_SKIN_GET_SKIN_ERR:
				mStatusDialog.setMessage("皮肤下载失败");
				break;
			default:
				super.handleMessage(msg);
			}
		}
	};

	/**
	 * Returns the text inside the reply's string element, collected by UpdateXmlHandler, or null
	 * if parsing throws. A reply without that element gives an empty string. A null result makes
	 * getSkinUpdateData throw, and startSkinUpdateRequest reports that as MSG_NET_ERR.
	 */
	public String getUpdateData(String strXML) {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		String mStrResult = null;
		try {
			SAXParser parser = factory.newSAXParser();
			UpdateXmlHandler xmlContentHandler = new UpdateXmlHandler();
			StringReader readString = new StringReader(strXML);
			InputSource source = new InputSource(readString);
			parser.parse(source, xmlContentHandler);
			readString.close();
			mStrResult = xmlContentHandler.getUpdateResult();
		} catch (Exception e) {
			JTLog.i(TAG, "catch exception: " + e.getMessage());
		}
		return mStrResult;
	}

	/**
	 * Downloads one skin file off the UI thread and reports the outcome to mHandler, either
	 * MSG_SKIN_GET_SKIN_ERR or MSG_SKIN_GET_SKIN_END carrying the file name.
	 */
	private class SkinDownloadThread extends Thread {
		private String strUrl = null;
		private String strFileName = null;

		public SkinDownloadThread(String url, String fileName) {
			strUrl = url;
			strFileName = fileName;
		}

		/**
		 * Streams the URL body into .InputEasy/fileName in 1024-byte chunks. Any exception deletes
		 * the partly written file and returns false, and true means the stream was read to its
		 * end.
		 */
		private boolean downloadFile(String url, String fileName) {
			JTLog.i(TAG, "download File: " + fileName + " from Url: " + url);
			FileOutputStream fout = null;
			InputStream is = null;
			File file = null;
			try {
				// 在SD卡的.InputEasy文件夹中存放下载的皮肤
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					File sdcardDir = Environment.getExternalStorageDirectory();

					File skinDir = new File(sdcardDir, ".InputEasy");
					if (!skinDir.exists()) {
						skinDir.mkdir();// 新建文件夹
					}

					file = new File(skinDir, fileName);

					// Opening the stream creates or truncates the target file before any data
					// arrives, which is why the catch block deletes it.
					fout = new FileOutputStream(file);
				}
				URL urls = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) urls
						.openConnection();
				conn.setDoInput(true);
				conn.connect();
				is = conn.getInputStream();
				byte buff[] = new byte[1024];
				// read returns -1 at end of stream; a zero count also ends the loop.
				do {
					int nRead = is.read(buff);
					if (nRead <= 0) {
						break;
					}
					fout.write(buff, 0, nRead);

				} while (true);
				fout.close();
				is.close();
			} catch (Exception e) {
				JTLog.i(TAG, "catch exception: " + e.getMessage());
				// file is non-null only once the storage branch has run, so a failure before that
				// point deletes nothing.
				if (file != null) {
					file.delete();
				}
				return false;
			}
			return true;
		}

		@Override
		public void run() {
			if (!downloadFile(strUrl, strFileName)) {
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_SKIN_GET_SKIN_ERR));
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(
						MSG_SKIN_GET_SKIN_END, strFileName));
			}
		}
	}

	/**
	 * Starts a new download thread and stores it in mDownLoadThread, replacing any earlier
	 * reference.
	 */
	public void startSkinDownload(String url, String fileName) {
		mDownLoadThread = new SkinDownloadThread(url, fileName);
		mDownLoadThread.start();

	}
	
	private String getFileNameFromUrl(String strUrl) {
		int nBegin = strUrl.lastIndexOf("/") + 1;
		int nEnd = strUrl.length();
		return strUrl.substring(nBegin, nEnd);
	}
	
	/**
	 * Checks for fileName under .InputEasy on external storage and creates the folder if it is
	 * missing. Returns false when storage is not mounted or any exception occurs.
	 */
	private boolean isFileExist(String fileName) {
		boolean bResult = false;
		try {
			// 检查SD卡是否存在
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				// 获取SD卡的目录
				File sdcardDir = Environment.getExternalStorageDirectory();
				File skinDir = new File(sdcardDir, ".InputEasy");

				if (!skinDir.exists()) {
					skinDir.mkdir();
				}

				File f = new File(skinDir, fileName);
				if (f.exists()) {
					bResult = true;
				}
			}
		} catch (Exception e) {
		}
		return bResult;
	}

	/**
	 * Splits a key=value&key=value string into a map, reads SkinCount, then pairs SkinNName with
	 * SkinNUrl for N from 1 to SkinCount. For SkinCount=1&Skin1Name=Blue&Skin1Url=/s/blue.dat the
	 * result maps Blue to TARGET + /s/blue.apk.
	 */
	private HashMap<String, String> getSkinUpdateData(String data) {
		HashMap<String, String> hmSkinUpdate = new HashMap<String, String>();
		HashMap<String, String> hmKeyValue = new HashMap<String, String>();

		int curIndex = 0;
		int startIndex = 0;
		int endIndex = 0;
		// startIndex marks where the current key begins. Each pass finds the next '=' from
		// curIndex, and the value ends at the next '&' or at the end of data. A repeated key keeps
		// its last value.
		while (curIndex < data.length()) 
		{
			endIndex = data.indexOf('=', curIndex);
			// Trailing text without an '=' is ignored.
			if (endIndex == -1)
				break;
			String strKey = data.substring(startIndex, endIndex);
			JTLog.i(TAG, "key = " + strKey);
			startIndex = endIndex + 1;

			endIndex = data.indexOf('&', startIndex);
			if (endIndex != -1) 
			{
				String strValue = data.substring(startIndex, endIndex);
				JTLog.i(TAG, "value = " + strValue);
				startIndex = endIndex + 1;
				curIndex = endIndex + 1;
				if (strKey != null && strValue != null)
					hmKeyValue.put(strKey, strValue);
			} 
			else 
			{
				// The last pair has no '&' after it, so its value runs to the end of data, and
				// both indices jump to the end, which stops the loop.
				String strValue = data.substring(startIndex, data.length());
				JTLog.i(TAG, "value = " + strValue);
				startIndex = data.length();
				curIndex = data.length();
				if (strKey != null && strValue != null)
					hmKeyValue.put(strKey, strValue);
			}
		}
		
		String strSkinCount = hmKeyValue.get("SkinCount");
		// A missing or non-positive count reports that no skins are available and returns an empty
		// map. A non-numeric count makes parseInt throw to the caller.
		if (strSkinCount == null) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_NO_AVA));
			return hmSkinUpdate;
		}
			
		int nSkinCount = Integer.parseInt(strSkinCount);
		if (nSkinCount <= 0) 
		{
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_NO_AVA));
			return hmSkinUpdate;
		}
		
		for (int i = 0; i < nSkinCount; i++) 
		{
			String strSkinName = hmKeyValue.get("Skin" + (i + 1) + "Name");
			String strSkinUrl = hmKeyValue.get("Skin" + (i + 1) + "Url");
			// A skin whose name or URL key is absent is skipped, so the map can hold fewer entries
			// than SkinCount.
			if (strSkinName == null || strSkinUrl == null)
				continue;
			JTLog.i(TAG, "url = " + strSkinUrl);
			// replace changes every .dat occurrence in the URL, not only the extension.
			strSkinUrl = strSkinUrl.replace(".dat", ".apk");
			JTLog.i(TAG, "url = " + strSkinUrl);
			hmSkinUpdate.put(strSkinName, TARGET + strSkinUrl);
		}

		return hmSkinUpdate;
	}

	/**
	 * Runs on the worker thread started by startSkinUpdate. It POSTs AppName, screen size,
	 * UserType and UpdateInfo as a UTF-8 form. On HTTP 200 it parses the reply into
	 * mRemoteSkinList and asks the UI thread to show it; any other status or any exception sends
	 * MSG_NET_ERR.
	 */
	public void startSkinUpdateRequest() {
		HttpClient httpClient = null;
		HttpPost mPost = null;
		HttpResponse httpResponse = null;

		String strUrl = TARGET + "/Service.asmx/SkinDownload";
		mPost = new HttpPost(strUrl);

		List<NameValuePair> params = new ArrayList<NameValuePair>();

		int nScreenWidth = getResources().getDisplayMetrics().widthPixels;
		int nScreenHeight = getResources().getDisplayMetrics().heightPixels;
		
		// Width is always sent as the shorter side, so portrait and landscape send the same
		// request; for example, 1280 by 720 is sent as width 720 and height 1280.
		if (nScreenWidth > nScreenHeight) {
			int temp = nScreenWidth;
			nScreenWidth = nScreenHeight;
			nScreenHeight = temp;
		}
		
		// Falls back to None when the preference was never written; onCreate must set
		// mUpdateConfig before this runs.
		String strUserType = mUpdateConfig.getString("UserType", "None");

		params.add(new BasicNameValuePair("AppName", "InputEasy"));
		// 获取手机的长度和宽度
		params.add(new BasicNameValuePair("ScreenWidth", String.valueOf(nScreenWidth)));
		params.add(new BasicNameValuePair("ScreenHeight", String.valueOf(nScreenHeight)));
		params.add(new BasicNameValuePair("UserType", strUserType));
		params.add(new BasicNameValuePair("UpdateInfo", "Skin"));

		try {
			mPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			// 依据HTTP URI，POST方法来传送
			httpClient = new DefaultHttpClient();
			httpResponse = httpClient.execute(mPost);
			// 如果取得响应
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity _entity = httpResponse.getEntity();
				// 读取响应数据
				String strResponse = EntityUtils.toString(_entity);
				JTLog.i(TAG, "response = " + strResponse);
				String strResult = getUpdateData(strResponse);
				JTLog.i(TAG, "get strResult: " + strResult);
				// Assigned on the worker thread before MSG_SKIN_GET_SKIN is posted, so the handler
				// reads the new map.
				mRemoteSkinList = getSkinUpdateData(strResult);
				showRemoteSkinList();
			} else {
				JTLog.i(TAG, "get Response failed");
				mHandler.sendMessage(mHandler.obtainMessage(MSG_NET_ERR));
			}
		} catch (Exception e) {
			e.printStackTrace();
			mHandler.sendMessage(mHandler.obtainMessage(MSG_NET_ERR));
		}
	}

	public void showRemoteSkinList() {
		if (!bCanceled) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_GET_SKIN));
		}
	}

	/**
	 * Shows the status dialog on the UI thread before starting the worker, so mStatusDialog exists
	 * before any message that uses it can arrive.
	 */
	public void startSkinUpdate() {
		showDialog(STATUS_DIALOG);
		mDownLoadThread = new Thread() {

			@Override
			public void run() {
				startSkinUpdateRequest();
			}
		};
		mDownLoadThread.start();
	}

	/**
	 * Launches the system package installer for .InputEasy/str through a file URI with the APK
	 * MIME type. If the file is missing it reports a download error instead, and after cancel it
	 * does nothing.
	 */
	public void startInstallSkin(String str) {
		if (!bCanceled) {
			if (isFileExist(str)) {
				JTLog.i(TAG, "file exist");
				Intent intent = new Intent(Intent.ACTION_VIEW);
				File file = null;
				// 检查SD卡是否存在
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					// 获取SD卡的目录
					File dir = Environment.getExternalStorageDirectory();
					File prn_dir = new File(dir, ".InputEasy");
					if (!prn_dir.exists()) {
						prn_dir.mkdir();
					}
					file = new File(prn_dir, str);
				}
				// isFileExist returned true only while storage was mounted, so file has been set
				// by this point.
				String strPath = file.getAbsolutePath();
				JTLog.i(TAG, strPath);
				intent.setDataAndType(Uri.parse("file://" + strPath),
						"application/vnd.android.package-archive");
				startActivity(intent);
			} else {
				mHandler.sendMessage(mHandler
						.obtainMessage(MSG_SKIN_GET_SKIN_ERR));
			}
		}
	}

	/**
	 * Runs on the UI thread for MSG_SKIN_GET_SKIN. It copies the map's keys into a simple list
	 * adapter in HashMap iteration order, which is unspecified, and hides the dialog. A null or
	 * empty map leaves the dialog showing the no-skins message instead.
	 */
	public void showSkinList() {
		String[] arraySkinList = null;
		if (mRemoteSkinList == null || !(mRemoteSkinList.size() > 0)) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_NO_AVA));
		} else {
			arraySkinList = new String[mRemoteSkinList.size()];
			int nCount = 0;
			for (Map.Entry<String, String> entry : mRemoteSkinList.entrySet()) {
				arraySkinList[nCount] = new String(entry.getKey());
				nCount++;
			}
		}

		if (arraySkinList == null) {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_NO_AVA));
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_UPDATE_END));
			setListAdapter(new ArrayAdapter<String>(this,
					android.R.layout.simple_list_item_1, arraySkinList));
			getListView().setTextFilterEnabled(true);
		}
	}

	/**
	 * Both a cancel of the status dialog and its negative button end in cancelDownloading.
	 */
	public void onCancel(DialogInterface dialog) {
		JTLog.i(TAG, "onCancel");
		cancelDownloading();
	}

	public void onClick(DialogInterface dialog, int which) {
		JTLog.i(TAG, "onClick");
		cancelDownloading();
	}

	/**
	 * Dismisses and removes the status dialog so it would be rebuilt if shown again, sets
	 * bCanceled and finishes the activity. Threads already running continue, and only
	 * showRemoteSkinList and startInstallSkin check the flag.
	 */
	private void cancelDownloading() {
		JTLog.i(TAG, "cancelDownloading");
		if (mStatusDialog != null) {
			mStatusDialog.dismiss();
			removeDialog(STATUS_DIALOG);
		}
		bCanceled = true;
		finish();
	}

	/**
	 * Collects the text of the reply's string element. SAX may deliver that text in several
	 * characters calls, so the chunks are concatenated.
	 */
	class UpdateXmlHandler extends DefaultHandler {
		private int nLevel = 0;
		String mStrResult = new String();

		static final String strRoot = "string";

		@Override
		public void startElement(String uri, String localName, String qName,
				Attributes attributes) {
			if (localName.equals(strRoot)) {
				nLevel++;
			}
		}

		public void characters(char ch[], int start, int length)
				throws SAXException {
			// Text is kept only while nLevel is 1, that is, after the first string start tag and
			// before any nested one.
			if (nLevel == 1) {
				String strInfo = new String(ch, start, length);
				mStrResult += strInfo;
			}
		}

		public String getUpdateResult() {
			JTLog.i("UpdateXmlHandler", mStrResult);
			return mStrResult;
		}

	}

	/**
	 * Preferences must be loaded before startSkinUpdate, because the request thread reads UserType
	 * from them.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mUpdateConfig = getSharedPreferences("UPDATE_CONFIG",
				Activity.MODE_PRIVATE);

		startSkinUpdate();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) 
		{
		case STATUS_DIALOG:
			CustomProgressDialog progressDialog = new CustomProgressDialog(this);
			progressDialog.setTitle("皮肤下载");
			progressDialog.setMessage("皮肤搜索中。。。");
			progressDialog.setCancelable(true);
			progressDialog.setOnCancelListener(this);
			progressDialog.setNegativeButton("取消", this);
			dialog = progressDialog;
			mStatusDialog = (CustomProgressDialog) dialog;
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		Object item = getListView().getItemAtPosition(position);
		String strSkinName = item.toString();
		JTLog.i(TAG, strSkinName);

		if (mRemoteSkinList != null) {
			String strSkinUrl = mRemoteSkinList.get(strSkinName);
			String fileName = getFileNameFromUrl(strSkinUrl);
			JTLog.i(TAG, fileName);
			if (isFileExist(fileName)) {
				JTLog.i(TAG, "file exist");
				startInstallSkin(fileName);
			} else {
				mHandler.sendMessage(mHandler.obtainMessage(MSG_SKIN_UPDATING));
				startSkinDownload(strSkinUrl, fileName);
			}
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the resume call in onResume so the analytics library can track the session.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}


}
