/*
 * Drives one screen with three panels (sign-in, sign-up and forgot-password) plus a Facebook login
 * button. Each panel sends a named business method to the server through its own
 * MyAsyncTaskManager task, and every reply comes back to backgroundProcessFinish, which branches
 * on that method name. Registration input is checked by Saripaar annotations, while login and
 * reset input is checked by hand, and both registration and reset also need a captcha answer. A
 * successful login or registration stores the customer in RoumaanApplication, turns on push
 * registration and requests the wish list, whose reply usually decides the next screen from the
 * "Flag" extra read at start. Flurry sessions follow onStart/onStop and the AWS client follows
 * onResume/onPause.
 */
package com.ralrero;

import android.content.Intent;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.gcm.ServerUtilities;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.DataToProductSubCategoryPage;
import com.ralrero.models.GetCustomerWishList;
import com.ralrero.models.GetRegistered;
import com.ralrero.models.GetSignnedIn;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.ConfirmPassword;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Password;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.mobsandgeeks.saripaar.annotation.TextRule;
import com.rogerlemmonapps.captcha.TextCaptcha;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing ValidationListener routes the Saripaar validators' results to
 * onValidationSucceeded/onValidationFailed, and implementing IAsyncResponse makes this activity
 * the delegate that receives every server reply.
 */
public class LoginRegistrationActivity extends BaseActivity implements Validator.ValidationListener, IAsyncResponse {
	private static final String TAG = "RegistrationActivity";
	/**
	 * Passed to setResult when the screen closes back to a caller; inside onActivityResult the
	 * parameter of the same name hides this field.
	 */
	private static int resultCode = 1;
	/**
	 * The order values set the sequence in which Saripaar checks rules; validation stops at the
	 * first failing rule, which is handed to onValidationFailed.
	 */
	@Required(order = 1)
	private EditText edtRegName;
	@Required(order = 2)
	@Email(message = "E-Mail Address does not appear to be valid!", order = 3)
	private EditText edtRegEmailAddr;
	@Required(order = 4)
	@Password(order = 5)
	@TextRule(maxLength = 20, message = "Password must be between 4 and 20 characters!", minLength = 4, order = 6)
	private EditText edtRegPassword;
	@Required(order = 7)
	@ConfirmPassword(order = 8)
	private EditText edtRegReEnterPassword;
	@Required(order = 9)
	private EditText edtRegCaptacha;
	/**
	 * These login fields carry no annotations; validateLogin checks them by hand.
	 */
	private EditText edtLogEmailAddress, edtLogEmailPassword;
	@Required(order = 10)
	@Email(message = "E-Mail Address does not appear to be valid!", order = 11)
	private EditText edtForgotEmailAddress;
	@Required(order = 12)
	private EditText edtForgotCaptacha;

	private Button btnSignIn, btnSignup, btnForgotPasswordSubmit, btnForgotPasswordCancel;
	/**
	 * One field per request kind lets onDestroy cancel whatever is still running; the password and
	 * Facebook logins share fetchLoginAsyncTask, so a later login replaces the reference to an
	 * earlier one.
	 */
	private MyAsyncTaskManager fetchHomePageBannersAsyncTask, fetchLoginAsyncTask, fetchFacebookAsyncTask,
			fetchRegisteredAsyncTask, fetchForgotAsyncTask, fetchGetCustomerWishListAsyncTask;
	private ImageView ivCaptcha, ivForgotCaptcha;
	private LinearLayout llForgotpassword, llLogin, llRegistration;
	private TextView tvForGotPassword, tvRegRefreshCaptcha, tvForgotRefreshCaptcha;
	private TextCaptcha captchaCode, captchaForgotCode;
	private String emailID, userName, logEmailID, logPassword, forgEmailID, customerID;
	private Validator regValidator, logValidator, forgValidator;
	/**
	 * Screen code from the "Flag" extra, -1 when absent; saveCustomerWishList and the
	 * GetRegistered branch use it to choose where to go after login.
	 */
	int flag = -1;
	/**
	 * Both come from the launching intent and are null when it lacks them; they are passed back to
	 * the caller or forward to the product page.
	 */
	private String itemImage, itemCode;
	ArrayList<View> regViews, logViews, forgViews;

