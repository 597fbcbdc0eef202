package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ralrero.common.RoumaanApplication;
import com.ralrero.database.DatabaseHelper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.service.ShopServiceStub;

/**
 * Runs the app under Robolectric against the web-service stand-in, which each test class starts on
 * this machine and points the app at through the service and gateway settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected static ShopServiceStub service;

	@BeforeClass
	public static void startService() {
		service = ShopServiceStub.start(0);
		System.setProperty("roumaan.service.url", service.serviceUrl());
		System.setProperty("roumaan.payment.url", service.paymentUrl());
		System.setProperty("roumaan.iplookup.url", service.ipLookupUrl());
	}

	@AfterClass
	public static void stopService() {
		service.stop();
	}

	/** Each test gets a new application; the app's static caches would still point at the last one. */
	@Before
	public void clearAppState() throws Exception {
		clear(RoumaanApplication.class, "sharedPreferences", null);
		clear(RoumaanApplication.class, "slideMenuDetails", null);
		clear(RoumaanApplication.class, "countryCodeModelList", new ArrayList<>());
		clear(DatabaseHelper.class, "instance", null);
		RoumaanApplication.setCurrentContext(null);
	}

	private static void clear(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The state a finished first run leaves: Oman, English, home already seen. */
	protected static void chooseOman() {
		RoumaanApplication.setCurrentContext(Robolectric.buildActivity(Activity.class).get());
		RoumaanApplication.saveCountryCode("OM");
		RoumaanApplication.saveCurrencyCode("OMR");
		RoumaanApplication.saveCountryPrefix("om");
		RoumaanApplication.saveCountryZip("968");
		RoumaanApplication.setFirstTime(false);
	}

	protected static void signIn() {
		RoumaanApplication.saveCustomerDetails("Test Customer", "1001", "test@example.com", true);
	}

	/** Runs the main looper until the condition holds, while the service calls run on their threads. */
	protected static void waitUntil(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen that the app asked for last, as Android would. */
	protected static <T extends Activity> T next(Class<T> screen) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
