/*
 * Builds and sends the payment token request. getInstance lazily creates one shared instance and
 * resolves the base URL once, from a system property or a built-in default. getTokenApi collects
 * six form fields, posts them to a path under that base URL through the shared
 * HttpClientSingleTon, and returns its response string. getInstance must run before getTokenApi,
 * or the base URL is still null.
 */
package com.ralrero.network;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;

public class HttpConnectionUtils {

	/**
	 * Static, so the URL resolved on the first getInstance call is kept for the life of the
	 * process, and later changes to the system property have no effect.
	 */
	private static String baseUrl;

	private static HttpConnectionUtils instance;

	public static HttpConnectionUtils getInstance() {
		if (instance == null) {
			instance = new HttpConnectionUtils();
		}
		// Checked separately from instance so that the URL is resolved exactly once, on the first
		// getInstance call.
		if(baseUrl == null)
		{
			baseUrl = System.getProperty("roumaan.payment.url", "https://sbpaymentservices.payfort.com/");
		}
			return instance;
	}

	public String getBaseUrl() {
		return baseUrl;
	}
     
	public String getTokenApi(String serviceCommand, String merchantIdentifier, String accessCode,
			                  String signature, String language, String deviceId) throws UnsupportedEncodingException
	{
		HttpClientSingleTon httpClientSingleTon = HttpClientSingleTon.getInstance();
		// The initial capacity of 2 only sizes the list; it grows to hold all six pairs.
		List<NameValuePair> params = new ArrayList<NameValuePair>(2);
		params.add(new BasicNameValuePair(ConstantUtils.SERVICE_COMMAND, serviceCommand));
		params.add(new BasicNameValuePair(ConstantUtils.MERCHANT_IDENTIFIER, merchantIdentifier));
		params.add(new BasicNameValuePair(ConstantUtils.ACCESS_CODE, accessCode));
		params.add(new BasicNameValuePair(ConstantUtils.SIGNATURE, signature));
		params.add(new BasicNameValuePair(ConstantUtils.LANGUAGE, language));
		params.add(new BasicNameValuePair(ConstantUtils.DEVICE_ID, deviceId));

		// Appended directly to baseUrl, so the base must end with a slash, as the default does.
		String suburl = "FortAPI/paymentApi";
		HttpPost post = getHttpPostObj(params, suburl);
		return httpClientSingleTon.getServerResponse(post, ConstantUtils.HTTP_METHOD_POST);
	}

	// The parameters are sent URL-encoded in the body of the POST request, so the access code and
	// signature stay out of the URL.
	private HttpPost getHttpPostObj(List<NameValuePair> params, String subUrl) throws UnsupportedEncodingException {
		HttpPost post = new HttpPost(baseUrl + subUrl);
		// Encodes the pairs as application/x-www-form-urlencoded with UTF-8. An unsupported
		// charset would raise UnsupportedEncodingException, which both this method and getTokenApi
		// declare.
		post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
		return post;

	}

}
