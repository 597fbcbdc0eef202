/*
 * Shows a grid of up to 50 products for one listing type, such as best sellers, new arrivals, most
 * viewed, top deals, bought-along or more items, picked by the "title" intent extra. onCreate
 * inflates the layout and calls intialize, which reads the extras, sets a localized heading and
 * has callingApis start one matching background request. Each fetch method builds a
 * MyAsyncTaskManager with this activity as delegate, so results come back through
 * backgroundProcessFinish. That method parses the response and binds an adapter to the grid.
 * onDestroy cancels any of these tasks still running.
 */
package com.ralrero;

import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralrero.adapter.CategoryListingCategoryPageAdater;
import com.ralrero.adapter.CategoryListingHomePageAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetMainCategoryLayersProducts;
import com.ralrero.models.Product;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class CategoryListingActivity extends BaseActivity implements IAsyncResponse {
    private static String TAG = "CategoryListing";
    /**
     * Adapter for the home-page lists (best sellers, new arrivals, most viewed), built from
     * Product items.
     */
    private CategoryListingHomePageAdapter categoryListingGridviewAdapter;
    /**
     * Adapter for the category and item-based lists, built from GetMainCategoryLayersProducts
     * items.
     */
    private CategoryListingCategoryPageAdater categoryListingCategoryPageAdapter;
    private TextView tvCategoryTitle;

    /**
     * The single grid that every response is bound into; each new response replaces its adapter.
     */
    private GridView gdCategories;
    // AsyncTask List
    private MyAsyncTaskManager fetchGetMainCategoryBestSellersProductsAsyncTask, fetchGetCustomerBoughtAlongProductAsyncTask, fetchGetMoreItemsinProductAsyncTask, fetchGetMainCategoryMostViewedProductsAsyncTask, fetchTopDealsProductsAsyncTask, fetchBestSellersAsyncTask, fetchGetMainCategoryNewArrivalsProductsAsyncTask, fetchMostViewedHomePageAsyncTask;
    /**
     * The "" defaults are overwritten in intialize by getStringExtra, so these can be null when
     * the launching intent leaves an extra out.
     */
    private String mainCategoryID = "", title = "", itemCode = "";
    private String moreItems_CategoryName = "";

    /**
     * The layout must be set before intialize runs, because intialize looks up the grid and title
     * views with findViewById.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_listing);

        super.initializeNavigationDrawer();
        //for country flag spinner
        setCountryFlagSpinnerHome();
        intialize();
    }


    /**
     * Needs a non-null "title" extra, since every branch below calls equalsIgnoreCase on it. The
     * heading is set before any request starts, so it shows while data loads.
     */
    public void intialize() {

        gdCategories = (GridView) findViewById(R.id.gd_best_sellers);

        tvCategoryTitle = (TextView) findViewById(R.id.tv_category_title);

        title = getIntent().getStringExtra("title");
        moreItems_CategoryName = getIntent().getStringExtra("moreItems_CategoryName");

        mainCategoryID = getIntent().getStringExtra("mainCategoryID");
        itemCode = getIntent().getStringExtra("itemCode");

        //set Category Title
        if (RoumaanApplication.isArabicLanguage()) {
            if (title.equalsIgnoreCase(ConstantUtils.NEW_ARRIVALS)) {
                tvCategoryTitle.setText(ConstantUtils.NEW_ARRIVALS_AR);
            } else if (title.equalsIgnoreCase(ConstantUtils.BEST_SELLERS)) {
                tvCategoryTitle.setText(ConstantUtils.BEST_SELLERS_AR);
            } else if (title.equalsIgnoreCase(ConstantUtils.MOST_VIEWED)) {
                tvCategoryTitle.setText(ConstantUtils.MOST_VIEWED_AR);
            } else if (title.equalsIgnoreCase(ConstantUtils.TOP_DEALS)) {
                tvCategoryTitle.setText(ConstantUtils.TOP_DEALS_AR);
            } else if (title.equalsIgnoreCase(ConstantUtils.MORE_ITEMS)) {
                // The category name from the extras is appended, so with the more-items title and
                // a category X the heading reads the Arabic prefix followed by X.
                tvCategoryTitle.setText(ConstantUtils.MORE_ITEMS_AR + moreItems_CategoryName);
            } else if (title.equalsIgnoreCase(ConstantUtils.CUSTOMER_BOUGHT_ALONG)) {
                tvCategoryTitle.setText(ConstantUtils.CUSTOMER_BOUGHT_ALONG_AR);
            } else {
                tvCategoryTitle.setText(title);
            }
        } else {
            // In English, only the more-items title gets the category name added to it; the others
            // are shown unchanged.
            if (title.equalsIgnoreCase(ConstantUtils.MORE_ITEMS)) {
                tvCategoryTitle.setText(title + moreItems_CategoryName);
            } else {
                tvCategoryTitle.setText(title);
            }
        }

        //calling all apis
        callingApis();

        // Sets up the slide menu through the base class after the data request has been started.
        fetchMainCategories();


    }

    /**
     * Chooses one endpoint from the title, so at most one task field is non-null per activity
     * instance. Each call asks for 50 records and the current country code.
     */
    public void callingApis() {
        // Matching ignores case here, while the last branch uses a case-sensitive contains
        // instead.
        if (title.equalsIgnoreCase(ConstantUtils.BEST_SELLERS)) {
            //calling best seller page services; a missing or empty id means the home page's
            if (mainCategoryID == null || mainCategoryID.equals("")) {
                // Passes the count as an int; the category variant below passes it as a String.
                fetchBestSellers(50, RoumaanApplication.getCountryCode());
            } else {
                //category best sellers products
                fetchGetMainCategoryBestSellersProducts("50", RoumaanApplication.getCountryCode(), mainCategoryID);
            }

        } else if (title.equalsIgnoreCase(ConstantUtils.NEW_ARRIVALS)) {
            // New arrivals always use the general endpoint; mainCategoryID is not sent.
            fetchGetMainCategoryNewArrivalsProducts("50", RoumaanApplication.getCountryCode());

        } else if (title.equalsIgnoreCase(ConstantUtils.MOST_VIEWED)) {
            // Same rule as best sellers: a null or empty id selects the general most-viewed
            // endpoint, and any other id selects the category endpoint.
            if (mainCategoryID == null) {
                fetchMostViewedPageProducts(RoumaanApplication.getCountryCode());
            } else {
                if (mainCategoryID.equals("")) {
                    fetchMostViewedPageProducts(RoumaanApplication.getCountryCode());
                } else {
                    fetchGetMainCategoryMostViewedProducts("50", RoumaanApplication.getCountryCode(), mainCategoryID);
                }
            }
        } else if (title.equalsIgnoreCase(ConstantUtils.TOP_DEALS)) {
            // Top deals and bought-along send both mainCategoryID and itemCode as they came from
            // the intent, with no null or empty check.
            fetchGetTopDealsProducts("50", RoumaanApplication.getCountryCode(), mainCategoryID, itemCode);
        } else if (title.equalsIgnoreCase(ConstantUtils.CUSTOMER_BOUGHT_ALONG)) {
            fetchGetCustomerBoughtAlongProduct("50", RoumaanApplication.getCountryCode(), mainCategoryID, itemCode);
        } else if (title.contains(ConstantUtils.MORE_ITEMS)) {
            fetchGetMoreItemsinProduct("50", RoumaanApplication.getCountryCode(), itemCode);
        }
    }

    /**
     * Fits as many 200dp-wide columns as the screen width allows. At density 2.0, one column takes
     * 400px, so a 1080px screen gives 1080 / 400 = 2.7, cast down to 2. A screen narrower than one
     * column gives 0.
     */
    public void decideGridViewColoumns() {

        final float scale = getResources().getDisplayMetrics().density;
        float dpWidth = 200 * scale;

        int width = getWindowManager().getDefaultDisplay().getWidth();
        int noOfColoumns = (int) (width / dpWidth);

        gdCategories.setNumColumns(noOfColoumns);
    }


    /**
     * The fetch methods share one pattern. They create a new task, set this activity as delegate
     * so the result reaches backgroundProcessFinish, and pair paramNames with paramValues by
     * index. Then they hand the task to AppUtils to run.
     */
    public void fetchBestSellers(int NumberOfRecordsToRetrieve, String CountryCode) {
        fetchBestSellersAsyncTask = new MyAsyncTaskManager();
        fetchBestSellersAsyncTask.delegate = this;
        String[] paramNames = {"NumberOfRecordsToRetrieve", "CountryCode"};
        String[] paramValues = {String.valueOf(NumberOfRecordsToRetrieve), CountryCode};
        // The first argument is also the key that backgroundProcessFinish checks to choose how to
        // parse the response.
        fetchBestSellersAsyncTask.setupParamsAndUrl("GetBestSellers", this, paramNames, paramValues, null, true);
        AppUtils.executeAsyncTask(fetchBestSellersAsyncTask);
    }

    public void fetchMostViewedPageProducts(String CountryCode) {
        fetchMostViewedHomePageAsyncTask = new MyAsyncTaskManager();
        fetchMostViewedHomePageAsyncTask.delegate = this;
        String[] paramNames = {"CountryCode"};
        // The value is read from the application again rather than from the CountryCode parameter;
        // both come from the same getter at the only call site.
        String[] paramValues = {RoumaanApplication.getCountryCode()};
        fetchMostViewedHomePageAsyncTask.setupParamsAndUrl("GetMostViewedPageProducts", this, paramNames, paramValues, null, true);
        AppUtils.executeAsyncTask(fetchMostViewedHomePageAsyncTask);
    }

    public void fetchGetMainCategoryBestSellersProducts(String NumberOfRecordsToRetrieve, String CountryCode, String MainCategoryID) {
        fetchGetMainCategoryBestSellersProductsAsyncTask = new MyAsyncTaskManager();
        fetchGetMainCategoryBestSellersProductsAsyncTask.delegate = this;
        // The parameter name here is spelled "NumberOfRecordsToRetreive", unlike the general
        // endpoints, so each name must match exactly what its endpoint expects.
        String[] paramNames = {"NumberOfRecordsToRetreive", "CountryCode", "MainCategoryID"};
        String[] paramValues = {String.valueOf(NumberOfRecordsToRetrieve), CountryCode, MainCategoryID};
        fetchGetMainCategoryBestSellersProductsAsyncTask.setupParamsAndUrl("GetMainCategoryBestSellersProducts", this, paramNames, paramValues, null, true);
        AppUtils.executeAsyncTask(fetchGetMainCategoryBestSellersProductsAsyncTask);
    }


    public void fetchGetMainCategoryNewArrivalsProducts(String NumberOfRecordsToRetrieve, String CountryCode) {
        fetchGetMainCategoryNewArrivalsProductsAsyncTask = new MyAsyncTaskManager();
        fetchGetMainCategoryNewArrivalsProductsAsyncTask.delegate = this;
        String[] paramNames = {"NumberOfRecordsToRetrieve", "CountryCode"};
        String[] paramValues = {String.valueOf(NumberOfRecordsToRetrieve), CountryCode};
        fetchGetMainCategoryNewArrivalsProductsAsyncTask.setupParamsAndUrl("GetNewArrivals", this, paramNames, paramValues, null, true);
        AppUtils.executeAsyncTask(fetchGetMainCategoryNewArrivalsProductsAsyncTask);
    }


    public void fetchGetMainCategoryMostViewedProducts(String NumberOfRecordsToRetrieve, String CountryCode, String MainCategoryID) {
        fetchGetMainCategoryMostViewedProductsAsyncTask = new MyAsyncTaskManager();
        fetchGetMainCategoryMostViewedProductsAsyncTask.delegate = this;
        String[] paramNames = {"NumberOfRecordsToRetreive", "CountryCode", "MainCategoryID"};
        String[] paramValues = {String.valueOf(NumberOfRecordsToRetrieve), CountryCode, MainCategoryID};
        fetchGetMainCategoryMostViewedProductsAsyncTask.setupParamsAndUrl("GetMainCategoryMostViewedProducts", this, paramNames, paramValues, null, true);
        AppUtils.executeAsyncTask(fetchGetMainCategoryMostViewedProductsAsyncTask);
    }

    public void fetchGetTopDealsProducts(String NumberOfRecordsToRetreive, String CountryCode, String MainCategoryID, String ItemCode) {
        fetchTopDealsProductsAsyncTask = new MyAsyncTaskManager();
        fetchTopDealsProductsAsyncTask.delegate = this;
        String[] paramNames = {"NumberOfRecordsToRetreive", "CountryCode", "MainCategoryID", "ItemCode"};
        String[] paramValues = {String.valueOf(NumberOfRecordsToRetreive), CountryCode, MainCategoryID, ItemCode};
        // Unlike the other fetch methods, this one passes the application's current activity as
        // the context instead of this.
        fetchTopDealsProductsAsyncTask.setupParamsAndUrl("GetTopDealsProducts", RoumaanApplication.getCurrentActivity(), paramNames, paramValues, null, true);
        AppUtils.executeAsyncTask(fetchTopDealsProductsAsyncTask);
    }

    public void fetchGetCustomerBoughtAlongProduct(String NumberOfRecordsToRetreive, String CountryCode, String MainCategoryID, String ItemCode) {
        fetchGetCustomerBoughtAlongProductAsyncTask = new MyAsyncTaskManager();
        fetchGetCustomerBoughtAlongProductAsyncTask.delegate = this;
        String[] paramNames = {"NumberOfRecordsToRetreive", "CountryCode", "MainCategoryID", "ItemCode"};
        String[] paramValues = {NumberOfRecordsToRetreive, CountryCode, MainCategoryID, ItemCode};
        // The last argument is false here and in fetchGetMoreItemsinProduct, but true in the other
        // fetch methods.
        fetchGetCustomerBoughtAlongProductAsyncTask.setupParamsAndUrl("GetCustomerBoughtAlongProduct", this, paramNames, paramValues, null, false);
        AppUtils.executeAsyncTask(fetchGetCustomerBoughtAlongProductAsyncTask);
    }

    public void fetchGetMoreItemsinProduct(String NumberOfRecordsToRetreive, String CountryCode, String ItemCode) {
        fetchGetMoreItemsinProductAsyncTask = new MyAsyncTaskManager();
        fetchGetMoreItemsinProductAsyncTask.delegate = this;
        String[] paramNames = {"NumberOfRecordsToRetreive", "CountryCode", "ItemCode"};
        String[] paramValues = {NumberOfRecordsToRetreive, CountryCode, ItemCode};
        fetchGetMoreItemsinProductAsyncTask.setupParamsAndUrl("GetMoreItemsinProduct", this, paramNames, paramValues, null, false);
        AppUtils.executeAsyncTask(fetchGetMoreItemsinProductAsyncTask);
    }

    public void fetchMainCategories() {
        super.setSlideMenuOtherAct();
    }

    @Override
    public void backgroundProcessFinish(String key, String serverResponse, ICustomResponse CustomResponse) {

        // A null or empty response is dropped silently, so the grid stays as it was.
        if (serverResponse == null || serverResponse.isEmpty()) {
            return;
        }

        Gson gson = new Gson();

        try {
            JSONArray jsonMainArr = new JSONArray(serverResponse);

            // An empty top-level array makes getJSONObject(0) throw JSONException, which the catch
            // below only logs.
            String Status = jsonMainArr.getJSONObject(0).getString("Status");

            if (Status.equals("Success")) {
                JSONArray jsonArray = jsonMainArr.getJSONObject(0).getJSONArray("Data");

                // The three home-page keys map Data to Product and use the home-page adapter. They
                // set the adapter even when the list is empty.
                if (key.equals("GetBestSellers")) {

                    Type getBestSellers = new TypeToken<List<Product>>() {
                    }.getType();
                    List<Product> products = gson.fromJson(jsonArray.toString(), getBestSellers);

                    categoryListingGridviewAdapter = new CategoryListingHomePageAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, products);
                    gdCategories.setAdapter(categoryListingGridviewAdapter);


                } else if (key.equals("GetNewArrivals")) {

                    Type getNewArrivals = new TypeToken<List<Product>>() {
                    }.getType();
                    List<Product> products = gson.fromJson(jsonArray.toString(), getNewArrivals);


                    categoryListingGridviewAdapter = new CategoryListingHomePageAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, products);
                    gdCategories.setAdapter(categoryListingGridviewAdapter);


                } else if (key.equals("GetMostViewedPageProducts")) {

                    Type getMostViewedPageProducts = new TypeToken<List<Product>>() {
                    }.getType();

                    List<Product> products = gson.fromJson(jsonArray.toString(), getMostViewedPageProducts);


                    categoryListingGridviewAdapter = new CategoryListingHomePageAdapter(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, products);
                    gdCategories.setAdapter(categoryListingGridviewAdapter);


                } else if (key.equals("GetMainCategoryBestSellersProducts")) {

                    // The category and item-based keys map Data to GetMainCategoryLayersProducts
                    // and bind the category adapter.
                    Type getBestSellersCategoryProduct = new TypeToken<List<GetMainCategoryLayersProducts>>() {
                    }.getType();

                    List<GetMainCategoryLayersProducts> getMainProductArrayList = gson.fromJson(jsonArray.toString(), getBestSellersCategoryProduct);

                    // An empty result keeps whatever adapter the grid already had, so an empty
                    // list never clears the grid here.
                    if (getMainProductArrayList.size() > 0) {

                        categoryListingCategoryPageAdapter = new CategoryListingCategoryPageAdater(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, getMainProductArrayList);
                        gdCategories.setAdapter(categoryListingCategoryPageAdapter);
                    }

                } else if (key.equals("GetMainCategoryMostViewedProducts")) {

                    Type getMainCategoryMostViewedProducts = new TypeToken<List<GetMainCategoryLayersProducts>>() {
                    }.getType();

                    List<GetMainCategoryLayersProducts> getMainProductArrayList = gson.fromJson(jsonArray.toString(), getMainCategoryMostViewedProducts);

                    if (getMainProductArrayList.size() > 0) {

                        categoryListingCategoryPageAdapter = new CategoryListingCategoryPageAdater(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, getMainProductArrayList);
                        gdCategories.setAdapter(categoryListingCategoryPageAdapter);

                    }
                } else if (key.equals("GetTopDealsProducts")) {

                    // Top deals, bought-along and more-items results go through the same
                    // parse-check-bind steps as the category lists above.
                    Type getTopDealsProducts = new TypeToken<List<GetMainCategoryLayersProducts>>() {
                    }.getType();

                    List<GetMainCategoryLayersProducts> getMainProductArrayList = gson.fromJson(jsonArray.toString(), getTopDealsProducts);

                    if (getMainProductArrayList.size() > 0) {

                        categoryListingCategoryPageAdapter = new CategoryListingCategoryPageAdater(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, getMainProductArrayList);
                        gdCategories.setAdapter(categoryListingCategoryPageAdapter);
                    }

                } else if (key.equals("GetCustomerBoughtAlongProduct")) {

                    Type getCustomerBoughtAlongProduct = new TypeToken<List<GetMainCategoryLayersProducts>>() {
                    }.getType();

                    List<GetMainCategoryLayersProducts> getMainProductArrayList = gson.fromJson(jsonArray.toString(), getCustomerBoughtAlongProduct);

                    if (getMainProductArrayList.size() > 0) {

                        categoryListingCategoryPageAdapter = new CategoryListingCategoryPageAdater(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, getMainProductArrayList);
                        gdCategories.setAdapter(categoryListingCategoryPageAdapter);
                    }

                } else if (key.equals("GetMoreItemsinProduct")) {

                    Type getMoreItemsinProduct = new TypeToken<List<GetMainCategoryLayersProducts>>() {
                    }.getType();

                    List<GetMainCategoryLayersProducts> getMainProductArrayList = gson.fromJson(jsonArray.toString(), getMoreItemsinProduct);

                    if (getMainProductArrayList.size() > 0) {

                        categoryListingCategoryPageAdapter = new CategoryListingCategoryPageAdater(RoumaanApplication.getCurrentContext(), R.layout.row_gridview_product, getMainProductArrayList);
                        gdCategories.setAdapter(categoryListingCategoryPageAdapter);
                    }

                }
            } else if (Status.equals("Failure")) {
            }

        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Cancels every task that was started and has not finished, so no callback tries to bind into
     * the grid after the activity is destroyed. The null checks are needed because callingApis
     * creates only the task for the chosen title.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // cancel category item pull request
        if (fetchGetMainCategoryMostViewedProductsAsyncTask != null && fetchGetMainCategoryMostViewedProductsAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            fetchGetMainCategoryMostViewedProductsAsyncTask.cancel(true);

        if (fetchMostViewedHomePageAsyncTask != null && fetchMostViewedHomePageAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            fetchMostViewedHomePageAsyncTask.cancel(true);

        if (fetchGetMainCategoryBestSellersProductsAsyncTask != null && fetchGetMainCategoryBestSellersProductsAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            fetchGetMainCategoryBestSellersProductsAsyncTask.cancel(true);

        if (fetchTopDealsProductsAsyncTask != null && fetchTopDealsProductsAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            fetchTopDealsProductsAsyncTask.cancel(true);

        if (fetchBestSellersAsyncTask != null && fetchBestSellersAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            fetchBestSellersAsyncTask.cancel(true);

        if (fetchGetCustomerBoughtAlongProductAsyncTask != null && fetchGetCustomerBoughtAlongProductAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            fetchGetCustomerBoughtAlongProductAsyncTask.cancel(true);

        if (fetchGetMoreItemsinProductAsyncTask != null && fetchGetMoreItemsinProductAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            fetchGetMoreItemsinProductAsyncTask.cancel(true);

        if (fetchGetMainCategoryNewArrivalsProductsAsyncTask != null && fetchGetMainCategoryNewArrivalsProductsAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            fetchGetMainCategoryNewArrivalsProductsAsyncTask.cancel(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the analytics session tied to this activity's visible lifetime; onStop ends it,
        // so the two calls stay paired.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Ends the session started in onStart, after the base class has handled its own stop.
        FlurryAgent.onEndSession(this);
    }
}
