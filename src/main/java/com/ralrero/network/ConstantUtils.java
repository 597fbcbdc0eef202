/*
 * Package-private constants: numeric codes that select an HTTP method, and the form field names
 * sent by HttpConnectionUtils.getTokenApi.
 */
package com.ralrero.network;

public class ConstantUtils {
	
	static final int HTTP_METHOD_GET = 1;
	static final int HTTP_METHOD_POST = 2;
	static final int HTTP_METHOD_PUT = 3;
	
	
	/**
	 * Each key below becomes a form field name in the token request body.
	 */
	static final String SERVICE_COMMAND = "service_command";
	static final String MERCHANT_IDENTIFIER = "merchant_identifier";
	static final String ACCESS_CODE = "access_code";
	static final String SIGNATURE = "signature";
	static final String LANGUAGE = "language";
	static final String DEVICE_ID = "device_id";
}
