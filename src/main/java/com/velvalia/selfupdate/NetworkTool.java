/*
 * Opens an HTTP GET to the given URL with a connect timeout and a longer read timeout, and returns
 * the response body as a raw stream, or null when the response carries no entity.
 */
package com.velvalia.selfupdate;

import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class NetworkTool {

	public static InputStream getStreamFromNetConnection(String urlStr, int timeout) throws Exception {
		HttpGet httpGet = new HttpGet(urlStr);  
        HttpClient httpclient = new DefaultHttpClient();
        
        HttpParams httpParams = httpclient.getParams();              
        HttpConnectionParams.setConnectionTimeout(httpParams, timeout);        
        // The read timeout is half again the connect timeout, truncated to an int: a timeout of
        // 4000 ms gives 6000 ms, and 3 ms gives 4 ms.
        HttpConnectionParams.setSoTimeout(httpParams, (int)(timeout*1.5));
        
        // Connection and timeout failures surface as exceptions through the throws clause, not as
        // a null return.
        HttpResponse response =httpclient.execute(httpGet);
        HttpEntity entity = response.getEntity();
        
        if (entity != null)  
        {  
        	// The stream is read straight from the open connection, so the caller has to consume
        	// and close it.
        	return entity.getContent();  
        }
		return null;
	}
}
