/*
 * Shows the signed-in customer's profile and sends edits back to the server. At start-up the form
 * is wired up and the server is asked for the customer's details by email. The reply fills the
 * fields and is also kept as a baseline of name, email and birth date. The edit button compares
 * the form with that baseline and checks the two password fields against each other; it then hands
 * the rest to the annotation validator, and validation success starts the update request. Both
 * requests report back through backgroundProcessFinish, told apart by the method name given when
 * each was set up.
 */
package com.ralrero;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.CountryCodeModel;
import com.ralrero.models.GetCustomerDetails;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity implements IAsyncResponse,Validator.ValidationListener,
        View.OnClickListener{

    /*Variables Declaration*/
    private static final String TAG = "My Profile Activity";

    private DatePickerDialog dobPickerDialog;
    private SimpleDateFormat dateFormatter;

    /**
     * Name, email and birth date as last loaded from or confirmed by the server; the edit button
     * treats the form as unchanged while it matches these and both password boxes are empty.
     */
    private String userEmailID;
    private String userFullName;
    private String userBirthDate;
    /**
     * Birth date sent with the latest update request; it becomes userBirthDate only when the
     * server reports success.
     */
    private String dob;
    private String password;

    private Button btnEdit;

    /**
     * Only full name and birth date carry validation rules, checked in this order, so email and
     * password text never make the validator fail.
     */
    @Required(order = 1)
    private EditText etFullName;

    private EditText etEmail;

    @Required(order = 2)
    private EditText etBirthDate;

    private EditText edtCountry;

    private EditText etPassword;

    private EditText etConPassword;

    private MyAsyncTaskManager fetchUpdateCustomerDetailsAsyncTask;
    private MyAsyncTaskManager fetchGetCustomerDetailsAsyncTask;

    private Validator profileValidator;
    private Toast toast;

    private List<String> countryList;

    /*Android life cycle starts here*/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.activity_my_profile);

        super.initializeNavigationDrawer();
        super.setCountryFlagSpinnerHome();

        intialize();
    }//end of method

    /*It instantiates the variables declared*/
    public void intialize(){
        etFullName = (EditText) findViewById(R.id.edt_FullName);
        etEmail = (EditText) findViewById(R.id.edt_Email);
        etBirthDate = (EditText) findViewById(R.id.edt_BirthDate);
        edtCountry =(EditText) findViewById(R.id.edt_country);
        etPassword = (EditText) findViewById(R.id.edt_Password);
        etConPassword = (EditText) findViewById(R.id.edt_ReenterPassword);

        btnEdit = (Button)findViewById(R.id.btn_editProfile);
        // One pattern serves both writing and parsing birth dates, so text the picker puts in the
        // field can be parsed back by isValidDate.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        fetchMainCategories();
        // The reply comes back under the name "GetCustomerDetails" and fills the form through
        // setCustomerDetails; until it arrives the baseline fields are null.
        fetchGetCustomerDetails(RoumaanApplication.getCustomerEmailID());

        profileValidator = new Validator(this);
        profileValidator.setValidationListener(this);
        countryList = new ArrayList<String>();
        btnEdit.setTypeface(RoumaanApplication.getRegularTypeface());
        etFullName.setTypeface(RoumaanApplication.getRegularTypeface());
        etEmail.setTypeface(RoumaanApplication.getRegularTypeface());
        etBirthDate.setTypeface(RoumaanApplication.getRegularTypeface());
        etPassword.setTypeface(RoumaanApplication.getRegularTypeface());
        etConPassword.setTypeface(RoumaanApplication.getRegularTypeface());

        btnEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String strPassword = etPassword.getText().toString().trim();
                String strConfirmPassword = etConPassword.getText().toString().trim();
                String userName = etFullName.getText().toString();
                String userEmailID = etEmail.getText().toString();
                String mBirthDate = etBirthDate.getText().toString();


              // Compares against the activity's fields, not the locals of the same name. Passwords
              // count as changed only when non-empty, so an untouched form with empty password
              // boxes shows a hint and sends nothing.
              if(userEmailID .equals(MyProfileActivity.this. userEmailID)
                        && userName.equals(MyProfileActivity.this.userFullName)
                      && mBirthDate.equals(MyProfileActivity.this.userBirthDate)
                        && strPassword.equals("")
                        && strConfirmPassword.equals("")) {
                  Toast.makeText(MyProfileActivity.this, getString(R.string.please_update_any_field),Toast.LENGTH_SHORT).show();
              }else{
                  // Both password boxes empty means no password change, so only the annotated name
                  // and birth date rules are checked.
                  if (strPassword.isEmpty()&& strConfirmPassword.isEmpty()){
                      profileValidator.validate();
                  }
                  else {

                      // A mismatch stops here with an error on the confirm box, so neither the
                      // validator nor the update runs.
                      if (!strConfirmPassword.equals(strPassword)) { //To validate the Entered and Confirmed Password
                          etConPassword.requestFocus();
                          etConPassword.setError(getString(R.string.passwords_should_be_matched));
                      } else {
                          profileValidator.validate(); //To validate the all fields.
                      }
                  }
              }
            }
        });

        setDateTimeField();
    }

    /**
     * Tapping the birth date field (see onClick) opens this dialog, which starts on today's date.
     */
    private void setDateTimeField() {
        etBirthDate.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        dobPickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                etBirthDate.setError(null);
                Calendar newDate = Calendar.getInstance();
                // The picker's month is zero-based, the same base Calendar.set expects, so it is
                // passed through unchanged.
                newDate.set(year, monthOfYear, dayOfMonth);
                // The chosen day is formatted first so the check sees exactly the text that would
                // be stored; a rejected day keeps the old text and shows an error instead.
                if (isValidDate(dateFormatter.format(newDate.getTime()))) {
                    etBirthDate.setText(dateFormatter.format(newDate.getTime()));
                } else {
                    etBirthDate.setError(getString(R.string.enter_valid_date));
                }

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /*A date is valid only if it lies before today*/
    private boolean isValidDate(String entryDate) {
        boolean isValid = false;
        int result = 0;
        Calendar cal = Calendar.getInstance();
        try {
            Date inputDate = dateFormatter.parse(entryDate);
            // Formatting today and parsing it back drops the time of day, so both dates fall at
            // midnight and only the day counts.
            Date currentDate = dateFormatter.parse(dateFormatter.format(cal.getTime()));

            // Positive when today is later: yesterday gives a positive value and is valid, today
            // gives 0 and any future day a negative value, and both of those are rejected.
            result = currentDate.compareTo(inputDate);


        } catch (ParseException pe) {
            // Text that fails to parse leaves result at 0, so it counts as invalid.
            pe.printStackTrace();
        }
        if (result > 0) {
            isValid = true;
        } else {
            isValid = false;
        }
        return isValid;
    }

    /**
     * Asks the server for one customer's details by email; String.valueOf turns a null address
     * into the text "null" rather than throwing.
     */
    public void fetchGetCustomerDetails(String emailID){
        fetchGetCustomerDetailsAsyncTask = new MyAsyncTaskManager();
        fetchGetCustomerDetailsAsyncTask.delegate = this;
        fetchGetCustomerDetailsAsyncTask.setupParamsAndUrl("GetCustomerDetails",
                this,
                new String[]{"EmailID"},
                new String[]{String.valueOf(emailID)},
                null,
                true);
        AppUtils.executeAsyncTask(fetchGetCustomerDetailsAsyncTask);
    }

    /*For Main Categories*/
    public void fetchMainCategories(){
        super.setSlideMenuOtherAct();
    }

    /*Update Customer Details*/
    public void fetchUpdateCustomerDetails(String customerName, String birthDate,String password){
        // Sends the edited name, birth date and password along with the customer ID held by the
        // application.
        fetchUpdateCustomerDetailsAsyncTask = new MyAsyncTaskManager();
        fetchUpdateCustomerDetailsAsyncTask.delegate = this;
        fetchUpdateCustomerDetailsAsyncTask.setupParamsAndUrl("UpdateCustomerDetails",
                this,
                new String[]{"CustomerID","CustomerName","BirthDate","CustomerPassword"},
                new String[]{String.valueOf(RoumaanApplication.getCustomerID()),customerName,birthDate,password},null,true);
        AppUtils.executeAsyncTask(fetchUpdateCustomerDetailsAsyncTask);
    }
    /*End of Update Customer Details*/

    @Override
    public void backgroundProcessFinish(String methodName, String response,ICustomResponse callBack) {

        // Null or empty replies are ignored; otherwise the reply is read as a JSON array whose
        // first object carries Status, plus Data or Message.
        if (response != null && !response.isEmpty()) {
            Gson gson = new Gson();
            try{
                JSONArray jResponse = new JSONArray(response);
                JSONObject jObject = jResponse.getJSONObject(0);
                String status = jObject.getString("Status");

                if (status.equals("Success")) {
                    if (methodName.equals("GetCustomerDetails")) {
                        JSONArray dataArray = jResponse.getJSONObject(0)
                                .getJSONArray("Data");
                        Type listType = new TypeToken<List<GetCustomerDetails>>() {
                        }.getType();

                        // The type token gives Gson the generic List type, which a class literal
                        // cannot express.
                        List<GetCustomerDetails> customerDetails = gson.fromJson(dataArray.toString(), listType);

                        setCustomerDetails(customerDetails);
                    }
                    else if (methodName.equals("UpdateCustomerDetails")) {

                        // On success the sent name and birth date become the new baseline and the
                        // password boxes are cleared, so pressing edit again with nothing new
                        // shows the hint instead of resending.
                        Toast.makeText(this,R.string.details_updated, Toast.LENGTH_SHORT).show();
                        userFullName = etFullName.getText().toString();
                        userBirthDate = dob;
                        etPassword.setText("");
                        etConPassword.setText("");
                    }

                }
                // Only Failure shows the server's Message; any other status is dropped, and a
                // missing key ends in the catch below.
                if (status.equals("Failure")){
                    String  mMessage = jObject.getString("Message");

                    Toast.makeText(RoumaanApplication.getCurrentContext(), mMessage, Toast.LENGTH_SHORT).show();

                }


            }catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setCustomerDetails(List<GetCustomerDetails> customerDetails){
        // Only the first record is used, for both the baseline and the form.
        userFullName = customerDetails.get(0).getUserName();
        userEmailID = customerDetails.get(0).getEmailID();
        userBirthDate = customerDetails.get(0).getBirthDate();
        // The customer's country code is matched case-insensitively against the application's
        // country list and shown by name; with no match the country field keeps its current text.
        for (CountryCodeModel countryCodeModel : RoumaanApplication.getCountryCodeModelList()){
            if (customerDetails.get(0).getCountry().equalsIgnoreCase(countryCodeModel.getCountryCode())){
                edtCountry .setText(countryCodeModel.getCountryName());
                break;
            }
        }

        etFullName.setText(userFullName);
        etEmail.setText(userEmailID);
        etBirthDate.setText(userBirthDate);
    }

    public void upDateCustomerDetails(){
        // The name and birth date sent are stored as the customer's only once the server confirms
        // them.
        String customerName = etFullName.getText().toString();
        userEmailID = etEmail.getText().toString();
        dob = etBirthDate.getText().toString();
        // Read as typed, not trimmed, although the edit button trimmed it for its own checks.
        password =etPassword.getText().toString();

        fetchUpdateCustomerDetails(customerName,dob,password);
    }

    @Override
    public void onValidationSucceeded() {
        // Reached only after the button's checks pass and every annotated rule holds.
        upDateCustomerDetails();
    }

    @Override
    public void onValidationFailed(View view, Rule<?> rule) {

        // All four error marks are cleared first, so only the view named in this call shows one.
        etFullName.setError(null);
        etBirthDate.setError(null);
        etPassword.setError(null);
        etConPassword.setError(null);

        String message = rule.getFailureMessage();

        // Only text fields can display the message; for any other view the failure shows nothing.
        if (view instanceof EditText) {
            view.requestFocus();
            ((EditText) view).setError(message);
        }
    }

    /**
     * Called when a view has been clicked.
     *
     * @param v The view that was clicked.
     */
    @Override
    public void onClick(View v) {
        // Only the birth date field registers this listener (in setDateTimeField).
        if (v == etBirthDate)
            dobPickerDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels either request that has not finished, allowing its thread to be interrupted.
        if ((fetchGetCustomerDetailsAsyncTask != null)
                && (fetchGetCustomerDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
            fetchGetCustomerDetailsAsyncTask.cancel(true);
        }
        if ((fetchUpdateCustomerDetailsAsyncTask != null)
                && (fetchUpdateCustomerDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
            fetchUpdateCustomerDetailsAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session opens here and closes in onStop, so it spans the time the screen
        // is visible.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
    /*Android life cycle ends here*/

}//end of class MyProfileActivity
