/*
 * Hosts a category promotion screen and its filter screen, swapping two fragments in one container
 * and closing itself when the fragment back stack empties. At creation it starts a background
 * fetch of all main categories and copies the category, filter and notification extras from the
 * launching intent into public fields. When the fetch finishes, the reply is parsed into category
 * models, each one is given an icon, and the list is stored application-wide before the slide menu
 * is rebuilt.
 */
package com.ralrero;

import android.net.Uri;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.appindexing.Action;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.fragments.CategoryPromotionPageFragment;
import com.ralrero.fragments.ShowFilterCategoryPageFragment;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetMainCategories;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implementing IAsyncResponse lets MyAsyncTaskManager hand its result back through
 * backgroundProcessFinish once the request completes.
 */
public class CategoryGroupingPromotionActivity extends BaseActivity implements IAsyncResponse {

    public static String TAG = "Sub Category Activity";

    private MyAsyncTaskManager fetchMainCategoriesAsyncTask;
    public String filterHeads,filterValues,notificationTitle;
    public String categoryId="",categoryName="";
    public int currentCategoryPromotionPage,upperLimit,lowerLimit;
    private int noOfMainCatgories;
    public String currentFilterHeaders="",currentFilterValues="";
    public HashMap<String,Boolean> isCheckedArrayBooleans = new HashMap<>();
    public HashMap<Integer,String> selectedFilterNames = new HashMap<>();
    public boolean isFromNotification=false,isFilterShown;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_category);
        initializeNavigationDrawer();
        setCountryFlagSpinnerHome();
        // The category fetch inside intialize starts before the mobile client is initialised on
        // the next line.
        intialize();
        AWSMobileClient.initializeMobileClientIfNecessary(getApplicationContext());
    }

    public void intialize(){
        // The fetch is asynchronous, so it runs alongside the rest of intialize and its result
        // arrives later in backgroundProcessFinish.
        fetchMainCategories();
        // getStringExtra returns null when the extra is absent, which replaces the empty-string
        // defaults of categoryId and categoryName.
        categoryId=getIntent().getStringExtra("categoryID");
        categoryName=getIntent().getStringExtra("categoryName");
        filterHeads=getIntent().getStringExtra("filterHeaders");
        filterValues=getIntent().getStringExtra("filterValues");
        // Defaults to page 0 when the launching intent carries no page number.
        currentCategoryPromotionPage=getIntent().getIntExtra("currentCategoryPromotionPage",0);
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null) {
            // Without this key isFromNotification stays false and notificationTitle stays null.
            if (bundle.containsKey("isFromNotification")) {
                isFromNotification = bundle.getBoolean("isFromNotification",false);
                notificationTitle = bundle.getString("notificationTitle");
            }
        }

        // Missing filter extras become empty strings, so the current filter copies below are never
        // null.
        if(filterHeads==null)
            filterHeads="";
        if(filterValues==null)
            filterValues="";
        currentFilterHeaders=filterHeads;
        currentFilterValues=filterValues;


        // Because even the first fragment goes on the back stack, pressing back on the first
        // screen pops it and leaves zero entries; finishing here avoids showing an empty
        // container.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    finish();
                }
            }
        });
        // The promotion page is the first screen; it is pushed onto the back stack like any other.
        // After a rotation the fragment manager has already restored it, with its back stack.
        if (getSupportFragmentManager().findFragmentById(R.id.contentFragment) == null)
            changeFragment(ConstantUtils.FRAGMENT_CATEGORY_PROMOTION_PAGE,false);
    }

    public void fetchMainCategories(){
        fetchMainCategoriesAsyncTask = new MyAsyncTaskManager();
        fetchMainCategoriesAsyncTask.delegate = this;
        // "GetAllCategories" is the method name that backgroundProcessFinish matches, and the two
        // empty arrays mean the request carries no parameters.
        fetchMainCategoriesAsyncTask.setupParamsAndUrl("GetAllCategories",RoumaanApplication.getCurrentActivity(),
                new String[0],new String[0],null,true);
        AppUtils.executeAsyncTask(fetchMainCategoriesAsyncTask);
    }


    /**
     * FRAGMENT_SHOW_FILTER shows the filter page, FRAGMENT_CATEGORY_PROMOTION_PAGE the promotion
     * page; any other value does nothing.
     */
    public void changeFragment(int reqdFragment,boolean isFromFilter){
        Fragment fragment=null;
        switch (reqdFragment){
            // The filter fragment gets no arguments, unlike the promotion fragment below.
            case ConstantUtils.FRAGMENT_SHOW_FILTER:fragment=new ShowFilterCategoryPageFragment();
                break;
            case ConstantUtils.FRAGMENT_CATEGORY_PROMOTION_PAGE:fragment=new CategoryPromotionPageFragment();
                Bundle bundle = new Bundle();
                // isFromFilter tells the new promotion fragment whether it was opened from the
                // filter page; isFromNotification repeats the value read from the intent.
                bundle.putBoolean("isFromFilter",isFromFilter);
                bundle.putBoolean("isFromNotification",isFromNotification);
                fragment.setArguments(bundle);
                break;
        }
        if(fragment!=null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // replace removes whatever fragment the container holds, and the back stack entry lets
            // back restore it.
            transaction.replace(R.id.contentFragment, fragment);
            // Add this transaction to the fragment back stack
            transaction.addToBackStack(null);
            transaction.commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts an analytics session that onStop ends, so each visible period of the activity is
        // one session.
        FlurryAgent.onStartSession(this);
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "CategoryGroupingPromotion Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.ralrero/http/host/path")
        );
    }

    @Override
    protected void onStop() {
        super.onStop();
        Action viewAction = Action.newAction(
                Action.TYPE_VIEW,
                "CategoryGroupingPromotion Page",
                Uri.parse("http://host/path"),
                Uri.parse("android-app://com.ralrero/http/host/path")
        );
        // Ends the analytics session begun in onStart.
        FlurryAgent.onEndSession(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Forwards the resume to the mobile client, paired with handleOnPause in onPause.
        AWSMobileClient.defaultMobileClient().handleOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AWSMobileClient.defaultMobileClient().handleOnPause();
    }

    @Override
    public void backgroundProcessFinish(String methodName, String result,ICustomResponse customResponse) {
        // A null or empty result is ignored, so the slide menu keeps whatever it already showed.
        if (result != null) {
            if (!result.isEmpty()) {
                Gson gson = new Gson();
                try {
                    JSONArray jsonall = new JSONArray(result);
                    // The reply must be an array whose first object has "Status" and "Data", such
                    // as [{"Status":"Success","Data":[...]}]; an empty array makes
                    // getJSONObject(0) throw a JSONException, which is caught below.
                    if (jsonall.getJSONObject(0).getString("Status").equals("Success")) {
                        JSONArray jsonArray = jsonall.getJSONObject(0).getJSONArray("Data");
                        // Only the main-category request is handled; replies for any other method
                        // name are ignored.
                        if (methodName.equals("GetAllCategories")){

                            Type listType = new TypeToken<List<GetMainCategories>>() {}.getType();
                            // Gson maps each element of the Data array to one GetMainCategories
                            // through the generic list type built above.
                            List<GetMainCategories> mainCatgories = gson.fromJson(jsonArray.toString(), listType);
                            noOfMainCatgories=mainCatgories.size();

                            // Each category's icon is chosen from its main category ID by
                            // getCategoryIcon.
                            for(int i=0;i<noOfMainCatgories;i++){
                                String catKey=mainCatgories.get(i).getMainCategoryID();
                                String titleIcon=getCategoryIcon(catKey);
                                mainCatgories.get(i).setTitleIcon(titleIcon);
                            }
                            // The list is stored application-wide first, then the slide menu is
                            // rebuilt.
                            RoumaanApplication.setSlideMenuDetails(mainCatgories);
                            setSlideMainActMenu();

                        }
                    }
                } catch (JsonSyntaxException e) {
                    // Malformed data is only logged; the menu is left unchanged.
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
