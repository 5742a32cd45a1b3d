/*
 * Builds and runs one blocking HTTP GET or POST through HttpURLConnection. Setters return this so
 * calls chain; execute opens the connection, applies timeouts and headers, writes the post body
 * for POST, reads the whole response into memory and decodes it. Settings remain after execute,
 * and the synchronized execute and fetchBytes let one instance run one request at a time. toString
 * dumps the settings between rules of '=' as wide as the longest entry. The class also declares
 * the NotificationFactory interface that NotificationHelper's strategies implement.
 */
package com.velvalia.hcicloudsdk.push;

import android.app.Notification;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Http请求构建器类
 */
public final class HttpRequest {
	
	/**
	 * 请求方法枚举类型
	 */
	public enum HttpMethod {
		/** Get方法 */
		GET,
		/** Post方法 */
		POST
	}

	/** 自定义通知栏的接口类 */
	public interface NotificationFactory {
		/**
		 * Turns a filled NotificationBuilder into a Notification; NotificationHelper picks one
		 * implementation per SDK level.
		 */
		Notification build(NotificationHelper.NotificationBuilder b);
	}
	
	/**
	 * Read once when the class loads from the JVM default charset; it encodes the post body and
	 * decodes the response.
	 */
	private static String defaultEncoding = Charset.defaultCharset().name();
	
	private String url;
	private HttpMethod method = HttpMethod.GET;
	private String postBody;
	private String encoding = defaultEncoding;
	/**
	 * Timeouts are in milliseconds, so 60000 allows one minute each for connecting and for
	 * reading.
	 */
	private int connectTimeout = 60000;
	private int readTimeout = 60000;
	private int bufferSize = 1024;
	/**
	 * Filled by addHeaders; a later value for the same key replaces the earlier one.
	 */
	private Map<String, String> headers = new HashMap<String, String>();
	
	/**
	 * 设置请求的地址
	 * @param url
	 * 请求的地址
	 * @return 
	 * 此Http请求对象
	 */
	public final HttpRequest setUrl(String url) {
		this.url = url;
		return this;
	}
	
	/**
	 * 设置请求的方式
	 * @param method
	 * 使用的请求方式
	 * @return
	 * 此Http请求对象
	 */
	public final HttpRequest setMethod(HttpMethod method) {
		// A null argument falls back to GET, so method is never null.
		if (method == null) {
			this.method = HttpMethod.GET;
		} else {
			this.method = method;
		}
		return this;
	}
	
	/**
	 * 设置post方式发送的内容
	 * @param postBody
	 * post请求发送的数据
	 * @return
	 * 此Http请求对象
	 */
	public final HttpRequest setPostBody(String postBody) {
		this.postBody = postBody;
		return this;
	}
	
	/**
	 * 添加请求头
	 * @param additionalHeaders
	 * 请求头的内容
	 * @return
	 * 此Http请求对象
	 */
	public final HttpRequest addHeaders(Map<String, String> additionalHeaders) {
		// A null or empty map leaves the existing headers untouched.
		if (additionalHeaders == null || additionalHeaders.size() == 0) {
			return this;
		}
		for (Map.Entry<String, String> entry: additionalHeaders.entrySet()) {
			headers.put(entry.getKey(), entry.getValue());
		}
		return this;
	}
	
	/**
	 * Http协议的GET、POST的请求执行器
	 * @return Http请求返回的字符串
	 * @throws InterruptedException
	 * 线程异常
	 * @throws IOException
	 * 输出输入流异常
	 */
	public final synchronized String execute() throws InterruptedException, IOException {
		// The whole body is read before decoding, so a multi-byte character split across two read
		// chunks still decodes intact.
		byte[] bytes = fetchBytes();
		return bytes == null ? null : new String(bytes, encoding);
	}
	
