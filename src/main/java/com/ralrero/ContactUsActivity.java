/*
 * Runs a contact-us screen: onCreate builds the form and starts a GetPageDetails request whose
 * reply fills in the phone number. The submit button runs the annotation validator, and its
 * success callback checks a numeric captcha before sending a SubmitFeedback request. Both requests
 * report back through backgroundProcessFinish, which branches on the service method name and shows
 * a toast on success or on a Failure status. Tapping the phone number places a call only when
 * CALL_PHONE is granted. That permission is requested at creation, and the result callback either
 * asks again through a dialog or points the user to settings.
 */
package com.ralrero;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.flurry.android.FlurryAgent;
import com.ralrero.adapter.SimpleTextAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.DialogManager;
import com.ralrero.managers.MyAsyncTaskManager;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Email;
import com.mobsandgeeks.saripaar.annotation.Required;
import com.rogerlemmonapps.captcha.TextCaptcha;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Acts as its own validation listener and as the delegate of both async task managers, so every
 * request result arrives in one callback.
 */
public class ContactUsActivity extends BaseActivity implements Validator.ValidationListener, IAsyncResponse {
    private TextView tvContactfeedback, tvContactName, tvContactEmail, tvContactDetails, tvContactNumber;
    private EditText edtContactOrderNo;
    private Button btnContactSubmit;
    private Validator contactValidator;
    private Spinner spContactFeedback;
    /**
     * Each request builds a fresh manager, and onDestroy cancels only the feedback task.
     */
    private MyAsyncTaskManager fetchContactUsAsyncTask, fetchFeedbackAsyncTask;

    private TextView tvRefreshCaptcha;
    private ImageView ivCaptcha;
    private TextCaptcha captchaCode;

    /**
     * The order values set the sequence in which the validator checks fields, so name is reported
     * before email, details and security code; the order number has no rule and may be left empty.
     */
    @Required(order = 1)
    private EditText edtContactName;

    /**
     * The email format is checked after required, and its message text is matched word for word in
     * onValidationFailed, so changing one means changing the other.
     */
    @Required(order = 2)
    @Email(order = 3, message = "E-Mail Address does not appear to be valid!")
    private EditText edtContactEmail;

    @Required(order = 4)
    private EditText edtContactDetails;

    @Required(order = 5)
    private EditText edtContactSecurityCode;
    /**
     * Nothing in the app sets this to true, so the permission re-check in onResume only runs if
     * something else sets it.
     */
    boolean isCheckNeeded = false;
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 111;

