/*
 * Tests the promotion screens that open from the home banner carousel. fromBanner taps the banner
 * at a pager position and takes the CategoryGroupingPromotionActivity that follows; positions 1, 2
 * and 3 give promotion pages 23, 24 and 22. Grid names, header values and shown choices are read
 * with CategoryBrowsingTest helpers. openFilter waits for the two headers, and bands counts the
 * Price values. The tests cover choosing, applying, resetting and closing the filter, a price band
 * on a discount promotion, a product-filters promotion without a filter button, and back on a
 * rotated page.
 */
package com.ralrero;

import static com.ralrero.CategoryBrowsingTest.home;
import static com.ralrero.CategoryBrowsingTest.idle;
import static com.ralrero.CategoryBrowsingTest.names;
import static com.ralrero.CategoryBrowsingTest.pick;
import static com.ralrero.CategoryBrowsingTest.rotated;
import static com.ralrero.CategoryBrowsingTest.shown;
import static com.ralrero.CategoryBrowsingTest.values;
import static com.ralrero.CategoryBrowsingTest.tap;
import static com.ralrero.CategoryBrowsingTest.text;
import static com.ralrero.CategoryBrowsingTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.ralrero.adapter.FilterHeaderAdapter;

import org.junit.Test;

import java.util.Arrays;

public class PromotionTest extends AppTestBase {

	@Test
	public void categoryGroupingPromotionFiltersByBrandAndPrice() {
		final CategoryGroupingPromotionActivity page = fromBanner(1);
		assertEquals(23, page.currentCategoryPromotionPage);
		waitUntil(() -> names(grid(page)).size() == 5);
		assertEquals("Summer Picks", text(top(page).findViewById(R.id.tv_category_promotion_title)));

		ListView headers = openFilter(page);
		assertEquals(Arrays.asList("0-20 OMR", "20-40 OMR"), values(headers, "Price"));
		// a band, then a brand: the bands are asked again for the brand and the band chosen is dropped
		pick(headers, "Price", "20-40 OMR");
		pick(headers, "Brand", "Zahra");
		final ListView list = headers;
		// The bands are asked for again once the brand is picked, and the answer comes later, so
		// the count is awaited.
		waitUntil(() -> bands(list) == 1);
		assertEquals(Arrays.asList("0-20 OMR"), values(headers, "Price"));
		assertEquals("Zahra", shown(headers, "Brand"));
		assertEquals("", shown(headers, "Price"));
		tap(top(page).findViewById(R.id.btnApply));
		waitUntil(() -> names(grid(page)).size() == 2);
		// Applying leaves two of the five products, those of the brand Zahra.
		assertEquals(Arrays.asList("Summer Dress", "Silk Scarf"), names(grid(page)));

		headers = openFilter(page);
		// Reset clears the shown brand, and applying then brings back all five products.
		tap(top(page).findViewById(R.id.btnReset));
		assertEquals("", shown(headers, "Brand"));
		tap(top(page).findViewById(R.id.btnApply));
		waitUntil(() -> names(grid(page)).size() == 5);

		headers = openFilter(page);
		pick(headers, "Brand", "Nova");
		// Close throws away the Nova pick that was never applied: the grid keeps five products and
		// currentFilterValues is empty.
		tap(top(page).findViewById(R.id.btnClose));
		waitUntil(() -> names(grid(page)).size() == 5);
		assertEquals("", page.currentFilterValues);
	}

	@Test
	public void discountAndProductFilterPromotions() {
		final CategoryGroupingPromotionActivity discount = fromBanner(2);
		assertEquals(24, discount.currentCategoryPromotionPage);
		waitUntil(() -> names(grid(discount)).size() == 3);
		ListView headers = openFilter(discount);
		assertEquals(Arrays.asList("10-30 OMR", "30-50 OMR", "50-70 OMR", "70-90 OMR"), values(headers, "Price"));
		pick(headers, "Price", "30-50 OMR");
		// Picking a band fills currentFilterValues at once, before Apply. The 30-50 OMR band
		// appears in it as its bounds 30|50.
		assertEquals("RSP-BT_30|50 ", discount.currentFilterValues);
		tap(top(discount).findViewById(R.id.btnApply));
		waitUntil(() -> names(grid(discount)).size() == 1);
		assertEquals("Sonora Studio Headphones", names(grid(discount)).get(0));

		final CategoryGroupingPromotionActivity filters = fromBanner(3);
		assertEquals(22, filters.currentCategoryPromotionPage);
		waitUntil(() -> names(grid(filters)).size() == 2);
		assertEquals(Arrays.asList("Classic Cotton Shirt", "Linen Trousers"), names(grid(filters)));
		// This promotion offers no filter, so its filter button is gone.
		assertEquals(View.GONE, top(filters).findViewById(R.id.btnFilter).getVisibility());
	}

	@Test
	public void aRotatedPromotionPageIsShownOnceAndBackLeaves() {
		final CategoryGroupingPromotionActivity first = fromBanner(1);
		waitUntil(() -> names(grid(first)).size() == 5);
		final CategoryGroupingPromotionActivity page = rotated(first);
		waitUntil(() -> names(grid(page)).size() == 5);
		page.onBackPressed();
		idle();
		assertTrue(page.isFinishing());
	}

	private static CategoryGroupingPromotionActivity fromBanner(int position) {
		HomeActivity home = home();
		final ViewPager pager = home.findViewById(R.id.vp_gallery);
		waitUntil(() -> pager.getAdapter() != null);
		// instantiateItem builds the pager page at that position, so any banner can be tapped
		// without swiping to it.
		tap(((View) pager.getAdapter().instantiateItem(pager, position)).findViewById(R.id.iv_banner));
		return next(CategoryGroupingPromotionActivity.class);
	}

	private static View grid(CategoryGroupingPromotionActivity page) {
		return top(page).findViewById(R.id.gd_category_promotion_products);
	}

	/** Opens the filter and waits for its brand and price headers. */
	private static ListView openFilter(CategoryGroupingPromotionActivity page) {
		tap(top(page).findViewById(R.id.btnFilter));
		final ListView list = top(page).findViewById(R.id.el_filter);
		// Two entries means both the brand and the price headers have arrived.
		waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		return list;
	}

	/**
	 * Gives the number of values under the Price header, or 0 when there is no such header.
	 */
	private static int bands(ListView headers) {
		FilterHeaderAdapter adapter = (FilterHeaderAdapter) headers.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			if (adapter.getItem(i).getFilterName().equals("Price")) {
				return adapter.getItem(i).getFilterData().size();
			}
		}
		return 0;
	}
}
