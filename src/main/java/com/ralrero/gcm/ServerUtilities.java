package com.ralrero.gcm;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.ralrero.common.AppUtils;
import com.ralrero.common.InternetAccess;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.DialogManager;
import com.ralrero.managers.MyAsyncTaskManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/***
 * 
 * This class is used communicating with the Roumaan server like sending and
 * receiving data from the GCM server
 *
 */
public final class ServerUtilities implements IAsyncResponse {
	/**
	 * Lazily created without synchronization; calls to getInstance from several threads at once
	 * can create more than one instance.
	 */
	private static ServerUtilities mInstance = null;
	// Number of attempts
	private final int MAX_ATTEMPTS = 5;
	//  backoff time between each attempt
	private final int BACKOFF_MILLI_SECONDS = 2000;
	// Using this for generating a random number
	private final Random random = new Random();
	// Google Cloud Messaging Instance
	private GoogleCloudMessaging gcm;

	private boolean isInternetAcess;
	private InternetAccess iAcess;
	public SoapObject request;

	/**
	 * Read by registerDeviceID and by the GetRegisterDeviceID constructor, so register must
	 * set it before either runs.
	 */
	String gcmRegId = "";

	private MyAsyncTaskManager registerDeviceIDAsyncTask;

	public ServerUtilities() {
	}

	public static ServerUtilities getInstance() {
		if (mInstance == null) {
			mInstance = new ServerUtilities();
		}
		return mInstance;
	}

	/**
	 * Register this account with the server.
	 * <p>
	 * 
	 * Trickily it will try up to 5 times, in case of failure backing off
	 * exponentially after each call attempt.
	 * 
	 * @param context
	 *            application's context.
	 * @param gcmRegId
	 *            registration id.
	 * 
	 */

	public void register(final Context context, String gcmRegId) {
		Log.i(CommonUtilities.TAG, "registering device (regId = " + gcmRegId
				+ ")");

		this.gcmRegId = gcmRegId;

		Log.d("ExternalIP", "ExternalIP api " + gcmRegId);

		// The random part of up to 999 ms spreads out retries from many devices. The wait then
		// doubles after each failure, for example 2500, 5000, 10000 and 20000 ms across the five
		// attempts.
		long backoff = BACKOFF_MILLI_SECONDS + random.nextInt(1000);

		for (int i = 1; i <= MAX_ATTEMPTS; i++) {
			Log.d(CommonUtilities.TAG, "Attempt #" + i + " to register");
			try {
				// register to the server by executing RegisterDeviceID, and wait for its answer:
				// null when the call failed or there was no network

				registerDeviceID();
				if (registerDeviceIDAsyncTask.get() == null) {
					throw new IOException("RegisterDeviceID failed");
				}

				// store the state as we are now registered in the server
				GCMRegistrar.setRegisteredOnServer(context, true);

				return;
			} catch (Exception e) {

				Log.e(CommonUtilities.TAG, "Failed to register on attempt " + i
						+ ":" + e);

				// No sleep follows the last failed attempt; the loop just ends, and the next start
				// registers again.
				if (i == MAX_ATTEMPTS) {
					RoumaanApplication.saveCountryChange(true);
					break;
				}
			}
			try {
				Log.d(CommonUtilities.TAG, "Sleeping for " + backoff
						+ " ms before retry");
				Thread.sleep(backoff);
			} catch (InterruptedException e1) {
				// Activity finished before we complete - exit.
				Log.d(CommonUtilities.TAG,
						"Thread interrupted: abort remaining retries!");
				// Restores the interrupt flag cleared by sleep so callers higher up can still see
				// the interruption.
				Thread.currentThread().interrupt();
				return;
			}
			// increase backoff exponentially
			backoff *= 2;
		}
	}

	/**
	 * Unregister this account/device pair within the server.
	 * 
	 * @param context
	 *            application's context.
	 * @param gcmRegId
	 *            registration id.
	 * 
	 */
	public void unregister(final Context context, final String gcmRegId) {
		Log.i(CommonUtilities.TAG, "unregistering device (regId = " + gcmRegId
				+ ")");

		// This map is filled but never sent anywhere; only local state changes.
		Map<String, String> params = new HashMap<String, String>();
		params.put("regId", gcmRegId);

		// Any exception here is ignored, so a failed unregister leaves no trace in the log.
		try {
			// Storing  the internal state
			GCMRegistrar.setRegisteredOnServer(context, false);
			GCMRegistrar.unregister(context);
		} catch (Exception e) {
		}
	}

	/**
	 * Registers the application with GCM servers asynchronously.
	 * <p>
	 * Stores the registration ID and the app versionCode in the application's
	 * shared preferences.
	 */

