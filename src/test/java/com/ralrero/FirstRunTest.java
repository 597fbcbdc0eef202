package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ralrero.common.RoumaanApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class FirstRunTest extends AppTestBase {

	@Test
	public void pickingACountrySavesItAndOpensHome() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		final LinearLayout countryRow = splash.findViewById(R.id.ll_countryselectiom);
		waitUntil(() -> countryRow.getVisibility() == View.VISIBLE);

		countryRow.performClick();
		ListView countries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvSize);
		countries.performItemClick(null, 1, 1);

		assertEquals("AE", RoumaanApplication.getCountryCode());
		assertEquals("AED", RoumaanApplication.getCurrencyCode());
		assertEquals("ae", RoumaanApplication.getCountryPrefix());
		assertEquals("971", RoumaanApplication.getCountryZip());
		assertTrue(splash.isFinishing());

		HomeActivity home = next(HomeActivity.class);
		final LinearLayout layers = home.findViewById(R.id.ll_category_layers);
		waitUntil(() -> layers.getChildCount() > 0
				&& home.findViewById(R.id.fl_bannerImages).getVisibility() == View.VISIBLE);
		assertFalse(RoumaanApplication.isFirstTime());
	}
}
