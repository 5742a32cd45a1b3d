/*
 * Downloads one URL on a background thread with an HTTP GET carrying the headers built by
 * HttpHeader. It streams the body into a file named after the URL's last path segment. The file
 * goes into app-private storage unless setDownloadPath was called first, in which case it is
 * written into that directory. Progress is published as a percentage only when the server reports
 * a positive content length. The task returns a ';'-joined string of status code, reason phrase,
 * content type and file name, or null when any exception occurs.
 */
package com.velvalia.net.txprotocol;

import android.content.Context;
import android.os.AsyncTask;

import com.velvalia.util.debug.JTLog;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpDownloadTask extends AsyncTask<String, Integer, String> {
	private final String TAG = HttpDownloadTask.class.getSimpleName();
	private HttpClient mHttpClient;
	private List<NameValuePair> mListEntity;
	private Context mContext;
	private final int DOWNLOAD_BUFFER_SIZE = 128;
	private String mFilePath;

	public HttpDownloadTask(Context context) {
		mContext = context;
		mListEntity = new ArrayList<NameValuePair>();
		mHttpClient = new DefaultHttpClient();
	}

	@Override
	protected String doInBackground(String... params) {
		String response = null;
		InputStream inpContent = null;
		FileOutputStream fos = null;
		BufferedOutputStream bos = null;
		try {
			String URL = params[0];
			String fileName = URL.substring(URL.lastIndexOf("/") + 1);
			HttpGet get = new HttpGet(URL);
			
			// 设置Header
			List<Header> listHeader = new HttpHeader(mContext).getHeader();
			int headerCount = listHeader.size();
			for (int i = 0; i < headerCount; i++) {
				get.addHeader(listHeader.get(i));
			}

			if (!mListEntity.isEmpty()) {
			}

			// 返回HttpReponse
			HttpResponse hrResponse = mHttpClient.execute(get);

			// 返回Status
			int statusCode = hrResponse.getStatusLine().getStatusCode();
			String statusReason = hrResponse.getStatusLine().getReasonPhrase();
			
			// The finished result reads code;reason;contentType;fileName, e.g.
			// '200;OK;application/zip;b.zip'.
			response = String.valueOf(statusCode) + HttpConstants.HTTP_RESPONSE_SPLIT + statusReason;

			HttpEntity httpEntity = hrResponse.getEntity();
			Long contentLength = httpEntity.getContentLength();
			// A response without a Content-Type header makes this call throw, which the catch
			// turns into a null result.
			String contentType = httpEntity.getContentType().getValue();

			response += HttpConstants.HTTP_RESPONSE_SPLIT + contentType;

			response += HttpConstants.HTTP_RESPONSE_SPLIT + fileName;

			inpContent = httpEntity.getContent();

			if (inpContent != null) {

				// 获得文件并存于默认的/data下
				if (mFilePath == null) {
					// With no download path set, the file lands in the app's private files
					// directory, replacing any earlier file of the same name.
					fos = mContext.openFileOutput(fileName, Context.MODE_PRIVATE);
				} else {
					fos = new FileOutputStream(mFilePath + "/" + fileName);
				}

				bos = new BufferedOutputStream(fos);
				int count = 0;
				int total = 0;
				byte[] buffer = new byte[DOWNLOAD_BUFFER_SIZE];
				while ((count = inpContent.read(buffer)) != -1) {
					
					bos.write(buffer, 0, count);
					
					JTLog.i(TAG, "count: " + total);
					total += count;
					if (contentLength > 0) {
						// Float division keeps the percentage from truncating, e.g. 300 of 1200
						// bytes gives (300 / 1200.0) * 100 = 25.
						publishProgress((int) ((total / (float) contentLength) * 100));
					}
					bos.flush();
				}

				inpContent.close();

				fos.close();

				bos.close();
			}

		} catch (Exception e) {
			// On any failure the client's connections are released and the caller only sees null,
			// not the cause.
			mHttpClient.getConnectionManager().shutdown();
			JTLog.e(TAG, "doInBackground Exception: " + e);
			response = null;
		}
		return response;
	}

	/**
	 * 任务取消
	 */
	@Override
	protected void onCancelled() {
		mHttpClient.getConnectionManager().shutdown();
		JTLog.i(TAG, "onCancelled");
	}

	/**
	 * 设置文件的保存路径
	 * @param filePath
	 */
	public void setDownloadPath(String filePath) {
		mFilePath = filePath;
	}

	/**
	 * 设置List参数
	 * 
	 * @param listEntity
	 */
	public void setListEntity(List<NameValuePair> listEntity) {
		mListEntity = listEntity;
	}
}