	CallbackManager callbackManager;
	LoginButton loginButton;
	/**
	 * Stays empty for password logins; set on Facebook success and sent as the fbToken analytics
	 * attribute.
	 */
	private String fbToken = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The Facebook SDK is initialised before setContentView because the layout inflates a
		// LoginButton.
		FacebookSdk.sdkInitialize(getApplicationContext());
		setContentView(R.layout.activity_login_registration);
		super.initializeNavigationDrawer();
		setCountryFlagSpinnerHome();
		intialize();
	}

	/**
	 * Looks up views, installs listeners and validators, reads the intent extras and starts the
	 * startup requests; onCreate calls it after setContentView, so every findViewById here finds
	 * the inflated layout.
	 */
	public void intialize() {

		logViews = new ArrayList<>();
		regViews = new ArrayList<>();
		forgViews = new ArrayList<>();
		edtRegName = (EditText) findViewById(R.id.edt_reg_name);
		edtRegEmailAddr = (EditText) findViewById(R.id.edt_reg_emailAddress);
		edtRegPassword = (EditText) findViewById(R.id.edt_reg_password);
		edtRegReEnterPassword = (EditText) findViewById(R.id.edt_reg_reenter_password);
		edtRegCaptacha = (EditText) findViewById(R.id.edt_reg_captcha);
		ivCaptcha = (ImageView) findViewById(R.id.iv_captcha);

		btnSignup = (Button) findViewById(R.id.btn_signup);
		btnSignIn = (Button) findViewById(R.id.btn_signin);

		tvForGotPassword = (TextView) findViewById(R.id.tv_forgot_password);
		llForgotpassword = (LinearLayout) findViewById(R.id.ll_forgotpassword);
		llLogin = (LinearLayout) findViewById(R.id.ll_login);
		llRegistration = (LinearLayout) findViewById(R.id.ll_registration);
		tvRegRefreshCaptcha = (TextView) findViewById(R.id.tvRegRefreshCaptcha);
		tvForgotRefreshCaptcha = (TextView) findViewById(R.id.tvForgotRefreshCaptcha);

		// The captcha draws its numeric challenge into ivCaptcha; checkAnswer in
		// onValidationSucceeded compares the typed text against it.
		captchaCode = new TextCaptcha(0, 0, 5, TextCaptcha.TextOptions.NUMBERS_ONLY, ivCaptcha);

		SpannableString forgotPasswordText = new SpannableString(getString(R.string.forgot_password));
		// Underlines the whole label from index 0 to its length.
		forgotPasswordText.setSpan(new UnderlineSpan(), 0, forgotPasswordText.length(), 0);
		tvForGotPassword.setText(forgotPasswordText);

		edtLogEmailAddress = (EditText) findViewById(R.id.edt_log_emailid);
		edtLogEmailPassword = (EditText) findViewById(R.id.edt_log_password);

		// On KitKat and later with the Arabic UI, the two password fields start as plain
		// right-to-left text without suggestions; the watchers below switch them to masked input
		// once text appears.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && RoumaanApplication.isArabicLanguage()) {
			edtLogEmailPassword.setTextDirection(View.TEXT_DIRECTION_RTL);
			edtRegReEnterPassword.setTextDirection(View.TEXT_DIRECTION_RTL);
			edtLogEmailPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
			edtRegReEnterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
		}

		edtLogEmailPassword.addTextChangedListener(new TextWatcher() {
			boolean inputTypeChanged;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The first typed character switches the field to password input once; the
				// inputTypeChanged guard stops the type being reset on every later keystroke.
				// setSelection puts the caret back at the end after the type change. Clearing the
				// field restores plain text and resets the guard, so typing "a" masks, "ab"
				// changes nothing, and deleting both unmasks again.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && RoumaanApplication.isArabicLanguage()) {
					if (s.length() > 0) {
						if (!inputTypeChanged) {
							edtLogEmailPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							edtLogEmailPassword.setSelection(s.length());
							inputTypeChanged = true;
						}
					} else {
						edtLogEmailPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						inputTypeChanged = false;
					}
				}
			}
		});

		edtRegReEnterPassword.addTextChangedListener(new TextWatcher() {
			boolean inputTypeChanged;

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same masking rule as the login password watcher, applied to the re-entered
				// password; edtRegPassword has no such watcher.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && RoumaanApplication.isArabicLanguage()) {
					if (s.length() > 0) {
						if (!inputTypeChanged) {
							edtRegReEnterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_PASSWORD);
							edtRegReEnterPassword.setSelection(s.length());
							inputTypeChanged = true;
						}
					} else {
						edtRegReEnterPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
						inputTypeChanged = false;
					}
				}
			}
		});

		logViews.add(edtLogEmailAddress);
		logViews.add(edtLogEmailAddress);

		regViews.add(edtRegName);
		regViews.add(edtRegEmailAddr);
		regViews.add(edtRegPassword);
		regViews.add(edtRegReEnterPassword);
		regViews.add(edtRegCaptacha);

		edtForgotEmailAddress = (EditText) findViewById(R.id.edt_forgot_emailid);
		edtForgotCaptacha = (EditText) findViewById(R.id.edt_forgot_security);
		ivForgotCaptcha = (ImageView) findViewById(R.id.iv_captcha_forgot);

		btnForgotPasswordSubmit = (Button) findViewById(R.id.btn_forgotpassword);
		btnForgotPasswordCancel = (Button) findViewById(R.id.btnForgotPasswordCancel);

		captchaForgotCode = new TextCaptcha(0, 0, 5, TextCaptcha.TextOptions.NUMBERS_ONLY, ivForgotCaptcha);

		callbackManager = CallbackManager.Factory.create();
		loginButton = (LoginButton) findViewById(R.id.login_button);

		// Asks for email and public_profile, but a user may still return a profile without an
		// email.
		loginButton.setReadPermissions("email", "public_profile");
		// Callback registration
		loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {
				// Kept for generateLoginEvent, which runs later when the server login reply is
				// stored.
				fbToken = loginResult.getAccessToken().getToken();
				// Builds a Graph "me" request; the fields id, name and email are set on it below
				// before executeAsync sends it.
				GraphRequest request = GraphRequest.newMeRequest(
						loginResult.getAccessToken(),
						new GraphRequest.GraphJSONObjectCallback() {
							@Override
							public void onCompleted(
									JSONObject object,
									GraphResponse response) {
								String id, emailID, name;
								try {
									id = object.getString("id");
									if (object.has("email")) {
										emailID = object.getString("email");
									} else {
										emailID = id + "@facebook.com";
									}
									name = object.getString("name");
									fetchFacebookLoginResponse(name, emailID);
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
						});
				Bundle parameters = new Bundle();
				parameters.putString("fields", "id,name,email");
				request.setParameters(parameters);
				request.executeAsync();
			}

			@Override
			public void onCancel() {
				// Cancel and error only log; the screen stays as it is.
				Log.d("ddd", "dddd");
			}

			@Override
			public void onError(FacebookException e) {
				e.printStackTrace();
				Log.d("ddd", "dddd");
			}
		});

		forgViews.add(edtForgotEmailAddress);
		forgViews.add(edtForgotCaptacha);

		edtRegName.setTypeface(RoumaanApplication.getRegularTypeface());
		edtRegEmailAddr.setTypeface(RoumaanApplication.getRegularTypeface());
		edtRegPassword.setTypeface(RoumaanApplication.getRegularTypeface());
		edtRegReEnterPassword.setTypeface(RoumaanApplication.getRegularTypeface());
		edtRegCaptacha.setTypeface(RoumaanApplication.getRegularTypeface());
		edtLogEmailAddress.setTypeface(RoumaanApplication.getRegularTypeface());
		edtLogEmailPassword.setTypeface(RoumaanApplication.getRegularTypeface());
		btnSignIn.setTypeface(RoumaanApplication.getRegularTypeface());
		btnSignup.setTypeface(RoumaanApplication.getRegularTypeface());
		edtForgotEmailAddress.setTypeface(RoumaanApplication.getRegularTypeface());
		edtForgotCaptacha.setTypeface(RoumaanApplication.getRegularTypeface());
		btnForgotPasswordSubmit.setTypeface(RoumaanApplication.getRegularTypeface());
		btnForgotPasswordCancel.setTypeface(RoumaanApplication.getRegularTypeface());

		//Set Validation for Registration
		regValidator = new Validator(this);
		regValidator.setValidationListener(this);

		//Set Validation for Login
		logValidator = new Validator(this);
		logValidator.setValidationListener(this);

		//Set Validation for Forget
		forgValidator = new Validator(this);
		forgValidator.setValidationListener(this);

		Intent intent = getIntent();
		// -1 is the default when no "Flag" extra was given, which later leads to the home page.
		flag = intent.getIntExtra("Flag", -1);
		itemCode = intent.getStringExtra("itemCode");
		itemImage = intent.getStringExtra("itemImage");

		// Fetches the slide menu, the banners and the ShowFacebookLogin setting that decides
		// whether the Facebook button is visible.
		fetchMainCategories();
		fetchHomePageBanners();
		fetchShowFacebookResponse();

		tvRegRefreshCaptcha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				captchaCode.changeCaptcha();

			}
		});

		tvForgotRefreshCaptcha.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				captchaForgotCode.changeCaptcha();
			}
		});

		btnSignIn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Text is copied into fields at click time because validateLogin reads logEmailID
				// and logPassword rather than the views.
				logEmailID = edtLogEmailAddress.getText().toString();
				logPassword = edtLogEmailPassword.getText().toString();
				validateLogin();
			}
		});

		btnSignup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Runs the annotation rules in order; success continues in onValidationSucceeded,
				// and the first failure goes to onValidationFailed.
				regValidator.validate();
			}
		});

		btnForgotPasswordSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// forgEmailID must be set before validateForgot, which reads it.
				forgEmailID = edtForgotEmailAddress.getText().toString();
				validateForgot();
			}
		});

		btnForgotPasswordCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns to the login and registration panels.
				changeUI(false);
			}
		});

		tvForGotPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Shows only the forgot-password panel.
				changeUI(true);
			}
		});
	}

	/**
	 * Requests the banners with no parameters; the activity is set as delegate before the task
	 * starts so the reply reaches backgroundProcessFinish.
	 */
	public void fetchHomePageBanners() {
		fetchHomePageBannersAsyncTask = new MyAsyncTaskManager();
		fetchHomePageBannersAsyncTask.delegate = this;
		fetchHomePageBannersAsyncTask.setupParamsAndUrl("GetHomePageBanners", this, new String[] {}, new String[] {}, null, false);
		AppUtils.executeAsyncTask(fetchHomePageBannersAsyncTask);
	}

	/**
	 * Keys and values are paired by index, EmailID with emailID and CustomerPassword with
	 * password; the reply is handled under "GetSignnedIn".
	 */
	public void fetchLoginResponse(String emailID, String password) {
		fetchLoginAsyncTask = new MyAsyncTaskManager();
		fetchLoginAsyncTask.delegate = this;
		fetchLoginAsyncTask.setupParamsAndUrl("GetSignnedIn", this, new String[] { "EmailID",
				"CustomerPassword" }, new String[] { emailID, password }, null, true);
		AppUtils.executeAsyncTask(fetchLoginAsyncTask);
	}

	/**
	 * Reuses fetchLoginAsyncTask; the reply is handled under "FacebookLogin", which skips the
	 * Active check of the password login.
	 */
	public void fetchFacebookLoginResponse(String name, String emailID) {
		fetchLoginAsyncTask = new MyAsyncTaskManager();
		fetchLoginAsyncTask.delegate = this;
		fetchLoginAsyncTask.setupParamsAndUrl("FacebookLogin", this, new String[] {
				"Name", "EmailID" }, new String[] { name, emailID }, null, true);
		AppUtils.executeAsyncTask(fetchLoginAsyncTask);
	}

	/**
	 * The reply sets the Facebook button to VISIBLE or GONE.
	 */
	public void fetchShowFacebookResponse() {
		fetchFacebookAsyncTask = new MyAsyncTaskManager();
		fetchFacebookAsyncTask.delegate = this;
		fetchFacebookAsyncTask.setupParamsAndUrl("ShowFacebookLogin", this, new String[] {}, new String[] {}, null,true);
		AppUtils.executeAsyncTask(fetchFacebookAsyncTask);
	}

	/**
	 * String.valueOf turns a null userName into the text "null" rather than throwing.
	 */
	public void fetchGetRegistered(String userName, String emailID, String password) {
		fetchRegisteredAsyncTask = new MyAsyncTaskManager();
		fetchRegisteredAsyncTask.delegate = this;
		fetchRegisteredAsyncTask.setupParamsAndUrl("GetRegistered", this, new String[] { "UserName", "EmailID",
				"CustomerPassword" }, new String[] { String.valueOf(userName), emailID, password }, null,true);
		AppUtils.executeAsyncTask(fetchRegisteredAsyncTask);
	}

	/**
	 * The reply is saved by saveCustomerWishList, which then navigates; a Failure reply sends the
	 * user home.
	 */
	public void fetchGetCustomerWishList(String customerID, String countryCode) {
		fetchGetCustomerWishListAsyncTask = new MyAsyncTaskManager();
		fetchGetCustomerWishListAsyncTask.delegate = this;
		fetchGetCustomerWishListAsyncTask.setupParamsAndUrl("GetCustomerWishList", this, new String[] { "UserID",
				"CountryCode" }, new String[] { String.valueOf(customerID), countryCode }, null,false);
		AppUtils.executeAsyncTask(fetchGetCustomerWishListAsyncTask);
	}

	/**
	 * On Success the panels switch back and a toast confirms the mail; on Failure a fixed "email
	 * does not exist" toast is shown.
	 */
	public void fetchForgotPasswordResponse(String emailID) {
		fetchForgotAsyncTask = new MyAsyncTaskManager();
		fetchForgotAsyncTask.delegate = this;
		fetchForgotAsyncTask.setupParamsAndUrl("ForgotPassword", this,
				new String[] { "EmailID" }, new String[] { emailID }, null,true);
		AppUtils.executeAsyncTask(fetchForgotAsyncTask);
	}

	@Override
	public void onValidationSucceeded() {
		userName = edtRegName.getText().toString();
		emailID = edtRegEmailAddr.getText().toString();
		String password = edtRegPassword.getText().toString();
		String validateCaptcha = edtRegCaptacha.getText().toString();

		if (captchaCode.checkAnswer(validateCaptcha)) {
			fetchGetRegistered(userName, emailID, password);
		} else {
			edtRegCaptacha.setError(getString(R.string.invalid_captcha));
			if (captchaCode != null) {
				captchaCode.changeCaptcha();
			}
		}
	}

	@Override
	public void onValidationFailed(View failedView, Rule<?> failedRule) {
		edtRegEmailAddr.setError(null);
		edtRegPassword.setError(null);
		edtRegReEnterPassword.setError(null);
		String message = failedRule.getFailureMessage();
		if (failedView instanceof EditText) {
			failedView.requestFocus();
			((EditText) failedView).setError(message);
		}
	}
	
	/**
	 * Checks run in order and stop at the first failure: empty email, empty password, then an
	 * email lacking "@". "user.example.com" fails the third check and "a@b" passes all three,
	 * which sends the login request.
	 */
	public void validateLogin() {
		if (logEmailID.equalsIgnoreCase("")) {
			edtLogEmailAddress.requestFocus();
			edtLogEmailAddress.setError(getString(R.string.field_required));
		} else if (logPassword.equalsIgnoreCase("")) {
			edtLogEmailPassword.requestFocus();
			edtLogEmailPassword.setError(getString(R.string.field_required));
		} else if (!logEmailID.contains("@")) {
			edtLogEmailAddress.requestFocus();
			edtLogEmailAddress.setError(getString(R.string.enter_valid_email));
		} else {
			fetchLoginResponse(logEmailID, logPassword);
		}
	}

	/**
	 * The same empty and "@" checks as login, then the captcha; a wrong answer marks the field and
	 * draws a new challenge instead of sending the reset.
	 */
	public void validateForgot() {
		if (forgEmailID.equalsIgnoreCase("")) {
			edtForgotEmailAddress.requestFocus();
			edtForgotEmailAddress.setError(getString(R.string.field_required));
		} else if (!forgEmailID.contains("@")) {
			edtForgotEmailAddress.requestFocus();
			edtForgotEmailAddress
					.setError(getString(R.string.enter_valid_email));
		} else {
			String validateForgot = edtForgotCaptacha.getText().toString();
			
			 if (captchaForgotCode.checkAnswer(validateForgot)) {
				 fetchForgotPasswordResponse(forgEmailID);
	         } else{
	        	 edtForgotCaptacha.setError(getString(R.string.invalid_captcha));
	        	 if (captchaForgotCode != null) {
	        		 captchaForgotCode.changeCaptcha();
	 			}
	         }
			
		}
	}

	/**
	 * Expects a JSON array whose first object holds Status, plus Data and Message where needed,
	 * e.g. [{"Status":"Success","Data":[{"Active":"True"}]}]. A null or empty reply is ignored, a
	 * JSONException is printed and dropped, and any Status other than Success or Failure does
	 * nothing.
	 */
	@Override
	public void backgroundProcessFinish(final String businessMethod,
                                        final String responseResult, final ICustomResponse customResponse) {

		if (responseResult != null && !responseResult.isEmpty()) {
			Gson gson = new Gson();
			try {
				JSONArray jsonArr = new JSONArray(responseResult);
				String Status = jsonArr.getJSONObject(0).getString("Status");

				if (Status.equals("Success")) {
					if (businessMethod.equals("GetSignnedIn")) {
						JSONObject data = jsonArr.getJSONObject(0).getJSONArray("Data").getJSONObject(0);
						GetSignnedIn getSignnedIn = gson.fromJson(data.toString(), GetSignnedIn.class);
						// Only the exact text "True" counts as active; anything else shows the
						// inactive-account toast and nothing is saved.
						String Active = data.getString("Active");

						if (Active.equals("True")) {
							saveSignnedInDetails(getSignnedIn);
							ServerUtilities.getInstance().enablePushNotificationregister();
						} else {
							Toast.makeText(this, R.string.account_is_inactive, Toast.LENGTH_SHORT).show();
						} // Check the Active or Inactive
					} else if (businessMethod.equals("FacebookLogin")) {
						JSONObject data = jsonArr.getJSONObject(0).getJSONArray("Data").getJSONObject(0);
						GetSignnedIn getSignnedIn = gson.fromJson(data.toString(), GetSignnedIn.class);
						saveSignnedInDetails(getSignnedIn);
						ServerUtilities.getInstance().enablePushNotificationregister();
					} else if (businessMethod.equals("ShowFacebookLogin")) {
						JSONObject data = jsonArr.getJSONObject(0).getJSONArray("Data").getJSONObject(0);
						String ShowLogin = data.getString("ShowLogin");
						if (ShowLogin.equals("True")) {
							loginButton.setVisibility(View.VISIBLE);
						} else {
							loginButton.setVisibility(View.GONE);
						}
						// Push registration is also started whenever the ShowFacebookLogin reply
						// succeeds.
						ServerUtilities.getInstance().enablePushNotificationregister();
					} else if (businessMethod.equals("GetRegistered")) {
						JSONArray data = jsonArr.getJSONObject(0).getJSONArray("Data");
						Type listType = new TypeToken<List<GetRegistered>>() { }.getType();
						List<GetRegistered> getRegistered = gson.fromJson(data.toString(), listType);

						// An empty Data list leaves the screen unchanged with no message.
						if(getRegistered.size()>0){ 
							saveSignUpDetails(getRegistered.get(0));
							Log.d(TAG, "GCM"+"   "+RoumaanApplication.getGCMRegId());
							ServerUtilities.getInstance().enablePushNotificationregister();
							Toast.makeText(RoumaanApplication.getCurrentContext(), R.string.successfully_registered, Toast.LENGTH_SHORT).show();
							// The customer id is read back from RoumaanApplication, where
							// saveSignUpDetails has just stored it.
							customerID = RoumaanApplication.getCustomerID();
							fetchGetCustomerWishList(customerID, RoumaanApplication.getCountryCode());
							// For PRODUCT_PAGE or 0 the screen stays open so the wish-list reply
							// can return a result to the caller; any other flag goes home and
							// finishes at once.
							if (flag == ConstantUtils.PRODUCT_PAGE || flag == 0) {
								customerID = RoumaanApplication.getCustomerID();

							} else {
								RoumaanApplication.goToActivity(ConstantUtils.HOMEPAGE, null);
								finish();
							}
						}
					} else if (businessMethod.equals("GetCustomerWishList")) {

						// Data is parsed as a list; saveCustomerWishList stores it and then picks
						// the next screen.
						JSONArray data = jsonArr.getJSONObject(0).getJSONArray("Data");
						Type listType = new TypeToken<List<GetCustomerWishList>>() { }.getType();
						List<GetCustomerWishList> getCustomerWishList = gson.fromJson(data.toString(), listType);
						saveCustomerWishList(getCustomerWishList);

					} else if (businessMethod.equals("ForgotPassword")) {
						changeUI(false);
						Toast.makeText(this, R.string.password_link_sent_to_email, Toast.LENGTH_SHORT).show();
					}

				}

				else if (Status.equals("Failure")) {
					// getString throws when Message is absent, which the JSONException catch
					// swallows, so no toast appears in that case.
					String Message = jsonArr.getJSONObject(0).getString("Message");
					// A failed wish-list fetch still leaves the screen for the home page.
					if (businessMethod.equals("GetCustomerWishList")) {
						RoumaanApplication.goToActivity(ConstantUtils.HOMEPAGE, null);
						finish();
					}
					if (businessMethod.equals("ForgotPassword")) {
						Toast.makeText(this, R.string.email_id_doesnot_exist, Toast.LENGTH_SHORT).show();
					} else if (Message != null && !Message.equals("null")) {
						 Toast.makeText(RoumaanApplication.getCurrentContext(), Message, Toast.LENGTH_SHORT).show();
						 Log.d("", "CheckNull"+"   "+Message);
					}


				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Stores ids and names as two lists aligned by index, entry i of each from the same wish list,
	 * then routes by flag. PRODUCT_PAGE and 0 return LOGIN_SUCESS to the caller after a 1000 ms
	 * delay (0 also returns itemCode); the cart, shipping and coupon flags open their screen; any
	 * other value, including -1, goes home. Every branch finishes this activity.
	 */
	public void saveCustomerWishList(List<GetCustomerWishList> getCustomerWishList) {
		ArrayList<String> wishListID = new ArrayList<String>();
		ArrayList<String> wishListName = new ArrayList<String>();

		for (int i = 0; i < getCustomerWishList.size(); i++) {

			wishListID.add(getCustomerWishList.get(i).getWishListID());
			wishListName.add(getCustomerWishList.get(i).getWishListName());

		}
		RoumaanApplication.saveWishListNamesIDs(wishListID, wishListName);
		if (flag == ConstantUtils.PRODUCT_PAGE) {
			new Handler().postDelayed(new Runnable() {

				public void run() {

					Intent returnIntent = new Intent();
					returnIntent.putExtra("LOGIN_STATUS", "LOGIN_SUCESS");
					setResult(resultCode, returnIntent);
					finish();
				}
			}, 1000);
		} else if (flag == ConstantUtils.CART_ACTIVITY) {
			RoumaanApplication.goToActivity(ConstantUtils.CART_ACTIVITY, null);
			finish();
		} else if (flag == ConstantUtils.SHIPPING_ADDRESS_ACTIVITY) {
			RoumaanApplication.goToActivity(ConstantUtils.SHIPPING_ADDRESS_ACTIVITY, null);
			finish();
		} else if (flag == ConstantUtils.CART_ACTIVITY_APPLIED_COUPON) {
			// Opens the cart with CART_ACTIVITY_APPLIED_COUPON as its data.
			RoumaanApplication.goToActivity(ConstantUtils.CART_ACTIVITY, ConstantUtils.CART_ACTIVITY_APPLIED_COUPON);
			finish();
		} else if (flag == ConstantUtils.PRODUCT_PAGE) {
			DataToProductSubCategoryPage dataToProductSubCategoryPage = new DataToProductSubCategoryPage();
			dataToProductSubCategoryPage.setItemCode(itemCode);
			dataToProductSubCategoryPage.setItemImage(itemImage);
			RoumaanApplication.goToActivity(ConstantUtils.PRODUCT_PAGE, dataToProductSubCategoryPage);
			finish();

		} else if (flag == 0) {

			new Handler().postDelayed(new Runnable() {

				public void run() {

					Intent returnIntent = new Intent();
					returnIntent.putExtra("LOGIN_STATUS", "LOGIN_SUCESS");
					returnIntent.putExtra("itemCode", itemCode);
					setResult(resultCode, returnIntent);
					finish();
				}
			}, 1000);

		} else {
			RoumaanApplication.goToActivity(ConstantUtils.HOMEPAGE, null);
			finish();

		}
	}

	/**
	 * Only delegates to BaseActivity's slide-menu setup.
	 */
	public void fetchMainCategories() {
		super.setSlideMenuOtherAct();
	}

	/**
	 * A null record is ignored. The analytics event is sent only when awsMobileAnalytics is on,
	 * and the caller starts the wish-list fetch itself.
	 */
	public void saveSignUpDetails(GetRegistered getRegistered) {
		if (getRegistered != null) {
			String customerName = getRegistered.getUserName();
			String customerID = getRegistered.getUserID();
			String customerEmail = getRegistered.getEmailID();
			if (RoumaanApplication.awsMobileAnalytics) {
				generateLoginEvent(customerID, customerName, customerEmail);
			}
			RoumaanApplication.saveCustomerDetails(customerName, customerID,customerEmail, true);
		}
	}

	/**
	 * Unlike saveSignUpDetails, this starts the wish-list request here, using the id from the
	 * login reply.
	 */
	public void saveSignnedInDetails(GetSignnedIn getSignnedIn) {
		if (getSignnedIn != null) {
			String customerName = getSignnedIn.getUserName();
			String customerID = getSignnedIn.getUserID();
			String customerEmail = getSignnedIn.getEmailID();

			if (RoumaanApplication.awsMobileAnalytics) {
				generateLoginEvent(customerID, customerName, customerEmail);
			}

			fetchGetCustomerWishList(customerID, RoumaanApplication.getCountryCode());
			RoumaanApplication.saveCustomerDetails(customerName, customerID, customerEmail, true);
		}
	}

	// To get height of phone screen
	public int heightOfDisplay() {
		// Display.getSize fills the point with the display size available to the app, in pixels; y
		// is the height.
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		return size.y;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (fetchRegisteredAsyncTask != null) {
			if (fetchRegisteredAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				fetchRegisteredAsyncTask.cancel(true);
			}
		}
		if (fetchLoginAsyncTask != null) {
			if (fetchLoginAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				fetchLoginAsyncTask.cancel(true);
			}
		}
		
		if (fetchFacebookAsyncTask != null) {
			if (fetchFacebookAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				fetchFacebookAsyncTask.cancel(true);
			}
		}
		
		if (fetchGetCustomerWishListAsyncTask != null) {
			if (fetchGetCustomerWishListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				fetchGetCustomerWishListAsyncTask.cancel(true);
			}
		}
		
		if (fetchHomePageBannersAsyncTask != null) {
			if (fetchHomePageBannersAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				fetchHomePageBannersAsyncTask.cancel(true);
			}
		}

		if (fetchForgotAsyncTask != null) {
			if (fetchForgotAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
				fetchForgotAsyncTask.cancel(true);
			}
		}
	}

	/**
	 * True shows only the forgot-password panel; false shows login and registration and hides it.
	 */
	private void changeUI(boolean isForgotVisible) {

		if (isForgotVisible) {
			llLogin.setVisibility(View.GONE);
			llRegistration.setVisibility(View.GONE);
			llForgotpassword.setVisibility(View.VISIBLE);

		} else {
			llLogin.setVisibility(View.VISIBLE);
			llRegistration.setVisibility(View.VISIBLE);
			llForgotpassword.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the Facebook CallbackManager so the callback registered in
		// intialize receives the login outcome.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Paired with onEndSession in onStop to bound the Flurry session.
		FlurryAgent.onStartSession(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with handleOnPause so the AWS client tracks when the screen is in the foreground.
		AWSMobileClient.defaultMobileClient().handleOnResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		AWSMobileClient.defaultMobileClient().handleOnPause();
	}

	/**
	 * Records a "Login" event with user, country, location, push registration id and fbToken
	 * attributes; fbToken is the empty string for password logins.
	 */
	private void generateLoginEvent(String sUserID, String sUserName, String sUserEmail) {
		MobileAnalyticsManager awsAnalytics = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager();
		final EventClient eventClient = awsAnalytics.getEventClient();
		String sCountryCode = RoumaanApplication.getCountryCode();
		final AnalyticsEvent event = eventClient.createEvent("Login")
				.withAttribute("userID", sUserID)
				.withAttribute("userName", sUserName)
				.withAttribute("userEmail", sUserEmail)
				.withAttribute("userCountryCode", sCountryCode)
				.withAttribute("fbToken", fbToken)
				.withAttribute("Location", RoumaanApplication.getPlaceFromSP())
				.withAttribute("gcmregid", RoumaanApplication.getGCMRegId());

		eventClient.recordEvent(event);
	}
}
