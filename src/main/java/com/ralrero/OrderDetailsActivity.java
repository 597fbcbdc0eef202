/*
 * Shows the details of one past order that arrives as a GetOrderHistroy parcelable in the
 * launching intent. onCreate finds the views, fills the header fields, then groups the order's
 * transaction items by supplier and hands those groups to the list adapter. As the IAsyncResponse
 * delegate, backgroundProcessFinish routes server replies by tag. A supplier-details reply updates
 * the matching entry in supplierGroups and then starts a shipping-fee request for the same group
 * id; the fee reply updates that group in turn. Lifecycle callbacks open and close the Flurry
 * session and cancel the last pending request on destroy.
 */
package com.ralrero;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.ralrero.adapter.OrderDetailsProductAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.customview.CustomListView;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetOrderHistroy;
import com.ralrero.models.GetSupplierDetails;
import com.ralrero.models.SupplierGroup;
import com.ralrero.models.SupplierGroupOrderDetails;
import com.ralrero.models.Suppliers;
import com.ralrero.models.TranscationItems;
import com.ralrero.models.Value;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailsActivity extends BaseActivity implements IAsyncResponse {

    private static String TAG = "Checkout";
    private CustomListView lvCartListItems;
    private TextView tvPaymentMethod, tvShippingName, tvShippingAddress, tvShippingMobile,tvOrderId, tvOrderDate, tvOrderStatus, tvTotal, tvTotalText, tvTotalColonText, tvVoucherUsed, tvVoucherUsedText, tvVoucherUsedColonText, tvGrandTotal;
    private OrderDetailsProductAdapter productDetailAdapter;
    /**
     * Each fetchShippingFees call replaces this field, so only the most recent request is tracked
     * and cancelled in onDestroy.
     */
    private MyAsyncTaskManager myAsyncTask;
    private String orderId;
    /**
     * Assigned in onCreate before populateFields, which reads this field rather than taking a
     * parameter.
     */
    GetOrderHistroy getOrderHistroy;
    /**
     * Searched by group id when supplier-detail and shipping-fee replies come back; each match is
     * updated in place, then the adapter is notified.
     */
    private List<SupplierGroup> supplierGroups;
    /**
     * Passed as the customer side of the shipping-fee request.
     */
    private String regionId, country;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        super.initializeNavigationDrawer();
        setCountryFlagSpinnerHome();
        lvCartListItems = (CustomListView) findViewById(R.id.lv_cartListItems);
        tvShippingName = (TextView) findViewById(R.id.tv_shipping_name);
        tvShippingAddress = (TextView) findViewById(R.id.tv_shipping_address);
        tvShippingMobile = (TextView)findViewById(R.id.tv_shipping_mobile);
        tvGrandTotal = (TextView) findViewById(R.id.tv_grand_total);
        tvOrderId = (TextView) findViewById(R.id.tvOrderNumber);
        tvPaymentMethod = (TextView)findViewById(R.id.tv_payment_method);
        tvOrderStatus = (TextView)findViewById(R.id.tv_status);
        tvOrderDate = (TextView) findViewById(R.id.tv_date);
        tvVoucherUsed = (TextView) findViewById(R.id.tvVoucherUsed);
        tvVoucherUsedText = (TextView) findViewById(R.id.tvVoucherUsedText);
        tvVoucherUsedColonText = (TextView) findViewById(R.id.tvVoucherUsedColonText);
        tvTotal = (TextView) findViewById(R.id.tvTotal);
        tvTotalColonText = (TextView) findViewById(R.id.tvTotalColonText);
        tvTotalText = (TextView) findViewById(R.id.tvTotalText);
        // The intent must carry a bundle under "OrderDetailObjectBundle" that holds the parcelable
        // under "OrderDetailObject". The views above must already be found, because
        // setIntializeViews writes into them.
        Bundle bundleExtra = getIntent().getBundleExtra("OrderDetailObjectBundle");
        getOrderHistroy = (GetOrderHistroy) bundleExtra.getParcelable("OrderDetailObject");
        setIntializeViews(getOrderHistroy);
        populateFields();
        fetchMainCategories();
    }

    /**
     * Amounts arrive as strings and are parsed with Float.parseFloat. The grand total has no null
     * check, so it must be a numeric string. The voucher amount may be null and then counts as
     * zero.
     */
    public void setIntializeViews(GetOrderHistroy getOrderHistroy){
        String orderId = getOrderHistroy.getOrderID();
        String orderDate = getOrderHistroy.getOrderDate();
        String paymentMethod = getOrderHistroy.getPaymentMethod();
        String customerName = getOrderHistroy.getCustomerName();
        String shippingAddress = getOrderHistroy.getAddress();
        String region = getOrderHistroy.getRegion();
        String landMark = getOrderHistroy.getLandMark();
        String shippingMobile = getOrderHistroy.getPhoneNumber();
        String voucherUsed = getOrderHistroy.getVoucherAmount();
        // A zero voucher skips the block below, which is the only place the voucher and total rows
        // are made visible.
        float voucherAmount = 0f;
        if (voucherUsed != null){
            voucherAmount = Float.parseFloat(voucherUsed);
        }
        float grandTotal = Float.parseFloat(getOrderHistroy.getGrandTotal());
        String orderStatus = getOrderHistroy.getTranscationStatus();
        tvOrderId.setText(orderId);
        setView(tvShippingName, customerName);
        // Builds the address from the region, a fixed "Oman", the street address and an optional
        // landmark. For example, region "Muscat", address "Street 5" and landmark "Near mall" give
        // "Muscat, Oman, Street 5, Near mall".
        if (shippingAddress == null){
            setView(tvShippingAddress, "Shipping Address is not available !");

        }else if(landMark == null){
            setView(tvShippingAddress, region + ", Oman, "+ shippingAddress);
        }else{
            setView(tvShippingAddress, region + ", Oman, "+ shippingAddress + ", "+ landMark);
        }
        setView(tvShippingMobile, shippingMobile);
        setView(tvShippingName, customerName);
        AppUtils.appendSmallCurrency(grandTotal, tvGrandTotal);
        setView(tvPaymentMethod, paymentMethod);
        setView(tvOrderStatus, orderStatus);
        // The pre-discount total is rebuilt as grand total plus voucher. For example, a grand
        // total of 8.5 and a voucher of 1.5 put 10.0 in the total row.
        if (voucherAmount != 0f) {
            setVoucherVisiblity(View.VISIBLE);
            AppUtils.appendSmallCurrency(voucherAmount, tvVoucherUsed);
            AppUtils.appendSmallCurrency(grandTotal + voucherAmount, tvTotal);
        }
        // The server date is month-first and is shown day-first with the time unchanged. If
        // parsing fails, the date view keeps its layout text.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
        final SimpleDateFormat dateFormatOutput = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        try {
            Date date = dateFormat.parse(orderDate);
            String format = dateFormatOutput.format(date);
            setView(tvOrderDate, format);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Null values are skipped, so the view keeps whatever text it already had.
     */
    public void setView(TextView textView, String text){
        if (text != null){
            textView.setText(text);
        }
    }


    /**
     * Builds one SupplierGroupOrderDetails per supplier, in the suppliers' order. Its products are
     * every Value from each transaction item whose key equals the supplier name. If several items
     * share that key, their values are concatenated; a supplier with no matching key gets an empty
     * product list.
     */
    public void populateFields() {
        List<SupplierGroupOrderDetails> orderDetailsItems = new ArrayList<>();
        for (Suppliers suppliers : getOrderHistroy.getSuppliers()) {
            SupplierGroupOrderDetails orderDetails = new SupplierGroupOrderDetails();
            List<Value> orderGroup = new ArrayList<>();
            for (TranscationItems transcationItem : getOrderHistroy.getTransactionItems()) {
                if (suppliers.getSupplierName().equals(transcationItem.getKey())){
                    for (Value productDetail : transcationItem.getValues()) {
                        orderGroup.add(productDetail);
                    }
                }
            }
            orderDetails.setProducts(orderGroup);
            // Supplier total and fees arrive as strings and must parse as floats.
            orderDetails.setTotalPrice(Float.parseFloat(suppliers.getTotal()));
            orderDetails.setShippingFees(Float.parseFloat(suppliers.getShippingFees()));
            orderDetails.setCodFees(Float.parseFloat(suppliers.getCOD()));
            orderDetails.setDeliveryDays(suppliers.getDeliveryDays());
            orderDetails.setSupplierName(suppliers.getSupplierName());
            orderDetailsItems.add(orderDetails);
        }
        productDetailAdapter = new OrderDetailsProductAdapter(this, R.layout.row_checkout_productlist, orderDetailsItems, this) ;
        lvCartListItems.setAdapter(productDetailAdapter);
    }

    /**
     * Only delegates to the base class's slide-menu setup.
     */
    public void fetchMainCategories() {
        super.setSlideMenuOtherAct();
    }

    /**
     * The group id is appended to the tag, so "GetShippingFees:" with group 3 becomes
     * "GetShippingFees:3" and the reply can find its group. The four parameter names pair with the
     * four values by position.
     */
    public void fetchShippingFees(String supplierCountryCode, String supplierRegionId, String countryCode, String regionID, int groupId) {
        myAsyncTask = new MyAsyncTaskManager();
        myAsyncTask.delegate = this;
        myAsyncTask.setupParamsAndUrl("GetShippingFees:" + groupId, this, new String[]{"SupplierCountryCode", "SupplierRegionID", "CustomerCountryCode", "CustomerRegionID"}, new String[]{supplierCountryCode, supplierRegionId, countryCode, regionID}, null, true);
        AppUtils.executeAsyncTask(myAsyncTask);
    }

    @Override
    public void backgroundProcessFinish(String fetchTag, String result, ICustomResponse customResponse) {
        // A null or empty reply is dropped without feedback.
        if (result != null && !result.isEmpty()) {
            String CashOnDelivery = "CashOnDeliveryPayment";
            String GETSUPPLIERDETAILS = "GetSupplierDetails";
            String GETSHIPPINGFEES = "GetShippingFees";
            String action = fetchTag;
            int groupId = -1;
            // Tags of the form "Action:groupId" carry the supplier group the response belongs to
            if (fetchTag.contains(":")) {
                String[] split = fetchTag.split(":");
                action = split[0];
                groupId = Integer.parseInt(split[1]);
            }
            Gson gson = new Gson();
            try {
                JSONArray jsonArray = new JSONArray(result);
                // The reply must be a JSON array whose first object has "Status". On success, only
                // the first element of its "Data" array is read. Either of two status strings
                // counts as success.
                String status = jsonArray.getJSONObject(0).getString("Status");
                if (status.equals("Success") || status.equals("Transcation completed successfully.")) {
                    JSONObject jsonObject = jsonArray.getJSONObject(0).getJSONArray("Data").getJSONObject(0);

                    // A cash-on-delivery reply stores the returned order id, shows it in a toast
                    // and clears the cart.
                    if (action.equals(CashOnDelivery)) {
                        orderId = jsonObject.getString("OrderID");
                        Toast.makeText(this, getString(R.string.order_placed_successfully) + orderId, Toast.LENGTH_SHORT).show();
                        AddToCartHandler.getInstance().removeFromCart(-1, RoumaanApplication.getCurrentContext(), RoumaanApplication.getCountryPrefix());
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 2000);

                    } else if (action.equals(GETSUPPLIERDETAILS)) {
                        // Gson maps the first Data object onto GetSupplierDetails.
                        GetSupplierDetails supplier = gson.fromJson(jsonObject.toString(), GetSupplierDetails.class);
                        String supplierName= supplier.getSupplierName();
                        String deliveryDay = supplier.getDeliveryDays();
                        // i counts alongside the for-each loop, so get(i) is the same element as
                        // supplierGroup. The break stops at the first group with a matching id.
                        int i = 0;
                         for (SupplierGroup supplierGroup : supplierGroups) {
                            if (supplierGroup.getId() == groupId) {
                                supplierGroups.get(i).setDeliveryDays(deliveryDay);
                                supplierGroups.get(i).setSupplierName(supplierName);
                                break;

                            }
                            i++;
                        }
                        productDetailAdapter.notifyDataSetChanged();
                        // Chains the fee request with the supplier's country and region plus the
                        // customer's, and keeps groupId so the fee reply reaches the same group.
                        fetchShippingFees(supplier.getCountryCode(), supplier.getRegionID(), country, regionId, groupId);

                    } else if (action.equals(GETSHIPPINGFEES)) {
                        // The fee arrives as a string and is parsed as a float before it is stored
                        // on the matching group.
                        float shippingFees = Float.parseFloat(jsonObject.getString("ShippingFees"));
                        int i = 0;
                        for (SupplierGroup supplierGroup : supplierGroups) {
                            if (supplierGroup.getId() == groupId) {
                                supplierGroups.get(i).setShippingFees(shippingFees);
                                break;
                            }
                            i++;
                        }
                        productDetailAdapter.notifyDataSetChanged();
                    }
                } else if (status.equals("Failure")) {
                    Toast.makeText(this, "" + jsonArray.getJSONObject(0).getString("Message"), Toast.LENGTH_SHORT).show();
                }
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only an unfinished task is cancelled, and only the last one stored in the field.
        if (myAsyncTask != null && myAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            myAsyncTask.cancel(true);
        }
    }

    /**
     * Switches the label, colon and value views of both the voucher row and the total row
     * together, so neither row shows half.
     */
    private void setVoucherVisiblity(int visiblity) {
        tvVoucherUsedText.setVisibility(visiblity);
        tvVoucherUsedColonText.setVisibility(visiblity);
        tvTotalText.setVisibility(visiblity);
        tvTotalColonText.setVisibility(visiblity);
        tvVoucherUsed.setVisibility(visiblity);
        tvTotal.setVisibility(visiblity);

    }


    @Override
    protected void onStart() {
        super.onStart();
        // Each session opened in onStart is closed by the matching onStop.
        FlurryAgent.onStartSession(OrderDetailsActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(OrderDetailsActivity.this);
    }

}
