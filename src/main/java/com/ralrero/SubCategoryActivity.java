/*
 * Hosts the sub category screens inside the navigation drawer layout. It reads the category id,
 * name, filter strings and banner and notification flags from the launching intent, records either
 * a category view or a notification click analytics event, and then adds the sub category
 * fragment. Every fragment goes onto the back stack, and a listener finishes the activity when the
 * stack empties. The public fields keep the category and filter state open to other classes.
 * Lifecycle hooks start and end Flurry sessions and forward resume and pause to the AWS client.
 */
package com.ralrero;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.MobileAnalyticsManager;
import com.flurry.android.FlurryAgent;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.fragments.ShowFilterSubCategoryFragment;
import com.ralrero.fragments.SubCategoryFragment;

import java.util.HashMap;

public class SubCategoryActivity extends BaseActivity {

    public static String TAG = "Sub Category Activity";
    public String subCategoryID = "";
    public String subCategoryName = "";
    public String filterHeads;
    public String filterValues;
    /**
     * These start equal to the filter strings from the intent, which become empty when the extra
     * is absent. They are separate from filterHeads and filterValues, so the current selection can
     * change while the launch values are kept.
     */
    public String currentFilterHeaders = "";
    public String currentFilterValues = "";
    public int lowerLimit;
    public int upperLimit;
    public HashMap<String, Boolean> isCheckedArrayBooleans = new HashMap<String, Boolean>();
    public HashMap<Integer, String> selectedFilterNames = new HashMap<Integer, String>();
    public boolean isFromBanner;

