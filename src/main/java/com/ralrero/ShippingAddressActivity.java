/*
 * Screen where a logged-in customer picks one of their saved shipping addresses, or adds a new
 * one, before going on to checkout. onCreate looks up the views and starts two server requests:
 * the regions for the current country and the customer's saved addresses. Every reply comes back
 * through backgroundProcessFinish, which chooses a branch by request name and fills the region
 * spinner, the address list, or the form state. Save runs the annotation validator over the
 * required fields, and only success sends CreateCustomerShippingAddress. Next hands the address
 * chosen in the adapter to CheckoutActivity as intent extras.
 */
package com.ralrero;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.adapter.CustomDropDownRegionAdapter;
import com.ralrero.adapter.ShippingAddressAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.customview.CustomListView;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.AddToCart;
import com.ralrero.models.GetCustomerShippingAddresses;
import com.ralrero.models.GetRegions;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements both listener interfaces so that validator results and async server replies both
 * return to this activity.
 */
public class ShippingAddressActivity extends BaseActivity implements Validator.ValidationListener,IAsyncResponse {

    public static LinearLayout llButtonNext;
    public CustomListView lvListOfAddresses;
    public static String TAG="Checkout Activity";
    public ScrollView svShippingAddress;
    /**
     * The order values set the sequence in which the validator checks the fields: full name (1),
     * mobile phone (2), then address (3). onValidationFailed receives a single failing view and
     * rule.
     */
    @Required(order = 3)
    EditText etaddress;

    @Required(order = 1)
    EditText etfullName;

    @Required(order = 2)
    EditText etmobilePhone;
    /**
     * Filled by the GetRegions reply and stays null until it arrives. Spinner positions index
     * straight into this list, so it must be the same list the spinner adapter was built from.
     */
    List<GetRegions> getRegions;
    ArrayList<AddToCart> prodObjList;
    private EditText etLandMark;
    private EditText etShippingNote;
    private Button btnSave;
    private Spinner spRegion;
    private Button btnNext;
    private Button btnCancel;
    /**
     * Set only by the spinner listener and sent as RegionID when an address is saved, so it is
     * null if no region has been selected yet.
     */
    private String regionCodeSelected;
    /**
     * Starts empty and is replaced in onCreate. It is sent as LoggedInCustomerID with both address
     * requests.
     */
    private String customerId="";
    private ShippingAddressAdapter shippingAddressAdapter;
    private CustomDropDownRegionAdapter customDropDownBillingStateAdapter;
    private CustomDropDownRegionAdapter.ISelectRegion iSelectRegion;
    /**
     * Each fetch method replaces its own reference with a new task, so onDestroy can cancel only
     * the latest task of each kind.
     */
    private MyAsyncTaskManager fetchGetRegionsAsyncTask,fetchCreateCustomerShippingAddressAsyncTask,fetchGetCustomerShippingAddressesAsyncTask;
    private Validator regValidator;
    private List<GetCustomerShippingAddresses> getCustomerShippingAddresses;
    private String countryCode;
    private TextView tvCreateNewAddress;
    private EditText etSearch;
   /**
    * Written only when Next is pressed, from the adapter's current selection.
    */
   private GetCustomerShippingAddresses selectedAddress;
    private static ShippingAddressActivity instance;
    private LinearLayout llBillingAddress;
    private LinearLayout llAddressList;
    /**
     * Written by isSearchValidation and read right after it by the search editor action to choose
     * what to search for.
     */
    private String searchKeyword="";

    /**
     * Returns null once the last registered activity has been destroyed, so callers must handle
     * null.
     */
    public static ShippingAddressActivity getInstance() {
        return instance;
    }

    /**
     * Each new activity overwrites the static reference, and so does each one that resumes, so
     * getInstance returns the one last constructed or resumed; onDestroy clears it again.
     */
    public ShippingAddressActivity() {
        instance=this;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setContentView has to run before any findViewById below, or every lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address);
        super.initializeNavigationDrawer();

        setCountryFlagSpinnerHome();
        customerId= RoumaanApplication.getCustomerID();
        svShippingAddress= (ScrollView) findViewById(R.id.shipping_address_scroll);
        etfullName = (EditText) findViewById(R.id.et_fullName);
        etmobilePhone = (EditText) findViewById(R.id.et_mobilePhone);
        etaddress = (EditText) findViewById(R.id.et_address);
        etLandMark= (EditText) findViewById(R.id.et_landmark);
        etShippingNote= (EditText) findViewById(R.id.et_shipping_note);
        btnSave= (Button) findViewById(R.id.btn_save);
        btnCancel= (Button) findViewById(R.id.btnCancel);
        btnNext= (Button) findViewById(R.id.btn_Next);
        spRegion= (Spinner) findViewById(R.id.sp_region);
        tvCreateNewAddress= (TextView) findViewById(R.id.tv_create_new_shippingaddress);
        etSearch = (EditText) findViewById(R.id.edt_search_activity);

