/*
 * Runs one HTTP request on a background thread and feeds the response body to a caller-supplied
 * SAX handler. If a non-empty form list was set with setListEntity before execution, it sends a
 * UTF-8 form-encoded POST; otherwise it sends a GET. Both paths attach headers from a fresh
 * HttpHeader and record selected response headers into an HttpResHeaderSet. They return
 * 'code;reason', or null on any exception. After the task finishes, callers read the parsed result
 * through getXMLHandler and the headers through getResHeaderSet.
 */
package com.velvalia.net.txprotocol;

import android.content.Context;
import android.os.AsyncTask;

import com.velvalia.net.utils.XmlSaxParser;
import com.velvalia.util.debug.JTLog;

import java.io.InputStream;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.helpers.DefaultHandler;

public class HttpRequestTask extends AsyncTask<String, Integer, String> {
	private final String TAG = HttpRequestTask.class.getSimpleName();
	private HttpClient mHttpClient;
	private List<NameValuePair> mListEntity;
	/**
	 * Starts as the handler given to the constructor; doInBackground replaces it with whatever
	 * XmlSaxParser returns.
	 */
	private DefaultHandler mDefaultHandler;
	/**
	 * Stays null until a response arrives, and also when the request throws before its headers are
	 * read.
	 */
	private HttpResHeaderSet mResHeaderSet;
	private Context mContext;

	public HttpRequestTask(Context context, DefaultHandler defaultHandler) {
		mContext = context;
		mHttpClient = new DefaultHttpClient();
		mDefaultHandler = defaultHandler;
	}

	/**
	 * 设置返回数据包的头部选项
	 * 
	 * @param headers
	 */
	private void setResHeaders(Header[] headers) {

		// A new set is made for each response, so nothing carries over from an earlier call; names
		// not matched below are ignored, and a repeated header keeps its last value.
		mResHeaderSet = new HttpResHeaderSet();

		// 解析返回的信息
		for (Header header : headers) {
			JTLog.i(TAG, header.toString());
			if (header.getName().equals(HttpConstants.HEADER_CONTENT_TYPE)) {
				mResHeaderSet.setContentType(header.getValue());
			} else if (header.getName().equals(HttpConstants.HEADER_CONTENT_ENCODING)) {
				mResHeaderSet.setContentEncoding(header.getValue());
			} else if (header.getName().equals(HttpConstants.HEADER_CONTENT_LENGTH)) {
				mResHeaderSet.setContentLength(header.getValue());
			} else if (header.getName().equals(HttpConstants.HEADER_CACHE_CONTROL)) {
				mResHeaderSet.setCacheControl(header.getValue());
			} else if (header.getName().equals(HttpConstants.HEADER_EXPIRES)) {
				mResHeaderSet.setExpires(header.getValue());
			} else if (header.getName().equals(HttpConstants.HEADER_LAST_MODIFIED)) {
				mResHeaderSet.setLastModified(header.getValue());
			} else if (header.getName().equals(HttpConstants.HEADER_ETAG)) {
				mResHeaderSet.setEtag(header.getValue());
			} else if (header.getName().equals(HttpConstants.HEADER_LOCATION)) {
				mResHeaderSet.setLocation(header.getValue());
			}
		}
	}

	@Override
	protected String doInBackground(String... params) {
		JTLog.i(TAG, "HttpRequestTask.doInBackground");
		String strResponse = null;

		try {
			String strURL = params[0];

			// 判断是否有POST的实体数据，如果有的话，使用POST否则使用GET
			if (mListEntity != null && !mListEntity.isEmpty()) {
				JTLog.i(TAG, "HttpPost");
				HttpPost post = new HttpPost(strURL);

				// UTF-8 is given explicitly so non-ASCII form values are percent-encoded as UTF-8
				// bytes, e.g. '中' becomes '%E4%B8%AD'.
				HttpEntity httpEntity = new UrlEncodedFormEntity(mListEntity, "UTF-8");
				post.setEntity(httpEntity);
				
				// 设置Header
				List<Header> listHeader = new HttpHeader(mContext).getHeader();
				int headerCount = listHeader.size();
				for (int i = 0; i < headerCount; i++) {
					post.addHeader(listHeader.get(i));
				}
				
				// 返回HttpReponse
				HttpResponse hrResponse = mHttpClient.execute(post);
				
				HttpEntity httpReEntity = hrResponse.getEntity();

				// 设置返回数据包头部
				Header[] headers = hrResponse.getAllHeaders();
				setResHeaders(headers);

				// 返回Status
				int statusCode = hrResponse.getStatusLine().getStatusCode();
				String statusReason = hrResponse.getStatusLine().getReasonPhrase();

				// The status string is built before parsing, but if parsing then throws, the catch
				// discards it and the task returns null.
				strResponse = String.valueOf(statusCode) + HttpConstants.HTTP_RESPONSE_SPLIT + statusReason;

				// 解析返回的XML数据
				InputStream inpContent = httpReEntity.getContent();
				if (inpContent != null) {
					XmlSaxParser xmlParser = new XmlSaxParser(inpContent, mDefaultHandler);
					mDefaultHandler = xmlParser.getXMLHandler();
				}

			} else {
				// GET
				JTLog.i(TAG, "HttpGet");
				HttpGet get = new HttpGet(strURL);
				
				// 设置Header
				List<Header> listHeader = new HttpHeader(mContext).getHeader();
				int headerCount = listHeader.size();
				for (int i = 0; i < headerCount; i++) {
					get.addHeader(listHeader.get(i));
				}

				// 返回HttpReponse
				HttpResponse hrResponse = mHttpClient.execute(get);

				HttpEntity httpReEntity = hrResponse.getEntity();

				// 设置返回数据包头部
				Header[] headers = hrResponse.getAllHeaders();
				setResHeaders(headers);

				// 返回Status
				int statusCode = hrResponse.getStatusLine().getStatusCode();
				String statusReason = hrResponse.getStatusLine().getReasonPhrase();

				strResponse = String.valueOf(statusCode) + HttpConstants.HTTP_RESPONSE_SPLIT + statusReason;

				// 解析返回的XML数据
				InputStream inpContent = httpReEntity.getContent();
				if (inpContent != null) {
					XmlSaxParser xmlParser = new XmlSaxParser(inpContent, mDefaultHandler);
					mDefaultHandler = xmlParser.getXMLHandler();
				}

			}

		} catch (Exception e) {
			// Failures anywhere, from building the request to parsing the body, release the
			// client's connections and yield null, so the return value cannot tell a network error
			// from a parse error.
			mHttpClient.getConnectionManager().shutdown();
			JTLog.e(TAG, "doInBackground Exception: " + e);
			strResponse = null;

		}
		return strResponse;
	}

	/**
	 * 获得返回的数据包头部
	 * 
	 * @return
	 */
	public HttpResHeaderSet getResHeaderSet() {
		return mResHeaderSet;
	}

	/**
	 * 获得解析XML所用的SAXHandler
	 * 
	 * @return
	 */
	public DefaultHandler getXMLHandler() {
		// Holds the parsed result only after doInBackground has finished; before that it is the
		// handler passed to the constructor.
		return mDefaultHandler;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Releases the client's connections when the task is cancelled.
		mHttpClient.getConnectionManager().shutdown();
		JTLog.i(TAG, "onCancelled ");
	}

	/**
	 * 设置POST实体数据包
	 * 
	 * @param listEntity
	 */
	public void setListEntity(List<NameValuePair> listEntity) {
		mListEntity = listEntity;
	}

}
