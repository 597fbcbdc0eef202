/*
 * A single Robolectric test walks the app's first run from the splash screen to the home screen
 * against the local test service. After each step it waits for service replies by idling the main
 * looper. At every screen it calls show, which prints the visible texts and writes a PNG into
 * target/screens. It also prints the countries, the push registration the service received, the
 * banner count and the drawer's texts.
 */
package com.ralrero;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.ralrero.common.RoumaanApplication;
import com.ralrero.models.CountryCodeModel;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start (see README): the app as Android starts it, RoumaanApplication and then the launcher
 * SplashScreen on a first run, against the service stand-in; it goes through the first run to the
 * home screen, printing what each screen shows and saving a screenshot of it under target/screens.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTestBase {

	@Test
	public void firstRun() throws Exception {
		System.out.println("Service stand-in: " + service.serviceUrl());
		// setup drives the activity through create, start and resume, as a real launch would.
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		final LinearLayout countryRow = splash.findViewById(R.id.ll_countryselectiom);
		// waitUntil idles the main looper every 20 ms for up to 60 s, so replies from the
		// background calls can reach the screen before the row is used.
		waitUntil(() -> countryRow.getVisibility() == View.VISIBLE);
		show(splash, "1-splash");

		countryRow.performClick();
		// Clicking the row opens a popup window; the country list is found inside the most recent
		// popup's content view.
		ListView countries = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lvSize);
		for (CountryCodeModel country : RoumaanApplication.getCountryCodeModelList()) {
			System.out.println("Country: " + country.getCountryName() + " " + country.getCountryCurrency());
		}
		// Position 0 selects the first country in the order the service returned the list.
		countries.performItemClick(null, 0, 0);

		// next fails unless the last started intent targets HomeActivity, then launches that
		// screen with the intent.
		final HomeActivity home = next(HomeActivity.class);
		final ExpandableListView drawer = home.findViewById(R.id.elv_slidemenu);
		// Home is only checked once all three service-fed parts have content: category layers, the
		// banner frame and the drawer menu.
		waitUntil(() -> ((ViewGroup) home.findViewById(R.id.ll_category_layers)).getChildCount() > 0
				&& home.findViewById(R.id.fl_bannerImages).getVisibility() == View.VISIBLE
				&& drawer.getAdapter() != null && drawer.getAdapter().getCount() > 0);
		// The push registration runs on its own thread, so this waits until the service has
		// recorded a call before reading get(0).
		waitUntil(() -> !service.calls("RegisterDeviceID").isEmpty());
		System.out.println("Push: the stand-in stored device " + service.calls("RegisterDeviceID").get(0).get("DeviceID"));
		System.out.println("Banners: " + ((ViewPager) home.findViewById(R.id.vp_gallery)).getAdapter().getCount());
		show(home, "2-home");
		((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Drawer: " + texts(home.findViewById(R.id.ll_drawer), new StringBuilder()));
		show(home, "3-drawer");
	}

	/**
	 * Prints the texts first, then draws the decor view into a bitmap the size of its current
	 * layout and saves it as a PNG. mkdirs creates target/screens on first use, and an existing
	 * file of the same name is overwritten.
	 */
	private static void show(Activity screen, String name) throws Exception {
		View root = screen.getWindow().getDecorView();
		System.out.println(screen.getClass().getSimpleName() + ": " + texts(root, new StringBuilder()));
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + file);
	}

	/**
	 * Walks the tree depth first, appending " | " and the text of each visible non-empty TextView.
	 * An invisible view ends the walk of its whole subtree. For example, a visible layout holding
	 * "Home" and a GONE label yields " | Home".
	 */
	private static StringBuilder texts(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" | ").append(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}
}