        llBillingAddress = (LinearLayout) findViewById(R.id.ll_billing_address);
        llAddressList = (LinearLayout) findViewById(R.id.ll_checkout_addresses);
        btnCancel.setTypeface(RoumaanApplication.getRegularTypeface());
        btnNext.setTypeface(RoumaanApplication.getRegularTypeface());
        btnSave.setTypeface(RoumaanApplication.getRegularTypeface());

        // Read once here and used both to fetch regions and as the CountryCode of any address
        // saved from this screen.
        countryCode=RoumaanApplication.getCountryCode();

        fetchGetRegions(countryCode);
        prodObjList = AddToCartHandler.getInstance().getCartListTable(1,RoumaanApplication.getCountryPrefix(), this);

        lvListOfAddresses= (CustomListView) findViewById(R.id.lv_listOfAddresses);

        fetchMainCategories();
        // The validator reads the @Required fields of this activity, so those EditTexts must
        // already be assigned. The listener must be set before validate() is called.
        regValidator=new Validator(this);
        regValidator.setValidationListener(this);
        fetchGetCustomerShippingAddresses(customerId);

        String content = getString(R.string.create_new_shipping_address);
        SpannableString spannableString = new SpannableString(content);
        // The span covers the whole string, from 0 to its length, so the entire link text is
        // underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
        tvCreateNewAddress.setText(spannableString);

        tvCreateNewAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the form resets the region to the first entry; the spinner listener
                // updates regionCodeSelected when this changes the position.
                spRegion.setSelection(0);
                llAddressList.setVisibility(View.GONE);
                llBillingAddress.setVisibility(View.VISIBLE);
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // validate() checks the rules in order and calls back either onValidationSucceeded
                // or onValidationFailed; nothing is sent to the server from here directly.
                regValidator.validate();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeAddShippingAddrLayout();
            }
        });

        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter exists only after a non-empty address list has loaded, so with no
                // saved addresses Next just shows the prompt.
                if(shippingAddressAdapter!=null && shippingAddressAdapter.isShippingAddressSelected()){
                    selectedAddress=shippingAddressAdapter.getCurrentSelectedAddress();
                    if(selectedAddress!=null) {
                        // The address fields travel as extras under these string keys, and the
                        // receiving activity has to read the same key names.
                        Intent checkoutIntent = new Intent(ShippingAddressActivity.this, CheckoutActivity.class);
                        checkoutIntent.putExtra("ShippingAddressId", selectedAddress.getShippingAddressID());
                        checkoutIntent.putExtra("CustomerName", selectedAddress.getCustomerName());
                        checkoutIntent.putExtra("cityName", selectedAddress.getRegionName());
                        checkoutIntent.putExtra("mobileNumber", selectedAddress.getMobileNo());
                        checkoutIntent.putExtra("address", selectedAddress.getAddress());
                        checkoutIntent.putExtra("landMark", selectedAddress.getLandMark());
                        checkoutIntent.putExtra("RegionId", selectedAddress.getRegionID());
                        checkoutIntent.putExtra("Country", selectedAddress.getCountryCode());
                        startActivity(checkoutIntent);
                    }else{
                        showMessage();
                    }
                }else{
                   showMessage();
                }
            }
        });

        spRegion.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                // The position comes from an adapter built on getRegions, so it is a valid index
                // into that list.
                regionCodeSelected = getRegions.get(position).getRegionID();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
                // A null event means the editor action came from the soft keyboard rather than a
                // key; for a hardware Enter, only ACTION_DOWN is handled, so one search starts per
                // key press. Returning true consumes the action either way.
                if(event == null || event.getAction() == KeyEvent.ACTION_DOWN){
                    if(isSearchValidation()) {
                        RoumaanApplication.goToActivity(ConstantUtils.SEARCH_RESULT_PAGE,searchKeyword);
                    }
                    else{
                        Toast.makeText(RoumaanApplication.getCurrentContext(),R.string.text_search_error,Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });
        etSearch.setTypeface(RoumaanApplication.getRegularTypeface());
    }


    @Override
    public void onValidationSucceeded() {
        // Runs only when every required field passed.
        saveShippingAddress();
    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // In Arabic the rule's own message is replaced by one localized "field required" string.
        String message = failedRule.getFailureMessage();
            if (RoumaanApplication.isArabicLanguage()) {
                message =  getString(R.string.field_required);
            }

        // Only EditText views get focus and an inline error, so a failure on any other kind of
        // view shows nothing.
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        } 
    }

    public void showMessage(){
        Toast.makeText(this, getString(R.string.please_select_your_shipping_address), Toast.LENGTH_SHORT).show();
    }

