/*
 * Holds app-wide static state: the activity in front, one lazily opened preferences file, cached
 * typefaces, menu and country lists, and the results of location and IP lookups. Android builds
 * the application object, whose constructor sets the singleton; attachBaseContext installs
 * MultiDex; onCreate then starts the AWS client and the analytics and crash-reporting libraries,
 * launches a background public-IP lookup and applies the saved language. Screens must register
 * through setCurrentContext before goToActivity, finishIfSameClass or exitApplication run, because
 * those start and finish activities through that stored activity. Most of the remaining statics
 * are thin get/save pairs over the shared preferences file.
 */
package com.ralrero.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.flurry.android.FlurryAgent;
import com.ralrero.CategoryGroupingPromotionActivity;
import com.ralrero.CategoryListingActivity;
import com.ralrero.ContactUsActivity;
import com.ralrero.HomeActivity;
import com.ralrero.LoginRegistrationActivity;
import com.ralrero.MainCategoryActivity;
import com.ralrero.MyCartActivity;
import com.ralrero.MyOrderActivity;
import com.ralrero.MyProfileActivity;
import com.ralrero.MyWishListAcivity;
import com.ralrero.ProductDetailActivity;
import com.ralrero.R;
import com.ralrero.SearchResult;
import com.ralrero.ShippingAddressActivity;
import com.ralrero.SubCategoryActivity;
import com.ralrero.WishlistNamesActivity;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.models.CountryCodeModel;
import com.ralrero.models.DataToMainCategoryPage;
import com.ralrero.models.DataToProductSubCategoryPage;
import com.ralrero.models.GetMainCategories;
import com.ralrero.models.GetSubCategories;
import com.ralrero.models.ProductData;
import com.ralrero.models.ProductDataViewAll;
import com.splunk.mint.Mint;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import net.danlew.android.joda.JodaTimeAndroid;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @usage This class will instantiate when application launches
 */
public class RoumaanApplication extends MultiDexApplication {
    /**
     * Holds the application context from onCreate until a screen calls setCurrentContext, and that
     * activity afterwards. The lazy preference and typeface getters use whatever it holds at their
     * first call.
     */
    private static Context mContext;
    /**
     * Stays null until setCurrentContext runs. goToActivity, finishIfSameClass and exitApplication
     * dereference it without a check, so they throw NullPointerException if no screen has
     * registered yet.
     */
    private static Activity mActivity;
    /**
     * Assigned in the constructor, which Android runs once per process before attachBaseContext
     * and onCreate, so getInstance returns non-null from then on.
     */
    private static RoumaanApplication instance = null;
    /**
     * Created once by getSharedPreferenceInstance and never reset, so every get and save method
     * below reads and writes the same file.
     */
    private static SharedPreferences sharedPreferences;
    /**
     * Each typeface is loaded from assets on the first call to its getter and then reused, so all
     * callers get the same Typeface object.
     */
    private static Typeface typeface;
    private static Typeface boldTypeface;
    /**
     * The setters below store the caller's reference as given, so the caller and every reader
     * share one list or map, and later changes to it are seen everywhere.
     */
    public static List<GetMainCategories> slideMenuDetails;
    /**
     * Starts as an empty list, so readers get an empty list rather than null until a setter stores
     * something else.
     */
    public static List<CountryCodeModel> countryCodeModelList = new ArrayList<>();
    /**
     * Starts null and stays null until setSlideMenuChildListItems or a direct write fills it.
     */
    public static HashMap<String, List<GetSubCategories>> slideMenuChildListItems;
    protected LocationManager locationManager;
    protected LocationListener locationListener;
    Timer timer;
    private int mInterval = 2000;
    /**
     * Written by findAddress and by the IP lookup's onPostExecute, so whichever finishes last
     * decides the value. It is null until either one runs.
     */
    private static String currentAddress;
    /**
     * Null until the IP lookup finishes. After a failed lookup it becomes "", because
     * onPostExecute stores its empty default.
     */
    private static String ipAddress;
    private static String internalIpAddress = "";
    private boolean locfirsttime = false;
    /**
     * Only the IP lookup sets this one. fusedCountryName below is written by both the lookup and
     * findAddress.
     */
    private static String currentCountryName = "";
    private static String fusedCountryName = "";
    public static int batteryLevel = 0;
    public static boolean awsMobileAnalytics = true;