	private synchronized byte[] fetchBytes() throws InterruptedException, IOException {
		InputStream input = null;
		try {
			URL url = new URL(this.url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			applyHeaders(conn, headers);
			if (method == HttpMethod.POST) {
				// setDoOutput must come before getOutputStream; a POST with a null body sends no
				// body bytes.
				conn.setDoOutput(true);
				if (postBody != null) {
					OutputStream output = conn.getOutputStream();
					output.write(postBody.getBytes(encoding));
					output.close();
				}
			}
			// getInputStream sends the request, and for HTTP error statuses it throws an
			// IOException that reaches the caller.
			input = conn.getInputStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[bufferSize];
			while (true) {
				int amountRead = input.read(buffer);
				if (amountRead == -1) {
					break;
				} 
				output.write(buffer, 0, amountRead);
				// Thread.interrupted clears the flag and is checked once per chunk, so an
				// interrupted thread stops after the current read returns.
				if (Thread.interrupted()) {
					throw new InterruptedException();
				}
			}
			return output.toByteArray();
		} catch (IOException ex) {
			throw ex;
		} finally {
			// Runs on every exit path, including interruption; a failure to close is printed, not
			// thrown.
			closeStream(input);
		}
	}
	
	private static void applyHeaders(URLConnection conn, Map<String, String> headers) {
		if (conn == null || headers == null || headers.size() == 0) {
			return;
		}
		for (Map.Entry<String, String> entry : headers.entrySet()) {
			conn.setRequestProperty(entry.getKey(), entry.getValue());
		}
	}
	
	private static void closeStream(InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	public final String toString() {
		StringBuilder result = new StringBuilder();
		// maxLen tracks the longest entry, newline included. For a url of "x", the first entry
		// "URL:x\n" counts 6 characters.
		int maxLen = 0;
		
		/** 相应请求的地址 */
		String url = "URL:" + this.url + "\n";
		int len1 = url.length();
		if (maxLen < len1) {
			maxLen = len1;
		}
		result.append(url);
		
		/** 相应请求的方式 */
		String method = "REQUEST METHOD:" + this.method + "\n";
		int len2 = method.length();
		if (maxLen < len2) {
			maxLen = len2;
		}
		result.append(method);
		
		/** 提交的数据 */
		String postBody = "POST BODY:" + this.postBody + "\n";
		int len3 = postBody.length();
		if (maxLen < len3) {
			maxLen = len3;
		}
		result.append(postBody);
		
		/** 结果集编码 */
		String encoding = "ENCODING:" + this.encoding + "\n";
		int len4 = encoding.length();
		if (maxLen < len4) {
			maxLen = len4;
		}
		result.append(encoding);
		
		/** 连接超时 */
		String connectTimeout = "CONNECT TIME OUT:" + this.connectTimeout + "";
		int len5 = connectTimeout.length();
		if (maxLen < len5) {
			maxLen = len5;
		}
		result.append(connectTimeout);
		
		String readTimeout = "READ TIME OUT:" + this.readTimeout + "";
		int len6 = readTimeout.length();
		if (maxLen < len6) {
			maxLen = len6;
		}
		result.append(readTimeout);
		
		String bufferSize = "BUFFER SIZE:" + this.bufferSize + " bytes\n";
		int len7 = bufferSize.length();
		if (maxLen < len7) {
			maxLen = len7;
		}
		result.append(bufferSize);

		String headers = "HEADERS:" + this.headers + "\n";
		int len8 = headers.length();
		if (maxLen < len8) {
			maxLen = len8;
		}
		result.append(headers);

		String binaryCallback = "BINARYCALLBACK:" + null + "\n";
		int len9 = binaryCallback.length();
		if (maxLen < len9) {
			maxLen = len9;
		}
		result.append(binaryCallback);
		
		// Object's toString gives the class name and hash code.
		String superToString = "super.toString():" + super.toString() + "\n";
		int len10 = superToString.length();
		if (maxLen < len10) {
			maxLen = len10;
		}
		result.append(superToString);
		
		StringBuilder seperateBuilder = new StringBuilder();
		for (int i = 0; i < maxLen; i++) {
			seperateBuilder.append("=");
		}
		// The same rule goes above and below; the bottom one has no trailing newline.
		result.insert(0, seperateBuilder + "\n");
		result.append(seperateBuilder);
		return result.toString();
	}
	
}
