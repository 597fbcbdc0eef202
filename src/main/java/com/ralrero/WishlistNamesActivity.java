/*
 * Shows the customer's wishlist names, lets them create a new list, and shows the items of a
 * chosen list. Every server request is a MyAsyncTaskManager with this activity as delegate, so
 * each reply comes back to backgroundProcessFinish, which branches on the request path. A
 * successful create or item delete triggers a GetCustomerWishList reload, and its reply rebuilds
 * the names adapter through saveCustomerWishList. The name-row callback sets selectedWishList
 * before it sends GetWishList, and the GetWishList reply reads it to pick which list's items to
 * draw. onDestroy cancels any request still running.
 */
package com.ralrero;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.adapter.MyWishListAdapter;
import com.ralrero.adapter.WishListsNameAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.ConstantUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetCustomerWishList;
import com.ralrero.models.GetWishList;
import com.mobsandgeeks.saripaar.Rule;
import com.mobsandgeeks.saripaar.Validator;
import com.mobsandgeeks.saripaar.annotation.Required;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Listens to the name validator and receives the reply of every request sent from here.
 */
public class WishlistNamesActivity extends BaseActivity implements Validator.ValidationListener, IAsyncResponse {
    /**
     * These are two panes: the select callback shows the items pane and hides the names pane.
     */
    private LinearLayout llViewWishList , llWishListNames;
    /**
     * Read once in onCreate and used for GetWishList and DeleteWishListItem; the other requests
     * read the customer ID from RoumaanApplication each time.
     */
    private String customerID;
    /**
     * The row whose list is shown in llViewWishList when the GetWishList reply arrives.
     */
    private int selectedWishList;
    /**
     * The Required rule is checked by wishListNameValidator, and it must pass before a
     * CreateWishList request is sent.
     */
    @Required(order=1)
    private EditText etWishListName;
    private Button btnCreateWishList;
    private Validator wishListNameValidator;
    private ListView lvWishListNames;
    /**
     * Assigned in onCreate after the first GetCustomerWishList request is sent;
     * saveCustomerWishList hands it to each new names adapter.
     */
    private  WishListsNameAdapter.ISelectWishListName selectWishListNameCallBack;
    private MyWishListAdapter.IRemoveFromWishList removeFromWishListCallBack;
    private final static String TAG = "My Wishlist Activity";
    /**
     * There is one field per request kind, and each new request replaces it, so onDestroy can
     * cancel only the latest request of each kind.
     */
    private MyAsyncTaskManager fetchGetWishListAsyncTask, fetchDeleteWishListItemAsyncTask,fetchGetCustomerWishListAsyncTask, fetchCreateWishListAsyncTask;