    public RoumaanApplication() {
        instance = this;
    }

    public static RoumaanApplication getInstance() {
        return instance;
    }

    /**
     * @return current activity context
     */
    public static Context getCurrentContext() {
        return mContext;
    }

    /**
     * Reads this package's versionName. It falls back to "", the same value getAppVersionPref
     * returns when no version was ever saved.
     */
    public String getCurrentAppVersion() {
        String appVersion;
        PackageManager pm = this.getPackageManager();
        try {
            appVersion = pm.getPackageInfo(this.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            appVersion = "";
        }
        return appVersion;
    }

    /**
     * set context current activity
     *
     * @param context
     */
    public static void setCurrentContext(Context context) {
        // The cast means only an Activity may be passed; any other Context throws
        // ClassCastException. Both fields always point at the same object after this call.
        mContext = context;
        mActivity = (Activity) mContext;
    }

    public static Activity getCurrentActivity() {
        return mActivity;
    }

    /**
     * Return the shared preference instance
     */
    public static SharedPreferences getSharedPreferenceInstance() {
        // The first call opens the file named by the USER_PREFERENCES string resource, through
        // whatever context is current at that moment. Private mode keeps the file to this app.
        // Later context changes do not reopen it.
        if (sharedPreferences == null) {
            sharedPreferences = getCurrentContext().getSharedPreferences(getCurrentContext().getString(R.string.USER_PREFERENCES), Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    /**
     * The asset path comes from ConstantUtils. A missing asset fails on this first load, not on
     * later calls.
     */
    public static Typeface getRegularTypeface() {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(getCurrentContext().getAssets(), ConstantUtils.FONT_NAME_REGULAR);
        }
        return typeface;
    }

    public static Typeface getBoldTypeface() {
        if (boldTypeface == null) {
            boldTypeface = Typeface.createFromAsset(getCurrentContext().getAssets(), ConstantUtils.FONT_NAME_BOLD);
        }
        return boldTypeface;
    }

    /**
     * Routes a page id (ConstantUtils) to an activity. The meaning of intentValues depends on the
     * page, and SUBCATEGORY_PAGE, PRODUCT_PAGE, SEARCH_RESULT_PAGE, TOPDEALS_PAGE, MOREITEMS_PAGE,
     * CUSTOMERBOUGHTALONG_PAGE, PROMOTION_PAGE and PRODUCT_FILTERS_PROMOTION_PAGE cast it without a
     * null check, so a wrong type or null throws. An unknown page id starts nothing.
     */
    public static void goToActivity(int menuOption, Object intentValues) {
        Intent intent = null;

        ProductDataViewAll productDataViewAll;
        ProductData productData;
        DataToMainCategoryPage dataToMainCategoryPage;
        DataToProductSubCategoryPage dataToProductSubCategoryPage;

        String mainCategoryID, itemCode, filterHeader, filterValues;
        String searchKeyword, moreItems_CategoryName, categoryName;
        String itemImage;
        String itemCodeResult;
        int flag = 0, wishListIdentifier;
        boolean isFromBanner;

        // Every case begins with finishIfSameClass for its target screen. Opening the screen
        // already in front therefore closes it and opens a fresh copy, instead of stacking a
        // second instance on the back stack.
        switch (menuOption) {
            case ConstantUtils.HOMEPAGE:
                finishIfSameClass("HomeActivity");
                intent = new Intent(getCurrentActivity(), HomeActivity.class);
                // CLEAR_TASK, which works only with NEW_TASK, drops the whole back stack, so Home
                // becomes the only activity in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;

            case ConstantUtils.MAIN_CATEGORY_PAGE:
                finishIfSameClass("MainCategoryActivity");
                intent = new Intent(getCurrentActivity(), MainCategoryActivity.class);
                // Accepts either a DataToMainCategoryPage, which also adds the name extra, or a
                // bare String id. Any other non-null type throws ClassCastException at the String
                // cast. Null opens the page with no extras.
                if (intentValues != null) {
                    if (intentValues instanceof DataToMainCategoryPage) {
                        dataToMainCategoryPage = (DataToMainCategoryPage) intentValues;
                        if (dataToMainCategoryPage != null) {
                            mainCategoryID = dataToMainCategoryPage.getCategoryID();
                            categoryName = dataToMainCategoryPage.getCategoryName();
                            intent.putExtra("mainCategoryID", mainCategoryID);
                            intent.putExtra("mainCategoryName", categoryName);
                        }
                    } else {
                        mainCategoryID = (String) intentValues;
                        intent.putExtra("mainCategoryID", mainCategoryID);
                    }

                }
                break;

            case ConstantUtils.SUBCATEGORY_PAGE:
                finishIfSameClass("SubCategoryActivity");
                // The category id goes under the key subCategoryID here, while the promotion cases
                // below put the same getter's value under categoryID. The receiving screens read
                // these exact keys.
                dataToProductSubCategoryPage = (DataToProductSubCategoryPage) intentValues;
                mainCategoryID = dataToProductSubCategoryPage.getCategoryID();
                categoryName = dataToProductSubCategoryPage.getCategoryName();
                filterHeader = dataToProductSubCategoryPage.getFilterHeader();
                filterValues = dataToProductSubCategoryPage.getFilterValues();

                intent = new Intent(getCurrentActivity(), SubCategoryActivity.class);
                intent.putExtra("subCategoryID", mainCategoryID);
                intent.putExtra("subCategoryName", categoryName);
                intent.putExtra("isFromBanner", dataToProductSubCategoryPage.isFromBanner());

                // Filters are passed only as a pair. If either the header or the values string is
                // null, neither extra is set.
                if (filterHeader != null && filterValues != null) {
                    intent.putExtra("filterHeaders", filterHeader);
                    intent.putExtra("filterValues", filterValues);
                }

                break;

            case ConstantUtils.PRODUCT_PAGE:
                finishIfSameClass("ProductDetailActivity");

                dataToProductSubCategoryPage = (DataToProductSubCategoryPage) intentValues;
                itemCode = dataToProductSubCategoryPage.getItemCode();
                itemImage = dataToProductSubCategoryPage.getItemImage();

                intent = new Intent(getCurrentActivity(), ProductDetailActivity.class);
                intent.putExtra("ItemCode", itemCode);
                intent.putExtra("ItemImage", itemImage);
                break;

            case ConstantUtils.SEARCH_RESULT_PAGE:
                finishIfSameClass("SearchResult");
                searchKeyword = (String) intentValues;
                intent = new Intent(getCurrentActivity(), SearchResult.class);
                intent.putExtra("SearchKeyword", searchKeyword);
                break;

            case ConstantUtils.LOGIN_PAGE:
                finishIfSameClass("LoginRegistrationActivity");
                intent = new Intent(getCurrentActivity(), LoginRegistrationActivity.class);
                // Takes either a ProductData, which sends its flag, item code and image, or an
                // Integer flag alone. Null sends no extras. The break inside the ProductData
                // branch leaves the switch just as the one after the if does.
                if (intentValues != null) {
                    if (intentValues instanceof ProductData) {
                        productData = (ProductData) intentValues;
                        if (productData != null) {
                            flag = productData.getFlag();
                            itemCodeResult = productData.getItemCode();
                            itemImage = productData.getItemImage();

                            intent.putExtra("Flag", flag);
                            intent.putExtra("itemCode", itemCodeResult);
                            intent.putExtra("itemImage", itemImage);
                            break;

                        }
                    } else {
                        // Unboxing cast: only an Integer works here, and any other type throws
                        // ClassCastException.
                        flag = (int) intentValues;
                        intent.putExtra("Flag", flag);
                    }
                }
                break;

            case ConstantUtils.TOPDEALS_PAGE:
                finishIfSameClass("CategoryListingActivity");
                // The three listing cases below cast to ProductDataViewAll and all open
                // CategoryListingActivity. Only the title extra sets them apart, and only
                // MOREITEMS also sends a category name.
                productDataViewAll = (ProductDataViewAll) intentValues;
                mainCategoryID = productDataViewAll.getMainCategoryID();
                itemCode = productDataViewAll.getItemCode();

                intent = new Intent(getCurrentActivity(), CategoryListingActivity.class);
                // This title is a literal string, while the sibling cases take their titles from
                // ConstantUtils constants.
                intent.putExtra("title", "TOP DEALS");
                intent.putExtra("mainCategoryID", mainCategoryID);
                intent.putExtra("itemCode", itemCode);
                break;

            case ConstantUtils.MOREITEMS_PAGE:
                finishIfSameClass("CategoryListingActivity");
                productDataViewAll = (ProductDataViewAll) intentValues;
                mainCategoryID = productDataViewAll.getMainCategoryID();
                moreItems_CategoryName = productDataViewAll.getMainCategoryName();
                itemCode = productDataViewAll.getItemCode();

                intent = new Intent(getCurrentActivity(), CategoryListingActivity.class);
                intent.putExtra("title", ConstantUtils.MORE_ITEMS);
                intent.putExtra("moreItems_CategoryName", moreItems_CategoryName);
                intent.putExtra("mainCategoryID", mainCategoryID);
                intent.putExtra("itemCode", itemCode);
                break;

            case ConstantUtils.CUSTOMERBOUGHTALONG_PAGE:
                finishIfSameClass("CategoryListingActivity");
                productDataViewAll = (ProductDataViewAll) intentValues;
                mainCategoryID = productDataViewAll.getMainCategoryID();
                itemCode = productDataViewAll.getItemCode();

                intent = new Intent(getCurrentActivity(), CategoryListingActivity.class);
                intent.putExtra("title", ConstantUtils.CUSTOMER_BOUGHT_ALONG);
                intent.putExtra("mainCategoryID", mainCategoryID);
                intent.putExtra("itemCode", itemCode);
                break;

            case ConstantUtils.NEWARRIVALS_PAGE:
                // New arrivals, best sellers and most viewed share CategoryListingActivity and
                // differ only in the title extra, which tells the screen what list to load.
                finishIfSameClass("CategoryListingActivity");
                mainCategoryID = (String) intentValues;
                intent = new Intent(getCurrentActivity(), CategoryListingActivity.class);
                intent.putExtra("title", ConstantUtils.NEW_ARRIVALS);
                intent.putExtra("mainCategoryID", mainCategoryID);
                break;

            case ConstantUtils.BESTSELLERS_PAGE:
                finishIfSameClass("CategoryListingActivity");
                mainCategoryID = (String) intentValues;
                intent = new Intent(getCurrentActivity(), CategoryListingActivity.class);
                intent.putExtra("title", ConstantUtils.BEST_SELLERS);
                intent.putExtra("mainCategoryID", mainCategoryID);
                break;

            case ConstantUtils.MOSTVIEWED_PAGE:
                finishIfSameClass("CategoryListingActivity");
                mainCategoryID = (String) intentValues;
                intent = new Intent(getCurrentActivity(), CategoryListingActivity.class);
                intent.putExtra("title", ConstantUtils.MOST_VIEWED);
                intent.putExtra("mainCategoryID", mainCategoryID);
                break;

            case ConstantUtils.CART_ACTIVITY:
                finishIfSameClass("MyCartActivity");
                intent = new Intent(getCurrentActivity(), MyCartActivity.class);
                if (intentValues != null) {
                    // The flag extra is added only when a value is given, so the cart screen can
                    // tell a plain open from a flagged one. A non-Integer value throws at the
                    // cast.
                    flag = (int) intentValues;
                    intent.putExtra("Flag", flag);
                }
                break;
            case ConstantUtils.MYORDER_PAGE:
                finishIfSameClass("MyOrderActivity");
                intent = new Intent(getCurrentActivity(), MyOrderActivity.class);
                break;
            case ConstantUtils.SHIPPING_ADDRESS_ACTIVITY:
                finishIfSameClass("ShippingAddressActivity");
                intent = new Intent(getCurrentActivity(), ShippingAddressActivity.class);
                break;

            case ConstantUtils.PROFILE_PAGE:
                finishIfSameClass("MyProfileActivity");
                intent = new Intent(getCurrentActivity(), MyProfileActivity.class);
                break;
            case ConstantUtils.MYWISHLIST_ACTIVITY:
                finishIfSameClass("MyWishListAcivity");
                // Null becomes identifier 0, so the wishlist extra is always present. For example,
                // passing 2 sends 2 and passing null sends 0.
                if (intentValues != null) {
                    wishListIdentifier = (int) intentValues;
                } else {
                    wishListIdentifier = 0;
                }
                intent = new Intent(getCurrentActivity(), MyWishListAcivity.class);
                intent.putExtra("wishListIdentifier", wishListIdentifier);
                break;
            case ConstantUtils.CONTACT_US_PAGE:
                finishIfSameClass("ContactUsActivity");
                intent = new Intent(getCurrentActivity(), ContactUsActivity.class);
                break;
            case ConstantUtils.WISHLISTNAMES_ACTIVITY:
                finishIfSameClass("WishlistNamesActivity");
                intent = new Intent(getCurrentActivity(), WishlistNamesActivity.class);
                break;
            case ConstantUtils.PROMOTION_PAGE: // category grouping with filters
                finishIfSameClass("CategoryGroupingPromotionActivity");
                // The two promotion cases open the same screen with the same id, name, banner and
                // promotion-page extras. Only this case adds the filter pair.
                dataToProductSubCategoryPage = (DataToProductSubCategoryPage) intentValues;
                mainCategoryID = dataToProductSubCategoryPage.getCategoryID();
                categoryName = dataToProductSubCategoryPage.getCategoryName();
                filterHeader = dataToProductSubCategoryPage.getFilterHeader();
                filterValues = dataToProductSubCategoryPage.getFilterValues();
                isFromBanner = dataToProductSubCategoryPage.isFromBanner();

                intent = new Intent(getCurrentActivity(), CategoryGroupingPromotionActivity.class);
                intent.putExtra("categoryID", mainCategoryID);
                intent.putExtra("categoryName", categoryName);
                intent.putExtra("isFromBanner", isFromBanner);
                intent.putExtra("currentCategoryPromotionPage", dataToProductSubCategoryPage.getCurrentCategoryPromotion());

                if (filterHeader != null && filterValues != null) {
                    intent.putExtra("filterHeaders", filterHeader);
                    intent.putExtra("filterValues", filterValues);
                }
                break;
            case ConstantUtils.PRODUCT_FILTERS_PROMOTION_PAGE: // category grouping without filters
                finishIfSameClass("CategoryGroupingPromotionActivity");
                dataToProductSubCategoryPage = (DataToProductSubCategoryPage) intentValues;
                mainCategoryID = dataToProductSubCategoryPage.getCategoryID();
                categoryName = dataToProductSubCategoryPage.getCategoryName();

                intent = new Intent(getCurrentActivity(), CategoryGroupingPromotionActivity.class);
                intent.putExtra("categoryID", mainCategoryID);
                intent.putExtra("categoryName", categoryName);
                intent.putExtra("isFromBanner", dataToProductSubCategoryPage.isFromBanner());
                intent.putExtra("currentCategoryPromotionPage", dataToProductSubCategoryPage.getCurrentCategoryPromotion());
                break;
        }

        // When no case matches, intent stays null and finishIfSameClass was never called, so the
        // current screen is neither finished nor replaced.
        if (intent != null) {
            // Starts from the stored activity even when finishIfSameClass has just finished it.
            // finish only schedules teardown, so the activity can still launch the next screen.
            getCurrentActivity().startActivity(intent);
        }
    }

    /**
     * Finishes the current activity if its class has the given simple name
     *
     * @param activityName
     */
    public static void finishIfSameClass(String activityName) {
        // Matches on simple class names only. Two classes with the same simple name in different
        // packages would count as the same screen.
        String className = getCurrentActivity().getClass().getSimpleName();
        if (activityName.equals(className))
            getCurrentActivity().finish();
    }

    public static void setAppLocalLanguage(Context context, String language) {
        // Locale.setDefault changes the process-wide default, which findAddress's Geocoder also
        // picks up. The new Configuration passed to updateConfiguration has only its locale filled
        // in.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }


    /**
     * The AWS client is initialized before super.onCreate and before mContext is set, which is why
     * initializeApplication uses getApplicationContext directly.
     */
    @Override
    public void onCreate() {
        initializeApplication();
        super.onCreate();
        // Gives the lazy helpers a context before any activity registers. The language check at
        // the end reads preferences through it and so fixes the preferences file to the
        // application context.
        mContext = getApplicationContext();

        FlurryAgent.setLogEnabled(true);
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
        JodaTimeAndroid.init(this);
        Mint.initAndStartSession(mContext, "YOUR_MINT_API_KEY");

        // To get Public IP Address
        new ExternalIP().execute();

        // To change the locale based on selection in preferences.
        if (isArabicLanguage()) {
            setAppLocalLanguage(getCurrentContext(), "ar");
        } else {
            setAppLocalLanguage(getCurrentContext(), "en");
        }
    }

    public static void setCurrentAdress(String address) {
        currentAddress = address;
    }

    public static String getCurrentAdress() {
        return currentAddress;
    }

    public static String getCurrentCountryName() {
        return currentCountryName;
    }

    public static void setCurrentCountryName(String currentCountryName) {
        RoumaanApplication.currentCountryName = currentCountryName;
    }

    public static String getFusedCountryName() {
        return fusedCountryName;
    }

    public static void setFusedCountryName(String fusedCountryName) {
        RoumaanApplication.fusedCountryName = fusedCountryName;
    }


    /**
     * A single commit writes all four keys together and blocks until the write finishes. The
     * customer getters return "" for any key never saved.
     */
    public static void saveCustomerDetails(String customerName, String customerID, String emailID, boolean isLoggedIn) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putString("customer_id", customerID);
        editor.putString("customer_name", customerName);
        editor.putString("customer_email", emailID);
        editor.putBoolean("isLoggedIn", isLoggedIn);
        editor.commit();
    }

    public static List<GetMainCategories> getSlideMenuDetails() {
        return slideMenuDetails;
    }

    public static void setSlideMenuDetails(List<GetMainCategories> slideMenuDetails) {
        RoumaanApplication.slideMenuDetails = slideMenuDetails;
    }

    public static List<CountryCodeModel> getCountryCodeModelList() {
        return countryCodeModelList;
    }

    public static void setCountryCodeModelList(List<CountryCodeModel> countryCodeModelList) {
        RoumaanApplication.countryCodeModelList = countryCodeModelList;
    }

    public static HashMap<String, List<GetSubCategories>> getSlideMenuChildListItems() {
        return slideMenuChildListItems;
    }

    public static void setSlideMenuChildListItems(HashMap<String, List<GetSubCategories>> slideMenuChildListItems) {
        RoumaanApplication.slideMenuChildListItems = slideMenuChildListItems;
    }

    /**
     * Save wish list names to local storage
     *
     * @param wishlistIdArrayList
     * @param wishlistNameArrayList
     */
    public static void saveWishListNamesIDs(ArrayList<String> wishlistIdArrayList, ArrayList<String> wishlistNameArrayList) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        // toArray fills arrays of exactly the list sizes. Values must not contain commas:
        // TextUtils.join separates with commas, so such a value reads back as two entries and the
        // ID and name lists fall out of step.
        String[] wishlistIdArray = new String[wishlistIdArrayList.size()];
        wishlistIdArray = wishlistIdArrayList.toArray(wishlistIdArray);

        String[] wishlistNameArray = new String[wishlistNameArrayList.size()];
        wishlistNameArray = wishlistNameArrayList.toArray(wishlistNameArray);

        // apply updates the in-memory values at once and writes to disk in the background, so
        // reads in this process see both keys right after this method returns.
        editor.putString("wishListIDs", TextUtils.join(",", wishlistIdArray)).apply();
        editor.putString("wishListNames", TextUtils.join(",", wishlistNameArray)).apply();
    }

    public static boolean isLoggedIn() {
        return getSharedPreferenceInstance().getBoolean("isLoggedIn", false);
    }

    /**
     * Defaults to true, so this reports true on first launch and after the preferences are
     * cleared, until setFirstTime(false) is saved.
     */
    public static boolean isFirstTime() {
        return getSharedPreferenceInstance().getBoolean("Firsttime", true);
    }

    public static void setFirstTime(boolean isFirstTime) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putBoolean("Firsttime", isFirstTime);
        editor.commit();
    }

    /**
     * This getter and the code, country, currency, prefix and zip getters return null when nothing
     * is saved. The customer getters return "" instead.
     */
    public static String getGCMRegId() {
        return getSharedPreferenceInstance().getString("GCMRegId", null);
    }

    public static void saveAppVersion(String appVersion) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putString("AppVersion", appVersion);
        editor.commit();
    }

