/*
 * Drives the product detail screen through Robolectric as a user would, by opening it with an item
 * code in the intent and clicking its views. Each test then checks the shown text, the started
 * intents, dialogs, toasts and the service calls recorded by `service`. Small helpers open a page
 * and wait for its name, read a TextView, compare the big image with a colour derived from an
 * image name, and take the next started activity. The tests cover spec and thumbnail switching,
 * the related rows, a missing product, the review form with its captcha, rating once, the price
 * stored in the cart, and picking a wish list both signed in and after logging in from the page.
 * Most tests start with chooseOman, and prices are read in OMR.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ralrero.common.RoumaanApplication;
import com.ralrero.database.AddToCartHandler;
import com.ralrero.models.AddToCart;
import com.rogerlemmonapps.captcha.TextCaptcha;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;

public class ProductDetailTest extends AppTestBase {

	private static ProductDetailActivity openProduct(String itemCode) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		intent.putExtra("ItemCode", itemCode);
		ProductDetailActivity page = open(ProductDetailActivity.class, intent);
		// A non-empty name is the sign that the details response has been applied. Anything that
		// arrives later, such as size chips or related rows, needs its own wait in the test.
		waitUntil(() -> text(page, R.id.tv_product_name).length() > 0);
		return page;
	}

	private static String text(ProductDetailActivity page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	/** The colour of the stand-in's image of that name, at a pixel of the big image. */
	private static boolean bigImageIs(ProductDetailActivity page, String name) {
		ImageView big = page.findViewById(R.id.iv_product_image);
		// Only the pixel at (5, 5) is checked. Its expected colour uses a hue from the low 16 bits
		// of the name's hashCode, scaled into 0..1, with saturation 0.45 and brightness 0.85. A
		// drawable that is not a BitmapDrawable counts as no match, so waits on this keep polling
		// while the image loads.
		return big.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) big.getDrawable()).getBitmap().getPixel(5, 5)
				== Color.HSBtoRGB((name.hashCode() & 0xffff) / 65535f, 0.45f, 0.85f);
	}

	private static Intent nextStarted() {
		// Each call removes the intent it returns from the application's started queue and gives
		// null when none is left, so the order of calls must follow the order of clicks.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void detailsThumbnailsSpecsAndRelatedRows() {
		chooseOman();
		ProductDetailActivity page = openProduct("2001");
		LinearLayout colours = page.findViewById(R.id.ll_color_data);
		LinearLayout sizes = page.findViewById(R.id.ll_size_data);
		// The sizes, the three related rows and the first big image each arrive on their own, so
		// all of them are awaited before any assertion.
		waitUntil(() -> sizes.getChildCount() == 2 && page.findViewById(R.id.ll_mostviewed).getVisibility() == View.VISIBLE
				&& page.findViewById(R.id.ll_customerBoughtAlongProduct).getVisibility() == View.VISIBLE
				&& page.findViewById(R.id.ll_moreItemsProduct).getVisibility() == View.VISIBLE && bigImageIs(page, "p2001"));
		assertEquals("Voltix X1 Smartphone", text(page, R.id.tv_product_name));
		assertEquals("75.65 OMR", text(page, R.id.tv_product_price));
		assertEquals("89.00 OMR", text(page, R.id.tv_orginal_price));
		// The discount checks out: 89.00 less 15 % is 89.00 × 0.85 = 75.65, the price shown above.
		assertEquals("15 %\nOFF", text(page, R.id.tvDiscountPercentage));
		assertEquals(View.VISIBLE, page.findViewById(R.id.llDescription).getVisibility());
		AdapterView<?> specs = page.findViewById(R.id.gvSpecifications);
		assertEquals(3, specs.getChildCount());
		assertEquals("Color: Black, Silver", ((TextView) specs.getChildAt(1).findViewById(R.id.tvSpec)).getText().toString());
		// Both the first colour chip and the first size chip are expected at alpha 0.2 when the
		// page opens.
		assertEquals(0.2f, colours.getChildAt(0).getAlpha(), 0);
		assertEquals(0.2f, sizes.getChildAt(0).getAlpha(), 0);

		AdapterView<?> thumbs = page.findViewById(R.id.twv_thumbnails);
		assertEquals(2, thumbs.getChildCount());
		// Clicking the second thumbnail replaces the big image with the one named p2001_back.
		thumbs.getChildAt(1).performClick();
		waitUntil(() -> bigImageIs(page, "p2001_back"));

		// Silver comes only in 128GB: Silver with 64GB matches no spec and changes nothing.
		colours.getChildAt(1).performClick();
		assertEquals("75.65 OMR", text(page, R.id.tv_product_price));
		// With the 128GB size the spec matches, and the same 15 % applies: 99.00 × 0.85 = 84.15.
		sizes.getChildAt(1).performClick();
		assertEquals("84.15 OMR", text(page, R.id.tv_product_price));
		assertEquals("99.00 OMR", text(page, R.id.tv_orginal_price));
		// The silver spec brings its own image list of three thumbnails.
		assertEquals(3, thumbs.getAdapter().getCount());
		waitUntil(() -> bigImageIs(page, "p2001_silver"));

		page.findViewById(R.id.tv_topdealsviewall).performClick();
		// nextStarted is called straight after each click, so each intent is paired with the link
		// that started it.
		Intent topDeals = nextStarted();
		assertEquals(CategoryListingActivity.class.getName(), topDeals.getComponent().getClassName());
		assertEquals("TOP DEALS", topDeals.getStringExtra("title"));
		assertEquals("2", topDeals.getStringExtra("mainCategoryID"));
		page.findViewById(R.id.tv_customerBoughtAlongviewall).performClick();
		Intent boughtAlong = nextStarted();
		assertEquals("2001", boughtAlong.getStringExtra("itemCode"));
		page.findViewById(R.id.tv_moreItemsviewall).performClick();
		Intent moreItems = nextStarted();
		assertEquals("Electronics", moreItems.getStringExtra("moreItems_CategoryName"));

		// A tile of a related row opens that product's page in place of this one.
		AdapterView<?> topDealsRow = page.findViewById(R.id.twv_hotdeals_product);
		topDealsRow.getChildAt(0).performClick();
		assertTrue(page.isFinishing());
		// The product the tile opened is read from the activity that follows the finished page.
		ProductDetailActivity next = next(ProductDetailActivity.class);
		waitUntil(() -> text(next, R.id.tv_product_name).equals("Sonora Studio Headphones"));

		// Each captured listing intent is opened through CategoryBrowsingTest.listing with its
		// expected title, a product name and a number.
		CategoryBrowsingTest.listing(topDeals, "TOP DEALS", "Sonora Studio Headphones", 1);
		CategoryBrowsingTest.listing(moreItems, "More Items in Electronics", "Voltix Fast Charger", 2);
		CategoryBrowsingTest.listing(boughtAlong, "What customer bought along with this?", "Voltix Fast Charger", 4);
	}

	@Test
	public void missingProductShowsMessageAndLeaves() {
		chooseOman();
		// openProduct is not used here because its wait on a non-empty name would never end for an
		// unknown item code.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class);
		intent.putExtra("ItemCode", "9999");
		ProductDetailActivity page = open(ProductDetailActivity.class, intent);
		// With no product loaded the cart gets nothing and opens not; a guest is asked to log in.
		page.findViewById(R.id.btn_addto_cart).performClick();
		// A null here means the add-to-cart click started no activity at all.
		assertNull(nextStarted());
		page.findViewById(R.id.ivAddToWishList).performClick();
		assertEquals(LoginRegistrationActivity.class.getName(),
				shadowOf(page).getNextStartedActivityForResult().intent.getComponent().getClassName());
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(page.getString(R.string.product_not_available), shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the work posted by the button click, so that the finish
		// happens before the check.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page.isFinishing());
	}

	@Test
	public void reviewFormChecksFieldsThenCaptchaAndTheReviewAppears() {
		chooseOman();
		ProductDetailActivity page = openProduct("1004");
		assertEquals(View.VISIBLE, page.findViewById(R.id.tvNoReviews).getVisibility());
		page.findViewById(R.id.tvWriteReview).performClick();
		assertEquals(View.VISIBLE, page.findViewById(R.id.ll_addCustomerReview).getVisibility());
		EditText name = page.findViewById(R.id.etName);
		EditText email = page.findViewById(R.id.etEmail);
		EditText comment = page.findViewById(R.id.etComment);
		EditText code = page.findViewById(R.id.etSecurityCode);
		View save = page.findViewById(R.id.btn_save);

		// The checks run one field at a time in a fixed order: name, email format, comment, then
		// the captcha.
		save.performClick();
		assertTrue(name.getError() != null);
		name.setText("Reviewer");
		email.setText("reviewer-at-example.com");
		save.performClick();
		assertNull(name.getError());
		assertEquals("E-Mail Address does not appear to be valid!", email.getError().toString());
		email.setText("reviewer@example.com");
		save.performClick();
		assertTrue(comment.getError() != null);
		comment.setText("Soft and light.");
		code.setText("x");
		save.performClick();
		assertEquals("Captcha code is invalid", code.getError().toString());
		// No review is sent while any check, the captcha included, still fails.
		assertTrue(service.calls("AddCustomerReviewfortheItem").isEmpty());

		// The answer is read from the page's own captcha object, since it cannot be read off the
		// screen.
		code.setText(captchaAnswer(page));
		save.performClick();
		waitForToast("Review Comments Added");
		assertEquals(View.GONE, page.findViewById(R.id.ll_addCustomerReview).getVisibility());
		ListView reviews = page.findViewById(R.id.lv_customer_reviews);
		waitUntil(() -> reviews.getVisibility() == View.VISIBLE && reviews.getAdapter() != null);
		// Product 1004 showed no reviews when opened, so the one row is the review just saved.
		assertEquals(1, reviews.getAdapter().getCount());
		View row = reviews.getAdapter().getView(0, null, reviews);
		// The reviewer's name is shown with a " : " suffix.
		assertEquals("Reviewer : ", ((TextView) row.findViewById(R.id.tv_Name)).getText().toString());
		assertEquals("Soft and light.", ((TextView) row.findViewById(R.id.tv_ReviewComment)).getText().toString());
	}

	private static String captchaAnswer(ProductDetailActivity page) {
		try {
			// captchaCode is a private field, and reflection with setAccessible reaches the
			// TextCaptcha the page checks against.
			Field f = ProductDetailActivity.class.getDeclaredField("captchaCode");
			f.setAccessible(true);
			return ((TextCaptcha) f.get(page)).getAnswer();
		} catch (Exception e) {
			// Any reflection failure becomes an AssertionError carrying the cause, so the test
			// fails there.
			throw new AssertionError(e);
		}
	}

	@Test
	public void ratingIsSavedOnceAndAGuestGoesToLogin() {
		chooseOman();
		ProductDetailActivity guestPage = openProduct("1002");
		((RatingBar) guestPage.findViewById(R.id.rbar_productrating)).setRating(3);
		// A guest's rating does not save. Instead it starts the login screen with Flag 1 and the
		// product's item code.
		Intent login = nextStarted();
		assertEquals(LoginRegistrationActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("Flag", -1));
		assertEquals("1002", login.getStringExtra("itemCode"));

		signIn();
		ProductDetailActivity page = openProduct("1002");
		RatingBar bar = page.findViewById(R.id.rbar_productrating);
		bar.setRating(4);
		// The first rating from the signed-in customer is accepted and thanked.
		waitForToast(page.getString(R.string.thanks_for_rating));
		bar.setRating(2);
		waitForToast(page.getString(R.string.already_rated));
		// A second rating is refused and the bar is reset to 0 rather than kept at 2.
		assertEquals(0, bar.getRating(), 0);

		RatingBar reopened = openProduct("1002").findViewById(R.id.rbar_productrating);
		// A fresh page shows the first saved rating, 4, and not the reset value.
		assertEquals(4, reopened.getRating(), 0);
	}

	@Test
	public void addToCartStoresTheShownPriceAndOpensTheCartOnce() {
		chooseOman();
		ProductDetailActivity page = openProduct("1003");
		LinearLayout sizes = page.findViewById(R.id.ll_size_data);
		waitUntil(() -> sizes.getChildCount() == 2);
		sizes.getChildAt(1).performClick();
		// The second size carries a 20 % discount: 15.75 × 0.8 = 12.60.
		assertEquals("12.60 OMR", text(page, R.id.tv_product_price));
		page.findViewById(R.id.btn_addto_cart).performClick();
		assertEquals(MyCartActivity.class.getName(), nextStarted().getComponent().getClassName());
		// A second null here shows the add started the cart screen exactly once.
		assertNull(nextStarted());
		// Items are read back through the cart database handler rather than the screen, to see
		// what was stored.
		List<AddToCart> rows = AddToCartHandler.getInstance().getCartListTable(1, "om", page);
		assertEquals(1, rows.size());
		assertEquals("1003", rows.get(0).getItemCode());
		// The price is stored as the number 12.6, without the trailing zero shown on screen.
		assertEquals("12.6", rows.get(0).getItemPrice());
		assertEquals(1, rows.get(0).getQuantity());
		assertEquals("15.75", rows.get(0).getOriginalPrice());
		// The stored spec code names the item and the chosen spec, here the second one.
		assertEquals("1003-2", rows.get(0).getSpecCode());
		assertEquals(8, rows.get(0).getStock());

		// Yellow has no discount: none is shown, and with the red one out of the cart its list price goes in.
		((LinearLayout) page.findViewById(R.id.ll_color_data)).getChildAt(1).performClick();
		assertEquals(View.GONE, page.findViewById(R.id.tvDiscountPercentage).getVisibility());
		assertEquals("15.75 OMR", text(page, R.id.tv_orginal_price));
		AddToCartHandler.getInstance().removeFromCart(rows.get(0).getId(), page, "om");
		page.findViewById(R.id.btn_addto_cart).performClick();
		rows = AddToCartHandler.getInstance().getCartListTable(1, "om", page);
		assertEquals("1003-3", rows.get(0).getSpecCode());
		// With no discount on yellow, its list price 15.75 is stored as the item price.
		assertEquals("15.75", rows.get(0).getItemPrice());
	}

	@Test
	public void detailsWithoutProductFiltersAreShown() {
		chooseOman();
		ProductDetailActivity page = openProduct("1004");
		// This response has an empty DiscountPercentage, empty image lists and no spec data at
		// all. The page must still show ItemPrice as the original price.
		page.backgroundProcessFinish("GetProductDetails", "[{\"Status\":\"Success\",\"Message\":\"\",\"Data\":[{\"ItemCode\":\"1004\","
				+ "\"ItemName\":\"Silk Scarf\",\"ItemPrice\":\"7.00\",\"DiscountPercentage\":\"\",\"Stock\":\"12\",\"BigImage\":[],\"ThumbImage\":[]}]}]", null);
		assertEquals("7.00 OMR", text(page, R.id.tv_orginal_price));
	}

	@Test
	public void customerWithoutListsIsToldToCreateOneAnotherPicksAList() {
		chooseOman();
		// Signs in a customer for whom the wish-list click shows the create-a-list message rather
		// than a picker.
		RoumaanApplication.saveCustomerDetails("Inactive User", "1002", "inactive@example.com", true);
		ProductDetailActivity page = openProduct("1005");
		page.findViewById(R.id.ivAddToWishList).performClick();
		waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(page.getString(R.string.createwishlist), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		signIn();
		// After signIn the same product is opened again, and this time a list can be picked.
		page = openProduct("1005");
		page.findViewById(R.id.ivAddToWishList).performClick();
		pickFirstWishList(page, "1005");
	}

	private void pickFirstWishList(ProductDetailActivity page, String itemCode) {
		// The picker counts as open only once the latest dialog is showing and holds the lvNames
		// list.
		waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.lvNames) != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		ListView names = dialog.findViewById(R.id.lvNames);
		// The window must be wider than half the page's window, so the picker is not a narrow
		// popup.
		assertTrue("the picker takes a dialog's width",
				dialog.getWindow().getDecorView().getWidth() > page.getWindow().getDecorView().getWidth() / 2);
		assertEquals("Favourites", names.getAdapter().getItem(0));
		names.performItemClick(names.getChildAt(0), 0, 0);
		waitForToast(page.getString(R.string.product_added_to_wishlist));
		// Only the last AddProductToWishList call is checked, since it is the one this pick made.
		Map<String, String> added = service.calls("AddProductToWishList").get(service.calls("AddProductToWishList").size() - 1);
		assertEquals("1", added.get("WishListID"));
		// CustomerID 1001 is expected, the customer signed in before the pick.
		assertEquals("1001", added.get("CustomerID"));
		assertEquals(itemCode, added.get("ItemCode"));
	}

	@Test
	public void guestLogsInFromTheWishListAndComesBack() {
		chooseOman();
		ProductDetailActivity page = openProduct("1004");
		page.findViewById(R.id.ivAddToWishList).performClick();
		// A guest's wish-list click starts login for a result, with Flag 1 in the intent.
		Intent intent = shadowOf(page).getNextStartedActivityForResult().intent;
		assertEquals(1, intent.getIntExtra("Flag", -1));
		// The login screen is opened with the very intent the page sent, so its Flag reaches it.
		LoginRegistrationActivity login = open(LoginRegistrationActivity.class, intent);
		((EditText) login.findViewById(R.id.edt_log_emailid)).setText("test@example.com");
		((EditText) login.findViewById(R.id.edt_log_password)).setText("test1234");
		login.findViewById(R.id.btn_signin).performClick();
		waitUntil(() -> {
			// Each poll moves the main looper's clock on by 200 ms, so delayed work on the login
			// screen runs until it finishes.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return login.isFinishing();
		});
		// The login screen's result code and intent are handed back to the page by hand. The
		// picker then shows as it would after a real return.
		shadowOf(page).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		pickFirstWishList(page, "1004");
	}
}
