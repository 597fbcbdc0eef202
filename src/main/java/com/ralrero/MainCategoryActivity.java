/*
 * Shows one main category's products as fragments stacked in a content frame, and records a
 * "NotificationClicked" analytics event when the screen was opened from a notification. onCreate
 * sets the layout, drawer and country spinner, then calls intialize. intialize reads the category
 * id and name from the launching intent and adds the product fragment unless the fragment manager
 * already restored one. changeFragment pushes either the product list or the filter screen onto
 * the back stack, and a back-stack listener finishes the activity when the last entry is popped.
 * Flurry and AWS sessions follow the activity's start/stop and resume/pause callbacks.
 */
package com.ralrero;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.AnalyticsEvent;
import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.flurry.android.FlurryAgent;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.fragments.MainCategoryFragment;
import com.ralrero.fragments.ShowFilterMainCategoryFragment;

import java.util.HashMap;

public class MainCategoryActivity extends BaseActivity {

    public static String TAG = "Main Category Activity";

    /**
     * Both start empty, but intialize overwrites them with getStringExtra, which returns null when
     * the launching intent lacks that extra.
     */
    public String mainCategoryID = "";
    public String mainCategoryName = "";

    public int lowerLimit;
    public int upperLimit;

    public String currentFilterHeaders = "";
    public String currentFilterValues = "";

    /**
     * Filter checkbox states and selected filter names; both maps are created empty and no method
     * of this class adds to them.
     */
    public HashMap<String, Boolean> isCheckedArrayBooleans=new HashMap<>();
    public HashMap<Integer, String> selectedFilterNames= new HashMap<>();

    /**
     * Changed only when the extras contain the isFromNotification key; otherwise this stays false
     * and notificationTitle stays null.
     */
    public boolean isFromNotification = false;

    public String notificationTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main_category_page);

        super.initializeNavigationDrawer();

        setCountryFlagSpinnerHome();

        intialize();
    }


    /**
     * The slide menu is set up first, then the intent is read, because the analytics event and the
     * fragment both depend on mainCategoryID and mainCategoryName.
     */
    public void intialize() {

        fetchMainCategories();
        //Receive the selected main category details
        Intent recIntent = getIntent();
        mainCategoryID = recIntent.getStringExtra("mainCategoryID");
        mainCategoryName = recIntent.getStringExtra("mainCategoryName");

        // Checking for the key first leaves both notification fields at their defaults for
        // ordinary launches.
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null && intentExtras.containsKey("isFromNotification")) {
            isFromNotification = intentExtras.getBoolean("isFromNotification", false);
            notificationTitle = intentExtras.getString("notificationTitle");
        }

        // After a rotation the fragment manager has already restored the fragments and their back
        // stack, and the notification click was recorded when the screen was first opened.
        boolean isRestored = getSupportFragmentManager().findFragmentById(R.id.contentFragment) != null;

        // Example: a first launch from a notification has an empty frame, so isRestored is false
        // and one event is logged; the same launch recreated later finds the restored fragment and
        // logs nothing.
        if (isFromNotification && !isRestored) {
            generateNotificationClickEvent(mainCategoryID, mainCategoryName, notificationTitle);
        }
        //Finish the activity once the back stack is empty
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Every fragment is added with addToBackStack, so a count of 0 means the user
                // popped the last one and the frame would be blank.
                if(getSupportFragmentManager().getBackStackEntryCount()==0)
                {
                    finish();
                }
            }
        });

        // Show the main category products.
        if (!isRestored)
            changeFragment(ConstantUtils.FRAGMENT_MAIN_CATEGORY, false);
    }

    public void fetchMainCategories() {
        super.setSlideMenuOtherAct();
    }


     // Add the requested fragment to the content frame
    public void changeFragment(int reqdFragment, boolean isFromFilter) {

        Fragment fragment = null;

        switch (reqdFragment) {
            case ConstantUtils.FRAGMENT_SHOW_FILTER:
                fragment = new ShowFilterMainCategoryFragment();
                break;

            case ConstantUtils.FRAGMENT_MAIN_CATEGORY:
                fragment = new MainCategoryFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isFromFilter", isFromFilter);
                fragment.setArguments(bundle);

                break;

            default:
                break;
        }
        if (fragment != null) {

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

            ft.add(R.id.contentFragment, fragment);
            // Each add is one unnamed back-stack entry, so one back press removes exactly this
            // fragment.
            ft.addToBackStack(null);
            ft.commit();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Flurry sessions are paired: started here and ended in onStop.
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
        // Paired with handleOnPause in onPause so the AWS client tracks when this screen is in the
        // foreground.
        AWSMobileClient.defaultMobileClient().handleOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AWSMobileClient.defaultMobileClient().handleOnPause();
    }


    /**
     * The category id and name are sent as the promotion id and name. An empty customer id or
     * email becomes "GuestUser" so logged-out users still send a value; equals is called on the
     * returned strings, so they must not be null.
     */
    private void generateNotificationClickEvent(String promotionID, String promotionName, String title){
        String customerID = RoumaanApplication.getCustomerID();
        String customerEmailID = RoumaanApplication.getCustomerEmailID();
        String countryCode = RoumaanApplication.getCountryCode();

        if (customerID.equals("")) {
            customerID = "GuestUser";
        }
        if (customerEmailID.equals("")) {
            customerEmailID = "GuestUser";
        }

        EventClient mobileAnalyticsClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();
        AnalyticsEvent ev = mobileAnalyticsClient.createEvent("NotificationClicked").
                withAttribute("userID",customerID).
                withAttribute("userEmail",customerEmailID).
                withAttribute("userCountryCode",countryCode).
                withAttribute("notiPromotionID",promotionID).
                withAttribute("notiPromotionName",promotionName).
                withAttribute("notificationTitle",title).
                withAttribute("Location",RoumaanApplication.getPlaceFromSP()).
                withAttribute("gcmregid",RoumaanApplication.getGCMRegId());

        mobileAnalyticsClient.recordEvent(ev);

    }
}