    public static String getAppVersionPref() {
        return getSharedPreferenceInstance().getString("AppVersion", "");
    }

    public static String getCodeApplied() {
        return getSharedPreferenceInstance().getString("CodeApplied", null);
    }

    public static void saveCodeApplied(String code) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putString("CodeApplied", code);
        editor.commit();
    }

    public static String getCountryCode() {
        return getSharedPreferenceInstance().getString("CountryCode", null);
    }

    public static void saveCountryCode(String code) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putString("CountryCode", code);
        editor.commit();
    }

    public static String getCurrencyCode() {
        return getSharedPreferenceInstance().getString("CurrencyCode", null);
    }

    public static void saveCurrencyCode(String code) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putString("CurrencyCode", code);
        editor.commit();
    }

    public static String getCountryPrefix() {
        return getSharedPreferenceInstance().getString("CountryPrefix", null);
    }

    public static void saveCountryPrefix(String code) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putString("CountryPrefix", code);
        editor.commit();
    }

    public static String getCountryZip() {
        return getSharedPreferenceInstance().getString("CountryZip", null);
    }

    public static void saveCountryZip(String code) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putString("CountryZip", code);
        editor.commit();
    }

    public static void saveGCMRegId(String regId) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putString("GCMRegId", regId);
        editor.commit();
    }

    public static String getCustomerID() {
        return getSharedPreferenceInstance().getString("customer_id", "");
    }

    public static String getCustomerEmailID() {
        return getSharedPreferenceInstance().getString("customer_email", "");
    }

    public static String getCustomerName() {
        return getSharedPreferenceInstance().getString("customer_name", "");
    }

    public static boolean isArabicLanguage() {
        return getSharedPreferenceInstance().getBoolean("isArabicLanguage", false);
    }

    public static void saveAsArabicLanguage(boolean isArabic) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putBoolean("isArabicLanguage", isArabic);
        editor.commit();
    }

    /**
     * Save the current state of country
     *
     * @param isCountryChange
     */
    public static void saveCountryChange(boolean isCountryChange) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putBoolean("CountryChange", isCountryChange);
        editor.commit();
    }

    public static boolean isCountryChange() {
        // Defaults to true, so a country change is reported until saveCountryChange(false) is
        // stored.
        return getSharedPreferenceInstance().getBoolean("CountryChange", true);
    }

    /**
     * Get wishlist IDs
     */
    public static ArrayList<String> getWishListIDs() {
        // TextUtils.split returns an empty array for an empty string, so a missing key yields an
        // empty list, and "12,15" yields ["12","15"]. Copying into a new ArrayList gives callers a
        // list they can add to and remove from.
        final String wishlistIdArrayString = getSharedPreferenceInstance().getString("wishListIDs", "");
        return new ArrayList<>(Arrays.asList(TextUtils.split(wishlistIdArrayString, ",")));
    }

    /**
     * Get wishlist names
     */
    public static ArrayList<String> getWishListNames() {
        final String wishlistNameArrayString = getSharedPreferenceInstance().getString("wishListNames", "");
        return new ArrayList<>(Arrays.asList(TextUtils.split(wishlistNameArrayString, ",")));
    }

    public static void exitApplication() {
        // Finishes the front activity and then uses it to start the home screen. NEW_TASK is set
        // because the home screen belongs to another app's task.
        getCurrentActivity().finish();
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getCurrentActivity().startActivity(startMain);
        AppUtils.overRidePendingIntent("right");
    }

    /**
     * Reverse-geocodes the coordinates into a short place string and stores it as the current address
     */
    public static String findAddress(double lati, double longi) {
        String shortAddress = "";
        // Uses Locale.getDefault, so place names follow the language set by setAppLocalLanguage.
        // getFromLocation blocks the caller during the lookup and asks for at most one result.
        Geocoder geocoder = new Geocoder(getCurrentContext(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(lati, longi, 1);
            if (addresses != null && addresses.size() > 0) {
                Address address = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder();
                for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(address.getAddressLine(i)).append("\n\n");
                }
                strReturnedAddress.append(address.getLocality()).append("\n")
                        .append(address.getPostalCode()).append("\n").append(address.getAdminArea()).append("\n").append(address.getSubAdminArea()).append("\n")
                        .append(address.getSubLocality()).append("\n").append(address.getCountryName());
                // Runs before the short address is built. The fused country name is overwritten
                // with whatever the result holds, even null.
                setFusedCountryName(address.getCountryName());
                // The short address joins feature, sub-locality and locality, with a comma only
                // between parts that are present. For example, feature "12", no sub-locality and
                // locality "Dubai" give "12,Dubai". When all three are missing it falls back to
                // the country name, which may itself be null.
                if (address.getFeatureName() != null)
                    shortAddress = address.getFeatureName();
                if (address.getSubLocality() != null) {
                    if (shortAddress.length() > 0)
                        shortAddress += ",";
                    shortAddress += address.getSubLocality();
                }
                if (address.getLocality() != null) {
                    if (shortAddress.length() > 0)
                        shortAddress += ",";
                    shortAddress += address.getLocality();
                }
                if (shortAddress.length() == 0)
                    shortAddress = address.getCountryName();
            }
            // Stored even when no result came back, so an empty lookup sets the current address to
            // "". An IOException skips this line, keeps the previous address and returns "".
            setCurrentAdress(shortAddress);
        } catch (IOException e) {
        }
        return shortAddress;
    }

    public static void setIpAdress(String address) {
        ipAddress = address;
    }

    public static String getIpAdress() {
        return ipAddress;
    }

    public static void setInternalIpAdress(String address) {
        internalIpAddress = address;
    }

    public static String getInternalIpAdress() {
        return internalIpAddress;
    }

    /**
     * Initialize AWS
     */
    private void initializeApplication() {
        // Initialize the AWS Mobile Client
        AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
    }

    /**
     * As a static nested class it holds no reference to the application object. doInBackground
     * runs on a worker thread, and onPostExecute runs on the main thread, where the static fields
     * are written.
     */
    private static class ExternalIP extends AsyncTask<Void, Void, String> {
        @Override
        protected String doInBackground(Void... voids) {
            HttpResponse response = null;
            try {
                HttpClient client = new DefaultHttpClient();
                // The lookup URL can be replaced through a system property and falls back to the
                // built-in default. Protocol and I/O errors leave response null.
                HttpGet httpget = new HttpGet(System.getProperty("roumaan.iplookup.url", "http://ip-api.com/json"));
                response = client.execute(httpget);
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // "Empty" is returned when the request failed or had no body. onPostExecute cannot
            // parse it as a JSON object and goes to its catch, keeping all fields at "".
            String result = "Empty";
            if (response != null) {
                try {
                    if (response.getEntity() != null)
                        result = EntityUtils.toString(response.getEntity());
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(String response) {
            Log.d("ExternalIP", "ExternalIP  " + response);
            String ipaddress = "";
            String address = "";
            String city = "";
            String region = "";
            String country = "";
            try {
                JSONObject jObject = new JSONObject(response);
                // getString throws when a key is missing. The catch then skips the address
                // building, so fields read before the failure are kept but address stays "". When
                // status is not success, every part stays "" and address ends up "".
                if (jObject.getString("status").equals("success")) {
                    ipaddress = jObject.getString("query");
                    city = jObject.getString("city");
                    country = jObject.getString("country");
                    region = jObject.getString("regionName");
                    setCurrentCountryName(country);
                    setFusedCountryName(country);
                }
                // Empty parts and their commas are dropped. For example, city "Sharjah", region ""
                // and country "UAE" give "Sharjah,UAE".
                address = "";
                if (city.length() != 0)
                    address = city;
                if (region.length() != 0) {
                    if (address.length() > 0)
                        address += ",";
                    address += region;
                }
                if (country.length() != 0) {
                    if (address.length() > 0)
                        address += ",";
                    address += country;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The stored place repeats the city, for example "Dubai,Dubai,Dubai,UAE".
            String place = city + "," + city + "," + region + "," + country;
            // The place is saved only if none is stored yet and the lookup gave one, so the first
            // successful lookup wins and later launches never update it.
            if (getPlaceFromSP().equals("") && address.length() > 0) {
                savePlace(place);
            }
            // Runs even after a failed lookup, so the IP and the current address become "" and
            // replace any address findAddress stored earlier.
            setIpAdress(ipaddress);
            setCurrentAdress(address);

        }
    }

    /**
     * commit writes synchronously. getPlaceFromSP returns "" until a place is saved, and the IP
     * lookup checks for that "" before saving.
     */
    public static void savePlace(String place) {
        SharedPreferences.Editor editor = getSharedPreferenceInstance().edit();
        editor.putString("Place", place);
        editor.commit();
    }

    public static String getPlaceFromSP() {
        return getSharedPreferenceInstance().getString("Place", "");
    }

    /**
     * attachBaseContext runs before onCreate, so the secondary dex files are installed before
     * onCreate loads the AWS, analytics and date libraries.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

}
