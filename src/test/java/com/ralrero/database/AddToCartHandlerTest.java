package com.ralrero.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.ralrero.common.RoumaanApplication;
import com.ralrero.models.AddToCart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Runs with a plain Application, so the app's own Application class never starts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddToCartHandlerTest {

	private static AddToCart item(String code, String country) {
		AddToCart cart = new AddToCart();
		cart.setItemCode(code);
		cart.setItemName("Item " + code);
		cart.setItemPrice("12.5");
		cart.setQuantity(1);
		cart.setStock(3);
		cart.setUserId(1);
		cart.setSupplierID("S1");
		cart.setCountryCode(country);
		return cart;
	}

	@Test
	public void cartRowsAreKeptPerCountryPrefixAndUpdated() {
		Context context = RuntimeEnvironment.getApplication();
		AddToCartHandler cart = AddToCartHandler.getInstance();
		cart.insertCart(item("P1", "om"), context);
		AddToCart freeShipping = item("P2", "om");
		freeShipping.setFreeShipping(true);
		cart.insertCart(freeShipping, context);
		cart.insertCart(item("P3", "ae"), context);
		// ItemCode is unique: the same product again leaves the cart as it is.
		cart.insertCart(item("P1", "om"), context);
		// P1 counts once, so om has 2 rows (P1, P2) and ae has 1.
		assertEquals(2, cart.getRowCount(context, "om"));
		assertEquals(1, cart.getRowCount(context, "ae"));

		List<AddToCart> rows = cart.getCartListTable(1, "om", context);
		// The asserts rely on rows coming back in insertion order, P1 before P2.
		assertEquals("P1", rows.get(0).getItemCode());
		assertEquals("12.5", rows.get(0).getItemPrice());
		assertFalse(rows.get(0).isFreeShipping());
		assertTrue(rows.get(1).isFreeShipping());
		cart.updateCartDetails(rows.get(0).getId(), 3, context);
		// A quantity of zero is ignored.
		cart.updateCartDetails(rows.get(1).getId(), 0, context);
		rows = cart.getCartListTable(1, "om", context);
		assertEquals(3, rows.get(0).getQuantity());
		assertEquals(1, rows.get(1).getQuantity());

		// Another user holds the shared connection open meanwhile: removing leaves it open.
		DatabaseHelper.getInstance(context).openDatabase();
		assertTrue(cart.removeFromCart(rows.get(0).getId(), context, "om"));
		assertEquals(1, cart.getRowCount(context, "om"));
		// Balances the open above.
		DatabaseHelper.getInstance(context).closeDatabase();
		// -1 empties the country's cart and leaves the others.
		assertTrue(cart.removeFromCart(-1, context, "om"));
		// A second -1 finds nothing to delete and returns false.
		assertFalse(cart.removeFromCart(-1, context, "om"));
		assertEquals(0, cart.getRowCount(context, "om"));
		assertEquals(1, cart.getRowCount(context, "ae"));
	}

	@Test
	public void aCountryNameGivesItsSeededCode() {
		// getCountryCode gets an Activity as the current context, and the result is read back from
		// RoumaanApplication, not returned.
		RoumaanApplication.setCurrentContext(Robolectric.buildActivity(Activity.class).get());
		GetCountryCode.getInstance().getCountryCode("Kuwait", RuntimeEnvironment.getApplication());
		assertEquals("KWT", RoumaanApplication.getCountryCode());
	}
}
