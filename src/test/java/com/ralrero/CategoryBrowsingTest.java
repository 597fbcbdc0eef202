/*
 * Drives the category screens end to end under Robolectric: home layers and the drawer lead to a
 * main category, a sub category or a listing, and each screen's filter page is worked through its
 * header list and values dialogs. Navigation is followed with the inherited next and open, and the
 * page on show is always read through top, because screens swap fragments in their content frame.
 * Every tap or row lookup idles the main looper first, so posted UI work has run before a view is
 * read. Data arrives asynchronously, so each step waits on a visible result before asserting.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.ralrero.adapter.FilterHeaderAdapter;
import com.ralrero.adapter.FilterValuesAdapter;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.models.GetFilters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryBrowsingTest extends AppTestBase {

	@Test
	public void mainCategoryShowsLayersAndItsFilterOpensTheSubCategoryByBrand() {
		HomeActivity home = home();
		click(home.findViewById(R.id.ll_category_layers), "Fashion", R.id.tv_viewall);
		final MainCategoryActivity main = next(MainCategoryActivity.class);
		final LinearLayout layers = main.findViewById(R.id.ll_brand_category_layers_main);
		// Layer rows and the banner fill in separately, so the asserts run only once both are in
		// place.
		waitUntil(() -> layers.getChildCount() == 4 && main.findViewById(R.id.fl_bannerImages).getVisibility() == View.VISIBLE);
		assertEquals("Fashion", text(main.findViewById(R.id.tvCategoryTitle)));
		assertEquals(Arrays.asList("Best Sellers", "Most Viewed", "Nova", "Zahra"), texts(layers, R.id.tv_mostviewedcategory));
		// The third layer is Nova; its View all link is hidden but still takes up its space.
		assertEquals(View.INVISIBLE, layers.getChildAt(2).findViewById(R.id.tv_viewall).getVisibility());

		tap(layers.getChildAt(0).findViewById(R.id.tv_viewall));
		// The tap only records the started intent, so listing opens that intent itself and checks
		// what it shows.
		listing(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), "Best Sellers", "Summer Dress", 5);

		tap(main.findViewById(R.id.btnFilter));
		// The filter page replaces the main page in the content frame, so it is read from top
		// rather than from the old layers view.
		final View filter = top(main);
		waitUntil(() -> filter.findViewById(R.id.btnCancel).getVisibility() == View.VISIBLE);
		ListView headers = filter.findViewById(R.id.el_filter);
		assertEquals(Arrays.asList("Men's Clothing", "Women's Clothing"), texts(headers, R.id.tvHeader));
		assertEquals(Arrays.asList("Zahra", "Nova"), values(headers, "Women's Clothing"));
		pick(headers, "Women's Clothing", "Nova");
		final SubCategoryActivity sub = next(SubCategoryActivity.class);
		waitUntil(() -> names(grid(sub)).size() > 0);
		assertEquals("Women's Clothing", text(top(sub).findViewById(R.id.tv_sub_category_title)));
		assertEquals(Arrays.asList("Nova Abaya"), names(grid(sub)));
		// Picking a brand here opens the sub category instead of keeping a choice, so the main
		// filter's header row shows nothing chosen.
		assertEquals("", shown(headers, "Women's Clothing"));

		tap(filter.findViewById(R.id.btnCancel));
		// Looked up again from top, since Cancel brings back the layers page rather than reusing
		// the earlier reference.
		final LinearLayout again = top(main).findViewById(R.id.ll_brand_category_layers_main);
		waitUntil(() -> again.getChildCount() == 4);
	}

	@Test
	public void mainCategoryFilterSendsAPriceBandAsMinMaxAndABrandByItsCode() {
		chooseOman();
		MainCategoryActivity main = open(MainCategoryActivity.class, new Intent().putExtra("mainCategoryID", "1"));
		tap(main.findViewById(R.id.btnFilter));
		final ListView headers = top(main).findViewById(R.id.el_filter);
		// The filter headers load asynchronously; the adapter is needed below as the target the
		// value rows report to.
		waitUntil(() -> headers.getAdapter() != null);
		FilterHeaderAdapter adapter = (FilterHeaderAdapter) headers.getAdapter();
		List<GetFilters> filters = Arrays.asList(filter("Price", "10-50 OMR"), filter("Brand", "101 Nova"));
		for (int i = 0; i < filters.size(); i++) {
			// Row 0 is the only value of filter i; checking its box is what records the choice in
			// the activity and the header adapter.
			View value = new FilterValuesAdapter(main, R.layout.row_filter_value, filters, i, 1, adapter).getView(0, null, null);
			((CheckBox) value.findViewById(R.id.cbFilterChild)).setChecked(true);
		}
		assertEquals("Price,Brand", main.currentFilterHeaders);
		assertEquals("10|50 [101", main.currentFilterValues);
		assertEquals("10-50 OMR", adapter.selectedFilterNames.get(0));
		assertEquals("Nova", adapter.selectedFilterNames.get(1));
	}

	/**
	 * One filter with a single value, held in a mutable ArrayList.
	 */
	private static GetFilters filter(String name, String value) {
		GetFilters filter = new GetFilters();
		filter.setFilterName(name);
		filter.setFilterData(new ArrayList<>(Arrays.asList(value)));
		return filter;
	}

	@Test
	public void rotatedCategoryScreensShowOnePage() {
		HomeActivity home = home();
		click(home.findViewById(R.id.ll_category_layers), "Fashion", R.id.tv_viewall);
		final MainCategoryActivity first = next(MainCategoryActivity.class);
		// The first instance must finish loading before it is recreated, so that the rotation
		// happens with a filled page.
		waitUntil(() -> ((ViewGroup) top(first).findViewById(R.id.ll_brand_category_layers_main)).getChildCount() == 4);
		final MainCategoryActivity main = rotated(first);
		final ViewGroup layers = top(main).findViewById(R.id.ll_brand_category_layers_main);
		waitUntil(() -> layers.getChildCount() == 4);

		final SubCategoryActivity sub = rotated(subCategory(0, "Women's Clothing", 3));
		waitUntil(() -> names(grid(sub)).size() == 3);
	}

	/** Recreates the screen as a rotation does; its content frame holds one page, the one back leaves. */
	@SuppressWarnings("unchecked")
	static <T extends FragmentActivity> T rotated(T screen) {
		screen.recreate();
		idle();
		T again = (T) RoumaanApplication.getCurrentActivity();
		assertNotSame(screen, again);
		assertEquals(1, again.getSupportFragmentManager().getFragments().stream().filter(f -> f.getId() == R.id.contentFragment).count());
		assertEquals(1, again.getSupportFragmentManager().getBackStackEntryCount());
		return again;
	}

	@Test
	public void bestSellersWithoutAMainCategoryAreTheHomePagesBestSellers() {
		chooseOman();
		listing(new Intent(RuntimeEnvironment.getApplication(), CategoryListingActivity.class).putExtra("title", "Best Sellers"),
				"Best Sellers", "Voltix Fast Charger", 10);
	}

	@Test
	public void subCategoryFiltersApplyResetAndClose() {
		final SubCategoryActivity sub = subCategory(0, "Women's Clothing", 3);

		ListView headers = openFilter(sub);
		assertEquals(Arrays.asList("Brand", "Color", "Size", "Price"), texts(headers, R.id.tvHeader));
		assertEquals(Arrays.asList("0-20 OMR", "20-30 OMR"), values(headers, "Price"));
		pick(headers, "Price", "0-20 OMR");
		tap(top(sub).findViewById(R.id.btnApply));
		// The band 0-20 OMR leaves two of the three products.
		waitUntil(() -> names(grid(sub)).size() == 2);
		assertEquals(Arrays.asList("Summer Dress", "Silk Scarf"), names(grid(sub)));

		headers = openFilter(sub);
		assertEquals("0-20 OMR", shown(headers, "Price"));
		pick(headers, "Brand", "Nova");
		// Cleared so that the wait below sees the toast from this Apply and not an older one.
		ShadowToast.reset();
		tap(top(sub).findViewById(R.id.btnApply));
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(sub.getString(R.string.text_empty_new_orders), ShadowToast.getTextOfLatestToast());
		assertEquals("Brand,Price", sub.currentFilterHeaders);
		// Headers are listed in header order. A brand goes by its code (101), and the price band
		// 0-20 becomes "0|20" with "[BT_" between them and a trailing space.
		assertEquals("101[BT_0|20 ", sub.currentFilterValues);

		headers = openFilter(sub);
		assertEquals("Nova", shown(headers, "Brand"));
		tap(top(sub).findViewById(R.id.btnReset));
		// Reset clears the row at once, before Apply runs.
		assertEquals("", shown(headers, "Brand"));
		tap(top(sub).findViewById(R.id.btnApply));
		waitUntil(() -> names(grid(sub)).size() == 3);

		headers = openFilter(sub);
		pick(headers, "Brand", "Zahra");
		tap(top(sub).findViewById(R.id.btnClose));
		waitUntil(() -> names(grid(sub)).size() == 3);
		// Close drops the unapplied Zahra pick, so the grid keeps all three products and no filter
		// values remain.
		assertEquals("", sub.currentFilterValues);

		// Id 0 clicks the nearest clickable ancestor of the tile's name.
		click(grid(sub), "Silk Scarf", 0);
		Intent product = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), product.getComponent().getClassName());
		assertEquals("1004", product.getStringExtra("ItemCode"));
	}

	@Test
	public void chosenPriceBandsStayChosenWhenTheFilteredGridMakesNewBands() {
		SubCategoryActivity sub = subCategory(1, "Mobile Phones", 3);
		ListView headers = openFilter(sub);
		pick(headers, "Brand", "Voltix");
		pick(headers, "Color", "Black", "Blue");
		pick(headers, "Price", "40-60 OMR", "80-90 OMR");
		tap(top(sub).findViewById(R.id.btnApply));
		waitUntil(() -> names(grid(sub)).size() == 2);

		// the two products left make the bands 40-60, 60-80 and 80-90
		headers = openFilter(sub);
		assertEquals("40-60 OMR,80-90 OMR", shown(headers, "Price"));
		click(headers, "Price", 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The ticks run in band order: 40-60 and 80-90 are ticked, and the new 60-80 band is not.
		assertEquals(Arrays.asList(true, false, true), ticks(dialog.findViewById(R.id.lvFilterValues)));
		tap(dialog.findViewById(R.id.btnClose));
		pick(headers, "Size", "32GB");
		tap(top(sub).findViewById(R.id.btnApply));
		waitUntil(() -> names(grid(sub)).size() == 1);
		assertEquals(Arrays.asList("Voltix Lite"), names(grid(sub)));
	}

	private static List<Boolean> ticks(ViewGroup values) {
		// Idles first so that the dialog's list has laid out its rows.
		idle();
		List<Boolean> out = new ArrayList<>();
		for (int i = 0; i < values.getChildCount(); i++) {
			out.add(((CheckBox) values.getChildAt(i).findViewById(R.id.cbFilterChild)).isChecked());
		}
		return out;
	}

	@Test
	public void valuesDialogCloseUndoesOnlyItsOwnTicksAndResetClearsTheRows() {
		SubCategoryActivity sub = subCategory(0, "Women's Clothing", 3);
		ListView headers = openFilter(sub);
		click(headers, "Brand", 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		click(dialog.findViewById(R.id.lvFilterValues), "Zahra", 0);
		tap(dialog.findViewById(R.id.btnClose));
		assertEquals("", shown(headers, "Brand"));
		assertEquals("", sub.currentFilterValues);

		pick(headers, "Brand", "Zahra", "Nova");
		assertEquals("Zahra,Nova", shown(headers, "Brand"));
		assertEquals("102,101", sub.currentFilterValues);
		tap(top(sub).findViewById(R.id.btnReset));
		assertEquals("", shown(headers, "Brand"));
		assertEquals("", sub.currentFilterValues);
	}

	/** Opens the listing that the intent asks for and waits for its products. */
	static CategoryListingActivity listing(Intent intent, String title, String first, final int count) {
		final CategoryListingActivity listing = open(CategoryListingActivity.class, intent);
		waitUntil(() -> names(listing.findViewById(R.id.gd_best_sellers)).size() == count);
		assertEquals(title, text(listing.findViewById(R.id.tv_category_title)));
		assertEquals(first, names(listing.findViewById(R.id.gd_best_sellers)).get(0));
		return listing;
	}

	/**
	 * The drawer's adapter arrives asynchronously. The group is expanded so that its child rows
	 * exist to be clicked; it is given by position and the child by its shown name.
	 */
	private static SubCategoryActivity subCategory(int drawerGroup, String name, final int products) {
		HomeActivity home = home();
		ExpandableListView drawer = home.findViewById(R.id.elv_slidemenu);
		waitUntil(() -> drawer.getExpandableListAdapter() != null);
		drawer.expandGroup(drawerGroup);
		click(drawer, name, 0);
		final SubCategoryActivity sub = next(SubCategoryActivity.class);
		waitUntil(() -> names(grid(sub)).size() == products);
		return sub;
	}

	private static ListView openFilter(SubCategoryActivity sub) {
		tap(top(sub).findViewById(R.id.btnFilter));
		final View filter = top(sub);
		// Apply becomes visible once the filter page is up, and the header list is read only after
		// that.
		waitUntil(() -> filter.findViewById(R.id.btnApply).getVisibility() == View.VISIBLE);
		return filter.findViewById(R.id.el_filter);
	}

	private static View grid(SubCategoryActivity sub) {
		return top(sub).findViewById(R.id.gd_sub_category_products);
	}

	// ---- shared helpers of the browsing tests ----

	static HomeActivity home() {
		chooseOman();
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		final LinearLayout layers = home.findViewById(R.id.ll_category_layers);
		waitUntil(() -> layers.getChildCount() == 5);
		return home;
	}

	/** Ticks values of a header in its values dialog, then Done. */
	static void pick(ListView headers, String header, String... values) {
		click(headers, header, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		for (String value : values) {
			click(dialog.findViewById(R.id.lvFilterValues), value, 0);
		}
		// Done commits the ticks; Close would drop them.
		tap(dialog.findViewById(R.id.btnDone));
	}

	/** The values the dialog of a header lists; the dialog is closed again. */
	static List<String> values(ListView headers, String header) {
		click(headers, header, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> out = texts((ViewGroup) dialog.findViewById(R.id.lvFilterValues), R.id.tvValue);
		// Closed with Close so that looking at the values chooses nothing.
		tap(dialog.findViewById(R.id.btnClose));
		return out;
	}

	/** What a header row shows as chosen. */
	static String shown(ListView headers, String header) {
		return text(row(headers, header).findViewById(R.id.tvValues));
	}

	static void tap(View view) {
		view.performClick();
		// Runs work the click posted, so callers can assert right after.
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The fragment in the content frame changes with navigation, so callers read it again after
	 * each step.
	 */
	static View top(FragmentActivity activity) {
		return activity.getSupportFragmentManager().findFragmentById(R.id.contentFragment).getView();
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The row (direct child) of a list or layout that shows the text. */
	static View row(ViewGroup parent, String text) {
		// Only direct children are matched, while the text may sit at any depth inside one. A
		// missing text fails the test.
		idle();
		for (int i = 0; i < parent.getChildCount(); i++) {
			if (find(parent.getChildAt(i), text) != null) {
				return parent.getChildAt(i);
			}
		}
		throw new AssertionError("no row shows " + text);
	}

	/** Clicks the view with the given id in the row that shows the text, or the text's clickable parent (id 0). */
	static void click(View parent, String text, int id) {
		View row = row((ViewGroup) parent, text);
		View target = id != 0 ? row.findViewById(id) : find(row, text);
		while (!target.hasOnClickListeners()) {
			target = (View) target.getParent();
		}
		target.performClick();
		idle();
	}

	/**
	 * Depth first, with an exact match on the full text; the first match wins.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * One entry per direct child; every child must hold a TextView with the id.
	 */
	static List<String> texts(ViewGroup parent, int id) {
		idle();
		List<String> out = new ArrayList<>();
		for (int i = 0; i < parent.getChildCount(); i++) {
			out.add(text(parent.getChildAt(i).findViewById(id)));
		}
		return out;
	}

	/** Names of the product tiles an adapter view holds. */
	static List<String> names(View grid) {
		AdapterView<?> view = (AdapterView<?>) grid;
		List<String> out = new ArrayList<>();
		for (int i = 0; view.getAdapter() != null && i < view.getAdapter().getCount(); i++) {
			out.add(text(view.getAdapter().getView(i, null, view).findViewById(R.id.tv_productName)));
		}
		return out;
	}
}
