package com.ralrero;

import static com.ralrero.CategoryBrowsingTest.home;
import static com.ralrero.CategoryBrowsingTest.names;
import static com.ralrero.CategoryBrowsingTest.tap;
import static com.ralrero.CategoryBrowsingTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Search results load asynchronously, so every assertion here follows a waitUntil on the product
 * grid or the title.
 */
public class SearchTest extends AppTestBase {

	@Test
	public void headerSearchShowsResultsAndSearchesAgainInPlace() {
		HomeActivity home = home();
		search(home, "voltix");
		final SearchResult results = next(SearchResult.class);
		waitUntil(() -> names(results.findViewById(R.id.gd_search_result_products)).size() == 3);
		assertEquals("3 results for voltix", text(results.findViewById(R.id.tv_search_result_title)));

		// The same SearchResult screen takes the second search in place, so the wait watches its
		// title change from 3 results to 2.
		search(results, "sonora");
		waitUntil(() -> text(results.findViewById(R.id.tv_search_result_title)).startsWith("2 "));
		assertEquals("2 results for sonora", text(results.findViewById(R.id.tv_search_result_title)));
		assertEquals(Arrays.asList("Sonora Buds", "Sonora Studio Headphones"), names(results.findViewById(R.id.gd_search_result_products)));
	}

	@Test
	public void shortWordIsRefusedAndNoResultShowsTheServiceMessage() {
		HomeActivity home = home();
		// the keyboard's search key, as the icon
		((EditText) home.findViewById(R.id.edt_search_activity)).setText("v");
		((EditText) home.findViewById(R.id.edt_search_activity)).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A one-letter word gives only the error toast and starts no activity.
		assertEquals(home.getString(R.string.text_search_error), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		search(home, "nova");
		final SearchResult results = next(SearchResult.class);
		waitUntil(() -> names(results.findViewById(R.id.gd_search_result_products)).size() == 3);
		search(results, "x");
		assertEquals(home.getString(R.string.text_search_error), ShadowToast.getTextOfLatestToast());

		// Reset so the wait below can only see the toast from this search.
		ShadowToast.reset();
		search(results, "teapot");
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("No products found", ShadowToast.getTextOfLatestToast());
		// A search with no match also clears the three products left from the "nova" search.
		assertEquals(0, names(results.findViewById(R.id.gd_search_result_products)).size());
	}

	/** Types a word in the header's search box and taps the search icon. */
	private static void search(Activity screen, String word) {
		((EditText) screen.findViewById(R.id.edt_search_activity)).setText(word);
		tap(screen.findViewById(R.id.iv_search));
	}
}
