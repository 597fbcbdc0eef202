package com.ralrero.network;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * One shared HTTP client for the payment calls. Calls block, so they must run off the UI thread.
 */
public class HttpClientSingleTon {

	private static HttpClientSingleTon instance;

	private HttpClient httpClient = new DefaultHttpClient();

	/**
	 * Synchronized so that threads calling at once still share a single instance.
	 */
	public static synchronized HttpClientSingleTon getInstance() {
		if (instance == null) {
			instance = new HttpClientSingleTon();
		}
		return instance;
	}

	/**
	 * Sends the request and returns the response body, or null when the call fails or has no body.
	 * The request already carries its method; method is the caller's ConstantUtils code for it.
	 */
	public synchronized String getServerResponse(HttpUriRequest request, int method) {
		// The method is synchronized, so calls go through the shared client one at a time and a
		// slow call holds up the others.
		try {
			HttpResponse response = httpClient.execute(request);
			// The status code is not checked: an error response's body is returned like any other.
			if (response.getEntity() != null) {
				return EntityUtils.toString(response.getEntity());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}
}
