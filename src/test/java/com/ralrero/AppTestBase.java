package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.ralrero.common.RoumaanApplication;
import com.ralrero.database.DatabaseHelper;
import com.ralrero.gcm.ServerUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ContentHandler;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import stubs.service.ShopServiceStub;

/**
 * Runs the app under Robolectric against the web-service stand-in, which each test class starts on
 * this machine and points the app at through the service and gateway settings. The host is a device
 * with Play services, whose URLConnection hands back a stream for every content type, as Android's does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppTestBase.PlayServicesPresent.class)
public abstract class AppTestBase {

	/** A device with Play services, which Robolectric's has not. */
	@Implements(GooglePlayServicesUtil.class)
	public static class PlayServicesPresent {
		/**
		 * Every Play services check answers SUCCESS, so the app takes its Play-services path,
		 * including push registration.
		 */
		@Implementation
		protected static int isGooglePlayServicesAvailable(Context context) {
			return ConnectionResult.SUCCESS;
		}
	}

	protected static ShopServiceStub service;

	@BeforeClass
	public static void startService() {
		try {
			// Makes URLConnection.getContent() return the raw stream for any content type, instead
			// of the JDK's type-specific handlers.
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error setByAnEarlierClass) {
			// the factory can be set once a JVM
		}
		service = ShopServiceStub.start(0);
		// These are the service, payment and IP lookup settings; they must be set before any
		// screen makes a call.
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
		// Static fields are reset by reflection; the country list gets an empty list rather than
		// null.
		clear(RoumaanApplication.class, "sharedPreferences", null);
		clear(RoumaanApplication.class, "slideMenuDetails", null);
		clear(RoumaanApplication.class, "countryCodeModelList", new ArrayList<>());
		clear(DatabaseHelper.class, "instance", null);
		// Stays null until a screen or chooseOman sets it.
		RoumaanApplication.setCurrentContext(null);
	}

	/**
	 * The push registration that a test started sleeps 2 s on its own thread, then writes to the app's
	 * preferences and calls the service: it ends before the next test, which has another app.
	 */
	@After
	public void awaitPushRegistration() {
		// Waits while any thread has a frame in ServerUtilities or its nested classes; a thread
		// still there after 60 s fails the test.
		waitUntil(() -> {
			for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
				for (StackTraceElement frame : stack) {
					if (frame.getClassName().startsWith(ServerUtilities.class.getName())) return false;
				}
			}
			return true;
		});
	}

	/**
	 * Passing null as the target works only for static fields.
	 */
	private static void clear(Class<?> owner, String name, Object value) throws Exception {
		Field field = owner.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** The state a finished first run leaves: Oman, English, home already seen. */
	protected static void chooseOman() {
		// A bare Activity supplies the context through which the settings below are saved.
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
		// A 60 s deadline; each round idles the main looper, then sleeps 20 ms so background
		// threads can post their results.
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
		// A final idle runs whatever was posted when the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the screen that the app asked for last, as Android would. */
	protected static <T extends Activity> T next(Class<T> screen) {
		// getNextStartedActivity consumes the intent, so each started screen can be taken only
		// once; peekNextStartedActivity leaves it.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("no screen was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Unlike next(), this does not check that the app asked for the screen.
	 */
	protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}
}
