/*
 * Shows the order confirmation screen after checkout. It reads the stored cart for the current
 * country, records a CartSnapShot analytics event, empties the stored cart, and fills the screen
 * from intent extras. The ordered items are grouped by supplier into SupplierGroup objects that
 * back the list adapter. Server replies arrive in backgroundProcessFinish, keyed by a tag that may
 * carry a group id after a colon. A GetSupplierDetails reply fills in its group's supplier name
 * and delivery days and then starts a GetSupplierWiseShippingFees request, whose reply sets that
 * group's shipping fee.
 */
package com.ralrero;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amazonaws.mobileconnectors.amazonmobileanalytics.EventClient;
import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrero.adapter.OrderConfirmProductDetailAdapter;
import com.ralrero.amazonaws.mobile.AWSMobileClient;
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
import com.ralrero.models.GetSupplierDetails;
import com.ralrero.models.SupplierGroup;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang.StringUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IAsyncResponse so that MyAsyncTaskManager, with this activity set as its delegate,
 * hands each finished request's tag and body to backgroundProcessFinish.
 */
public class OrderConfirmationActivity extends BaseActivity implements IAsyncResponse {

    /**
     * Holds only the most recently started shipping fee request; each fetchShippingFees call
     * replaces it, so onDestroy can cancel only that last one.
     */
    private MyAsyncTaskManager myAsyncTask;
    private static String TAG = "Checkout";

    private ArrayList<AddToCart> prodObjList;
    private CustomListView lvCartListItems;
    private OrderConfirmProductDetailAdapter productDetailAdapter;

    private TextView tvShippingName, tvShippingAddress, tvShippingMobile, tvOrderId, tvPaymentMethod, tvOrderStatus, tvOrderDate;
    public static TextView tvTotal;
    public TextView tvGrandTotal;

