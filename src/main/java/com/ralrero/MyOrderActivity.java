/*
 * Shows a customer's orders in four areas: new orders loaded when the screen opens, order history
 * and deals history searched by a date range, and orders found by voucher code. Each search builds
 * a MyAsyncTaskManager with this activity as its delegate, and every reply arrives in
 * backgroundProcessFinish. That method picks the area from the web method name, plus a numeric
 * list type for the transaction call, and uses Gson to turn the JSON "Data" array into
 * GetOrderHistroy lists. It then shows either the list or an empty message. Date fields open
 * DatePickerDialogs that write dd/MM/yyyy text, which the search buttons send unchanged.
 */
package com.ralrero;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ralrero.adapter.ViewOrdersAdapter;
import com.ralrero.common.AppUtils;
import com.ralrero.common.BaseActivity;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.interfaces.IAsyncResponse;
import com.ralrero.interfaces.ICustomResponse;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetOrderHistroy;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;

public class MyOrderActivity extends BaseActivity implements IAsyncResponse, View.OnClickListener {
    private static String TAG = "MyOrder Activity";

    /**
     * List-type codes added after a colon to the transaction call's caller name, so one web method
     * can fill two lists; for example NEW_ORDERS gives "GetCustomerTranscationDetails:1". They
     * must differ from each other and from -1, which backgroundProcessFinish uses for "no type".
     */
    private static int NEW_ORDERS = 1;
    private static int ORDER_HISTROY = 2;

    //New orders
    private ListView lvNewOrders;

    //Order Histroy
    private EditText etFromDateOrderHistroy, etToDateOrderHistroy;
    private Button btnSearchOrderHistroy;
    private TextView tvNewOrdersEmpty, tvOrderHistroyEmpty, tvDealsOrderEmpty;
    private ViewOrdersAdapter viewNewOrdersAdapter;
    private ViewOrdersAdapter viewOrderHistroyAdapter;
    private ListView lvOrderHistroy, lvDeals, lvSearchOrders;
    private LinearLayout llHeaderOrderHistroy, llHeaderDealsHistroy, llSearchVoucherCode;
    private TextView tvSearchOrdersEmpty;
    private EditText etVoucherCode;
    private Button btnSearchVoucher;

    //Deals Order Histroy
    private EditText etFromDateDealsHistroy, etToDateDealsHistroy;
    private Button btnDealOrderSearch;

    /**
     * Built once, when the date fields are set up in intialize, and opened from onClick; onClick
     * must not run before they exist.
     */
    private DatePickerDialog fromDatePickerDialogOrderHistroy, toDatePickerDialogOrderHistroy;
    private DatePickerDialog fromDatePickerDialogDealsHistroy, toDatePickerDialogDealsHistroy;
    /**
     * Formats picked dates as day/month/year with two-digit day and month; the Locale.US setting
     * fixes the digits and separators whatever the device locale.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * Shared by both date-search buttons and overwritten on every click, so they only hold the
     * values of the most recent search.
     */
    private String toDate, fromDate;