    private static final String TAG = "RegistrationActivity";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        super.initializeNavigationDrawer();
        setCountryFlagSpinnerHome();
        intialize();
        // The boolean result is ignored; the outcome arrives later in onRequestPermissionsResult.
        checkAndRequestPermissions();
    }

    public void intialize() {
        // Registers this activity as the application's current context, which
        // backgroundProcessFinish later uses for failure toasts.
        RoumaanApplication.setCurrentContext(this);
        Typeface tf_OpenSans_Regular = Typeface.createFromAsset(getAssets(), ConstantUtils.FONT_NAME_REGULAR);
        contactValidator = new Validator(this);
        contactValidator.setValidationListener(this);
        tvContactfeedback = (TextView) findViewById(R.id.tv_contact_feedback);
        tvContactName = (TextView) findViewById(R.id.tv_contact_name);
        tvContactEmail = (TextView) findViewById(R.id.tv_contact_email);
        tvContactDetails = (TextView) findViewById(R.id.tv_contact_details);
        tvContactNumber = (TextView) findViewById(R.id.tv_contactnum);
        edtContactName = (EditText) findViewById(R.id.edt_contact_name);
        edtContactEmail = (EditText) findViewById(R.id.edt_contact_email);
        edtContactOrderNo = (EditText) findViewById(R.id.edt_order_number);
        edtContactDetails = (EditText) findViewById(R.id.edt_contact_details);
        edtContactSecurityCode = (EditText) findViewById(R.id.edt_security_code);
        btnContactSubmit = (Button) findViewById(R.id.btn_contact_submit);
        spContactFeedback = (Spinner) findViewById(R.id.sp_contact_feedback);
        tvRefreshCaptcha = (TextView) findViewById(R.id.tvRefreshCaptcha);
        ivCaptcha = (ImageView) findViewById(R.id.iv_captcha);
        btnContactSubmit.setTypeface(RoumaanApplication.getRegularTypeface());
        // The spinner entries come from a string array resource, and the selected entry is what
        // gets sent as FeedbackType.
        List<String> list = Arrays.asList(getResources().getStringArray(R.array.feedback_type));
        SimpleTextAdapter feedbackAdapter = new SimpleTextAdapter(this,
                R.layout.row_simple_text,
                list);
        spContactFeedback.setAdapter(feedbackAdapter);

        //Mark required field labels with a red asterisk
        setSpanText(getString(R.string.feedback_type), tvContactfeedback);
        setSpanText(getString(R.string.text_name), tvContactName);
        setSpanText(getString(R.string.text_review_email), tvContactEmail);
        setSpanText(getString(R.string.details), tvContactDetails);

        edtContactName.setTypeface(tf_OpenSans_Regular);
        edtContactEmail.setTypeface(tf_OpenSans_Regular);
        edtContactOrderNo.setTypeface(tf_OpenSans_Regular);
        edtContactDetails.setTypeface(tf_OpenSans_Regular);
        edtContactSecurityCode.setTypeface(tf_OpenSans_Regular);

        // Builds a numbers-only captcha rendered into ivCaptcha; onValidationSucceeded compares
        // the typed code against it with checkAnswer.
        captchaCode = new TextCaptcha(0, 0, 5, TextCaptcha.TextOptions.NUMBERS_ONLY, ivCaptcha);

        tvRefreshCaptcha.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regenerates the challenge and leaves any text already typed in the security
                // field as it is.
                captchaCode.changeCaptcha();
            }
        });

        btnContactSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Results come back through onValidationSucceeded or onValidationFailed, not as a
                // return value.
                contactValidator.validate();
            }
        });

        tvContactNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Calling a phone number intent call
                String dial = "tel:" + tvContactNumber.getText().toString().trim();
                Intent callIntent = new Intent(Intent.ACTION_CALL);
                callIntent.setData(Uri.parse(dial));
                int permissionCallCheck = ActivityCompat.checkSelfPermission(ContactUsActivity.this, Manifest.permission.CALL_PHONE);
                // ACTION_CALL dials directly instead of opening the dialer, so without CALL_PHONE
                // the tap silently does nothing.
                if (permissionCallCheck != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                startActivity(callIntent);
            }
        });
        fetchMainCategories();

        // Requested on every creation, so the number shown is refreshed each time the screen is
        // built.
        fetchContactUsResponse();
    }

    public void fetchMainCategories() {
        // main category fetching is managed in base-activity
        // so just call the super from here
        super.setSlideMenuOtherAct();
    }

    /**
     * Asks GetPageDetails for the page named PhoneNo; parameter names and values are paired by
     * position, and backgroundProcessFinish routes the reply by method name.
     */
    public void fetchContactUsResponse() {
        fetchContactUsAsyncTask = new MyAsyncTaskManager();
        fetchContactUsAsyncTask.delegate = this;
        fetchContactUsAsyncTask.setupParamsAndUrl("GetPageDetails", this,
                new String[]{"PageName"},
                new String[]{"PhoneNo"}, null, true);
        AppUtils.executeAsyncTask(fetchContactUsAsyncTask);
    }

    @Override
    public void backgroundProcessFinish(String serviceMethodName, String jsonResponse, ICustomResponse response) {
        // Null or empty replies are dropped without any message to the user.
        if (jsonResponse == null || jsonResponse.isEmpty())
            return;
        try {
            // Expects a JSON array whose first object carries Status; a reply that is not an
            // array, or is an empty array, throws JSONException and is only printed.
            JSONArray jsonArray = new JSONArray(jsonResponse);
            String status = jsonArray.getJSONObject(0).getString("Status");
            if (status.equals("Success")) {
                if (serviceMethodName.equals("SubmitFeedback")) {
                    Toast.makeText(this, R.string.feedback_sent_successfully, Toast.LENGTH_SHORT).show();
                } else if (serviceMethodName.equals("GetPageDetails")) {
                    // The number is read from the Title of the first Data entry, for a reply
                    // shaped like [{Status: Success, Data: [{Title: ...}]}].
                    JSONArray dataJSon = jsonArray.getJSONObject(0).getJSONArray("Data");

                    String phoneNumber = dataJSon.getJSONObject(0).getString("Title");
                    tvContactNumber.setText(phoneNumber);
                }
            }
            // Failure handling applies to both requests, and any status other than Success or
            // Failure is ignored.
            if (status.equals("Failure")) {
                String message = jsonArray.getJSONObject(0).getString("Message");
                // Uses the application's current context rather than this, so the toast goes to
                // whichever screen last registered itself.
                Toast.makeText(RoumaanApplication.getCurrentContext(), message, Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only after every required and email rule has passed; the captcha's content is checked
     * here because its field's only rule is Required.
     */
    @Override
    public void onValidationSucceeded() {

        String enteredCaptcha = edtContactSecurityCode.getText().toString();
        // On a match the form is sent and the captcha is kept, so the same code still matches if
        // the user submits again.
        if (captchaCode.checkAnswer(enteredCaptcha) == true) {
            fetchFeedbackResponse(
                    (String) spContactFeedback.getSelectedItem(),
                    edtContactName.getText().toString(),
                    edtContactEmail.getText().toString(),
                    edtContactDetails.getText().toString(),
                    edtContactOrderNo.getText().toString());
        } else {
            // A wrong code puts an error on the security field and draws a new challenge, so the
            // user must read the fresh image and type again.
            edtContactSecurityCode.setError(getString(R.string.invalid_captcha));

            if (captchaCode != null)
                captchaCode.changeCaptcha();
        }

    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        //reset previous error.
        edtContactName.setError(null);
        edtContactEmail.setError(null);
        edtContactDetails.setError(null);
        edtContactSecurityCode.setError(null);
        // In Arabic mode the English library messages are replaced with localized strings: the
        // email message maps to enter_valid_email and every other rule maps to field_required.
        // Otherwise the rule's own message is shown.
        String errorMessage;
        if (RoumaanApplication.isArabicLanguage()) {
            String failureMessage = failedRule.getFailureMessage();
            // Matches the message given in the @Email annotation; a blank email field fails
            // Required first and so gets field_required.
            if (failureMessage.equalsIgnoreCase("E-Mail Address does not appear to be valid!")) {
                errorMessage = getString(R.string.enter_valid_email);
            } else {
                errorMessage = getString(R.string.field_required);
            }
        } else {
            errorMessage = failedRule.getFailureMessage();
        }
        //Display error messages
        if (failedView instanceof EditText) {
            // Only EditText views receive focus and an error; a failure on any other view type
            // shows nothing.
            failedView.requestFocus();
            ((EditText) failedView).setError(errorMessage);
        }
    }

    /**
     * Appends a red " *" after the label, so "Name" becomes "Name *" with the span covering
     * indices 4 to 6; start is taken after the label so only the marker is coloured.
     */
    private void setSpanText(String text, TextView textView) {
        SpannableStringBuilder spannable = new SpannableStringBuilder();
        spannable.append(text);
        int start = spannable.length();
        String specialText = " *";
        spannable.append(specialText);
        int end = spannable.length();
        spannable.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
    }

    /**
     * Posts the five form values as SubmitFeedback, with keys and values matched by position, so
     * both arrays must keep the same order; an empty order number is sent as an empty string.
     */
    public void fetchFeedbackResponse(String feedbackType, String name, String email, String details, String orderNo) {
        fetchFeedbackAsyncTask = new MyAsyncTaskManager();
        fetchFeedbackAsyncTask.delegate = this;
        fetchFeedbackAsyncTask.setupParamsAndUrl("SubmitFeedback", this,
                new String[]{"FeedbackType", "Name", "EmailID", "Details", "OrderID"},
                new String[]{feedbackType, name, email, details, orderNo},
                null, true);
        AppUtils.executeAsyncTask(fetchFeedbackAsyncTask);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an unfinished feedback submission is cancelled; the page-details task is left to
        // run and can still call back.
        if (fetchFeedbackAsyncTask != null && fetchFeedbackAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            fetchFeedbackAsyncTask.cancel(true);
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions are opened in onStart and closed in onStop.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    /**
     * Collects the missing permissions (only CALL_PHONE here) and requests them in one call under
     * REQUEST_ID_MULTIPLE_PERMISSIONS; it returns true only when nothing needed requesting.
     */
    private boolean checkAndRequestPermissions() {
        int permissionCallServices = ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE);

        List<String> listPermissionsNeeded = new ArrayList<>();
        if (permissionCallServices != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add(Manifest.permission.CALL_PHONE);
        }

        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_MULTIPLE_PERMISSIONS);
            return false;
        }
        return true;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        Log.d("sdg", "Permission callback called-------");


        // Any other request code is ignored.
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            Map<String, Integer> perms = new HashMap<>();

            // Seeds CALL_PHONE as granted so the lookup below never returns null; the grant
            // results then overwrite it by position.
            perms.put(Manifest.permission.CALL_PHONE, PackageManager.PERMISSION_GRANTED);
            // An empty result array, which the platform delivers when the request is interrupted,
            // means nothing else is done.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);

                if (perms.get(Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                    Log.d("jhygj", "call services permission granted");

                } else {
                    Log.d("dsf", "Some permissions are not granted ask again ");
                    //permission is denied (when "never ask again" is not checked) so ask again explaining the usage of permission
                    //shouldShowRequestPermissionRationale will return true

                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CALL_PHONE)) {
                        // In the rationale case the OK button runs checkAndRequestPermissions
                        // again, and the dialog cannot be cancelled, so only OK dismisses it.
                        showDialogOK("shopnow wants you to allow permissions for call Services",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;

                                        }
                                    }
                                });
                    }
                    //permission is denied (and never ask again is  checked)
                    //shouldShowRequestPermissionRationale will return false
                    else {
                        //Ask the user to allow the permission manually in settings
                        Toast.makeText(this, "Go to App settings and enable permissions", Toast.LENGTH_LONG).show();
                        // When further prompts are blocked, the app shows a toast and also hands
                        // the application's current activity and an empty string to DialogManager.
                        DialogManager.showPermissionDialog(RoumaanApplication.getCurrentActivity(), "");
                    }
                }
            }
        }
    }

    /**
     * Builds a dialog that cannot be cancelled, with a single OK button wired to the given
     * listener.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", okListener)
                .create()
                .show();
    }



    @Override
    protected void onResume() {
        // Registers this screen as the current context again, since another activity may have
        // replaced it while this one was hidden.
        RoumaanApplication.setCurrentContext(ContactUsActivity.this);
        if (isCheckNeeded) {
            // The flag is cleared before the request, so each time it is set the re-check runs
            // once.
            isCheckNeeded = false;
            checkAndRequestPermissions();
        }
        super.onResume();


    }

}
