package com.alrilio.txboss.account.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP request of the SDK: the JSON body is POSTed to the URL with the map as HTTP headers,
 * and the reply is returned as text.
 */
public class NetRequester {

	public enum RequestMethod {
		GET, POST
	}

	private static final int TIMEOUT = 15000;

	private String url;
	private RequestMethod requestMethod = RequestMethod.GET;
	private String postBody;
	private Map<String, String> headers;

	public NetRequester setUrl(String url) {
		this.url = url;
		return this;
	}

	public NetRequester setRequestMethod(RequestMethod requestMethod) {
		this.requestMethod = requestMethod;
		return this;
	}

	public NetRequester setPostBody(String postBody) {
		this.postBody = postBody;
		return this;
	}

	public NetRequester setHeaders(Map<String, String> headers) {
		this.headers = headers;
		return this;
	}

	/**
	 * Sends the request and reads the whole reply as UTF-8; an HTTP error status throws an
	 * IOException, an interrupted calling thread an InterruptedException.
	 */
	public String requestText() throws InterruptedException, IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			connection.setConnectTimeout(TIMEOUT);
			connection.setReadTimeout(TIMEOUT);
			connection.setRequestMethod(requestMethod.name());
			connection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			if (headers != null) {
				for (Map.Entry<String, String> header : headers.entrySet()) {
					connection.setRequestProperty(header.getKey(), header.getValue());
				}
			}
			if (requestMethod == RequestMethod.POST && postBody != null) {
				connection.setDoOutput(true);
				OutputStream out = connection.getOutputStream();
				out.write(postBody.getBytes("UTF-8"));
				out.close();
			}
			if (connection.getResponseCode() >= 400) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				text.write(buffer, 0, n);
			}
			in.close();
			if (Thread.interrupted()) {
				throw new InterruptedException();
			}
			return text.toString("UTF-8");
		} finally {
			connection.disconnect();
		}
	}
}
