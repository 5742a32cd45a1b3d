package com.alrilio.txboss.account.util;

import com.velvalia.hcicloudsdk.push.HttpRequest;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

/**
 * One HTTP request of the SDK: the JSON body is POSTed to the URL with the map as HTTP headers,
 * and the reply is returned as text.
 */
public class NetRequester {

	public enum RequestMethod {
		GET, POST
	}

	private String url;
	/**
	 * GET is the default, so Util.post sets POST explicitly.
	 */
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
	 * Sends the request (through the push SDK's HttpRequest) and reads the whole reply; an HTTP error
	 * status throws an IOException, an interrupted calling thread an InterruptedException.
	 */
	public String requestText() throws InterruptedException, IOException {
		// valueOf maps by name, so the enum names must match HttpRequest.HttpMethod's. The JSON
		// content type is added first, before the caller's headers.
		return new HttpRequest().setUrl(url).setMethod(HttpRequest.HttpMethod.valueOf(requestMethod.name()))
				.setPostBody(postBody).addHeaders(Collections.singletonMap("Content-Type", "application/json; charset=UTF-8"))
				.addHeaders(headers).execute();
	}
}