    /**
     * Filled from intent extras in onCreate; country and regionId are later sent as the customer
     * side of every shipping fee request.
     */
    private String regionId, country, customerName, cityName, mobileNumber,
            address, landMark, orderId, orderStatus, originalPaymentMethod, orderDate;
    /**
     * Built once by populateFields, with ids numbered from 1; server replies are matched to a
     * group by that id.
     */
    List<SupplierGroup> supplierGroups;
    private TextView tvVoucherUsed;
    private LinearLayout llVoucher;
    private TextView tvVoucherRemains;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirmation);
        super.initializeNavigationDrawer();
        setCountryFlagSpinnerHome();

        lvCartListItems = (CustomListView) findViewById(R.id.lv_cartListItems);

        tvShippingName = (TextView) findViewById(R.id.tv_shipping_name);
        tvShippingAddress = (TextView) findViewById(R.id.tv_shipping_address);
        tvShippingMobile = (TextView) findViewById(R.id.tv_shipping_mobile);
        tvGrandTotal = (TextView) findViewById(R.id.tv_grand_total);
        tvOrderId = (TextView) findViewById(R.id.tv_OrderId);
        tvPaymentMethod = (TextView) findViewById(R.id.tv_payment_method);
        tvOrderStatus = (TextView) findViewById(R.id.tv_status);
        tvOrderDate = (TextView) findViewById(R.id.tv_date);
        tvVoucherUsed = (TextView) findViewById(R.id.tvVoucherUsed);
        tvVoucherRemains = (TextView) findViewById(R.id.tvVoucherRemains);
        llVoucher = (LinearLayout) findViewById(R.id.ll_voucher);

        // prodObjList and the snapshot event read the cart before it is cleared, so prodObjList keeps
        // the ordered items for this screen after the stored cart is emptied and the event records
        // them.
        prodObjList = AddToCartHandler.getInstance().getCartListTable(1, RoumaanApplication.getCountryPrefix(), OrderConfirmationActivity.this);
        generateCartSnapShotEvent();
        AddToCartHandler.getInstance().removeFromCart(-1, RoumaanApplication.getCurrentContext(), RoumaanApplication.getCountryPrefix());

        Intent intent = getIntent();
        regionId = intent.getStringExtra("RegionId");

        country = intent.getStringExtra("Country");
        customerName = intent.getStringExtra("CustomerName");
        cityName = intent.getStringExtra("cityName");
        mobileNumber = intent.getStringExtra("mobileNumber");
        address = intent.getStringExtra("address");
        landMark = intent.getStringExtra("landMark");
        orderId = intent.getStringExtra("orderId");
        originalPaymentMethod = intent.getStringExtra("PaymentMethod");
        orderStatus = intent.getStringExtra("TranscationStatus");
        orderDate = intent.getStringExtra("OrderDate");

        // The voucher row is made visible only when the flag extra is true, and a missing amount
        // extra shows as 0.
        if (intent.getBooleanExtra("IsVoucherApplied", false)) {
            llVoucher.setVisibility(View.VISIBLE);
            float voucherRemaining = intent.getFloatExtra("VoucherRemaining", 0);
            AppUtils.appendSmallCurrency(intent.getFloatExtra("VoucherAmount", 0), tvVoucherUsed);
            AppUtils.appendSmallCurrency(voucherRemaining, tvVoucherRemains);
        }
        // A missing GrandTotal extra gives 0 rather than an error.
        float grandTotal = intent.getFloatExtra("GrandTotal", 0);
        AppUtils.appendSmallCurrency(grandTotal, tvGrandTotal);
        String paymentMethodDisplay = originalPaymentMethod;
        // In Arabic mode the two known English payment names are swapped for localized strings,
        // and any other text is shown as sent; this needs the PaymentMethod extra because contains
        // is called on it.
        if (RoumaanApplication.isArabicLanguage()) {
            if (originalPaymentMethod.contains("Cash on Delivery")) {
                paymentMethodDisplay = getString(R.string.cash_on_delivery);
            } else if (originalPaymentMethod.contains("Credit Card Payment")) {
                paymentMethodDisplay = getString(R.string.text_credit_card_payment);
            }
        }
        tvPaymentMethod.setText(paymentMethodDisplay);
        // The status text is replaced only when the extra is present, so otherwise the layout's
        // own text stays.
        if (orderStatus != null) {
            tvOrderStatus.setText(orderStatus);
        }
        tvOrderDate.setText(orderDate);
        tvShippingName.setText(customerName);
        // Joins the parts with commas, for example city "Doha", code "QA", address "Street 5" and
        // landmark "Mall" give "Doha, QA, Street 5, Mall".
        tvShippingAddress.setText(cityName + ", " + RoumaanApplication.getCountryCode() + ", " + address + ", " + landMark);
        tvShippingMobile.setText(mobileNumber);

        tvOrderId.setText(getString(R.string.text_order) + " " + orderId);

        // Must run after prodObjList is loaded, because grouping reads that list.
        populateFields();
        fetchMainCategories();

    }

    @Override
    public void onBackPressed() {
        // Back does not return to checkout; it goes to the home page.
        RoumaanApplication.goToActivity(ConstantUtils.HOMEPAGE, null);
    }

    /**
     * Groups the ordered items by supplier id and gives the groups to the adapter. A HashSet
     * collects the ids, so group order is not tied to cart order, and ids 1..n follow the set's
     * iteration order.
     */
    public void populateFields() {
        Set<String> supplierIDs = new HashSet<>();
        for (AddToCart a : prodObjList) { //create set of supplierIDs
            supplierIDs.add(a.getSupplierID());
        }

        supplierGroups = new ArrayList<>();

        int count = 0;
        for (String supplierId : supplierIDs) {
            float total = 0;
            SupplierGroup supplierGroupObj = new SupplierGroup();
            List<AddToCart> addToCartSubList = new ArrayList<>();
            AddToCart singleProductDetail = null;
            // -1 marks "not yet set" so that only the first matching item's fees are kept for the
            // group.
            float shippingFees = -1, codFees = -1;

            for (AddToCart a : prodObjList) {  //calculate total for each supplier
                if (supplierId.equals(a.getSupplierID())) {
                    // A price that is not a number throws NumberFormatException, which is not
                    // caught here.
                    float itemPrice = Float.parseFloat(a.getItemPrice());
                    // Fees are charged per unit, for example quantity 2, price "10", shipping 3
                    // and COD 1 add 2*10 + 2*3 + 2*1 = 28.
                    total += (a.getQuantity() * itemPrice) + (a.getQuantity() * a.getShippingFees()) + (a.getQuantity() * a.getCodFees());
                    if (singleProductDetail == null)
                        singleProductDetail = a;
                    if (shippingFees == -1)
                        shippingFees = (float) a.getShippingFees();
                    if (codFees == -1)
                        codFees = (float) a.getCodFees();
                    addToCartSubList.add(a);
                }
            }
            count++;
            supplierGroupObj.setProducts(addToCartSubList);
            supplierGroupObj.setTotalPrice(total);
            supplierGroupObj.setCodFees(codFees);
            supplierGroupObj.setShippingFees(shippingFees);
            supplierGroupObj.setSupplierId(supplierId);
            // count starts at 1 for the first group, and this id is the one carried back in
            // request tags.
            supplierGroupObj.setId(count);
            supplierGroups.add(supplierGroupObj); //create list of supplierGroups
        }

        productDetailAdapter = new OrderConfirmProductDetailAdapter(
                OrderConfirmationActivity.this, R.layout.row_checkout_productlist, supplierGroups, OrderConfirmationActivity.this);

        lvCartListItems.setAdapter(productDetailAdapter);
    }

    public void fetchMainCategories() {

        super.setSlideMenuOtherAct();
    }

    /**
     * Requests one supplier's shipping fee; the group id is appended to the command name so that
     * the reply can be matched to its group.
     */
    public void fetchShippingFees(String supplierCountryCode, String supplierRegionId, String destinationCountryCode,
                                  String destinationRegionId, int supplierGroupId, String supplierId, String supplierSubTotal) {

        myAsyncTask = new MyAsyncTaskManager();

        myAsyncTask.delegate = this;

        String cmdName = "GetSupplierWiseShippingFees";

        // The two arrays are paired by position, so each parameter name must keep its value at the
        // same index.
        myAsyncTask.setupParamsAndUrl(cmdName + ":" + supplierGroupId, OrderConfirmationActivity.this,
                new String[]{"SupplierCountryCode", "SupplierRegionID", "CustomerCountryCode",
                        "CustomerRegionID", "SupplierID", "SupplierSubTotal"},
                new String[]{supplierCountryCode, supplierRegionId, destinationCountryCode, destinationRegionId, supplierId, supplierSubTotal},
                null, true);

        AppUtils.executeAsyncTask(myAsyncTask);
    }

    @Override
    public void backgroundProcessFinish(String tag, String result, ICustomResponse responseHandler) {
        // A null or empty reply is dropped silently, leaving the group's current values in place.
        if (result == null || result.isEmpty()) return;

        // the tag may carry the supplier group id after a ':'
        int supplierGroupId = -1;
        // For example "GetSupplierWiseShippingFees:2" gives tag "GetSupplierWiseShippingFees" and
        // id 2; a non-numeric id throws NumberFormatException, which the catch below does not
        // cover.
        if (tag.contains(":")) {
            String[] parts = tag.split(":");
            tag = parts[0];
            supplierGroupId = Integer.parseInt(parts[1]);
        }
        Gson gson = new Gson();
        try {
            // The reply must be a JSON array whose first object holds Status and, on success, a
            // Data array whose first object is read.
            JSONArray jsonArrayRoot = new JSONArray(result);
            JSONObject jsonObj = jsonArrayRoot.getJSONObject(0);
            String status = jsonObj.getString("Status");

            // Either of two status strings counts as success.
            if (status.equals("Success") || status.equals("Transcation completed successfully.")) {
                JSONArray dataArray = jsonObj.getJSONArray("Data");
                JSONObject data = dataArray.getJSONObject(0);
                // Stores the returned order id, shows it in a toast and empties the stored cart
                // again.
                if (tag.equals("CashOnDeliveryPayment")) {
                    orderId = data.getString("OrderID");
                    Toast.makeText(this, getString(R.string.text_placed_success) + orderId, Toast.LENGTH_SHORT).show();

                    AddToCartHandler.getInstance().removeFromCart(-1, RoumaanApplication.getCurrentContext(), RoumaanApplication.getCountryPrefix());
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                        }
                    }, 2000);


                } else if (tag.equals("GetSupplierDetails")) {
                    // Gson maps the first Data object onto GetSupplierDetails; a mismatch lands in
                    // the JsonSyntaxException catch.
                    GetSupplierDetails getSupDetails = gson.fromJson(data.toString(), GetSupplierDetails.class);
                    String supName = getSupDetails.getSupplierName();
                    String delDays = getSupDetails.getDeliveryDays();
                    String subTotal = "";

                    // Linear search for the group with the tagged id; if none matches, subTotal
                    // stays empty and becomes "0" below.
                    for (int x = 0; x < supplierGroups.size(); x++) { //find the respective group in supplierGroups
                        if (supplierGroups.get(x).getId() == supplierGroupId) {
                            // The float is turned into text by concatenation, for example 28
                            // becomes "28.0", and that text is sent as SupplierSubTotal.
                            subTotal = supplierGroups.get(x).getTotalPrice() + "";
                            supplierGroups.get(x).setDeliveryDays(delDays);  //set deliverydays in the respective object
                            supplierGroups.get(x).setSupplierName(supName);  //set suppliername in the respective object
                            break;
                        }
                    }
                    productDetailAdapter.notifyDataSetChanged();
                    if (subTotal.length() == 0)
                        subTotal = "0";
                    // Chains the next request: the supplier's country and region are the origin,
                    // and this activity's country and regionId are the destination.
                    fetchShippingFees(getSupDetails.getCountryCode(), getSupDetails.getRegionID(), country, regionId, supplierGroupId,
                            getSupDetails.getSupplierID(), subTotal);
                } else if (tag.equals("GetSupplierWiseShippingFees")) {
                    // The returned fee replaces the first-item fee set in populateFields; the
                    // group's total price is not recomputed here.
                    float shippingFees = Float.parseFloat(data.getString("ShippingFeesAmount"));
                    for (int x = 0; x < supplierGroups.size(); x++) { //find the respective group in supplierGroups
                        if (supplierGroups.get(x).getId() == supplierGroupId) {
                            supplierGroups.get(x).setShippingFees(shippingFees);  //set shipping fee in the respective object
                            break;
                        }
                    }
                    productDetailAdapter.notifyDataSetChanged();
                }
            } else if (status.equals("Failure")) {
                Toast.makeText(this, "" + jsonArrayRoot.getJSONObject(0).getString("Message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JsonSyntaxException | JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the last request only while it is still pending or running, so that its reply
        // cannot reach this destroyed screen.
        if (myAsyncTask!=null && myAsyncTask.getStatus() != AsyncTask.Status.FINISHED)
            myAsyncTask.cancel(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    /**
     * Records a CartSnapShot analytics event from the stored cart. It must run before
     * removeFromCart in onCreate, because the three product lists below are read from the store.
     */
    private void generateCartSnapShotEvent() {

        // An empty customer id is sent as "GuestUser".
        String userId = RoumaanApplication.getCustomerID();
        String emailId = RoumaanApplication.getCustomerEmailID();
        String countryCode = RoumaanApplication.getCountryCode();
        // The same flag 1 and country prefix as the prodObjList read are used, so the names,
        // prices and ids describe the same cart.
        ArrayList<String> cartProductsNames = AddToCartHandler.getInstance().getCartProductNames(1, RoumaanApplication.getCountryPrefix(), RoumaanApplication.getCurrentContext());
        ArrayList<String> cartProductsPrices = AddToCartHandler.getInstance().getCartProductPrices(1, RoumaanApplication.getCountryPrefix(), RoumaanApplication.getCurrentContext());
        ArrayList<String> cartProductsIds = AddToCartHandler.getInstance().getCartProductIDs(1, RoumaanApplication.getCountryPrefix(), RoumaanApplication.getCurrentContext());

        Double orderTotal = 0.0;
        // The cart total is unit price times quantity over the items, with no fees applied. For
        // example, "10" twice and "5.5" once give 25.5. A price that is not a number throws
        // NumberFormatException.
        for (AddToCart item : prodObjList) {
            orderTotal = orderTotal + Double.valueOf(item.getItemPrice()) * item.getQuantity();
        }

        if (userId.equals("")) {
            userId = "GuestUser";
        }

        // Each list becomes one comma-joined attribute value, for example ids "12" and "40" give
        // "12,40".
        String prodNames = StringUtils.join(cartProductsNames, ',');
        String prodPrices = StringUtils.join(cartProductsPrices, ',');
        String prodIds = StringUtils.join(cartProductsIds, ',');

        EventClient eventClient = AWSMobileClient.defaultMobileClient().getMobileAnalyticsManager().getEventClient();
        eventClient.recordEvent(eventClient.createEvent("CartSnapShot")
                .withAttribute("userID", userId)
                .withAttribute("cartProductNames", prodNames)
                .withAttribute("cartProductPrices", prodPrices)
                .withAttribute("cartProductsIds", prodIds)
                .withAttribute("cartTotal", String.valueOf(orderTotal))
                .withAttribute("userEmail", emailId)
                .withAttribute("userCountryCode", countryCode)
                .withAttribute("Location", RoumaanApplication.getPlaceFromSP())
                .withAttribute("gcmregid", RoumaanApplication.getGCMRegId()));
    }
}
