package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrero.adapter.WishListsNameAdapter;
import com.ralrero.common.RoumaanApplication;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class WishListTest extends AppTestBase {

	/**
	 * Runs before every test, so each one starts signed in after chooseOman().
	 */
	@Before
	public void signedInInOman() {
		chooseOman();
		signIn();
	}

	@Test
	public void myWishListsFromTheDrawerCreateDeleteAndOpen() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.iv_menu).performClick();
		home.findViewById(R.id.tv_menu_my_wishlists).performClick();
		WishlistNamesActivity names = next(WishlistNamesActivity.class);
		final ListView list = names.findViewById(R.id.lv_wishlists_names);
		// The list fills asynchronously, and Favourites is already there before anything is
		// created.
		waitUntil(() -> rowOf(list, "Favourites") >= 0);

		((EditText) names.findViewById(R.id.edt_wishlistName)).setText("Birthday");
		names.findViewById(R.id.btn_create_wishList).performClick();
		waitUntil(() -> rowOf(list, "Birthday") >= 0);
		assertEquals(names.getString(R.string.wishlist_created_successfully), ShadowToast.getTextOfLatestToast());

		// row() builds a fresh view from the adapter, and its delete icon is wired by getView.
		row(list, rowOf(list, "Birthday")).findViewById(R.id.ivDeleteCartItem).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Waiting on both conditions keeps a reload that briefly empties the list from passing
		// early.
		waitUntil(() -> rowOf(list, "Birthday") < 0 && rowOf(list, "Favourites") >= 0);
		assertEquals(names.getString(R.string.wishlist_deleted_successfully), ShadowToast.getTextOfLatestToast());

		// Row 0 is Favourites here, the only list left.
		list.performItemClick(row(list, 0), 0, 0);
		MyWishListAcivity items = next(MyWishListAcivity.class);
		final TextView title = items.findViewById(R.id.tvTitle);
		waitUntil(() -> title.getText().length() > 0);
		assertEquals("Wish List: Favourites", title.getText().toString());
	}

	@Test
	public void deletingTheLastWishListEmptiesTheList() {
		// This customer has no list yet, so Birthday becomes the only row and deleting row 0
		// leaves none.
		RoumaanApplication.saveCustomerDetails("Inactive User", "1002", "inactive@example.com", true);
		WishlistNamesActivity names = open(WishlistNamesActivity.class, new Intent());
		final ListView list = names.findViewById(R.id.lv_wishlists_names);
		((EditText) names.findViewById(R.id.edt_wishlistName)).setText("Birthday");
		names.findViewById(R.id.btn_create_wishList).performClick();
		waitUntil(() -> rowOf(list, "Birthday") >= 0);

		// Reset so the wait matches only the toast that follows the delete.
		ShadowToast.reset();
		row(list, 0).findViewById(R.id.ivDeleteCartItem).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "No wish list found".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void wishListItemsShowPricesOpenTheProductAndRemoveToEmpty() throws Exception {
		// The names screen's show action lists the chosen list's items as well.
		WishlistNamesActivity names = open(WishlistNamesActivity.class, new Intent());
		final ListView namesList = names.findViewById(R.id.lv_wishlists_names);
		waitUntil(() -> rowOf(namesList, "Favourites") >= 0);
		// The callback is private, so reflection calls it as the adapter would. Renaming the field
		// breaks this only at run time.
		Field show = WishlistNamesActivity.class.getDeclaredField("selectWishListNameCallBack");
		show.setAccessible(true);
		((WishListsNameAdapter.ISelectWishListName) show.get(names)).onResult(rowOf(namesList, "Favourites"));
		final LinearLayout shown = names.findViewById(R.id.ll_wishlists);
		// Favourites holds a single item.
		waitUntil(() -> shown.getChildCount() == 1);
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("Sonora Buds", ((TextView) shown.getChildAt(0).findViewById(R.id.tv_product_name_wishist)).getText().toString());

		// wishListIdentifier is a position among the customer's lists, and 0 is Favourites.
		MyWishListAcivity items = open(MyWishListAcivity.class, new Intent().putExtra("wishListIdentifier", 0));
		final ListView list = items.findViewById(R.id.lv_wishlists);
		waitUntil(() -> list.getAdapter() != null);
		View row = row(list, 0);
		assertEquals("Sonora Buds", ((TextView) row.findViewById(R.id.tv_product_name_wishist)).getText().toString());
		assertEquals("12.90 OMR", ((TextView) row.findViewById(R.id.tv_product_price_wishist)).getText().toString());

		row.findViewById(R.id.tv_product_name_wishist).performClick();
		Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("2003", product.getStringExtra("ItemCode"));

		// Removing the only item shows the empty message and hides the list.
		row.findViewById(R.id.iv_discard_wishlist).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		final TextView empty = items.findViewById(R.id.tv_wishlistEmpty);
		waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getVisibility());

		// The customer has one list: a second one picked on a list of names from before is gone.
		MyWishListAcivity gone = open(MyWishListAcivity.class, new Intent().putExtra("wishListIdentifier", 1));
		final TextView goneEmpty = gone.findViewById(R.id.tv_wishlistEmpty);
		waitUntil(() -> goneEmpty.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aWishListNeedsANewName() {
		WishlistNamesActivity names = open(WishlistNamesActivity.class, new Intent());
		final ListView list = names.findViewById(R.id.lv_wishlists_names);
		waitUntil(() -> rowOf(list, "Favourites") >= 0);
		EditText name = names.findViewById(R.id.edt_wishlistName);

		// An empty name sets an error on the field.
		names.findViewById(R.id.btn_create_wishList).performClick();
		assertNotNull(name.getError());

		// The name check ignores case, so "favourites" clashes with Favourites and is not added.
		name.setText("favourites");
		names.findViewById(R.id.btn_create_wishList).performClick();
		waitUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("Wish list name already exists", ShadowToast.getTextOfLatestToast());
		assertEquals(-1, rowOf(list, "favourites"));
	}

	/**
	 * Gives the position of the row whose adapter item equals name, or -1. It is also -1 while no
	 * adapter is set, so waits can poll it.
	 */
	private static int rowOf(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			if (name.equals(adapter.getItem(i))) return i;
		}
		return -1;
	}

	/**
	 * Builds a new row view from the adapter instead of taking an on-screen child. position must
	 * be below the adapter's count.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}
}
