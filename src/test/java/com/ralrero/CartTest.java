/*
 * Robolectric tests for MyCartActivity against the local test service. Each test writes cart rows
 * straight into the cart database, opens the cart, optionally with a Flag extra, and clicks the
 * row buttons. The tests then check quantities, prices and totals, voucher codes, deletion with
 * confirmation, Arabic currency text, and where Buy now leads for guests and signed-in users.
 * chooseOman has to run first: it sets the context and the "om" prefix the rows are stored under.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrero.common.AppUtils;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.models.AddToCart;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class CartTest extends AppTestBase {

	/** Puts a product in the cart the way the product page's Add to cart does. */
	static void addToCart(String itemCode, String specCode, String name, String price, int stock, String supplierId) {
		// An empty discount means the row has no discount.
		addToCart(itemCode, specCode, name, price, stock, supplierId, "");
	}

	/** The same with a discount percentage: "" for none, or null when the product came without one. */
	static void addToCart(String itemCode, String specCode, String name, String price, int stock, String supplierId, String discount) {
		// Each row starts at quantity 1, with its original price equal to its price and user id 1.
		AddToCart item = new AddToCart();
		item.setUserId(1);
		item.setItemCode(itemCode);
		item.setSpecCode(specCode);
		item.setItemName(name);
		item.setItemPrice(price);
		item.setOriginalPrice(price);
		item.setDiscountPercentage(discount);
		item.setStock(stock);
		item.setQuantity(1);
		item.setSupplierID(supplierId);
		// The row is stored under the current country prefix, which is "om" after chooseOman and
		// is the prefix getRowCount is asked for below.
		item.setCountryCode(RoumaanApplication.getCountryPrefix());
		AddToCartHandler.getInstance().insertCart(item, RoumaanApplication.getCurrentContext());
	}

	private static MyCartActivity openCart(Integer flag) {
		// A null flag opens the cart with an intent that carries no "Flag" extra.
		return open(MyCartActivity.class, flag == null ? new Intent() : new Intent().putExtra("Flag", (int) flag));
	}

	private static View row(MyCartActivity cart, int position) {
		// The looper is idled first so the list has redrawn after the last change. getChildAt
		// counts only the rows currently laid out.
		shadowOf(Looper.getMainLooper()).idle();
		return ((ListView) cart.findViewById(R.id.lv_cartListItems)).getChildAt(position);
	}

	private static void click(MyCartActivity cart, int position, int id) {
		row(cart, position).findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/**
	 * Opens the voucher field, types the code and presses Apply.
	 */
	private static void apply(MyCartActivity cart, String code) {
		cart.findViewById(R.id.tv_voucher_code).performClick();
		((EditText) cart.findViewById(R.id.et_Code)).setText(code);
		cart.findViewById(R.id.btn_Apply).performClick();
	}

	private static void waitForToast(final String text) {
		// Voucher checks go through the service, so this waits for the toast rather than reading
		// it at once.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void signedInUserChangesQuantityAppliesVoucherAndBuys() {
		chooseOman();
		signIn();
		addToCart("1001", "1001-1", "Classic Cotton Shirt", "8.500", 10, "1");
		addToCart("2003", "2003-1", "Sonora Buds", "12.900", 20, "2");
		MyCartActivity cart = openCart(null);
		// Prices show two decimals: 8.500 shows as 8.50, and 8.50 + 12.90 = 21.40.
		assertEquals("8.50 OMR", text(row(cart, 0), R.id.tv_Price));
		assertEquals("21.40 OMR", text(cart, R.id.tv_grand_total));

		// Plus, plus, minus takes the quantity from 1 to 2, so the row shows 2 × 8.50 = 17.00 and
		// the total is 17.00 + 12.90 = 29.90.
		click(cart, 0, R.id.tvPlusQuantity);
		click(cart, 0, R.id.tvPlusQuantity);
		click(cart, 0, R.id.tvMinusQuantity);
		assertEquals("2", text(row(cart, 0), R.id.tvQuantity));
		assertEquals("17.00 OMR", text(row(cart, 0), R.id.tv_Price));
		assertEquals("29.90 OMR", text(cart, R.id.tv_grand_total));

		// SAVE5 takes off 5.00: the grand total becomes 29.90 − 5.00 = 24.90, while tvTotal keeps
		// the 29.90 before the voucher.
		apply(cart, "SAVE5");
		waitForToast(cart.getString(R.string.code_applied_successfully));
		assertEquals("24.90 OMR", text(cart, R.id.tv_grand_total));
		assertEquals("5.00 OMR", text(cart, R.id.tvVoucherUsed));
		assertEquals("29.90 OMR", text(cart, R.id.tvTotal));
		assertEquals("SAVE5", RoumaanApplication.getCodeApplied());

		// A signed-in customer goes straight from Buy now to the shipping address screen.
		cart.findViewById(R.id.btn_buyNow).performClick();
		next(ShippingAddressActivity.class);
	}

	@Test
	public void plusStopsAtTheStockAndDeleteAsksFirst() {
		chooseOman();
		addToCart("1005", "1005-2", "Nova Abaya", "25.000", 2, "1");
		addToCart("2005", "2005-1", "Voltix Fast Charger", "5.500", 30, "2");
		MyCartActivity cart = openCart(null);
		// The stock is 2: the first plus raises the quantity to 2, and the second is refused with
		// the out-of-stock text followed by the stock. That leaves 2 × 25.00 + 5.50 = 55.50.
		click(cart, 0, R.id.tvPlusQuantity);
		click(cart, 0, R.id.tvPlusQuantity);
		assertEquals(cart.getString(R.string.out_of_stock) + " 2", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(row(cart, 0), R.id.tvQuantity));
		assertEquals("1", text(row(cart, 1), R.id.tvQuantity));
		assertEquals("55.50 OMR", text(cart, R.id.tv_grand_total));

		click(cart, 1, R.id.ivDeleteCartItem);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(cart.getString(R.string.do_you_want_to_delete_this_item), shadowOf(dialog).getMessage().toString());
		// The negative button leaves both rows in the database.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		assertEquals(2, AddToCartHandler.getInstance().getRowCount(cart, "om"));

		click(cart, 1, R.id.ivDeleteCartItem);
		// Confirming the delete removes the charger, leaving 50.00 and a count of 1 row.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, ((ListView) cart.findViewById(R.id.lv_cartListItems)).getChildCount());
		assertEquals("50.00 OMR", text(cart, R.id.tv_grand_total));
		assertEquals("1", text(cart, R.id.tv_noofcart));

		// Deleting the last row shows the empty label and hides the total section.
		click(cart, 0, R.id.ivDeleteCartItem);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_cartEmpty).getVisibility());
		assertEquals(View.GONE, cart.findViewById(R.id.llGrandTotalSection).getVisibility());
	}

	@Test
	public void aRowReusedForAnItemWithoutDiscountDropsTheOldOne() {
		chooseOman();
		// The first row has a 10 percent discount and the second has a null one. After the first
		// is deleted, the list reuses that row's view for the second item, so its discount and
		// original price views must be hidden.
		addToCart("1002", "1002-1", "Linen Trousers", "10.800", 7, "1", "10");
		addToCart("2003", "2003-1", "Sonora Buds", "12.900", 20, "2", null);
		MyCartActivity cart = openCart(null);
		assertEquals(View.VISIBLE, row(cart, 0).findViewById(R.id.tvDiscountPercentage).getVisibility());
		click(cart, 0, R.id.ivDeleteCartItem);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("Sonora Buds", text(row(cart, 0), R.id.tv_ItemName));
		assertEquals(View.GONE, row(cart, 0).findViewById(R.id.tvDiscountPercentage).getVisibility());
		assertEquals(View.GONE, row(cart, 0).findViewById(R.id.tv_orginal_price).getVisibility());
	}

	@Test
	public void inArabicTheRowAndTheTotalShowTheSameDigits() {
		chooseOman();
		RoumaanApplication.saveAsArabicLanguage(true);
		addToCart("1004", "1004-1", "Silk Scarf", "6.250", 12, "1");
		MyCartActivity cart = openCart(null);
		// In Arabic, only the currency code is replaced; both the row and the total expect the
		// digits "6.25".
		String currency = AppUtils.replacetoARcurrencyCode("OMR");
		assertEquals("6.25 " + currency, text(row(cart, 0), R.id.tv_Price));
		assertEquals("6.25 " + currency, text(cart, R.id.tv_grand_total));
	}

	@Test
	public void voucherCodesEmptyInvalidAndFromAGuest() {
		chooseOman();
		signIn();
		addToCart("1002", "1002-1", "Linen Trousers", "12.000", 7, "1");
		MyCartActivity cart = openCart(null);
		// A blank code only sets an error on the field; no request is made and no screen starts.
		apply(cart, " ");
		assertEquals(cart.getString(R.string.enter_voucher_code), ((EditText) cart.findViewById(R.id.et_Code)).getError());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// a code valid in another country only
		apply(cart, "SAVE50");
		// After a rejected code, the total stays at 12.00, the voucher line is hidden and the
		// saved code is "".
		waitForToast(cart.getString(R.string.invalid_voucher_code));
		assertEquals("12.00 OMR", text(cart, R.id.tv_grand_total));
		assertEquals(View.GONE, cart.findViewById(R.id.tvVoucherUsed).getVisibility());
		assertEquals("", RoumaanApplication.getCodeApplied());

		// a guest's code is kept for after the login, which brings the cart back with flag 25
		RoumaanApplication.saveCustomerDetails("", "", "", false);
		// A guest's code is saved before the login screen is started.
		apply(cart, "SAVE5");
		assertEquals("SAVE5", RoumaanApplication.getCodeApplied());
		Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginRegistrationActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(25, login.getIntExtra("Flag", -1));
		signIn();
		// Reopened with flag 25 after signing in, the cart applies the saved code, so the total
		// becomes 12.00 − 5.00 = 7.00 once the service answers.
		MyCartActivity back = openCart(25);
		waitUntil(() -> "7.00 OMR".equals(text(back, R.id.tv_grand_total)));
	}

	@Test
	public void buyNowNeedsItemsAndSendsAGuestThroughLogin() {
		chooseOman();
		// With an empty cart, Buy now only shows a toast and starts no screen.
		MyCartActivity cart = openCart(null);
		assertEquals(View.VISIBLE, cart.findViewById(R.id.tv_cartEmpty).getVisibility());
		cart.findViewById(R.id.btn_buyNow).performClick();
		assertEquals(cart.getString(R.string.there_are_no_items_in_your_cart), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// A fresh cart screen is opened so the newly added row is read.
		addToCart("1004", "1004-1", "Silk Scarf", "6.250", 12, "1");
		cart = openCart(null);
		cart.findViewById(R.id.btn_buyNow).performClick();
		LoginRegistrationActivity login = next(LoginRegistrationActivity.class);
		((EditText) login.findViewById(R.id.edt_log_emailid)).setText("test@example.com");
		((EditText) login.findViewById(R.id.edt_log_password)).setText("test1234");
		login.findViewById(R.id.btn_signin).performClick();
		// Sign-in goes through the service, so this waits for the next screen to be requested
		// before checking the saved customer details.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		assertTrue(RoumaanApplication.isLoggedIn());
		assertEquals("1001", RoumaanApplication.getCustomerID());
		assertEquals("test@example.com", RoumaanApplication.getCustomerEmailID());
		next(ShippingAddressActivity.class);
	}
}
