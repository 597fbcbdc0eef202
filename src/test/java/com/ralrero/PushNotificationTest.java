/*
 * Tests how opening home registers the device for push messages, and how GCMIntentService turns a
 * push intent into a notification. registrations counts the recorded RegisterDeviceID calls whose
 * DeviceID matches the registration id saved in RoumaanApplication. push builds a message intent
 * with a fixed title, summary, link and filter. Only the country, link type and promotion id
 * change from push to push. Pushes go straight to onMessage, and the content intent of each posted
 * notification is read through Robolectric's notification manager shadow.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralrero.common.RoumaanApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.List;
import java.util.Map;

public class PushNotificationTest extends AppTestBase {

	/** RegisterDeviceID calls that carried this device's saved registration id. */
	private static int registrations() {
		int count = 0;
		for (Map<String, String> call : service.calls("RegisterDeviceID")) {
			// Calls carrying any other id are not counted.
			if (call.get("DeviceID").equals(RoumaanApplication.getGCMRegId())) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void openingHomeRegistersTheDeviceUntilItsRegistrationStands() {
		chooseOman();
		signIn();
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitUntil(() -> registrations() == 1);
		List<Map<String, String>> calls = service.calls("RegisterDeviceID");
		Map<String, String> sent = calls.get(calls.size() - 1);
		// The latest call must name the platform as Android and the signed-in customer 1001.
		assertEquals("Android", sent.get("DeviceType"));
		assertEquals("1001", sent.get("UserID"));

		// The country-change flag (true until cleared) still stands: the next start registers once more and clears it.
		Robolectric.buildActivity(HomeActivity.class).setup();
		waitUntil(() -> registrations() == 2);

		Robolectric.buildActivity(HomeActivity.class).setup();
		// Three seconds of wall time are given to the third start. The count staying at 2 shows it
		// made no call.
		final long end = System.currentTimeMillis() + 3000;
		waitUntil(() -> System.currentTimeMillis() > end);
		assertEquals(2, registrations());
	}

	@Test
	public void aRegistrationMadeWhileOfflineIsTriedAgain() {
		chooseOman();
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = connectivity.getActiveNetworkInfo();
		// A null active network makes the device look offline.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Robolectric.buildActivity(HomeActivity.class).setup();
		// the id is saved just before the first attempt, which goes out offline
		waitUntil(() -> RoumaanApplication.getGCMRegId() != null);
		final long end = System.currentTimeMillis() + 500;
		// The device stays offline for half a second, so the first attempt is made and lost before
		// the network comes back.
		waitUntil(() -> System.currentTimeMillis() > end);
		shadowOf(connectivity).setActiveNetworkInfo(online);
		// One call with the saved id after reconnecting shows the lost attempt was made again.
		waitUntil(() -> registrations() == 1);
	}

	private static Intent push(String country, String linkType, String id) {
		// The message, country, title, summary, link type, promotion id, link and filter all
		// travel as string extras.
		return new Intent().putExtra("message", "New offers").putExtra("Country", country)
				.putExtra("BigContentTitle", "Offers").putExtra("SummaryText", "Today only")
				.putExtra("link_type", linkType).putExtra("Promotion_id", id).putExtra("link", "Link name")
				.putExtra("filter_header", "Brand").putExtra("filter_value", "101");
	}

	@Test
	public void aPushForTheUsersCountryPostsANotificationThatOpensItsLinkTypesScreen() {
		chooseOman();
		GCMIntentService receiver = Robolectric.buildService(GCMIntentService.class).create().get();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE));

		// A push for another country, and one for Oman with no message, both post nothing.
		receiver.onMessage(receiver, push("AE", "Product", "3001"));
		receiver.onMessage(receiver, push("OM", "Product", "2001").putExtra("message", (String) null));
		assertEquals(0, notifications.size());

		// Each row holds a link type, a promotion id, the screen to open and the expected
		// currentCategoryPromotionPage, which reads 0 when absent. An empty link type opens the
		// same as Category Grouping.
		Object[][] routes = {{"SubCategory", "11", SubCategoryActivity.class, 0},
				{"Category Grouping", "501", CategoryGroupingPromotionActivity.class, 23},
				{"Promotion", "601", CategoryGroupingPromotionActivity.class, 24},
				{"Product Filters", "701", CategoryGroupingPromotionActivity.class, 22},
				{"Main Category", "2", MainCategoryActivity.class, 0},
				{"Product", "2001", ProductDetailActivity.class, 0},
				{"", "501", CategoryGroupingPromotionActivity.class, 23}};
		for (Object[] route : routes) {
			receiver.onMessage(receiver, push("OM", (String) route[0], (String) route[1]));
			// Without a picture every push is posted under id 1, replacing the one before, so each
			// round reads the newest.
			Notification posted = notifications.getNotification(1);
			assertEquals("Offers", shadowOf(posted).getContentTitle().toString());
			Intent opens = shadowOf(posted.contentIntent).getSavedIntent();
			assertEquals(((Class<?>) route[2]).getName(), opens.getComponent().getClassName());
			assertTrue(opens.getBooleanExtra("isFromNotification", false));
			assertEquals("Today only", opens.getStringExtra("notificationTitle"));
			assertEquals(route[3], opens.getIntExtra("currentCategoryPromotionPage", 0));
		}
		// A SubCategory push also passes its id and the filter header and value on to the screen.
		receiver.onMessage(receiver, push("OM", "SubCategory", "11"));
		Intent subCategory = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
		assertEquals("11", subCategory.getStringExtra("subCategoryID"));
		assertEquals("Brand", subCategory.getStringExtra("filterHeaders"));
		assertEquals("101", subCategory.getStringExtra("filterValues"));

		// With no promotion id the notification opens home instead of the product.
		receiver.onMessage(receiver, push("OM", "Product", null));
		Intent home = shadowOf(notifications.getNotification(1).contentIntent).getSavedIntent();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

		// With a picture the notification is posted under id 0, with the picture, and opens its screen above home.
		receiver.onMessage(receiver, push("OM", "Main Category", "1").putExtra("BigPicture", service.imageUrl("offer")));
		assertNotNull(notifications.getNotification(0).extras.get(Notification.EXTRA_PICTURE));
		Intent[] stack = shadowOf(notifications.getNotification(0).contentIntent).getSavedIntents();
		// The last of the saved intents is the screen the notification opens.
		Intent main = stack[stack.length - 1];
		assertEquals(MainCategoryActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("1", main.getStringExtra("mainCategoryID"));
	}
}
