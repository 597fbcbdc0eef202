/*
 * Robolectric tests for the home screen, checked once Oman's banners, category layers, drawer
 * categories and country list have all loaded. The tests tap banners, "view all" links, layer
 * products and drawer rows, then check the intent each tap asks for without starting that screen.
 * One test switches the header country to the UAE and checks that a new home replaces the task
 * with that country's data and cart count. Another checks that Back asks for confirmation before
 * finishing. loadedHome and waitLoaded supply the ready screen, and started reads each requested
 * screen.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.ralrero.common.RoumaanApplication;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.models.AddToCart;

import org.junit.Test;
import org.lucasr.twowayview.TwoWayView;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class HomeTest extends AppTestBase {

	/** Home as a user on Oman sees it once banners, layers, drawer categories and countries have come in. */
	private static HomeActivity loadedHome() {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Builds the activity and waits for every part the tests use, so no assertion runs against
		// a half-filled screen.
		waitLoaded(home);
		return home;
	}

	private static void waitLoaded(final HomeActivity home) {
		// Home counts as loaded only once all four parts are in: at least one category layer, a
		// banner adapter, a drawer adapter and at least one country in the header spinner.
		waitUntil(() -> ((ViewGroup) home.findViewById(R.id.ll_category_layers)).getChildCount() > 0
				&& ((ViewPager) home.findViewById(R.id.vp_gallery)).getAdapter() != null
				&& ((ExpandableListView) home.findViewById(R.id.elv_slidemenu)).getExpandableListAdapter() != null
				&& ((Spinner) home.findViewById(R.id.sp_country)).getCount() > 0);
	}

	/** The screen the app asked for last, without starting it. */
	private static Intent started(Class<?> screen) {
		// Takes the next requested intent and fails unless it names the given class. The screen is
		// not started, and the test fails with a NullPointerException if nothing was requested.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static String layerTitle(HomeActivity home, int layer) {
		// Reads the title view from the child of the layers container at the given index; layer 0
		// is the first one listed.
		return ((TextView) ((ViewGroup) home.findViewById(R.id.ll_category_layers)).getChildAt(layer)
				.findViewById(R.id.tv_mostviewedcategory)).getText().toString();
	}

	@Test
	public void homeShowsBannersLayersAndDrawerCategoriesAndBackAsksFirst() {
		chooseOman();
		HomeActivity home = loadedHome();

		assertEquals(View.VISIBLE, home.findViewById(R.id.fl_bannerImages).getVisibility());
		// Oman's data gives six banner pages and five category layers, from "New arrivals" first
		// to "Electronics" last.
		assertEquals(6, ((ViewPager) home.findViewById(R.id.vp_gallery)).getAdapter().getCount());
		assertEquals(5, ((ViewGroup) home.findViewById(R.id.ll_category_layers)).getChildCount());
		assertEquals("New arrivals", layerTitle(home, 0));
		assertEquals("Electronics", layerTitle(home, 4));

		ExpandableListView drawer = home.findViewById(R.id.elv_slidemenu);
		assertEquals(2, drawer.getExpandableListAdapter().getGroupCount());
		// Builds the row for child 1 of group 1 directly from the adapter; tapping its row view
		// asks for sub-category 22.
		View headphones = drawer.getExpandableListAdapter().getChildView(1, 1, true, null, drawer);
		assertEquals("Headphones", ((TextView) headphones.findViewById(R.id.tv_child_item)).getText().toString());
		headphones.findViewById(R.id.rl_child_item).performClick();
		assertEquals("22", started(SubCategoryActivity.class).getStringExtra("subCategoryID"));

		// Back does not finish at once but shows the exit dialog; the main looper is idled after
		// the positive button so the finish it posts runs.
		home.onBackPressed();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.text_exit_app), shadowOf(exit).getMessage().toString());
		exit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void bannersLayersAndProductsOpenTheScreensTheyName() {
		chooseOman();
		HomeActivity home = loadedHome();
		ViewPager pager = home.findViewById(R.id.vp_gallery);
		View[] banners = new View[6];
		for (int i = 0; i < 6; i++) {
			// instantiateItem builds each page's view directly, so all six banners can be tapped,
			// including pages the pager has not laid out.
			banners[i] = (View) pager.getAdapter().instantiateItem(pager, i);
		}

		// Banner 0 opens a sub-category with its filter header and value passed as extras.
		banners[0].findViewById(R.id.iv_banner).performClick();
		Intent intent = started(SubCategoryActivity.class);
		assertEquals("11", intent.getStringExtra("subCategoryID"));
		assertEquals("Brand", intent.getStringExtra("filterHeaders"));
		assertEquals("101", intent.getStringExtra("filterValues"));
		// Banners 1 to 3 open promotion pages. The category IDs and page numbers are parallel
		// arrays indexed by i - 1, so banner 2 expects category "601" and page 24.
		int[] pages = {23, 24, 22};
		for (int i = 1; i <= 3; i++) {
			banners[i].findViewById(R.id.iv_banner).performClick();
			intent = started(CategoryGroupingPromotionActivity.class);
			assertEquals(new String[] {"501", "601", "701"}[i - 1], intent.getStringExtra("categoryID"));
			assertEquals(pages[i - 1], intent.getIntExtra("currentCategoryPromotionPage", 0));
		}
		banners[4].findViewById(R.id.iv_banner).performClick();
		assertEquals("2", started(MainCategoryActivity.class).getStringExtra("mainCategoryID"));
		banners[5].findViewById(R.id.iv_banner).performClick();
		assertEquals("2001", started(ProductDetailActivity.class).getStringExtra("ItemCode"));

		ViewGroup layers = home.findViewById(R.id.ll_category_layers);
		// Expected title and first product for the "view all" links of layers 0 to 2; each link is
		// checked by CategoryBrowsingTest.listing.
		String[][] listings = {{"New Arrivals", "Voltix Fast Charger"}, {"Best Sellers", "Voltix Fast Charger"},
				{"Most Viewed", "Voltix X1 Smartphone"}};
		CategoryListingActivity listing = null;
		for (int i = 0; i < 3; i++) {
			layers.getChildAt(i).findViewById(R.id.tv_viewall).performClick();
			listing = CategoryBrowsingTest.listing(started(CategoryListingActivity.class), listings[i][0], listings[i][1], 10);
		}
		// The last listing opened, "Most Viewed", is used to tap a product, which asks for its
		// detail screen.
		CategoryBrowsingTest.click(listing.findViewById(R.id.gd_best_sellers), "Voltix X1 Smartphone", 0);
		assertEquals("2001", started(ProductDetailActivity.class).getStringExtra("ItemCode"));
		// Layer 3's "view all" opens a main category instead of a listing.
		layers.getChildAt(3).findViewById(R.id.tv_viewall).performClick();
		assertEquals("1", started(MainCategoryActivity.class).getStringExtra("mainCategoryID"));

		TwoWayView newest = layers.getChildAt(0).findViewById(R.id.twvHomePageCategory);
		// The first product row of the newest layer is built from its adapter; tapping it asks for
		// item 2005.
		View product = newest.getAdapter().getView(0, null, newest);
		assertEquals("Voltix Fast Charger", ((TextView) product.findViewById(R.id.tv_productName)).getText().toString());
		product.findViewById(R.id.ll_rowhomepagelayers).performClick();
		assertEquals("2005", started(ProductDetailActivity.class).getStringExtra("ItemCode"));
	}

	@Test
	public void anotherCountryInTheHeaderReloadsHomeWithItsDataAndCart() {
		chooseOman();
		// A cart item saved for country "om" before home loads makes the cart badge show 1.
		AddToCart item = new AddToCart();
		item.setItemCode("1001");
		item.setCountryCode("om");
		AddToCartHandler.getInstance().insertCart(item, RuntimeEnvironment.getApplication());
		HomeActivity home = loadedHome();
		assertEquals("1", ((TextView) home.findViewById(R.id.tv_noofcart)).getText().toString());
		Spinner countries = home.findViewById(R.id.sp_country);
		assertEquals(0, countries.getSelectedItemPosition());

		// Position 1 of the header spinner is the UAE. The wait is on the saved country code,
		// which changes before the new home is requested.
		countries.setSelection(1);
		waitUntil(() -> "AE".equals(RoumaanApplication.getCountryCode()));
		assertEquals("AED", RoumaanApplication.getCurrencyCode());
		assertEquals("ae", RoumaanApplication.getCountryPrefix());
		// the new home takes the place of the whole back stack
		int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
		assertEquals(clearTask, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getFlags() & clearTask);

		HomeActivity uae = next(HomeActivity.class);
		waitLoaded(uae);
		// The UAE home has its own data: two banners and three products in the first layer.
		assertEquals(2, ((ViewPager) uae.findViewById(R.id.vp_gallery)).getAdapter().getCount());
		TwoWayView newest = ((ViewGroup) uae.findViewById(R.id.ll_category_layers)).getChildAt(0)
				.findViewById(R.id.twvHomePageCategory);
		assertEquals(3, newest.getAdapter().getCount());
		assertEquals(1, ((Spinner) uae.findViewById(R.id.sp_country)).getSelectedItemPosition());
		// The badge shows 0 because the only cart item was saved under "om".
		assertEquals("0", ((TextView) uae.findViewById(R.id.tv_noofcart)).getText().toString());
	}

	@Test
	public void drawerRowsOpenTheirScreens() {
		chooseOman();
		HomeActivity home = loadedHome();
		// The rows and screens arrays are parallel: row i is expected to request screen i. The
		// menu icon is tapped before each row.
		int[] rows = {R.id.tv_menu_login, R.id.tv_menu_my_orders, R.id.tv_menu_my_profile, R.id.tv_menu_my_wishlists,
				R.id.tv_menu_contact_us};
		Class<?>[] screens = {LoginRegistrationActivity.class, MyOrderActivity.class, MyProfileActivity.class,
				WishlistNamesActivity.class, ContactUsActivity.class};
		for (int i = 0; i < rows.length; i++) {
			home.findViewById(R.id.iv_menu).performClick();
			home.findViewById(rows[i]).performClick();
			started(screens[i]);
		}
	}
}