//get regions
    public void fetchGetRegions(String countryCode) {
        fetchGetRegionsAsyncTask=new MyAsyncTaskManager();
        fetchGetRegionsAsyncTask.delegate=this;
        fetchGetRegionsAsyncTask.setupParamsAndUrl("GetRegions",this,
                new String[]{"CountryCode"},
                new String[]{String.valueOf(countryCode)},
                null,false);
        AppUtils.executeAsyncTask(fetchGetRegionsAsyncTask);
    }

    public void fetchMainCategories() {
        // Only delegates to the base activity's slide menu setup; no categories are fetched here.
        super.setSlideMenuOtherAct();
    }
    @Override
    public void backgroundProcessFinish(String requestName, String jsonResponse,ICustomResponse customResponse) {
        int position = -1;
        if (jsonResponse != null && !jsonResponse.isEmpty()) {
            //the request type may carry a list position after a colon
            if (requestName.contains(":")) {
                String[] parts = requestName.split(":");
                requestName = parts[0];
                position = Integer.parseInt(parts[1]);
            }
            Gson gson = new Gson();
            try {
                JSONArray jsonArray = new JSONArray(jsonResponse);
                String status = jsonArray.getJSONObject(0).getString("Status");
                String message = jsonArray.getJSONObject(0).getString("Message");
                if (status.equals("Success")) {
                    // Data is read only on Success; if it is missing, getJSONArray throws and the
                    // catch below handles it.
                    JSONArray jData = jsonArray.getJSONObject(0).getJSONArray("Data");
                    if (requestName.equals("GetRegions")) {
                        Type listType = new TypeToken<List<GetRegions>>() {
                        }.getType();
                        getRegions = gson.fromJson(jData.toString(), listType);
                        // A new adapter is built on each reply, so the spinner and getRegions
                        // always refer to the same list.
                        customDropDownBillingStateAdapter = new CustomDropDownRegionAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_simple_text,
                                getRegions, iSelectRegion);
                        spRegion.setAdapter(customDropDownBillingStateAdapter);
                    } else if (requestName.equals("CreateCustomerShippingAddress")) {
                        Toast.makeText(RoumaanApplication.getCurrentContext(),R.string.shippind_adress_saved,Toast.LENGTH_SHORT).show();
                        // The list is reloaded from the server rather than patched locally, and
                        // the form is then closed, which also clears its fields.
                        fetchGetCustomerShippingAddresses(customerId);
                        closeAddShippingAddrLayout();
                    } else if (requestName.equals("GetCustomerShippingAddresses")) {
                        Type listType = new TypeToken<List<GetCustomerShippingAddresses>>() {
                        }.getType();
                        getCustomerShippingAddresses = gson.fromJson(jData.toString(), listType);
                        setShippingAddressViews(getCustomerShippingAddresses);
                    } else if (requestName.equals("DeleteCustomerShippingAddress")) {
                        // Removes the entry at the index parsed from the request name. The adapter
                        // was built on this same list, so notifyDataSetChanged is enough to
                        // refresh the rows.
                        getCustomerShippingAddresses.remove(position);
                        shippingAddressAdapter.notifyDataSetChanged();
                        Toast.makeText(this, getString(R.string.shipping_addr_deleted_successfully), Toast.LENGTH_SHORT).show();
                    }
                }
                // Checked separately from Success, so any other status value shows nothing.
                if (status.equals("Failure")) {
                    Toast.makeText(RoumaanApplication.getCurrentContext(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }

    //create customer shipping address
    public void fetchCreateCustomerShippingAddress(String loggedInCustomerId, String customerName, String countryCode,
            String regionId, String address, String landMark, String shippingNote, String mobileNo) {
        // Parameter names and values are parallel arrays, so the eight values must stay in the
        // same order as the eight names.
        fetchCreateCustomerShippingAddressAsyncTask=new MyAsyncTaskManager();
        fetchCreateCustomerShippingAddressAsyncTask.delegate=this;
        fetchCreateCustomerShippingAddressAsyncTask.setupParamsAndUrl("CreateCustomerShippingAddress",this,
                new String[]{"LoggedInCustomerID","CustomerName","CountryCode","RegionID","Address","LandMark","ShippingNote","MobileNo"},
                new String[]{String.valueOf(loggedInCustomerId),customerName,countryCode,regionId,address,landMark,
                        shippingNote, mobileNo },
                null,true);
        AppUtils.executeAsyncTask(fetchCreateCustomerShippingAddressAsyncTask);
    }

    //get customer shipping address
    public void fetchGetCustomerShippingAddresses(String loggedInCustomerId) {
        // Called from onCreate and again after each successful save, and each call replaces the
        // previous task reference.
        fetchGetCustomerShippingAddressesAsyncTask=new MyAsyncTaskManager();
        fetchGetCustomerShippingAddressesAsyncTask.delegate=this;
        fetchGetCustomerShippingAddressesAsyncTask.setupParamsAndUrl("GetCustomerShippingAddresses",this,
                new String[]{"LoggedInCustomerID"},
                new String[]{String.valueOf(loggedInCustomerId)},
                null,true);
        AppUtils.executeAsyncTask(fetchGetCustomerShippingAddressesAsyncTask);
    }

    public void setShippingAddressViews(List<GetCustomerShippingAddresses> getCustomerShippingAddresses) {
        // An empty list leaves the existing adapter and its selection untouched. If no address has
        // ever loaded, shippingAddressAdapter stays null.
        if (getCustomerShippingAddresses.size()>0){
            shippingAddressAdapter = new ShippingAddressAdapter(this, ShippingAddressActivity.this,
                    R.layout.row_shippingaddress, getCustomerShippingAddresses);
            lvListOfAddresses.setAdapter(shippingAddressAdapter);
            AppUtils.setListViewHeightBasedOnChildrenUpDated(lvListOfAddresses);
        }
    }



    public void saveShippingAddress() {
        // Text is taken as typed, without trimming. Landmark and shipping note are not @Required,
        // so they may be sent empty.
        String fullName = etfullName.getText().toString();
        String address = etaddress.getText().toString();
        String landMark = etLandMark.getText().toString();
        String shippingNote = etShippingNote.getText().toString();
        String mobileNo = etmobilePhone.getText().toString();
        iSelectRegion = new CustomDropDownRegionAdapter.ISelectRegion() {
            @Override
            public void onResult(String regionItemSelected) {

            }
        };
        // regionCodeSelected may still be null here if regions have not loaded or no region has
        // been selected.
        fetchCreateCustomerShippingAddress(customerId, fullName, countryCode, regionCodeSelected, address, landMark, shippingNote, mobileNo);
    }

    @Override
    public boolean isSearchValidation() {
        // Stores the keyword for the caller. Any text of length 1 or more passes, so a single
        // space counts as a valid search.
        searchKeyword=etSearch.getText().toString();
        if(searchKeyword.length()<1) {
            return false;
        }
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) also interrupts a task that is still running; tasks that already finished
        // are left alone.
        if ((fetchGetRegionsAsyncTask != null) && (fetchGetRegionsAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
            fetchGetRegionsAsyncTask.cancel(true);
        }
        if ((fetchCreateCustomerShippingAddressAsyncTask != null) && (fetchCreateCustomerShippingAddressAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
            fetchCreateCustomerShippingAddressAsyncTask.cancel(true);
        }
        if ((fetchGetCustomerShippingAddressesAsyncTask != null) && (fetchGetCustomerShippingAddressesAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
            fetchGetCustomerShippingAddressesAsyncTask.cancel(true);
        }
        // Another activity may already have taken the static slot by being created or resumed, so
        // it is cleared only if it still points here.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming takes the static slot back, so getInstance returns the activity the user is
        // looking at.
        instance = this;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Only delegates; no layout or state is rebuilt when the configuration changes.
        super.onConfigurationChanged(newConfig);
    }

    private void closeAddShippingAddrLayout() {
        // Shows the saved list again, hides the form and clears all five text fields. The region
        // spinner is reset when the form is opened instead.
        llAddressList.setVisibility(View.VISIBLE);
        llBillingAddress.setVisibility(View.GONE);
        etfullName.setText("");
        etaddress.setText("");
        etLandMark.setText("");
        etShippingNote.setText("");
        etmobilePhone.setText("");

    }

    @Override
    protected void onStart() {
        super.onStart();
         // Analytics session start and end are paired with onStart and onStop, so each visible
         // period of the activity counts as one session.
         FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
         FlurryAgent.onEndSession(this);
    }
}
