/*
 * Robolectric tests for the splash screen and the start-up state it saves. On a first run the user
 * chooses a language and a country from a popup list, and the choice is saved before home opens.
 * On a later run no choices are shown and home follows after a delay. When the country fetch
 * fails, home still opens with the Oman defaults. When the IP look-up fails on application start,
 * no place is saved, so a later start can fill it. URL overrides go through system properties and
 * are restored in finally blocks.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ralrero.common.RoumaanApplication;
import com.ralrero.models.CountryCodeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

public class FirstRunTest extends AppTestBase {

	@Test
	public void pickingACountrySavesItAndOpensHome() {
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		final LinearLayout countryRow = splash.findViewById(R.id.ll_countryselectiom);
		// The country row stays hidden until the country list has arrived, so the test polls its
		// visibility before clicking.
		waitUntil(() -> countryRow.getVisibility() == View.VISIBLE);

		// Arabic is chosen before the country; the isArabicLanguage assertion below checks that
		// this choice was kept.
		splash.findViewById(R.id.ll_Arabic).performClick();
		countryRow.performClick();
		ListView countries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvSize);
		// a country that comes without a flag is listed too
		CountryCodeModel noFlag = new CountryCodeModel();
		noFlag.setCountryName("Kuwait");
		// The adapter reads the shared list when each row is built, so a country appended now is
		// drawn at position 2, after the two loaded entries.
		RoumaanApplication.getCountryCodeModelList().add(noFlag);
		View kuwait = countries.getAdapter().getView(2, null, countries);
		assertEquals("Kuwait", ((TextView) kuwait.findViewById(R.id.tv_countryname)).getText().toString());
		// Picks the entry at position 1; the assertions that follow show it is the United Arab
		// Emirates, with codes AE, AED and ae and zip 971.
		countries.performItemClick(null, 1, 1);

		assertTrue(RoumaanApplication.isArabicLanguage());
		assertEquals("AE", RoumaanApplication.getCountryCode());
		assertEquals("AED", RoumaanApplication.getCurrencyCode());
		assertEquals("ae", RoumaanApplication.getCountryPrefix());
		assertEquals("971", RoumaanApplication.getCountryZip());
		assertTrue(splash.isFinishing());

		HomeActivity home = next(HomeActivity.class);
		final LinearLayout layers = home.findViewById(R.id.ll_category_layers);
		waitUntil(() -> layers.getChildCount() > 0
				&& home.findViewById(R.id.fl_bannerImages).getVisibility() == View.VISIBLE);
		// The first-run flag is read only after home's layers and banner have loaded.
		assertFalse(RoumaanApplication.isFirstTime());
	}

	/** Runs the splash screen's delay until it asks for a screen. */
	private static Intent waitForHome() {
		// Each poll advances the main looper's clock by 500 ms so the splash screen's delayed
		// start can fire. peekNextStartedActivity leaves the intent in place, so
		// getNextStartedActivity can then take it.
		waitUntil(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void aLaterRunGoesHomeAfterTheSplashDelay() {
		chooseOman();
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		// On a later run the language row stays gone and nothing is started at once; home comes
		// only after the delay.
		assertEquals(View.GONE, splash.findViewById(R.id.ll_Language).getVisibility());
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

		assertEquals(HomeActivity.class.getName(), waitForHome().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aFailedCountryFetchGoesHomeWithOmanDefaults() {
		String serviceUrl = System.getProperty("roumaan.service.url");
		// Port 1 on the loopback address refuses connections, so the country fetch fails;
		// "{prefix}" is left in the template as the app's service URL format uses it.
		System.setProperty("roumaan.service.url", "http://127.0.0.1:1/{prefix}/service-lang.asmx");
		try {
			SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
			assertEquals(HomeActivity.class.getName(), waitForHome().getComponent().getClassName());
			// After a failed fetch the country row is never shown and the app goes straight to
			// home.
			assertEquals(View.GONE, splash.findViewById(R.id.ll_countryselectiom).getVisibility());
		} finally {
			System.setProperty("roumaan.service.url", serviceUrl);
		}
		// The Oman defaults are checked after the real service URL is restored, since they are
		// already saved by then.
		assertEquals("OM", RoumaanApplication.getCountryCode());
		assertEquals("OMR", RoumaanApplication.getCurrencyCode());
		assertEquals("om", RoumaanApplication.getCountryPrefix());
		assertEquals("968", RoumaanApplication.getCountryZip());
	}

	@Test
	public void aStartWhoseIpLookupFailsLeavesThePlaceToALaterStart() {
		chooseOman();
		// Waits for the first start's place to be saved, so the reset below is not overwritten by
		// that earlier look-up.
		waitUntil(() -> !RoumaanApplication.getPlaceFromSP().isEmpty());
		// a start with no place yet whose look-up fails saves none, so the next start's look-up does
		RoumaanApplication.savePlace("");
		String lookup = System.getProperty("roumaan.iplookup.url");
		System.setProperty("roumaan.iplookup.url", "http://127.0.0.1:1/json");
		try {
			// The address is cleared so the wait below can tell when this start's look-up has
			// ended; the wait shows a failed look-up still leaves a non-null address.
			RoumaanApplication.setIpAdress(null);
			RuntimeEnvironment.getApplication().onCreate();
			waitUntil(() -> RoumaanApplication.getIpAdress() != null);
		} finally {
			System.setProperty("roumaan.iplookup.url", lookup);
		}
		// A second start with the real look-up URL fills the empty place, which proves the failed
		// start left nothing in its way.
		RuntimeEnvironment.getApplication().onCreate();
		waitUntil(() -> !RoumaanApplication.getPlaceFromSP().isEmpty());
		assertEquals("Muscat,Muscat,Muscat,Oman", RoumaanApplication.getPlaceFromSP());
	}
}