	public void registerInBackground() {
		new AsyncTask<Void, String, String>() {

			@Override
			protected String doInBackground(Void... params) {
				// Starts empty so that the isEmpty check below stops the loop once register has
				// returned an id.
				String regId = "";

				int tries = 0;

				Log.d(CommonUtilities.TAG, "Background service called");

				try {
					// Setting gcm
					if (gcm == null) {
						Log.d(CommonUtilities.TAG, "Google GCM not found-- "
								+ RoumaanApplication.getCurrentContext());
						gcm = GoogleCloudMessaging
								.getInstance(RoumaanApplication.getCurrentContext());
					}

					if (gcm == null) {
						Log.d(CommonUtilities.TAG, "Google GCM not found");
					} else {

						Log.d(CommonUtilities.TAG, "Google GCM Service found");
					}
					Log.d(CommonUtilities.TAG,
							"Google GCM not found" + String.valueOf(gcm));
					boolean result = false;

					// Runs at most MAX_ATTEMPTS + 1 times (6) with a fixed 2000 ms wait, including
					// one after a success. If every attempt fails, regId stays empty and nothing is
					// saved or sent; the next start registers again.
					while (!result) {

						// Get the Registration id
						tries++;
						try {
							// gcm may still be null here. The resulting NullPointerException is
							// not an IOException, so it escapes to the outer catch and skips the
							// rest of the work.
							regId = gcm.register(CommonUtilities.getSENDER_ID());
						} catch (IOException e1) {
							// Failed to register unable to connect to the server
							e1.printStackTrace();
						}
						// Sleep and loop
						try {
							Thread.sleep(BACKOFF_MILLI_SECONDS);

						} catch (InterruptedException e) {

							e.printStackTrace();

						}

						// Checked after the sleep, so even a first-try success takes 2000 ms.
						if (!regId.isEmpty() || tries > MAX_ATTEMPTS) {
							result = true;
						}

					}

					if (regId.isEmpty()) {
						RoumaanApplication.saveCountryChange(true);
						return "";
					}

					// Store the registration id
					CommonUtilities.setREG_ID(regId);

					// SAVE DATA TO A STORAGE
					RoumaanApplication.saveGCMRegId(regId);
					// StoreStoreAppVersion
					RoumaanApplication.saveAppVersion(RoumaanApplication
							.getInstance().getCurrentAppVersion().trim());

					// Runs on the background thread of this task, so the sleeps in register do not
					// block the UI.
					register(RoumaanApplication.getCurrentContext(), regId);

				} catch (Exception ex) {
					ex.printStackTrace();
				}
				return "";
			}

			@Override
			protected void onPostExecute(String regId) {

			}
		}.execute(null, null, null);
	}

	/**
	 * Get the GCM Registration Id stored in the Application Input: NONE Output:
	 * Registration Id of the gcm
	 * 
	 * 
	 */
	public String getRegId() {

		// Sets the shared gcm field as a side effect, so registerInBackground later reuses this
		// instance.
		gcm = GoogleCloudMessaging.getInstance(RoumaanApplication.getCurrentContext());
		// The id registerInBackground saved; "" when there is none yet.
		String regId = RoumaanApplication.getGCMRegId();
		return regId == null ? "" : regId;
	}

	/**
	 * This function is used to enable Push notification Input: NONE Output: NONE
	 * 
	 * 
	 */
	public void enablePushNotification() {
		if (checkPlayServices()) {
			
			Log.d(CommonUtilities.TAG, "Google Services Found");
			// Get the registration id
			String regId = getRegId();
			Log.d(CommonUtilities.TAG, "GCM fgfg");
			// Registration runs again when there is no stored id, when the saved app version
			// differs from the current one, or when the country has changed.
			if (regId.isEmpty()) {
				Log.d(CommonUtilities.TAG, "Registration ID not found");
				registerInBackground();

			} else {
				Log.d(CommonUtilities.TAG, "GCM fgfzvxcvxv");
				// Checking if the app has been changed and if the app is diffrent Reg the id again
				if (!RoumaanApplication.getAppVersionPref().trim()
						.equals(RoumaanApplication.getInstance()
								.getCurrentAppVersion().trim())) {

					registerInBackground();

				} else {
					// Checking if the Country has been changed if so reg again
					if(RoumaanApplication.isCountryChange()){
						// The flag is cleared before registration starts; a failed registration
						// sets it again, so the next call retries.
						RoumaanApplication.saveCountryChange(false);
						registerInBackground();
					}else{
						
						CommonUtilities.setREG_ID(regId);
						
					}
					
					
					
				}
			}
		}

	}

	/**
	 * This function is used to enable Push notification Input: NONE Output: NONE
	 * 
	 * 
	 */
	public void enablePushNotificationregister() {
		if (checkPlayServices()) {
			Log.d(CommonUtilities.TAG, "Google Services Found");

			// Always register again in background
			getRegId();
			registerInBackground();
		}

	}

	/**
	 * This function is used to disable Push notification Input: NONE Output: NONE
	 * 
	 * 
	 */
	public void disablePushNotification() {
		if (checkPlayServices()) {
			String regId = getRegId();
			unregister(RoumaanApplication.getCurrentContext(), regId);
		}
	}

