/*
 * Lists the products that match a search keyword, which comes first from the "SearchKeyword"
 * intent extra. The keyword is sent as a "GetSearchResult" request. backgroundProcessFinish parses
 * the reply's Data array into Products with Gson, then creates the grid adapter or refreshes it
 * and puts the result count in the title. The inherited search box and button rerun the search on
 * this screen once the input passes validation. Product taps record an AWS Mobile Analytics
 * "Search" event only when analytics is enabled. Lifecycle callbacks handle the Flurry session and
 * AWS resume and pause, and cancel an unfinished request on destroy.
 */
package com.ralrero;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.adapter.CategoryListingHomePageAdapter;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.Product;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SearchResult extends BaseActivity implements IAsyncResponse {
    public static String TAG = "Search Result Activity";
    /**
     * Starts as the intent keyword, and isSearchValidation overwrites it with the typed text. The
     * title and analytics events read the current value, so they follow the latest validated
     * input.
     */
    private String searchKeyword = "";
    private GridView gdSearchResultProducts;
    /**
     * Holds the most recently parsed result list.
     */
    List<Product> getSearchResults;
    private TextView tvSearchResultTitle;
    private MyAsyncTaskManager myAsyncTask;
    private CategoryListingHomePageAdapter searchListProductAdapter ;
    private Intent intent;
    /**
     * Built in intialize before the first fetch starts, so the adapter created from the reply
     * receives a non-null listener.
     */
    private CategoryListingHomePageAdapter.IClickedOnSearchResult iClickedOnSearchResult;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result);
        super.initializeNavigationDrawer();
        setCountryFlagSpinnerHome();
        intialize();
    }

    public void intialize(){
        tvSearchResultTitle = (TextView)findViewById(R.id.tv_search_result_title);
        gdSearchResultProducts = (GridView)findViewById(R.id.gd_search_result_products);
        intent = getIntent();
        searchKeyword = intent.getStringExtra("SearchKeyword");
        // Shows the bare keyword until a successful reply replaces it with the count text.
        tvSearchResultTitle.setText(searchKeyword);

        iClickedOnSearchResult = new CategoryListingHomePageAdapter.IClickedOnSearchResult() {
            @Override
            public void onClick(String productImage, String finalPrice, String productId) {
                if (RoumaanApplication.awsMobileAnalytics) {
                    generateSearchEvent(searchKeyword, productImage, finalPrice, productId);
                }
            }
        };
        fetchSearchResultData(searchKeyword);
        fetchMainCategories();
        // ivSearch and etSearch come from the base activity.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchResult();
            }
        });

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Key events other than ACTION_DOWN, such as ACTION_UP, return false, so a
                // hardware key runs the search once. A null event, as from an IME action button,
                // runs it directly.
                if (event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                showSearchResult();
                return true;
            }
        });
    }



    /**
     * Reads the box into searchKeyword as a side effect and needs at least two characters: "ab"
     * passes, "a" fails.
     */
    @Override
    public boolean isSearchValidation() {
        searchKeyword = etSearch.getText().toString();
        return searchKeyword.length() > 1;
    }

    public void fetchMainCategories() {
        super.setSlideMenuOtherAct();
    }


    public void fetchGetSearchResult(String searchKeyword, String countryCode){
        myAsyncTask = new MyAsyncTaskManager();
        myAsyncTask.delegate = this;
        // The tag has no suffix because the handler compares it exactly with "GetSearchResult".
        // The country value sent is read from the application class.
        myAsyncTask.setupParamsAndUrl("GetSearchResult", this, new String[]{"SearchKeyword", "CountryCode"}, new String[]{searchKeyword, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(myAsyncTask);
    }

    @Override
    public void backgroundProcessFinish(String fetchTag, String jsonString, ICustomResponse customResponse) {
        if (null != jsonString && !jsonString.isEmpty()) {
            String GETSEARCHRESULT = "GetSearchResult";
            Gson gson = new Gson();

            try {
                JSONArray jsonArray = new JSONArray(jsonString);
                String status = jsonArray.getJSONObject(0).getString("Status");
                // Message is read before the status check for use in the failure toast. If it is
                // missing, a JSONException is thrown and caught below, and the whole reply is
                // ignored.
                String message = jsonArray.getJSONObject(0).getString("Message");
                if (status.equals("Success")) {
                    JSONArray dataArray = jsonArray.getJSONObject(0).getJSONArray("Data");

                    if (fetchTag.equals(GETSEARCHRESULT)){
                        Type type = new TypeToken<List<Product>>() {}.getType();
                        getSearchResults = gson.fromJson(dataArray.toString(), type);
                        // The adapter is created on the first reply and refreshed through
                        // updateData after that, so the grid keeps a single adapter.
                        if (searchListProductAdapter == null) {
                            searchListProductAdapter = new CategoryListingHomePageAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, getSearchResults, iClickedOnSearchResult);
                            gdSearchResultProducts.setAdapter(searchListProductAdapter);
                        }else{
                            searchListProductAdapter.updateData(getSearchResults);
                        }

                        // Strings are joined with no added spaces: 12 results give "12", then the
                        // resource text, then the keyword. Any spacing has to come from the string
                        // resource.
                        String searchTitle = getSearchResults.size() + getString(R.string.search_results_for) + searchKeyword;
                        tvSearchResultTitle.setText(searchTitle);
                    }
                }
                // On failure, an empty list replaces the grid contents so earlier results don't
                // stay visible, and the server message is shown.
                if (status.equals("Failure")) {
                    if (fetchTag.equals(GETSEARCHRESULT)){
                        ArrayList<Product> products = new ArrayList<>();
                        if (searchListProductAdapter == null) {
                            searchListProductAdapter = new CategoryListingHomePageAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, products, iClickedOnSearchResult);
                            gdSearchResultProducts.setAdapter(searchListProductAdapter);
                        }else{
                            searchListProductAdapter.updateData(products);
                        }
                    }
                    Toast.makeText(RoumaanApplication.getCurrentContext(), message, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On this class the simple name is "SearchResult", so a valid search reruns here. A subclass
     * would have a different simple name and open the search page with the keyword instead.
     */
    private void showSearchResult(){

        if (isSearchValidation()){
            if (getClass().getSimpleName().equals("SearchResult")){
                fetchSearchResultData(etSearch.getText().toString());
            }else{
                RoumaanApplication.goToActivity(ConstantUtils.SEARCH_RESULT_PAGE, searchKeyword);
            }
        }else{
            Toast.makeText(RoumaanApplication.getCurrentContext(), R.string.text_search_error, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Delegates to fetchGetSearchResult, taking the country code from the application class.
     */
    private void fetchSearchResultData(String searchKeyword){
        fetchGetSearchResult(searchKeyword, RoumaanApplication.getCountryCode());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels only the last request, and only if it hasn't finished.
        if (myAsyncTask != null && myAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            myAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(SearchResult.this);

    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(SearchResult.this);

    }

    /**
     * The AWS client is told about resume and pause as a pair, matching the activity's foreground
     * time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AWSMobileClient.defaultMobileClient().handleOnResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        AWSMobileClient.defaultMobileClient().handleOnPause();
    }




    /**
     * Empty customer id or email are replaced with "GuestUser" before recording; both values must
     * be non-null for equals to work. The event also carries the country, place and GCM
     * registration id taken from the application class, along with the clicked product's id, price
     * and image.
     */
    private void generateSearchEvent(String searchKeyword, String productImage, String finalPrice, String productId){
        final String customerID = RoumaanApplication.getCustomerID();
        final String customerEmailID = RoumaanApplication.getCustomerEmailID();
        final String countryCode = RoumaanApplication.getCountryCode();
        String customerIDnew = customerID.equals("")?"GuestUser":customerID;
        String customerEmail = customerEmailID.equals("")?"GuestUser":customerEmailID;

        final EventClient eventClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();

        //PUT the user data together
        eventClient.recordEvent(eventClient.createEvent("Search")
                .withAttribute("userID", customerIDnew)
                .withAttribute("userEmail", customerEmail)
                .withAttribute("productID", productId)
                .withAttribute("userCountryCode", countryCode)
                .withAttribute("productPrice", finalPrice)
                .withAttribute("searchKeyword", searchKeyword)
                .withAttribute("productImage", productImage)
                .withAttribute("Location", RoumaanApplication.getPlaceFromSP())
                .withAttribute("gcmregid", RoumaanApplication.getGCMRegId()));
    }

}
