/*
 * Robolectric tests for the My orders screen and the order details screen. placeOrder sends a
 * cash-on-delivery request through MyAsyncTaskManager and reads the new order ID from the JSON
 * reply. openMyOrders signs in and opens the screen, and row finds that order in a list's adapter.
 * The tests check the new-orders list, the details and fees of an order, and searches of order
 * history and deal orders between dates picked in DatePickerDialogs. One test searches orders by
 * voucher code.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrero.common.AppUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.managers.MyAsyncTaskManager;
import com.ralrero.models.GetOrderHistroy;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class MyOrdersTest extends AppTestBase {

	/**
	 * Today's date, formatted once when the class loads, in the dd/MM/yyyy form the order rows
	 * show.
	 */
	private static final String TODAY = new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new Date());

	/** Places a cash-on-delivery order of two of item 1002 (a deal) with voucher SAVE5, as checkout sends it. */
	private static String placeOrder() throws Exception {
		// Two units at 10.800 give the 21.60 OMR product line checked in the details. The total of
		// 23.600 less the 5.00 OMR voucher gives the 18.60 OMR grand total.
		return placeOrder("1002", "1002-1", "2", "10.800", "SAVE5", "23.600");
	}

	/** Places a cash-on-delivery order to the seed address (Muscat), as checkout sends it. */
	private static String placeOrder(String items, String specs, String quantities, String prices, String voucher, String total)
			throws Exception {
		// A bare activity serves only as the context the task needs.
		Activity checkout = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the lambda store the reply; it stays null until the task
		// answers, which is what the wait polls.
		final String[] reply = new String[1];
		MyAsyncTaskManager task = new MyAsyncTaskManager();
		task.delegate = (from, output, response) -> reply[0] = output;
		// The names and values are parallel arrays: customer 1001, shipping address 1 and country
		// OM are fixed, and the rest come from the arguments.
		task.setupParamsAndUrl("CashOnDeliveryPayment", checkout, new String[] { "CustomerID", "CustomerShippingID",
				"CountryCode", "ItemCodes", "SpecCodes", "Quantities", "Prices", "VoucherCode", "GrandTotal" },
				new String[] { "1001", "1", "OM", items, specs, quantities, prices, voucher, total }, null, false);
		AppUtils.executeAsyncTask(task);
		waitUntil(() -> reply[0] != null);
		// The order ID is read from the reply at [0].Data[0].OrderID; a reply of another shape
		// throws a JSONException.
		return new JSONArray(reply[0]).getJSONObject(0).getJSONArray("Data").getJSONObject(0).getString("OrderID");
	}

	/** Signed in, the customer opens My orders from the drawer. */
	private static MyOrderActivity openMyOrders() {
		chooseOman();
		signIn();
		// Screen 11 is the My orders screen, requested with no extra data.
		RoumaanApplication.goToActivity(11, null);
		return next(MyOrderActivity.class);
	}

	/** The row the list shows for the order, or null. */
	private static View row(ListView list, String orderId) {
		// Builds the row view only for the entry whose order ID matches. It returns null while the
		// adapter is still unset, so it can be polled until the list fills.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (((GetOrderHistroy) adapter.getItem(i)).getOrderID().equals(orderId)) {
				return adapter.getView(i, null, list);
			}
		}
		return null;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void pickDate(MyOrderActivity orders, int field, int year, int month, int day) {
		orders.findViewById(field).performClick();
		// The date field opens a DatePickerDialog. The month given is zero-based, so
		// Calendar.MARCH is shown as "03".
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the date-set listener, so the field holds the new date
		// before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void newOrdersShowTheCashOnDeliveryOrderAndDetailsOpenIt() throws Exception {
		chooseOman();
		String orderId = placeOrder();
		MyOrderActivity orders = openMyOrders();
		ListView newOrders = orders.findViewById(R.id.lv_neworders);
		waitUntil(() -> row(newOrders, orderId) != null);
		// the new orders are asked for with the empty dates the screen passes
		List<Map<String, String>> asked = service.calls("GetCustomerTranscationDetails");
		assertEquals("", asked.get(asked.size() - 1).get("FromDate"));
		assertEquals("", asked.get(asked.size() - 1).get("ToDate"));
		View row = row(newOrders, orderId);
		assertEquals(View.VISIBLE, newOrders.getVisibility());
		assertEquals(TODAY, text(row, R.id.tv_order_date));
		// The row shows the grand total after the voucher, 18.60, not the 23.60 order total.
		assertEquals("18.60 OMR", text(row, R.id.tv_total));

		row.findViewById(R.id.tv_details).performClick();
		OrderDetailsActivity details = next(OrderDetailsActivity.class);
		View screen = details.getWindow().getDecorView();
		assertEquals(orderId, text(screen, R.id.tvOrderNumber));
		assertEquals("Under Process", text(screen, R.id.tv_status));
		assertEquals("Cash on Delivery", text(screen, R.id.tv_payment_method));
		assertEquals("5.00 OMR", text(screen, R.id.tvVoucherUsed));
		assertEquals("23.60 OMR", text(screen, R.id.tvTotal));
		assertEquals("Total", text(screen, R.id.tvTotalText));
		assertEquals("18.60 OMR", text(screen, R.id.tv_grand_total));
		ListView products = details.findViewById(R.id.lv_cartListItems);
		View shipment = products.getAdapter().getView(0, null, products);
		assertTrue(text(shipment, R.id.tv_supplierDetails).endsWith("Muscat Traders"));
		// The cash-on-delivery fee appears on the shipment, and the shipment's supplier text ends
		// with "Muscat Traders".
		assertEquals("0.50 OMR", text(shipment, R.id.tv_cod_fee));
		assertEquals("21.60 OMR", text(((ViewGroup) shipment.findViewById(R.id.llproductlist)).getChildAt(0), R.id.tv_price));
		// Android hands the order to the details screen in a parcel, which keeps each item's size
		Parcel parcel = Parcel.obtain();
		// The order is written to a parcel and read back. setDataPosition(0) rewinds the parcel so
		// reading starts where writing began, and the first value's size "32" must survive the
		// round trip.
		details.getIntent().getBundleExtra("OrderDetailObjectBundle").<GetOrderHistroy>getParcelable("OrderDetailObject").writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		assertEquals("32", GetOrderHistroy.CREATOR.createFromParcel(parcel).getTransactionItems().get(0).getValues().get(0).getSize());
	}

	@Test
	public void aShipmentOfTwoProductsShowsItsShippingFeeOnce() throws Exception {
		chooseOman();
		// a shirt and a scarf from one supplier, in its own region and under its free-shipping limit
		String orderId = placeOrder("1001,1004", "1001-1,1004-1", "1,1", "8.500,6.250", "", "16.750");
		MyOrderActivity orders = openMyOrders();
		ListView newOrders = orders.findViewById(R.id.lv_neworders);
		waitUntil(() -> row(newOrders, orderId) != null);
		row(newOrders, orderId).findViewById(R.id.tv_details).performClick();
		ListView products = next(OrderDetailsActivity.class).findViewById(R.id.lv_cartListItems);
		View shipment = products.getAdapter().getView(0, null, products);
		assertEquals(2, ((ViewGroup) shipment.findViewById(R.id.llproductlist)).getChildCount());
		assertEquals("1.00 OMR", text(shipment, R.id.tv_shipping_fee));
	}

	@Test
	public void orderHistoryBetweenTwoDates() {
		MyOrderActivity orders = openMyOrders();
		pickDate(orders, R.id.et_fromDate, 2024, Calendar.MARCH, 1);
		pickDate(orders, R.id.et_toDate, 2024, Calendar.MARCH, 31);
		assertEquals("01/03/2024", ((EditText) orders.findViewById(R.id.et_fromDate)).getText().toString());
		orders.findViewById(R.id.btn_search).performClick();
		ListView history = orders.findViewById(R.id.lv_orderhistroy);
		// Seed order 100001, dated 10/03/2024, falls in March; after the search the history header
		// is shown.
		waitUntil(() -> row(history, "100001") != null);
		assertEquals("10/03/2024", text(row(history, "100001"), R.id.tv_order_date));
		assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_header_orderHistroy).getVisibility());

		// April has no orders, so the empty message shows and both the header and the list are
		// hidden.
		pickDate(orders, R.id.et_fromDate, 2024, Calendar.APRIL, 1);
		pickDate(orders, R.id.et_toDate, 2024, Calendar.APRIL, 30);
		orders.findViewById(R.id.btn_search).performClick();
		waitUntil(() -> orders.findViewById(R.id.tv_empty_order_histroy).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, orders.findViewById(R.id.ll_header_orderHistroy).getVisibility());
		assertEquals(View.GONE, history.getVisibility());
	}

	@Test
	public void dealOrdersBetweenTwoDates() throws Exception {
		chooseOman();
		String orderId = placeOrder();
		MyOrderActivity orders = openMyOrders();
		Calendar today = Calendar.getInstance();
		// The range runs from 1 January 2024 to today, so it includes the deal order placed today;
		// seed order 100001 never appears in this list.
		pickDate(orders, R.id.et_dealOrder_fromDate, 2024, Calendar.JANUARY, 1);
		pickDate(orders, R.id.et_dealOrder_toDate, today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH));
		orders.findViewById(R.id.btn_dealOrder_search).performClick();
		ListView deals = orders.findViewById(R.id.lv_deals);
		waitUntil(() -> row(deals, orderId) != null);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_header_deals_histroy).getVisibility());
		assertEquals(null, row(deals, "100001"));

		// With the end date moved to 31 December 2024, the search is expected to show the empty
		// deals message and hide the list.
		pickDate(orders, R.id.et_dealOrder_toDate, 2024, Calendar.DECEMBER, 31);
		orders.findViewById(R.id.btn_dealOrder_search).performClick();
		waitUntil(() -> orders.findViewById(R.id.tv_empty_deals_order).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, deals.getVisibility());
	}

	@Test
	public void ordersByVoucherCode() throws Exception {
		chooseOman();
		String orderId = placeOrder();
		MyOrderActivity orders = openMyOrders();
		EditText code = orders.findViewById(R.id.et_voucher_code);
		View search = orders.findViewById(R.id.btn_search_voucher);
		// A code of spaces only counts as empty and gets the field error, without a search.
		code.setText("  ");
		search.performClick();
		assertEquals(orders.getString(R.string.enter_voucher_code), String.valueOf(code.getError()));

		code.setText("NOSUCHCODE");
		search.performClick();
		// An unknown code is refused by the service through a toast.
		waitUntil(() -> orders.getString(R.string.invalid_voucher).equals(ShadowToast.getTextOfLatestToast()));

		code.setText("SAVE5");
		search.performClick();
		ListView found = orders.findViewById(R.id.lv_search_orders);
		// Searching the voucher the order used finds that order and shows the voucher results
		// section.
		waitUntil(() -> row(found, orderId) != null);
		assertEquals(View.VISIBLE, orders.findViewById(R.id.ll_search_voucher_code).getVisibility());
	}
}