    /**
     * Each field holds the latest task of its kind so onDestroy can cancel it; a new request
     * replaces the reference, so an older task still running is no longer tracked.
     */
    private MyAsyncTaskManager fetchGetCustomerTranscationDetailsAsyncTask, fetchGetCustomerVoucherTranscationDetailsAsyncTask, fetchGetCustomerDealsTranscationDetailsAsyncTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before intialize, because every findViewById there needs these
        // views to exist.
        setContentView(R.layout.activity_my_order);
        super.initializeNavigationDrawer();
        setCountryFlagSpinnerHome();
        intialize();
    }

    /**
     * Finds and styles the views, starts the new-orders request, wires the three search buttons,
     * then builds the date pickers and the slide menu.
     */
    public void intialize() {
        etFromDateOrderHistroy = (EditText) findViewById(R.id.et_fromDate);
        etToDateOrderHistroy = (EditText) findViewById(R.id.et_toDate);

        etFromDateDealsHistroy = (EditText) findViewById(R.id.et_dealOrder_fromDate);
        etToDateDealsHistroy = (EditText) findViewById(R.id.et_dealOrder_toDate);

        llHeaderOrderHistroy = (LinearLayout) findViewById(R.id.ll_header_orderHistroy);
        llHeaderDealsHistroy = (LinearLayout) findViewById(R.id.ll_header_deals_histroy);
        tvNewOrdersEmpty = (TextView) findViewById(R.id.tv_empty_new_orders);
        tvOrderHistroyEmpty = (TextView) findViewById(R.id.tv_empty_order_histroy);
        tvDealsOrderEmpty = (TextView) findViewById(R.id.tv_empty_deals_order);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        btnSearchOrderHistroy = (Button) findViewById(R.id.btn_search);
        btnDealOrderSearch = (Button) findViewById(R.id.btn_dealOrder_search);

        lvNewOrders = (ListView) findViewById(R.id.lv_neworders);
        lvOrderHistroy = (ListView) findViewById(R.id.lv_orderhistroy);
        lvDeals = (ListView) findViewById(R.id.lv_deals);

        llSearchVoucherCode = (LinearLayout) findViewById(R.id.ll_search_voucher_code);
        tvSearchOrdersEmpty = (TextView) findViewById(R.id.tv_search_orders_empty);
        lvSearchOrders = (ListView) findViewById(R.id.lv_search_orders);

        btnSearchVoucher = (Button) findViewById(R.id.btn_search_voucher);

        etVoucherCode = (EditText) findViewById(R.id.et_voucher_code);

        etFromDateOrderHistroy.setTypeface(RoumaanApplication.getRegularTypeface());
        etToDateOrderHistroy.setTypeface(RoumaanApplication.getRegularTypeface());

        etFromDateDealsHistroy.setTypeface(RoumaanApplication.getRegularTypeface());
        etToDateDealsHistroy.setTypeface(RoumaanApplication.getRegularTypeface());

        btnSearchOrderHistroy.setTypeface(RoumaanApplication.getRegularTypeface());
        btnDealOrderSearch.setTypeface(RoumaanApplication.getRegularTypeface());

        btnSearchVoucher.setTypeface(RoumaanApplication.getRegularTypeface());
        etVoucherCode.setTypeface(RoumaanApplication.getRegularTypeface());

        // Loads the new-orders list at startup: it filters by the under_process status string,
        // sends empty dates and tags the reply NEW_ORDERS.
        fetchGetCustomerTranscationDetails(RoumaanApplication.getCustomerID(), getString(R.string.under_process), "", "", NEW_ORDERS);

        btnSearchOrderHistroy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field text is sent exactly as typed or picked, with no check; an empty field
                // sends "" for that date.
                toDate = etToDateOrderHistroy.getText().toString();
                fromDate = etFromDateOrderHistroy.getText().toString();
                // Sends an empty status, unlike the startup call, with the chosen dates, and tags
                // the reply ORDER_HISTROY so it fills the history list.
                fetchGetCustomerTranscationDetails(RoumaanApplication.getCustomerID(), "", fromDate, toDate, ORDER_HISTROY);
            }
        });

        btnDealOrderSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDate = etToDateDealsHistroy.getText().toString();
                fromDate = etFromDateDealsHistroy.getText().toString();
                fetchGetCustomerDealsTranscationDetails(RoumaanApplication.getCustomerID(), fromDate, toDate);
            }
        });

        btnSearchVoucher.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Trimmed first, so a code made only of spaces counts as empty, gets the error
                // hint and sends no request.
                String strVoucherCode = etVoucherCode.getText().toString().trim();
                if (!strVoucherCode.isEmpty()) {
                    fetchGetCustomerVoucherTranscationDetails(RoumaanApplication.getCustomerID(), strVoucherCode);
                } else {
                    etVoucherCode.setError(getString(R.string.enter_voucher_code));
                }
            }
        });

        // Both helpers attach this activity as the click listener of the four date fields and
        // create their dialogs in the same step, so the dialogs exist before any field can be
        // tapped.
        setDateTimeFieldOrderHistroy();
        setDateTimeFieldDealsHistroy();
        fetchMainCategories();
    }

    /*method for Order Histroy from date and to date*/
    private void setDateTimeFieldOrderHistroy() {
        // The activity's onClick tells the four date fields apart by object identity.
        etFromDateOrderHistroy.setOnClickListener(this);
        etToDateOrderHistroy.setOnClickListener(this);

        // Taken once, so every dialog first opens on the day the screen was created, not on the
        // day it is tapped.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialogOrderHistroy = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear is zero-based, like Calendar's own month field, so a picked index of
                // 2 is stored as it comes and formats as "03". The time of day from getInstance is
                // dropped by the day/month/year format.
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etFromDateOrderHistroy.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialogOrderHistroy = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etToDateOrderHistroy.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }


    /*method for Deals Order from date and to date*/
    private void setDateTimeFieldDealsHistroy() {
        etFromDateDealsHistroy.setOnClickListener(this);
        etToDateDealsHistroy.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // Same pattern as the order-history pickers, but writing into the deals date fields.
        fromDatePickerDialogDealsHistroy = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etFromDateDealsHistroy.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        toDatePickerDialogDealsHistroy = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                etToDateDealsHistroy.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Handles every reply from the three requests this activity starts. The caller name tells
     * which one finished, and the JSON reply is expected to be an array whose first object holds
     * "Status" and "Data".
     */
    @Override
    public void backgroundProcessFinish(String callerFunction, String strReturnValue, ICustomResponse callback) {
        // A null or empty reply is ignored, so all lists and empty messages keep their current
        // state.
        if (strReturnValue != null && !strReturnValue.isEmpty()) {
            String webMethodName;
            int orderListType = -1;
            // Only GetCustomerTranscationDetails carries a ":type" suffix. For the deals and
            // voucher calls orderListType stays -1, which matches neither NEW_ORDERS nor
            // ORDER_HISTROY.
            if (callerFunction.contains(":")) {
                // For example "GetCustomerTranscationDetails:2" splits into the method name and
                // "2", which parses to ORDER_HISTROY.
                String[] parts = callerFunction.split(":");
                webMethodName = parts[0];
                orderListType = Integer.parseInt(parts[1]);
            } else {
                webMethodName = callerFunction;
            }
            // One Gson instance serves whichever branch runs; every branch reads the same
            // GetOrderHistroy list type.
            Gson gson = new Gson();
            try {
                JSONArray jArray = new JSONArray(strReturnValue);
                // Only the first element of the reply array is read; any further elements are
                // ignored.
                String status = jArray.getJSONObject(0).getString("Status");
                // The Success and Failure checks are separate ifs on exact strings. Any other
                // status, or a different letter case, leaves the screen unchanged.
                if (status.equals("Success")) {
                    JSONArray dataArray = jArray.getJSONObject(0).getJSONArray("Data");
                    if (webMethodName.equals("GetCustomerTranscationDetails")) {
                        Type listType = new TypeToken<List<GetOrderHistroy>>() {
                        }.getType();
                        // The Data array is turned back into text so Gson can parse it; an empty
                        // array gives size 0 and the empty-message branch below.
                        List<GetOrderHistroy> orderHistroyList = gson.fromJson(dataArray.toString(), listType);
                        if (orderListType == NEW_ORDERS) {
                            if (orderHistroyList.size() > 0) {
                                tvNewOrdersEmpty.setVisibility(View.GONE);
                                lvNewOrders.setVisibility(View.VISIBLE);
                                // A new adapter is built on every successful reply, replacing the
                                // old list instead of adding to it. The height helper runs after
                                // setAdapter, so it works with the new rows.
                                viewNewOrdersAdapter = new ViewOrdersAdapter(MyOrderActivity.this, orderHistroyList, R.layout.row_new_orders);
                                lvNewOrders.setAdapter(viewNewOrdersAdapter);
                                AppUtils.setListViewHeightBasedOnChildren(lvNewOrders);
                            } else {
                                tvNewOrdersEmpty.setVisibility(View.VISIBLE);
                                lvNewOrders.setVisibility(View.GONE);
                            }
                        } else if (orderListType == ORDER_HISTROY) {
                            if (orderHistroyList.size() > 0) {
                                tvOrderHistroyEmpty.setVisibility(View.GONE);
                                // The history column header is shown only together with a
                                // non-empty list and hidden with the empty message.
                                llHeaderOrderHistroy.setVisibility(View.VISIBLE);
                                lvOrderHistroy.setVisibility(View.VISIBLE);
                                viewOrderHistroyAdapter = new ViewOrdersAdapter(MyOrderActivity.this, orderHistroyList, R.layout.row_new_orders);
                                lvOrderHistroy.setAdapter(viewOrderHistroyAdapter);
                                AppUtils.setListViewHeightBasedOnChildren(lvOrderHistroy);
                            } else {
                                tvOrderHistroyEmpty.setVisibility(View.VISIBLE);
                                llHeaderOrderHistroy.setVisibility(View.GONE);
                                lvOrderHistroy.setVisibility(View.GONE);
                            }
                        }
                    } else if (webMethodName.equals("GetCustomerDealsTranscationDetails")) {
                        Type listType = new TypeToken<List<GetOrderHistroy>>() {
                        }.getType();
                        List<GetOrderHistroy> orderHistroyList = gson.fromJson(dataArray.toString(), listType);
                        if (orderHistroyList.size() > 0) {
                            // Deals rows use their own row layout; the order and voucher lists
                            // both use row_new_orders.
                            ViewOrdersAdapter dealsOrdersAdapter = new ViewOrdersAdapter(MyOrderActivity.this, orderHistroyList, R.layout.row_deals_order);
                            lvDeals.setAdapter(dealsOrdersAdapter);
                            AppUtils.setListViewHeightBasedOnChildren(lvDeals);
                            tvDealsOrderEmpty.setVisibility(View.GONE);
                            llHeaderDealsHistroy.setVisibility(View.VISIBLE);
                            lvDeals.setVisibility(View.VISIBLE);
                        } else {
                            tvDealsOrderEmpty.setVisibility(View.VISIBLE);
                            llHeaderDealsHistroy.setVisibility(View.GONE);
                            lvDeals.setVisibility(View.GONE);
                        }
                    } else if (webMethodName.equals("GetCustomerVoucherTranscationDetails")) {
                        Type listType = new TypeToken<List<GetOrderHistroy>>() {
                        }.getType();
                        List<GetOrderHistroy> orderHistroyList = gson.fromJson(dataArray.toString(), listType);
                        if (orderHistroyList.size() > 0) {
                            tvSearchOrdersEmpty.setVisibility(View.GONE);
                            ViewOrdersAdapter searchOrdersAdapter = new ViewOrdersAdapter(MyOrderActivity.this, orderHistroyList, R.layout.row_new_orders);
                            lvSearchOrders.setAdapter(searchOrdersAdapter);
                            AppUtils.setListViewHeightBasedOnChildren(lvSearchOrders);
                            lvSearchOrders.setVisibility(View.VISIBLE);
                            // The voucher results block is shown with the results and hidden when
                            // the search finds nothing.
                            llSearchVoucherCode.setVisibility(View.VISIBLE);
                        } else {
                            tvSearchOrdersEmpty.setVisibility(View.VISIBLE);
                            lvSearchOrders.setVisibility(View.GONE);
                            llSearchVoucherCode.setVisibility(View.GONE);
                        }
                    }
                }
                // On Failure, the transaction and deals branches show the empty message and hide
                // the list. The voucher branch behaves differently, as described below.
                if (status.equals("Failure")) {
                    if (webMethodName.equals("GetCustomerTranscationDetails")) {
                        if (orderListType == NEW_ORDERS) {
                            tvNewOrdersEmpty.setVisibility(View.VISIBLE);
                            lvNewOrders.setVisibility(View.GONE);
                        } else if (orderListType == ORDER_HISTROY) {
                            tvOrderHistroyEmpty.setVisibility(View.VISIBLE);
                            lvOrderHistroy.setVisibility(View.GONE);
                            llHeaderOrderHistroy.setVisibility(View.GONE);
                        }
                    } else if (webMethodName.equals("GetCustomerDealsTranscationDetails")) {
                        tvDealsOrderEmpty.setVisibility(View.VISIBLE);
                        lvDeals.setVisibility(View.GONE);
                        llHeaderDealsHistroy.setVisibility(View.GONE);
                    } else if (webMethodName.equals("GetCustomerVoucherTranscationDetails")) {
                        // For the voucher call on Failure, Data is read as a plain string, not an
                        // array. If it matches the invalid_voucher text, only a toast is shown and
                        // the current results stay on screen; any other message shows the empty
                        // text instead.
                        String strMessage = jArray.getJSONObject(0).getString("Data");
                        if (strMessage.equals(getResources().getString(R.string.invalid_voucher))) {
                            Toast.makeText(RoumaanApplication.getCurrentContext(), getResources().getString(R.string.invalid_voucher), Toast.LENGTH_SHORT).show();
                        } else {
                            tvSearchOrdersEmpty.setVisibility(View.VISIBLE);
                            lvSearchOrders.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /*set up the slide menu*/
    public void fetchMainCategories() {
        // Delegates to the base activity to build the slide menu for this screen.
        super.setSlideMenuOtherAct();
    }

    /*method to call GetCustomerVoucherTranscationDetails  Async Task*/
    public void fetchGetCustomerVoucherTranscationDetails(String customerID, String strVoucherCode) {
        // A new task is made on every call, and setting the delegate routes its result to
        // backgroundProcessFinish. The name and value arrays are paired by position, so both must
        // keep the same order and length.
        fetchGetCustomerVoucherTranscationDetailsAsyncTask = new MyAsyncTaskManager();
        fetchGetCustomerVoucherTranscationDetailsAsyncTask.delegate = this;
        fetchGetCustomerVoucherTranscationDetailsAsyncTask.setupParamsAndUrl("GetCustomerVoucherTranscationDetails", this,
                new String[]{"CustomerID", "VoucherCode", "CountryCode"},
                new String[]{String.valueOf(customerID), strVoucherCode, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(fetchGetCustomerVoucherTranscationDetailsAsyncTask);
    }

    /*method to call GetCustomerTranscationDetails  Async Task; sends the dates it is given*/
    public void fetchGetCustomerTranscationDetails(String customerID, String status, String strFromDate, String strToDate, int orderListType) {
        fetchGetCustomerTranscationDetailsAsyncTask = new MyAsyncTaskManager();
        fetchGetCustomerTranscationDetailsAsyncTask.delegate = this;
        // The list type is added to the caller name here because it is the only value that comes
        // back to backgroundProcessFinish to say which list to fill.
        fetchGetCustomerTranscationDetailsAsyncTask.setupParamsAndUrl("GetCustomerTranscationDetails" + ":" + orderListType, this,
                new String[]{"CustomerID", "Status", "FromDate", "ToDate", "CountryCode"},
                new String[]{String.valueOf(customerID), status, strFromDate, strToDate, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(fetchGetCustomerTranscationDetailsAsyncTask);
    }

    /*method to call GetCustomerDealsTranscationDetails  Async Task*/
    public void fetchGetCustomerDealsTranscationDetails(String customerID, String fromDate, String toDate) {
        fetchGetCustomerDealsTranscationDetailsAsyncTask = new MyAsyncTaskManager();
        fetchGetCustomerDealsTranscationDetailsAsyncTask.delegate = this;
        // The caller name has no colon suffix, so the result handler picks the deals branch from
        // the name alone.
        fetchGetCustomerDealsTranscationDetailsAsyncTask.setupParamsAndUrl("GetCustomerDealsTranscationDetails", this,
                new String[]{"CustomerID", "FromDate", "ToDate", "CountryCode"},
                new String[]{String.valueOf(customerID), fromDate, toDate, RoumaanApplication.getCountryCode()}, null, true);
        AppUtils.executeAsyncTask(fetchGetCustomerDealsTranscationDetailsAsyncTask);
    }


    /**
     * Serves only the four date fields; taps on any other view registered here do nothing.
     */
    @Override
    public void onClick(View view) {
        if (view == etFromDateOrderHistroy) {
            fromDatePickerDialogOrderHistroy.show();
        } else if (view == etToDateOrderHistroy) {
            toDatePickerDialogOrderHistroy.show();
        } else if (view == etFromDateDealsHistroy) {
            fromDatePickerDialogDealsHistroy.show();
        } else if (view == etToDateDealsHistroy) {
            toDatePickerDialogDealsHistroy.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only unfinished tasks are cancelled; cancel(true) also allows a running background
        // thread to be interrupted.
        if (fetchGetCustomerTranscationDetailsAsyncTask != null && fetchGetCustomerTranscationDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchGetCustomerTranscationDetailsAsyncTask.cancel(true);
        }
        if (fetchGetCustomerVoucherTranscationDetailsAsyncTask != null && fetchGetCustomerVoucherTranscationDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchGetCustomerVoucherTranscationDetailsAsyncTask.cancel(true);
        }

        if (fetchGetCustomerDealsTranscationDetailsAsyncTask != null && fetchGetCustomerDealsTranscationDetailsAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            fetchGetCustomerDealsTranscationDetailsAsyncTask.cancel(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the Flurry analytics session when the screen becomes visible; it is paired with
        // onEndSession in onStop.
        FlurryAgent.onStartSession(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
