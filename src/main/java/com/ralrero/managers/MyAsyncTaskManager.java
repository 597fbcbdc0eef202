/*
 * Runs one SOAP call to the shop web service on a background thread and hands the text reply to a
 * delegate. A caller assigns delegate and calls setupParamsAndUrl, which builds the request, then
 * executes the task. onPreExecute checks connectivity and may show a progress dialog, and
 * doInBackground picks the endpoint and makes the call. onProgressUpdate turns error messages into
 * dialogs. onPostExecute closes the progress dialog and passes the tag, the reply or null, and the
 * caller's handler to the delegate.
 */
package com.ralrero.managers;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Looper;
import android.util.Log;
import android.view.Window;

import com.ralrero.R;
import com.ralrero.common.InternetAccess;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class MyAsyncTaskManager extends AsyncTask<String, String, String> {

	/**
	 * Connectivity is read once in onPreExecute on the UI thread and then read by doInBackground;
	 * when offline, the call is skipped entirely.
	 */
	private InternetAccess iAcess;
	private boolean isInternetAcess;
	private boolean isLoadingRequired;
	public SoapObject request;
	public String posturl;
	public Activity myActivity;
	private String methodName;
	public Dialog progressDialog;
	/**
	 * The caller's full tag, kept intact and passed back to the delegate; methodName holds only
	 * its part before the first colon.
	 */
	public String from = "";
	/**
	 * Must be assigned before execute, because onPostExecute calls it without a null check.
	 */
	public IAsyncResponse delegate = null;
	private ICustomResponse customResponse;
	/**
	 * Written by the thread started in getCurrentIP, and returned from that method.
	 */
	String ipAddress = "";

	/**
	 * Builds request in a fixed order: Password, then each caller property, then IPAddress for
	 * cash-on-delivery, then Lang. props and values are paired by index, so values needs at least
	 * as many entries as props; an empty props adds no caller properties.
	 */
	public void setupParamsAndUrl(String from, Activity activity,
			String[] props, String[] values, ICustomResponse response,
			boolean isLoadingRequired) {
		this.from = from;
		this.methodName = from;
		// A tag such as "GetProductReviews:2" gives methodName "GetProductReviews", while from
		// keeps the suffix so the delegate can tell replies from the same method apart.
		boolean containsIndex = methodName.contains(":");
		if (containsIndex) {
			methodName = methodName.split(":")[0];
		}
		myActivity = activity;
		this.customResponse = response;
		this.isLoadingRequired = isLoadingRequired;
		// Uses the same namespace that doInBackground prefixes to the SOAP action.
		request = new SoapObject("http://tempuri.org/", methodName);
		PropertyInfo idParamPropInfo = new PropertyInfo();
		idParamPropInfo.type = PropertyInfo.STRING_CLASS;
		boolean isCashOnDelivery = methodName.equals("CashOnDeliveryPayment");
		// ValidateInput gets its own Password value; every other method shares a different one.
		if (methodName.equals("ValidateInput")) {
			request.addProperty("Password", "<VALIDATE_INPUT_PASSWORD>");
		} else {
			request.addProperty("Password", "<SERVICE_PASSWORD>");
		}
		for (int i = 0; i < props.length; i++) {
			request.addProperty(props[i], values[i]);
		}
		// The internal address is preferred, and the public one from getIpAdress is used only when
		// that is empty; getInternalIpAdress must not return null, since length() is called on it.
		if (isCashOnDelivery) {
			String ip = RoumaanApplication.getInternalIpAdress();
			if (ip.length() == 0) {
				ip = RoumaanApplication.getIpAdress();
			}
			request.addProperty("IPAddress", ip);

		}
		// Because the first test is negated, this branch runs for every method except
		// GetCountryCodes, which alone gets no Lang property.
		if (!methodName.equals("GetCountryCodes") || methodName.equals("ValidateVoucherCouponCode")
				|| methodName.equals("CreateCustomerShippingAddress")
				|| methodName.equals("DeleteCustomerShippingAddress")
				|| methodName.equals("GetShippingFees")
				|| methodName.equals("GetExtraFeesForWeightPerKg")
				|| methodName.equals("GetCODExtraFeesPerSupplier")
				|| methodName.equals("GetMaximunCODAmount")
				|| methodName.equals("SubmitFeedback")
				|| methodName.equals("CreateWishList")
				|| methodName.equals("DeleteWishList")
				|| methodName.equals("DeleteWishListItem")
				|| methodName.equals("NeedsMobileVerificaion")
				|| methodName.equals("SendVerificaionCode")
				|| methodName.equals("ForgotPassword")
				|| methodName.equals("Validate")
				|| methodName.equals("RegisterDeviceID")
				|| methodName.equals("GetDealImage")
				|| methodName.equals("GetSignnedIn")
				|| methodName.equals("GetCustomerDetails")
				|| methodName.equals("UpdateCustomerDetails")
				|| methodName.equals("FacebookLogin")
				|| methodName.equals("GetRegistered")
				|| methodName.equals("GetProductFilters")
				|| methodName.equals("GetProductReviews")
				|| methodName.equals("GetCustomerWishList")
				|| methodName.equals("AddProductToWishList")
				|| methodName.equals("AddRatingfortheProduct")
				|| methodName.equals("CustomerPurchasedItem")
				|| methodName.equals("GetSupplierWiseShippingFees")
				|| methodName.equals("AddCustomerReviewfortheItem")) {
			// Lang is "ar" for Arabic and an empty string otherwise, so the property is always
			// present when this branch runs.
			if (RoumaanApplication.isArabicLanguage()) {
				request.addProperty("Lang", "ar");
			} else {
				request.addProperty("Lang", "");
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		iAcess = new InternetAccess(myActivity);
		isInternetAcess = iAcess.isOnline();
		if (isLoadingRequired) {
			// Built on RoumaanApplication's current context rather than on myActivity; it can be
			// cancelled with Back but not by touching outside it.
			progressDialog = new Dialog(
					RoumaanApplication.getCurrentContext());
			progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			progressDialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
			progressDialog.setContentView(R.layout.progress_dialog_view);
			progressDialog.setCancelable(true);
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.show();
		}
	}

	@Override
	protected String doInBackground(String... params) {
		if (isInternetAcess) {
			String output = null;
			try {
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				// dotNet switches ksoap2 to the element encoding that .NET web services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(request);

				HttpTransportSE httpTransport;
				// "XIP" uses a fixed host. Otherwise the country prefix picks a subdomain, for
				// example "ae" goes to ae.shop.example, while "om" uses the bare host. Every
				// transport times out after 60000 ms. The setting roumaan.service.url, when given,
				// takes every call to that one address instead, with {prefix} in it replaced.
				String serviceUrl = System.getProperty("roumaan.service.url");
				if (serviceUrl != null) {
					httpTransport = new HttpTransportSE(serviceUrl.replace("{prefix}",
							RoumaanApplication.getCountryPrefix()), 60000);
				} else if (from.equals("XIP")) {
					httpTransport = new HttpTransportSE("https://shop.example/service/webservice.asmx", 60000);
				} else {
					if(RoumaanApplication.getCountryPrefix().equalsIgnoreCase("om"))
					{
						httpTransport = new HttpTransportSE("https://shop.example/service-lang.asmx", 60000);
					}
					else
					{
						httpTransport = new HttpTransportSE("https://"+RoumaanApplication.getCountryPrefix()+".shop.example/service-lang.asmx", 60000);
						Log.d("CodeType",".shop.example/service-lang.asmx");
						Log.d("CodeType a","https://"+RoumaanApplication.getCountryPrefix()+".shop.example/service-lang.asmx");
					}
				}
				// Only failures of the call itself are reported to the user
				try {
					httpTransport
							.call("http://tempuri.org/" + methodName, envelope);
					// The cast expects a simple-typed reply; any other response type throws, lands
					// in the catch below, and leads to null being returned.
					SoapPrimitive response = (SoapPrimitive) envelope.getResponse();
					output = response.toString();
					Log.d("Object response " , "Object response " + from + " output:" + output);
					return output;
				} catch (Exception e) {
					Log.d("Object response " , "Object response " + from + " output:" + output);
					e.printStackTrace();
					// The exception message reaches onProgressUpdate and is shown in a dialog;
					// output stays null and is returned after the outer block.
					publishProgress(e.getMessage());
				}
			} catch (Exception e) {
				// Failures before the call, such as building the transport, are only logged and
				// show no dialog.
				Log.d("Object response " , "Object response " + from + " output:" + output);
				e.printStackTrace();
			}
			return output;
		} else {
			// Offline case: the network message is shown through onProgressUpdate and null is
			// returned.
			if (myActivity != null) {
				String message = myActivity
						.getString(R.string.network_connection_not_available);
				publishProgress(message);
			}
		}
		return null;
	}

	@Override
	protected void onProgressUpdate(String... progress) {
		super.onProgressUpdate(progress);
		if (myActivity != null  && progress != null && progress.length > 0) {
			DialogManager.showDialog(myActivity, progress[0]);
		}
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (isLoadingRequired) {
			try {
				if (progressDialog != null || progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {

			} finally {
				// Cleared in every case so the dialog instance is never reused.
				progressDialog = null;
			}

		}
		// The result is null when offline or on failure, and the delegate gets the original tag
		// including any colon suffix.
		delegate.backgroundProcessFinish(from, result, customResponse);
	}

	/**
	 * Fetches the text at the URL held in the getipaddress string resource on a new thread and
	 * stores it in ipAddress.
	 */
	public String getCurrentIP() {

		Thread t = new Thread() {
			public void run() {
				// Gives the new thread a message queue.
				Looper.prepare();
				try {

					HttpClient httpclient = new DefaultHttpClient();
					HttpGet request = new HttpGet(myActivity.getString(R.string.getipaddress));
					HttpResponse response = httpclient.execute(request);
					try {
						if (response != null || response.getEntity() != null) {
							ipAddress = EntityUtils
									.toString(response.getEntity());
						}
					} catch (ParseException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					httpclient.getConnectionManager().shutdown();

				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		};
		t.start();
		return ipAddress;
	}

	/**
	 * Posts a message dialog onto the current activity's UI thread, so it can be called from any
	 * thread.
	 */
	private void showError(final String message) {
		RoumaanApplication.getCurrentActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DialogManager.showDialog(RoumaanApplication.getCurrentActivity(), message);
			}
		});
	}
}