	/**
	 * This Function is used to check google play service Input: NONE Output:
	 * true if the functionality supported
	 * 
	 * 
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(RoumaanApplication
						.getCurrentContext());
		// Both the recoverable and the unrecoverable branch return false; no resolution dialog is
		// shown.
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

			} else {
				Log.i(CommonUtilities.TAG, "This device is not supported.");

			}
			return false;
		}
		return true;
	}

	/**
	 * This function is used to register the device id with the server in an
	 * async task Input: NONE Output: NONE
	 * 
	 * 
	 */
	public void registerDeviceID() {

		registerDeviceIDAsyncTask = new MyAsyncTaskManager();
		registerDeviceIDAsyncTask.delegate = this;

		String[] paramNames = {"DeviceType", "DeviceID", "IPAddress",
				"Location", "UserID", "Unregistereddevicesflag",
				"Notificationenabledflag"};

		// The last two values are empty strings, so the server receives both flags blank.
		String[] paramValues = {"Android", gcmRegId,
				RoumaanApplication.getIpAdress(),
				RoumaanApplication.getCurrentAdress(),
				RoumaanApplication.getCustomerID(),"",""};

		registerDeviceIDAsyncTask.setupParamsAndUrl(
				"RegisterDeviceID",
				RoumaanApplication.getCurrentActivity(), paramNames,
				paramValues, null, false);
		Log.d("ExternalIP","ExternalIP api  "+RoumaanApplication.getIpAdress()+ " , "+ RoumaanApplication.getCurrentAdress() +" , "+RoumaanApplication.getCustomerID());
		AppUtils.executeAsyncTask(registerDeviceIDAsyncTask);

	}

	
	/**
	 * Using this to show an error if Described errors happen
	 * @param msg Message to be displayed
	 */
	private void showError(final String msg) {
		// getCurrentActivity must not be null; the dialog is posted to the UI thread because
		// doInBackground runs off it.
		RoumaanApplication.getCurrentActivity().runOnUiThread(new Runnable() {
			public void run() {
				DialogManager.showDialog(RoumaanApplication.getCurrentActivity(), msg);
			}
		});
	}

	
	@Override
	public void backgroundProcessFinish(String xmlTag,
			String responseString, ICustomResponse icustomInterface) {
		// A null response, meaning the call failed, is silently ignored.
		if (responseString != null) {
			Log.d("tag", "GCM 0101" + responseString);
		}

	}
	
	/**
	 * Background class for executing an API call asynchronously
	 *
	 */
	@SuppressWarnings("unused")
	private class GetRegisterDeviceID extends
			AsyncTask<String, Void, String> {

		public GetRegisterDeviceID() {

			iAcess = new InternetAccess(RoumaanApplication.getCurrentContext());
			isInternetAcess = iAcess.isOnline();
			// The request is built in the constructor and stored in shared outer fields. Creating
			// a second task replaces the request of the first.
			request = new SoapObject("http://tempuri.org/", "GetRegisterDeviceID");
			request.addProperty("Password", "YOUR_SERVICE_PASSWORD");
			request.addProperty("DeviceType", "Android");
			request.addProperty("DeviceID", gcmRegId);
			request.addProperty("IPAddress", RoumaanApplication.getIpAdress());
			request.addProperty("Location",
					RoumaanApplication.getCurrentAdress());
			request.addProperty("UserID", RoumaanApplication.getCustomerID());

		}

		@Override
		protected void onPreExecute() {

		}

		// make a request to GET API response

		@Override
		protected String doInBackground(String... params) {

			// The online check is taken when the task is constructed, not when it runs.
			if (isInternetAcess == true) {
				try {

					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
							SoapEnvelope.VER11);
				
						// Setting it to true as our WEB services are 
						// created based ASP DOT NET
						envelope.dotNet = true;

						// Setting the request parameters to the envelope
						envelope.setOutputSoapObject(request);

						String URL = "https://"
								+ RoumaanApplication.getCountryPrefix()
								+ ".shop.example/"
								+ "service-lang.asmx";

						// Timeout in milliseconds, 60 s.
						HttpTransportSE httpTransport = new HttpTransportSE(URL, 60000);

						try {
							//Calling the Service
							httpTransport.call("http://tempuri.org/RegisterDeviceID",
									envelope);
							//Getting the response as Soap Primitive
							SoapPrimitive response = (SoapPrimitive) envelope.getResponse();

							return response.toString();
				

						} catch (Exception e) {

							e.printStackTrace();
							showError(e.getMessage());

						}
				
				} catch (Exception ex) {

					Log.e("tag", ex.getMessage());
				}
			}
			else {
				
				showError("Network connection not available");

				}
			// Returned when offline or on any failure; a successful call returns the response
			// text.
			return null;
		}													

		@Override
		protected void onPostExecute(String output) {

		}

	}
};
