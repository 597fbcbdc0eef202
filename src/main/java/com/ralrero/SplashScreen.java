/*
 * Runs the launch screen and chooses between two paths. On a first run it stores Oman defaults for
 * currency, country code, prefix and zip, shows the language choice, and requests the country list
 * through MyAsyncTaskManager, which reports back through backgroundProcessFinish. A successful
 * reply is parsed into the application's country list and reveals the country row, while an empty,
 * failed or unparsable reply falls back to the timed jump to the home page. On later runs the
 * timed jump happens at once. Picking a country in the dropdown saves that country's settings, may
 * switch the app to Arabic, and opens the home page.
 */
package com.ralrero;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralrero.adapter.SplashPopWindowListAdapter;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.amazonaws.mobile.user.IdentityManager;
import com.ralrero.common.AppUtils;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.gcm.CommonUtilities;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.CountryCodeModel;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements IAsyncResponse so that fetchCountryList can register this activity as the task's
 * delegate and receive the reply.
 */
public class SplashScreen extends Activity implements IAsyncResponse {

	private static String TAG = "SplashScreen";
	private static int SPLASH_TIME_OUT = 1000;
	private String fused_longitude = "null";
	private String fused_latitude = "null";
	public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 111;
	ImageView iv_countryFlag;
	TextView tv_selectcountry;
	PopupWindow popWindowCountry;
	SplashPopWindowListAdapter spinnerListAdapter;
	SplashPopWindowListAdapter productSizeAdapter;
	private MyAsyncTaskManager fetchCountryListAsyncTask;
	private Location mLastLocation;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	private LinearLayout llLanguage;
	private LinearLayout llEnglish;
	private LinearLayout llArabic;
	private TextView tvEnglish;
	private TextView tvArabic;
	private ImageView cbEnglish;
	private ImageView cbArabic;
	/**
	 * Language ticked on this screen. It is only saved when a country is picked, and the timed
	 * home page path ignores it and uses the saved language instead.
	 */
	private boolean isArabicChecked = false;

	private static MobileAnalyticsManager analytics;
	private Toast toast;
	LinearLayout ll_countryselectiom;
	View layout;
	ListView lvSize;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		// Registered before any request is made, because fetchCountryList hands the task the
		// application's current activity.
		RoumaanApplication.setCurrentContext(SplashScreen.this);
		CommonUtilities.setSENDER_ID("YOUR_GCM_SENDER_ID");
		if(RoumaanApplication.awsMobileAnalytics) {
			fetchUserIdentity();
		}
		ll_countryselectiom = (LinearLayout) findViewById(R.id.ll_countryselectiom);
		tv_selectcountry   = (TextView) findViewById(R.id.tv_countryname);
		iv_countryFlag = (ImageView) findViewById(R.id.iv_countryicon);

		tvArabic = (TextView)findViewById(R.id.tv_arabiclang);
		tvEnglish = (TextView)findViewById(R.id.tv_englang);
		cbEnglish = (ImageView)findViewById(R.id.iv_englang);
		cbArabic = (ImageView)findViewById(R.id.iv_arabiclang);
		llEnglish = (LinearLayout)findViewById(R.id.ll_English);
		llArabic = (LinearLayout)findViewById(R.id.ll_Arabic);
		llLanguage = (LinearLayout)findViewById(R.id.ll_Language);
		// Both rows start hidden. The language row appears only on a first run, and the country
		// row only after the country list has loaded.
		ll_countryselectiom.setVisibility(View.GONE);
		llLanguage.setVisibility(View.GONE);

