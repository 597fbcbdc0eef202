/*
 * Shows the items of one of the customer's wish lists and lets each be removed. The server returns
 * all of the customer's wish lists, and an index from the intent picks one; an index out of range
 * shows the empty message. The row adapter reports each removal through a callback, which records
 * the item's name and sends a delete tagged with the item ID. A successful delete reloads the
 * lists and, when analytics is on, records an event for that item. Both kinds of request answer in
 * backgroundProcessFinish, told apart by method name.
 */
package com.ralrero;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.adapter.MyWishListAdapter;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetWishList;
import com.ralrero.models.WishListItems;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyWishListAcivity extends BaseActivity implements IAsyncResponse {
    private MyWishListAdapter myWishListAdapter;

    private MyWishListAdapter.IRemoveFromWishList removeFromWishListCallBack;

    /**
     * Static, so shared with any other instance of this activity; each onCreate overwrites it.
     */
    private static String customerID;
    private static final String TAG = "My Wishlist Activity";
    /**
     * Index into the wish lists returned by the server, taken from the intent extra, 0 when
     * absent.
     */
    private static int WishListIdentifier;

    private MyAsyncTaskManager fetchGetWishListAsyncTask;
    private MyAsyncTaskManager fetchDeleteWishListItemAsyncTask;

    private TextView tvWishListEmpty;
    private TextView tvTitle;
    private ListView lvWishLists;

    /**
     * Names of the items whose delete is under way, by wish list item ID, for the events sent with
     * each reply.
     */
    private Map<String, String> deleteWishListItemNames = new HashMap<>();


    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_my_wishlist);

        super.initializeNavigationDrawer();
        super.setCountryFlagSpinnerHome();

        WishListIdentifier = getIntent().getIntExtra("wishListIdentifier", 0);

        tvWishListEmpty = (TextView) findViewById(R.id.tv_wishlistEmpty);
        lvWishLists = (ListView) findViewById(R.id.lv_wishlists);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        customerID = RoumaanApplication.getCustomerID();

        fetchMainCategories();

        // The adapter built from this reply receives removeFromWishListCallBack, which is set just
        // below.
        fetchGetWishList(RoumaanApplication.getCustomerID());

        removeFromWishListCallBack = new MyWishListAdapter.IRemoveFromWishList() {
            @Override
            public void onResult(String wishListItemID, String itemName) {

                // The name is kept by ID so the analytics event sent after each delete reply reports
                // its own item; the ID comes back with the reply.
                deleteWishListItemNames.put(wishListItemID, itemName);
                fetchDeleteWishListItem(customerID, wishListItemID);
            }
        };
    }//end of method


    /*Get Wish List*/
    public void fetchGetWishList(String customerID) {
        fetchGetWishListAsyncTask = new MyAsyncTaskManager();
        fetchGetWishListAsyncTask.delegate = this;
        fetchGetWishListAsyncTask.setupParamsAndUrl("GetWishList",
                this,
                new String[]{"CustomerID"},
                new String[]{customerID},
                null,
                true);
        AppUtils.executeAsyncTask(fetchGetWishListAsyncTask);
    }
    /*End of Get Wish List*/


    /*Fetch Delete Wishlist Product*/
    public void fetchDeleteWishListItem(String customerID, String wishListItemID) {
        // Each delete replaces this field, so onDestroy can cancel only the latest one.
        fetchDeleteWishListItemAsyncTask = new MyAsyncTaskManager();
        fetchDeleteWishListItemAsyncTask.delegate = this;
        // The item ID is appended to the method name so the reply, which returns with that name,
        // tells which item was deleted even when several deletes overlap.
        fetchDeleteWishListItemAsyncTask.setupParamsAndUrl("DeleteWishListItem:" + wishListItemID,
                this,
                new String[]{"CustomerID", "WishListItemID"},
                new String[]{customerID, wishListItemID},
                null,
                false);
        AppUtils.executeAsyncTask(fetchDeleteWishListItemAsyncTask);
    }
    /*End of WishListItem Delete*/



    /*For Main Categories*/
    public void fetchMainCategories() {
        super.setSlideMenuOtherAct();
    }
    /*End of Main Categories*/

    /*Implemented method*/
    @Override
    public void backgroundProcessFinish(String methodName, String response, ICustomResponse callBack) {
        if (response != null && !response.isEmpty()) {
            Gson gson = new Gson();
            try {
                JSONArray jResponse = new JSONArray(response);
                JSONObject jObject = jResponse.getJSONObject(0);
                String status = jObject.getString("Status");
                // Message is read for every reply, so a reply without it ends in the catch before
                // any branch runs.
                String message = jObject.getString("Message");

                if (status.equals("Success")) {
                    if (methodName.startsWith("DeleteWishListItem:")) {
                        // Everything after the first colon is the item ID; for example
                        // "DeleteWishListItem:42" gives "42".
                        String deletedItemID = methodName.substring(methodName.indexOf(':') + 1);

                        // The lists are fetched again rather than edited in place, so the screen
                        // shows the server's state after the delete.
                        fetchGetWishList(customerID);
                        if (RoumaanApplication.awsMobileAnalytics) {
                            // remove both returns the stored name and drops the entry; it yields
                            // null when no name was stored for that ID.
                            generateDeleteWishlistEvent(deletedItemID, deleteWishListItemNames.remove(deletedItemID));
                        }

                    }
                    else {
                        JSONArray dataArray = jResponse.getJSONObject(0)
                                .getJSONArray("Data");
                        if (methodName.equals("GetWishList")) {
                            Type listType = new TypeToken<List<GetWishList>>() {
                            }.getType();
                            List<GetWishList> wishLists = gson.fromJson(dataArray.toString(), listType);

                            // A list that is gone by now, e.g. removed elsewhere, shows as empty.
                            if (WishListIdentifier >= wishLists.size()) {
                                tvWishListEmpty.setVisibility(View.VISIBLE);
                                lvWishLists.setVisibility(View.GONE);
                                return;
                            }
                            // The index is known to be in range here; the chosen list's items feed
                            // the adapter.
                            List<WishListItems> wishListItems = wishLists.get(WishListIdentifier).getWishListItems();

                            String header;
                            if (RoumaanApplication.isArabicLanguage()){

                                header = getString(R.string.text_view_wish_list) + wishLists.get(WishListIdentifier).getWishListName();
                            }else
                                header = getString(R.string.text_view_wish_list) +  wishLists.get(WishListIdentifier).getWishListName();
                            // The title is the wish list label string followed by the chosen
                            // list's name.
                            tvTitle.setText(header);
                            // An empty item list shows the empty message in place of the list
                            // view.
                            if (wishListItems.size()==0) {
                                tvWishListEmpty.setVisibility(View.VISIBLE);
                                lvWishLists.setVisibility(View.GONE);
                            } else {
                                // A new adapter is built on each reload, carrying the removal
                                // callback so every row can start its own delete.
                                myWishListAdapter = new MyWishListAdapter(MyWishListAcivity.this, R.layout.row_wishlistitem, wishListItems, removeFromWishListCallBack);
                                lvWishLists.setAdapter(myWishListAdapter);
                            }
                        }
                    }

                }
                // Failure replies show the server's message; other non-success statuses do
                // nothing.
                if (status.equals("Failure")) {
                    Toast.makeText(RoumaanApplication.getCurrentContext(), message, Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    /*Ends here*/

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the latest fetch and the latest delete if they have not finished.
        if ((fetchGetWishListAsyncTask != null)
                && (fetchGetWishListAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
            fetchGetWishListAsyncTask.cancel(true);
        }
        if ((fetchDeleteWishListItemAsyncTask != null)
                && (fetchDeleteWishListItemAsyncTask.getStatus() != AsyncTask.Status.FINISHED)) {
            fetchDeleteWishListItemAsyncTask.cancel(true);
        }
    }
/*Android life cycle starts here*/
    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);

        // The event carries the customer's name and email under these exact keys, spaces included.
        Map<String, String> User = new HashMap<>();
        User.put("User_ Name : ", RoumaanApplication.getCustomerName());
        User.put("User_email : ", RoumaanApplication.getCustomerEmailID());

        FlurryAgent.logEvent("Wishlist", User);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mobile analytics client is told when the screen resumes and pauses, so its session
        // follows the activity.
        AWSMobileClient.defaultMobileClient().handleOnResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        AWSMobileClient.defaultMobileClient().handleOnPause();
    }

    /**
     * Generate events to Delete Product in Wishlist.
     */
    public void generateDeleteWishlistEvent(String productID, String productName) {
        String userId = RoumaanApplication.getCustomerID();
        String userEmail = RoumaanApplication.getCustomerEmailID();
        String countryCode = RoumaanApplication.getCountryCode();

        // An empty customer ID or email is reported as GuestUser.
        userId = (userId.equals("")) ? "GuestUser" : userId;
        userEmail = (userEmail.equals("")) ? "GuestUser" : userEmail;

        EventClient eventClient = AWSMobileClient.defaultMobileClient()
                .getMobileAnalyticsManager().getEventClient();

        // One DeleteWishlist event per confirmed delete, with the customer, country, stored place,
        // push registration ID and the item's ID and name.
        eventClient.recordEvent(eventClient
                .createEvent("DeleteWishlist")
                .withAttribute("userID", userId)
                .withAttribute("userEmail", userEmail)
                .withAttribute("userCountryCode", countryCode)
                .withAttribute("deletedProductID", productID)
                .withAttribute("deletedProductName", productName)
                .withAttribute("Location", RoumaanApplication.getPlaceFromSP())
                .withAttribute("gcmregid", RoumaanApplication.getGCMRegId()));
    }
    /* End of Generate Events */

    /*Android life cycle ends here*/
}
