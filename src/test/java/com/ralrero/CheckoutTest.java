/*
 * Drives the shipping address screen, checkout and order confirmation under Robolectric, against
 * the inherited test service. addresses signs in and waits for the saved addresses and regions.
 * checkout then saves a voucher, fills the local cart, picks the first address and waits until the
 * fees have loaded. ask calls the service through the app's own task manager, so tests can check
 * what the server stored. The voucher, the cart table, toasts, logs and the service's payment
 * switch are all shared state between steps.
 */
package com.ralrero;

import static com.ralrero.CartTest.addToCart;
import static com.ralrero.CartTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralrero.common.AppUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.managers.MyAsyncTaskManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class CheckoutTest extends AppTestBase {

	/**
	 * The address list and the region spinner load separately; both must be ready before forms are
	 * filled.
	 */
	private static ShippingAddressActivity addresses() {
		chooseOman();
		signIn();
		ShippingAddressActivity screen = open(ShippingAddressActivity.class, new Intent());
		final ListView list = screen.findViewById(R.id.lv_listOfAddresses);
		final Spinner regions = screen.findViewById(R.id.sp_region);
		waitUntil(() -> list.getChildCount() > 0 && regions.getAdapter() != null);
		return screen;
	}

	private static View address(ShippingAddressActivity screen, int position) {
		return ((ListView) screen.findViewById(R.id.lv_listOfAddresses)).getChildAt(position);
	}

	/**
	 * Idles first so that the list has relaid out after a save or delete.
	 */
	private static int addressCount(ShippingAddressActivity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) screen.findViewById(R.id.lv_listOfAddresses)).getChildCount();
	}

	private static void fill(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Fills the new-address form; region is the spinner position. */
	private static void newAddress(ShippingAddressActivity screen, String name, String mobile, String address, int region) {
		screen.findViewById(R.id.tv_create_new_shippingaddress).performClick();
		fill(screen, R.id.et_fullName, name);
		fill(screen, R.id.et_mobilePhone, mobile);
		fill(screen, R.id.et_address, address);
		((Spinner) screen.findViewById(R.id.sp_region)).setSelection(region);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Two shirts and one item from another supplier, the seed address (Muscat), up to the checkout with
	 * its fees in: shipping 1.000 in the first supplier's own region and 2.000 from the second.
	 */
	private static CheckoutActivity checkout(String voucher, String grandTotal) {
		ShippingAddressActivity screen = addresses();
		RoumaanApplication.saveCodeApplied(voucher);
		addToCart("1001", "1001-1", "Classic Cotton Shirt", "8.500", 10, "1");
		AddToCartHandler.getInstance().updateCartDetails(AddToCartHandler.getInstance().getCartListTable(1, "om", screen).get(0).getId(), 2, screen);
		addToCart("2003", "2003-1", "Sonora Buds", "12.900", 20, "2");
		address(screen, 0).findViewById(R.id.llAddr).performClick();
		screen.findViewById(R.id.btn_Next).performClick();
		final CheckoutActivity checkout = next(CheckoutActivity.class);
		waitUntil(() -> text(shipment(checkout, 0), R.id.tv_shipping_fee).equals("1.00 OMR")
				&& text(shipment(checkout, 1), R.id.tv_shipping_fee).equals("2.00 OMR")
				&& grandTotal.equals(text(checkout, R.id.tv_grand_total)));
		return checkout;
	}

	private static View shipment(Activity screen, int position) {
		ListView groups = screen.findViewById(R.id.lv_cartListItems);
		// Builds the row fresh from the adapter, whether or not it is laid out.
		return groups.getAdapter().getView(position, null, groups);
	}

	/** Asks the service through the app's task manager and returns its answer. */
	private static String ask(Activity screen, String method, String[] props, String[] values) {
		// A one-slot array, because the lambda can only capture an effectively final variable;
		// null means no answer yet.
		final String[] result = new String[1];
		MyAsyncTaskManager task = new MyAsyncTaskManager();
		task.delegate = (tag, output, response) -> result[0] = output;
		task.setupParamsAndUrl(method, screen, props, values, null, false);
		AppUtils.executeAsyncTask(task);
		waitUntil(() -> result[0] != null);
		return result[0];
	}

	/** The customer's new orders, as My orders asks for them. */
	private static String storedOrders(Activity screen) {
		// Status is the Under Process label, and the dates are empty.
		return ask(screen, "GetCustomerTranscationDetails", new String[]{"CustomerID", "Status", "FromDate", "ToDate", "CountryCode"},
				new String[]{"1001", screen.getString(R.string.under_process), "", "", "OM"});
	}

	@Test
	public void newAddressIsSavedChosenAndOpensCheckout() {
		ShippingAddressActivity screen = addresses();
		assertEquals("Test User", text(address(screen, 0), R.id.tv_name));
		assertEquals("Muscat", text(address(screen, 0), R.id.tv_city));
		// Taken before saving, so the new address is expected at index before.
		int before = addressCount(screen);

		newAddress(screen, "Sara Ali", "99887766", "Street 9", 1);
		screen.findViewById(R.id.btn_save).performClick();
		waitUntil(() -> addressCount(screen) == before + 1);
		assertEquals(screen.getString(R.string.shippind_adress_saved), ShadowToast.getTextOfLatestToast());
		// A successful save hides the form again.
		assertEquals(View.GONE, screen.findViewById(R.id.ll_billing_address).getVisibility());
		assertEquals("Sara Ali", text(address(screen, before), R.id.tv_name));

		address(screen, before).findViewById(R.id.llAddr).performClick();
		screen.findViewById(R.id.btn_Next).performClick();
		CheckoutActivity checkout = next(CheckoutActivity.class);
		assertEquals("Sara Ali", text(checkout, R.id.tv_shipping_name));
		// Region position 1 shows as Salalah, followed by the country code and the street.
		assertEquals("Salalah, OM, Street 9, ", text(checkout, R.id.tv_shipping_address));
		assertEquals("99887766", text(checkout, R.id.tv_shipping_mobile));
	}

	@Test
	public void nextNeedsAChoiceSaveNeedsTheRequiredFieldsAndDeleteAsks() {
		ShippingAddressActivity screen = addresses();
		screen.findViewById(R.id.btn_Next).performClick();
		assertEquals(screen.getString(R.string.please_select_your_shipping_address), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		int before = addressCount(screen);
		newAddress(screen, "", "", "", 0);
		screen.findViewById(R.id.btn_save).performClick();
		assertNotNull(((EditText) screen.findViewById(R.id.et_fullName)).getError());
		fill(screen, R.id.et_fullName, "Omar");
		screen.findViewById(R.id.btn_save).performClick();
		assertNotNull(((EditText) screen.findViewById(R.id.et_mobilePhone)).getError());
		fill(screen, R.id.et_mobilePhone, "92223333");
		screen.findViewById(R.id.btn_save).performClick();
		assertNotNull(((EditText) screen.findViewById(R.id.et_address)).getError());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_billing_address).getVisibility());
		assertEquals(before, addressCount(screen));

		fill(screen, R.id.et_address, "Block 4");
		screen.findViewById(R.id.btn_save).performClick();
		waitUntil(() -> addressCount(screen) == before + 1);
		address(screen, before).findViewById(R.id.ivDeleteCartItem).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.do_you_want_to_delete_this_item), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> screen.getString(R.string.shipping_addr_deleted_successfully).equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before, addressCount(screen));
		assertFalse(ask(screen, "GetCustomerShippingAddresses", new String[]{"LoggedInCustomerID"}, new String[]{"1001"}).contains("Block 4"));
	}

	@Test
	public void cashOnDeliveryPlacesTheOrderAndTheConfirmationShowsItBySupplier() {
		// each unit takes its supplier's cash-on-delivery fee (0.500 and 1.000), and the cart's voucher
		// comes off: 17.000 + 12.900 + 3.000 shipping + 2.000 - 5.000
		CheckoutActivity checkout = checkout("SAVE5", "29.90 OMR");
		// Two shirts take 2 × 0.500 = 1.000, so the first shipment is 17.000 + 1.000 + 1.000 =
		// 19.000. The second is 12.900 + 2.000 + 1.000 = 15.900.
		assertEquals("0.50 OMR", text(shipment(checkout, 0), R.id.tv_cod_fee));
		assertEquals("19.00 OMR", text(shipment(checkout, 0), R.id.tv_shipment_subtotal));
		assertEquals("1.00 OMR", text(shipment(checkout, 1), R.id.tv_cod_fee));
		assertEquals("15.90 OMR", text(shipment(checkout, 1), R.id.tv_shipment_subtotal));
		checkout.findViewById(R.id.btn_place_order).performClick();
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		OrderConfirmationActivity confirmation = next(OrderConfirmationActivity.class);
		String orderText = text(confirmation, R.id.tv_OrderId);
		// The order id is the last word of the shown text.
		String orderId = orderText.substring(orderText.lastIndexOf(' ') + 1);
		assertEquals(confirmation.getString(R.string.text_order) + " " + orderId, orderText);
		assertEquals("Cash on Delivery", text(confirmation, R.id.tv_payment_method));
		assertEquals("Under Process", text(confirmation, R.id.tv_status));
		assertEquals("29.90 OMR", text(confirmation, R.id.tv_grand_total));
		assertEquals(View.VISIBLE, confirmation.findViewById(R.id.ll_voucher).getVisibility());
		assertEquals("5.00 OMR", text(confirmation, R.id.tvVoucherUsed));
		assertEquals("0.00 OMR", text(confirmation, R.id.tvVoucherRemains));
		String stored = storedOrders(confirmation);
		assertTrue(stored, stored.contains("\"OrderID\":\"" + orderId + "\""));
		// The service stores amounts with three decimals.
		assertTrue(stored, stored.contains("\"VoucherAmount\":\"5.000\",\"GrandTotal\":\"29.900\""));

		// the confirmation shows the order by supplier from the cart, which it empties after the
		// analytics snapshot has read it
		assertEquals(0, AddToCartHandler.getInstance().getRowCount(confirmation, "om"));
		String snapshot = "";
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MobileAnalytics")) {
			// The last snapshot logged wins.
			if (item.msg.startsWith("CartSnapShot")) snapshot = item.msg;
		}
		assertTrue(snapshot, snapshot.contains("cartProductNames=Classic Cotton Shirt,Sonora Buds,"));
		assertTrue(snapshot, snapshot.contains("cartTotal=29.9,"));
		final ListView groups = confirmation.findViewById(R.id.lv_cartListItems);
		waitUntil(() -> groups.getChildCount() == 2
				&& text(groups.getChildAt(0), R.id.tv_supplierDetails).endsWith("Muscat Traders")
				&& text(groups.getChildAt(1), R.id.tv_shipping_fee).equals("2.00 OMR"));
		View first = groups.getChildAt(0), second = groups.getChildAt(1);
		assertEquals("Shipment 1 of 2 from seller Muscat Traders", text(first, R.id.tv_supplierDetails));
		assertEquals("1.00 OMR", text(first, R.id.tv_shipping_fee));
		// The confirmation subtotals leave out the cash-on-delivery fee: 17.00 + 1.00 = 18.00 and
		// 12.90 + 2.00 = 14.90.
		assertEquals("18.00 OMR", text(first, R.id.tv_shipment_subtotal));
		View shirts = ((ViewGroup) first.findViewById(R.id.llproductlist)).getChildAt(0);
		assertEquals("2", text(shirts, R.id.tv_quantity));
		assertEquals("17.00 OMR", text(shirts, R.id.tv_price));
		assertEquals("2-3 days", text(first, R.id.tv_supplierAdditionalDetails));
		assertEquals("Shipment 2 of 2 from seller Sohar Electronics", text(second, R.id.tv_supplierDetails));
		assertEquals("14.90 OMR", text(second, R.id.tv_shipment_subtotal));

		// Back from the confirmation goes to the home screen.
		confirmation.onBackPressed();
		next(HomeActivity.class);
	}

	@Test
	public void cardPaymentWithoutTokenPlacesNoOrder() {
		CheckoutActivity checkout = checkout("SAVE5", "29.90 OMR");
		String before = storedOrders(checkout);
		// a card takes no cash-on-delivery fee
		checkout.findViewById(R.id.rb_credit_card).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("0.00 OMR", text(shipment(checkout, 1), R.id.tv_cod_fee));
		// Dropping the 2.000 in cash-on-delivery fees gives 29.90 − 2.00 = 27.90.
		assertEquals("27.90 OMR", text(checkout, R.id.tv_grand_total));
		checkout.findViewById(R.id.btn_place_order).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(checkout.getString(R.string.payment_failed),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// A failed payment starts no screen, stores no order and keeps both cart rows.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(before, storedOrders(checkout));
		assertEquals(2, AddToCartHandler.getInstance().getRowCount(checkout, "om"));

		// once the gateway gives a token, the card page opens with it
		service.setPaymentPaid(true);
		// The switch is reset in finally, because the service object is shared state.
		try {
			checkout.findViewById(R.id.btn_place_order).performClick();
			waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		} finally {
			service.setPaymentPaid(false);
		}
		Intent card = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CreditCardPaymentActivity.class.getName(), card.getComponent().getClassName());
		String paramStr = card.getStringExtra("paramStr");
		assertTrue(paramStr, paramStr.matches("sdk_token=\\w+&.*&amount=[\\d.]+&currency=OMR"));
		// the total after the voucher, as the checkout shows it
		assertEquals(27.9, Double.parseDouble(paramStr.replaceAll(".*&amount=([\\d.]+)&.*", "$1")), 0.001);
		// the access code and signature went to the gateway in the posted form, not in the URL
		Map<String, String> form = service.calls("paymentApi").get(0);
		assertEquals("SDK_TOKEN", form.get("service_command"));
		// The signature must be 64 lowercase hex digits.
		assertTrue(form.toString(), !form.get("access_code").isEmpty() && form.get("signature").matches("[0-9a-f]{64}"));
	}
}