		ll_countryselectiom.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				initializeCountryPopWindow();
			}
		});

		if (RoumaanApplication.isFirstTime()) {
			llLanguage.setVisibility(View.VISIBLE);
			// Defaults are saved before the list is fetched, so a first run that falls back to the
			// home page still has a complete country setting.
			RoumaanApplication.saveCurrencyCode("OMR");
			RoumaanApplication.saveCountryCode("OM");
			RoumaanApplication.saveCountryPrefix("om");
			RoumaanApplication.saveCountryZip("968");
			fetchCountryList();

		}
		else {
			gotoHomePage();
		}

		// The ticks start from the saved language, so a first run shows English unless Arabic was
		// already saved.
		if(RoumaanApplication.isArabicLanguage()){
			cbEnglish.setImageResource(R.drawable.unchecked);
			cbArabic.setImageResource(R.drawable.checked);
			isArabicChecked = true;
		}
		else{
			cbEnglish.setImageResource(R.drawable.checked);
			cbArabic.setImageResource(R.drawable.unchecked);
			isArabicChecked = false;
		}
		llEnglish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cbEnglish.setImageResource(R.drawable.checked);
				cbArabic.setImageResource(R.drawable.unchecked);
				isArabicChecked = false;
			}
		});

		llArabic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				cbEnglish.setImageResource(R.drawable.unchecked);
				cbArabic.setImageResource(R.drawable.checked);
				isArabicChecked = true;
			}
		});
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// Set again on resume so that later code reading the application's current context gets
		// this activity back.
		RoumaanApplication.setCurrentContext(SplashScreen.this);
		super.onResume();
	}

	/**
	 * Waits SPLASH_TIME_OUT (1000 ms) before applying the saved locale and opening the home page.
	 * The screen then finishes, so Back does not return here.
	 */
	private void gotoHomePage() {
		// The Handler belongs to the main thread, so the runnable runs on the UI thread after
		// SPLASH_TIME_OUT, which is 1000 ms.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				if(RoumaanApplication.isArabicLanguage()){
					RoumaanApplication.setAppLocalLanguage(getApplicationContext(),"ar");
				}
				else{
                    RoumaanApplication.setAppLocalLanguage(getApplicationContext(),"en");
				}
				RoumaanApplication.goToActivity(ConstantUtils.HOMEPAGE, null);
				finish();
			}
		}, SPLASH_TIME_OUT);
	}

	public void fetchCountryList() {

		fetchCountryListAsyncTask = new MyAsyncTaskManager();
		fetchCountryListAsyncTask.delegate = this;
		// The request name "GetCountryCodes" comes back as requestName in backgroundProcessFinish,
		// where it selects the parsing branch. Both parameter arrays are empty.
		fetchCountryListAsyncTask.setupParamsAndUrl(
				"GetCountryCodes",
				RoumaanApplication.getCurrentActivity(), new String[] {},
				new String[] {}, null, true);
		AppUtils.executeAsyncTask(fetchCountryListAsyncTask);
	}

	@Override
	public void backgroundProcessFinish(String requestName,
										String responseData, ICustomResponse customResponse) {
		// The expected reply is a JSON array whose first object holds "Status" and, when that is
		// "Success", a "Data" array. A null or empty reply goes straight to the home page.
		if (responseData != null && !responseData.isEmpty()) {

			Gson gson = new Gson();
			try {
				JSONArray jResObj = new JSONArray(responseData);

				String status = jResObj.getJSONObject(0).getString("Status");
				if (status.equals("Success")) {

					JSONArray JSonData = jResObj.getJSONObject(0)
							.getJSONArray("Data");
					// A "Success" reply under any other request name leaves the screen as it is,
					// with no navigation.
					if (requestName.equals("GetCountryCodes")) {
						// An anonymous TypeToken subclass keeps the generic List<CountryCodeModel>
						// type, so Gson can build the list from the "Data" array.
						Type type = new TypeToken<List<CountryCodeModel>>() {
						}.getType();
						RoumaanApplication.setCountryCodeModelList(gson
								.fromJson(JSonData.toString(), type));
						// On this path there is no timed navigation. The user must open the
						// country row and pick an entry to leave the screen.
						setCountryFlagSpinnerHome();
					}
				}
				else{
					gotoHomePage();
				}

			} catch (JsonSyntaxException | JSONException e) {
				e.printStackTrace();
				gotoHomePage();
			}
		}
		else{
			gotoHomePage();
		}

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setCountryFlagSpinnerHome() {
		ll_countryselectiom.setVisibility(View.VISIBLE);
	}

	private void initializeCountryPopWindow() {
		try {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.custom_popupwindow_size,null);
			// The popup is as wide as the country row and as tall as its list content.
			popWindowCountry = new PopupWindow(layout, ll_countryselectiom.getWidth(),LinearLayout.LayoutParams.WRAP_CONTENT, false);
			ListView lvCountries = (ListView) layout.findViewById(R.id.lvSize);
			lvCountries.setAdapter(new SplashPopWindowListAdapter(RoumaanApplication.getCurrentContext(),
					R.layout.splash_simple_spinner_dropdown,RoumaanApplication.getCountryCodeModelList()));
			locateView(ll_countryselectiom);
			// A background drawable together with setOutsideTouchable lets a touch outside the
			// popup dismiss it. Because the popup is focusable, Back dismisses it as well.
			popWindowCountry.setBackgroundDrawable(new BitmapDrawable());
			popWindowCountry.setOutsideTouchable(true);

			popWindowCountry.setFocusable(true);
			popWindowCountry.showAsDropDown(ll_countryselectiom);

			lvCountries.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
					popWindowCountry.dismiss();
					String strImageURL = null;
					try {
						// position indexes the same list given to the adapter. An encoding failure
						// is only logged and leaves the URL null rather than stopping the
						// selection.
						strImageURL = AppUtils.encodeUrl(RoumaanApplication.getCountryCodeModelList().get(position).getCountryFlag());
					}
					catch (Exception e){
						e.printStackTrace();
					}

					iv_countryFlag.setVisibility(View.VISIBLE);
					UrlImageViewHelper.setUrlDrawable(iv_countryFlag,strImageURL,
							R.drawable.ic_sample_image,false);
					tv_selectcountry.setText(RoumaanApplication.getCountryCodeModelList().get(position).getCountryName());
					// Every field of the chosen country overwrites the Oman defaults saved on the
					// first run.
					RoumaanApplication.saveCountryChange(true);
					RoumaanApplication.saveCurrencyCode(RoumaanApplication.getCountryCodeModelList().get(position).getCountryCurrency());
					RoumaanApplication.saveCountryCode(RoumaanApplication.getCountryCodeModelList().get(position).getCountryCode());
					RoumaanApplication.saveCountryPrefix(RoumaanApplication.getCountryCodeModelList().get(position).getCountryPrefix());
					RoumaanApplication.saveCountryZip(RoumaanApplication.getCountryCodeModelList().get(position).getCountryZip());
					// Arabic is saved only when the saved language is English and Arabic is
					// ticked. For example, if English is saved and the user taps Arabic, Arabic is
					// saved and the locale becomes "ar". If Arabic is saved and the user taps
					// English, neither branch runs and Arabic stays saved.
					if(!RoumaanApplication.isArabicLanguage()) {
						if(isArabicChecked) {
							RoumaanApplication.saveAsArabicLanguage(true);
							RoumaanApplication.setAppLocalLanguage(getApplicationContext(), "ar");
						}
					}
					RoumaanApplication.goToActivity(ConstantUtils.HOMEPAGE, null);
					finish();
				}
			});

			popWindowCountry.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {

				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the view's bounds in screen coordinates, or null for a null view or when
	 * getLocationOnScreen throws. For example, a 200x48 view at (40, 300) gives left 40, top 300,
	 * right 240 and bottom 348.
	 */
	public static Rect locateView(View v)
	{
		int[] loc_int = new int[2];
		if (v == null) return null;
		try
		{
			v.getLocationOnScreen(loc_int);
		} catch (NullPointerException npe)
		{
			return null;
		}
		Rect location = new Rect();
		location.left = loc_int[0];
		location.top = loc_int[1];
		location.right = location.left + v.getWidth();
		location.bottom = location.top + v.getHeight();
		return location;
	}

	/**
	 * Asks the AWS identity manager for the user id. Both callbacks discard what they receive. It
	 * is called only when AWS analytics is enabled.
	 */
	private void fetchUserIdentity() {
		AWSMobileClient.defaultMobileClient().getIdentityManager().getUserID(
				new IdentityManager.IdentityHandler() {
					@Override
					public void handleIdentityID(String identityId) {

					}

					@Override
					public void handleError(Exception exception) {

					}
				});
	}
}