    /**
     * Replaced by a new adapter on every GetCustomerWishList reply.
     */
    private   WishListsNameAdapter wishlistNamesAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wishlistnames);
        super.initializeNavigationDrawer();
        setCountryFlagSpinnerHome();
        llViewWishList=(LinearLayout)findViewById(R.id.ll_wishlists);
        llWishListNames=(LinearLayout)findViewById(R.id.ll_wishlist_names);
        etWishListName=(EditText)findViewById(R.id.edt_wishlistName);
        btnCreateWishList=(Button)findViewById(R.id.btn_create_wishList);
        lvWishListNames=(ListView)findViewById(R.id.lv_wishlists_names);
        customerID=RoumaanApplication.getCustomerID();
        btnCreateWishList.setTypeface(RoumaanApplication.getRegularTypeface());

        // Only sets up the side menu through the base class.
        fetchMainCategories();
        // Initial load of the names; the reply ends in saveCustomerWishList.
        fetchGetCustomerWishList(RoumaanApplication.getCustomerID(), RoumaanApplication.getCountryCode());
        // The validator is given this activity, whose annotated field it checks; the outcome
        // arrives at onValidationSucceeded or onValidationFailed.
        wishListNameValidator=new Validator(this);
        wishListNameValidator.setValidationListener(this);

        btnCreateWishList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On a pass, onValidationSucceeded sends CreateWishList; no request is made
                // otherwise.
                wishListNameValidator.validate();
            }
        });
        // The adapter calls this when a row asks to show its contents; the whole wishlist for the
        // customer is requested and the list at the row's position is shown.
        selectWishListNameCallBack=new  WishListsNameAdapter.ISelectWishListName() {
            @Override
            public void onResult(int pos) {
                selectedWishList = pos;
                llViewWishList.setVisibility(View.VISIBLE);
                llWishListNames.setVisibility(View.GONE);
                // GetWishList returns all of the customer's lists; the reply draws only the one at
                // selectedWishList.
                fetchGetWishList(customerID);
            }
        };
        // The item rows shown for a list remove their item through this.
        removeFromWishListCallBack = new MyWishListAdapter.IRemoveFromWishList() {
            @Override
            public void onResult(String wishListItemId, String itemName) {
                fetchDeleteWishListItem(customerID, wishListItemId);
            }
        };


        lvWishListNames.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Opens the wish list screen with the tapped row position.
                RoumaanApplication.goToActivity(ConstantUtils.MYWISHLIST_ACTIVITY, pos);
            }
        });


    }



    /**
     * Sends UserID and CountryCode; String.valueOf turns a null customerID into the text "null"
     * rather than failing.
     */
    public void fetchGetCustomerWishList(String customerID, String countryCode){

        fetchGetCustomerWishListAsyncTask = new MyAsyncTaskManager();
        fetchGetCustomerWishListAsyncTask.delegate = this;
        fetchGetCustomerWishListAsyncTask.setupParamsAndUrl("GetCustomerWishList", this, new String[]{"UserID","CountryCode"}, new String[]{String.valueOf(customerID),countryCode}, null, false);
        AppUtils.executeAsyncTask(fetchGetCustomerWishListAsyncTask);
    }

    /**
     * The reply clears the name field and reloads the names list.
     */
    public void fetchCreateWishList(String customerID, String wishListName){

        fetchCreateWishListAsyncTask = new MyAsyncTaskManager();
        fetchCreateWishListAsyncTask.delegate = this;
        fetchCreateWishListAsyncTask.setupParamsAndUrl("CreateWishList", this, new String[]{"CustomerID", "WishListName"},new String[]{customerID, wishListName}, null, true);
        AppUtils.executeAsyncTask(fetchCreateWishListAsyncTask);
    }

    public void fetchGetWishList(String customerID){

        fetchGetWishListAsyncTask = new MyAsyncTaskManager();
        fetchGetWishListAsyncTask.delegate = this;
        fetchGetWishListAsyncTask.setupParamsAndUrl("GetWishList", this, new String[]{"CustomerID"}, new String[]{customerID}, null, true);
        AppUtils.executeAsyncTask(fetchGetWishListAsyncTask);
    }

    /**
     * Called from the item rows of the shown list; the reply reloads the names and the shown list.
     */
    public void fetchDeleteWishListItem(String customerID, String wishListItemID){

        fetchDeleteWishListItemAsyncTask = new MyAsyncTaskManager();
        fetchDeleteWishListItemAsyncTask.delegate = this;
        fetchDeleteWishListItemAsyncTask.setupParamsAndUrl("DeleteWishListItem", this, new String[]{"CustomerID", "WishListItemID"}, new String[]{customerID, wishListItemID}, null, false);
        AppUtils.executeAsyncTask(fetchDeleteWishListItemAsyncTask);
    }

    public void fetchMainCategories() {

        super.setSlideMenuOtherAct();

    }

    @Override
    public void backgroundProcessFinish(String requestPath, String result, ICustomResponse iCustomResponse) {


        // A null or empty reply is dropped with no message to the user.
        if (result != null && !result.isEmpty()) {

            // Drops anything after the first colon, so "GetWishList:2" is matched as
            // "GetWishList".
            if (requestPath.contains(":"))
                requestPath = requestPath.split(":")[0];

            Gson gson = new Gson();
            try {
                // The reply is a JSON array whose first object holds Status, Message and, for
                // reads, Data; any missing field throws a JSONException that is caught below.
                JSONArray rootJSONArray = new JSONArray(result);

                // Only the exact values "Success" and "Failure" are acted on; any other status
                // does nothing.
                String status = rootJSONArray.getJSONObject(0).getString("Status");
                String message = rootJSONArray.getJSONObject(0).getString("Message");
                Type type;

                // Each write request reloads the names list after it succeeds. GetCustomerWishList
                // and GetWishList replies are parsed from Data.
                if (status.equals("Success")) {
                    // Reloads both the names and the open list; selectedWishList is unchanged, so
                    // the same position is drawn again.
                    if (requestPath.equals("DeleteWishListItem")) {
                        Toast.makeText(RoumaanApplication.getCurrentContext(), R.string.wishlist_item_deleted, Toast.LENGTH_SHORT).show();
                        fetchGetCustomerWishList(RoumaanApplication.getCustomerID(), RoumaanApplication.getCountryCode());
                        fetchGetWishList(customerID);
                    } else if(requestPath.equals("DeleteWishList")){
                        fetchGetCustomerWishList(RoumaanApplication.getCustomerID(), RoumaanApplication.getCountryCode());
                        Toast.makeText(this, getString(R.string.wishlist_deleted_successfully), Toast.LENGTH_SHORT).show();
                    }else if(requestPath.equals("CreateWishList")) {
                        Toast.makeText(RoumaanApplication.getCurrentContext(), R.string.wishlist_created_successfully, Toast.LENGTH_SHORT).show();
                        etWishListName.setText("");
                        fetchGetCustomerWishList(RoumaanApplication.getCustomerID(), RoumaanApplication.getCountryCode());
                    }
                    else {


                        // A missing Data array throws here, and the catch below only logs it.
                        JSONArray jsonDataArray = rootJSONArray.getJSONObject(0).getJSONArray("Data");


                        // To get real data result
                        if (requestPath.equals("GetCustomerWishList")) {
                            type = new TypeToken<List<GetCustomerWishList>>() {
                            }.getType();
                            List<GetCustomerWishList> getCustomerWishList = gson.fromJson(jsonDataArray.toString(), type);
                            saveCustomerWishList(getCustomerWishList);
                        } else if (requestPath.equals("GetWishList")) {
                            type = new TypeToken<List<GetWishList>>() {
                            }.getType();
                            List<GetWishList> wishLists = gson.fromJson(jsonDataArray.toString(), type);
                            // The chosen list's items, in the rows of the wish list screen; a list
                            // that is gone by now shows none.
                            llViewWishList.removeAllViews();
                            // Example: with selectedWishList 3 and only 2 lists returned, the pane
                            // stays empty.
                            if (selectedWishList < wishLists.size()) {
                                // The adapter only builds the row views; they are added straight
                                // into the layout rather than shown through a ListView, so 4 items
                                // give 4 child views after removeAllViews.
                                MyWishListAdapter itemsAdapter = new MyWishListAdapter(this, R.layout.row_wishlistitem,
                                        wishLists.get(selectedWishList).getWishListItems(), removeFromWishListCallBack);
                                for (int i = 0; i < itemsAdapter.getCount(); i++) {
                                    llViewWishList.addView(itemsAdapter.getView(i, null, llViewWishList));
                                }
                            }
                        }

                    }
                }


                // For a failed GetCustomerWishList, an empty list is saved so the names list and
                // the stored IDs are cleared.
                if (status.equals("Failure")) {

                    Toast.makeText(RoumaanApplication.getCurrentContext(), message, Toast.LENGTH_SHORT).show();
                    if (requestPath.equals("GetCustomerWishList"))
                        saveCustomerWishList(new ArrayList<GetCustomerWishList>());
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }


        }

    }

    @Override
    public void onValidationSucceeded() {
        // The name is sent exactly as typed, without trimming.
        String wishListName=etWishListName.getText().toString();
        fetchCreateWishList(RoumaanApplication.getCustomerID(),wishListName);

    }

    @Override
    public void onValidationFailed(View failedView, Rule<?> failedRule) {
        // Clears any earlier error first; only an EditText is given focus and the new message.
        etWishListName.setError(null);
        String message = failedRule.getFailureMessage();
        if (failedView instanceof EditText) {
            failedView.requestFocus();
            ((EditText) failedView).setError(message);
        }


    }

    /**
     * Builds two parallel lists in which the same index refers to the same wishlist, stores them
     * in the application, and replaces the adapter. An empty input gives an empty list.
     */
    public void saveCustomerWishList(List<GetCustomerWishList> customerWishList){

        ArrayList<String> wishListID = new ArrayList<>();
        ArrayList<String> wishListNames= new ArrayList<>();

        for (int i = 0; i < customerWishList.size(); i++) {
            wishListID.add(customerWishList.get(i).getWishListID());
            wishListNames.add(customerWishList.get(i).getWishListName());

        }
        RoumaanApplication.saveWishListNamesIDs(wishListID,wishListNames);

        wishlistNamesAdapter = new WishListsNameAdapter(this, this,
                R.layout.row_wishlist_names, wishListNames, wishListID, selectWishListNameCallBack);

        lvWishListNames.setAdapter(wishlistNamesAdapter);

        // Fit the list height to its items
        AppUtils.setListViewHeightBasedOnChildren(lvWishListNames);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only tasks that have not finished are cancelled; true allows a running task to be
        // interrupted.
        if (fetchGetWishListAsyncTask != null && fetchGetWishListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchGetWishListAsyncTask.cancel(true);
        }
        if (fetchDeleteWishListItemAsyncTask != null && fetchDeleteWishListItemAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchDeleteWishListItemAsyncTask.cancel(true);
        }
        if (fetchGetCustomerWishListAsyncTask != null && fetchGetCustomerWishListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchGetCustomerWishListAsyncTask.cancel(true);
        }
        if (fetchCreateWishListAsyncTask != null && fetchCreateWishListAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchCreateWishListAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each onStart/onStop pair opens and closes one analytics session.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);

    }
}