    public boolean isFromNotification = false;
    public String notificationTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);

        super.initializeNavigationDrawer();
        setCountryFlagSpinnerHome();
        intialize();

    }

    public void intialize() {
        fetchMainCategories();
        // getStringExtra returns null when an extra is absent, so the id and name can be null when
        // they are passed to analytics.
        subCategoryID = getIntent().getStringExtra("subCategoryID");
        subCategoryName = getIntent().getStringExtra("subCategoryName");
        filterHeads = getIntent().getStringExtra("filterHeaders");
        filterValues = getIntent().getStringExtra("filterValues");
        isFromBanner = getIntent().getBooleanExtra("isFromBanner", false);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The flag and the title are read only when the key is present. Otherwise
            // isFromNotification stays false and notificationTitle stays null.
            if (bundle.containsKey("isFromNotification")) {
                isFromNotification = bundle
                        .getBoolean("isFromNotification", false);
                notificationTitle = bundle.getString("notificationTitle");
            }
        }

        // After a rotation the fragment manager has already restored the fragments and their back
        // stack, and the visit was recorded when the screen was first opened.
        boolean isRestored = getSupportFragmentManager().findFragmentById(R.id.contentFragment) != null;

        // With analytics enabled and no restore, a notification launch records a notification
        // click and any other launch records a category view. A restored screen records neither.
        if (RoumaanApplication.awsMobileAnalytics && !isFromNotification && !isRestored) {
            categoryVisitedEvent(subCategoryID, subCategoryName);
        }
        else if (RoumaanApplication.awsMobileAnalytics && !isRestored) {
            generateNotificationClickEvent(subCategoryID, subCategoryName, notificationTitle);
        }

        // Null filters become empty strings, so the current filter fields are never null.
        if(filterHeads == null)
            filterHeads = "";
        if(filterValues == null)
            filterValues = "";
        currentFilterHeaders = filterHeads;
        currentFilterValues = filterValues;
        // This listener is added on every onCreate, including after a rotation, because the
        // fragment manager does not keep listeners.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                int backStackEntry = getSupportFragmentManager()
                        .getBackStackEntryCount();
                if (backStackEntry == 0) {
                    finish();
                }
            }
        });

        // The first fragment is also put on the back stack, so pressing Back on it brings the
        // count to zero and the listener finishes the activity.
        if (!isRestored)
            changeFragment(ConstantUtils.FRAGMENT_SUB_CATEGORY, false);
    }

    public void fetchMainCategories() {
        super.setSlideMenuOtherAct();
    }

    /**
     * FRAGMENT_SUB_CATEGORY opens the sub category list and FRAGMENT_SHOW_FILTER opens the filter
     * screen. Any other key does nothing. isFromFilter is passed on under the same key.
     */
    public void changeFragment(int key, boolean isFromFilter) {

        Fragment fragment = null;

        switch (key) {
            case ConstantUtils.FRAGMENT_SUB_CATEGORY:
                fragment = new SubCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromFilter", isFromFilter);
                // The notification flag is forwarded, so the fragment knows how the screen was
                // opened.
                bundle.putBoolean("isFromNotification", isFromNotification);
                fragment.setArguments(bundle);
                break;

            case ConstantUtils.FRAGMENT_SHOW_FILTER:
                // The filter fragment gets no arguments.
                fragment = new ShowFilterSubCategoryFragment();
                break;
        }

        if (fragment != null) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            // add, not replace, keeps the earlier fragment in the container underneath. Each
            // unnamed back stack entry means Back removes only the top fragment.
            transaction.add(R.id.contentFragment, fragment);
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions are opened here and closed in onStop, so each visible period counts as
        // one session.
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
        // Forwarded so the AWS client can track when the app is in the foreground. It is paired
        // with handleOnPause in onPause.
        AWSMobileClient.defaultMobileClient().handleOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AWSMobileClient.defaultMobileClient().handleOnPause();
    }

    private void categoryVisitedEvent(String categoryID, String catName) {
        String userID = RoumaanApplication.getCustomerID();
        String userEmail = RoumaanApplication.getCustomerEmailID();
        String countryCode = RoumaanApplication.getCountryCode();
        // An empty customer id or email is recorded as "GuestUser". The country code is sent as
        // stored.
        if (userID.equals("")) {
            userID = "GuestUser";
        }
        if (userEmail.equals("")) {
            userEmail = "GuestUser";
        }
        MobileAnalyticsManager analyticsManager = AWSMobileClient.defaultMobileClient()
                .getMobileAnalyticsManager();
        final EventClient eventClient = analyticsManager.getEventClient();
        final AnalyticsEvent event = eventClient
                .createEvent("CategoryView")
                .withAttribute("userID", userID)
                .withAttribute("userEmail", userEmail)
                .withAttribute("userCountryCode", countryCode)
                .withAttribute("categoryID", categoryID)
                .withAttribute("categoryName", catName)
                .withAttribute("Location",RoumaanApplication.getPlaceFromSP())
                .withAttribute("gcmregid", RoumaanApplication.getGCMRegId());

        eventClient.recordEvent(event);
    }

    /**
     * Takes the sub category id and name as the promotion id and name, and adds the notification
     * title, which is null if the intent had no such extra.
     */
    private void generateNotificationClickEvent(String promID, String promName, String title) {
        String userID = RoumaanApplication.getCustomerID();
        String userEmail = RoumaanApplication.getCustomerEmailID();
        String countryCode = RoumaanApplication.getCountryCode();
        if (userID.equals("")) {
            userID = "GuestUser";
        }
        if (userEmail.equals("")) {
            userEmail = "GuestUser";
        }
        MobileAnalyticsManager analyticsManager = AWSMobileClient.defaultMobileClient()
                .getMobileAnalyticsManager();
        final EventClient eventClient = analyticsManager.getEventClient();
        final AnalyticsEvent event = eventClient
                .createEvent("NotificationClicked")
                .withAttribute("userID", userID)
                .withAttribute("userEmail", userEmail)
                .withAttribute("userCountryCode", countryCode)
                .withAttribute("notiPromotionID", promID)
                .withAttribute("notiPromotionName", promName)
                .withAttribute("notificationTitle", title)
                .withAttribute("Location", RoumaanApplication.getPlaceFromSP())
                .withAttribute("gcmregid", RoumaanApplication.getGCMRegId());

        eventClient.recordEvent(event);
    }
}
