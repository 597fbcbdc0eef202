/*
 * Robolectric tests for the contact screen. The first test reaches it from the home drawer with
 * the phone permission granted, checks the displayed number and the call intent a tap starts, then
 * sends a complete feedback form and inspects the recorded SubmitFeedback request. The second test
 * walks the form's checks in order, from name to e-mail to captcha, in English and then in Arabic.
 * The third test leaves the permission ungranted and shows a tap on the number starts nothing.
 * Each test begins from Oman, set by the @Before method.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralrero.common.RoumaanApplication;
import com.rogerlemmonapps.captcha.TextCaptcha;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class ContactUsTest extends AppTestBase {

	@Before
	public void inOman() {
		// Runs before each test, so every screen here loads Oman's data, including the "+968"
		// number the first test expects.
		chooseOman();
	}

	@Test
	public void contactUsFromTheDrawerShowsTheNumberAndSendsFeedback() throws Exception {
		// Granted before the home screen is built; the third test shows that without this
		// permission a tap on the number starts no activity.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.iv_menu).performClick();
		home.findViewById(R.id.tv_menu_contact_us).performClick();
		ContactUsActivity contact = next(ContactUsActivity.class);
		final TextView number = contact.findViewById(R.id.tv_contactnum);
		// The number appears only after the screen's data arrives, so the test polls until the
		// text is non-empty before comparing it.
		waitUntil(() -> number.getText().length() > 0);
		assertEquals("+968 2400 0000", number.getText().toString());

		number.performClick();
		// getNextStartedActivity removes the intent it returns, so the same call intent cannot
		// satisfy a later check.
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+968 2400 0000", call.getDataString());

		((Spinner) contact.findViewById(R.id.sp_contact_feedback)).setSelection(1);
		// The spinner was set to position 1 just above; the recorded request shows that position
		// sent as "Complaint".
		type(contact, R.id.edt_contact_name, "Test User");
		type(contact, R.id.edt_contact_email, "test@example.com");
		type(contact, R.id.edt_contact_details, "The parcel came late.");
		type(contact, R.id.edt_order_number, "5001");
		// The captcha's own answer is read from the screen, so this submit passes the captcha
		// check.
		type(contact, R.id.edt_security_code, captcha(contact).getAnswer());
		contact.findViewById(R.id.btn_contact_submit).performClick();
		// Success is only visible through the toast, so the test waits until the latest toast
		// shows the success string.
		waitUntil(() -> contact.getString(R.string.feedback_sent_successfully).equals(ShadowToast.getTextOfLatestToast()));

		// The last recorded SubmitFeedback request is taken to be the one this submit made; its
		// parameters are then checked field by field.
		List<Map<String, String>> calls = service.calls("SubmitFeedback");
		Map<String, String> sent = calls.get(calls.size() - 1);
		assertEquals("Complaint", sent.get("FeedbackType"));
		assertEquals("Test User", sent.get("Name"));
		assertEquals("test@example.com", sent.get("EmailID"));
		assertEquals("The parcel came late.", sent.get("Details"));
		assertEquals("5001", sent.get("OrderID"));
	}

	@Test
	public void feedbackIsCheckedFieldByFieldThenByCaptcha() throws Exception {
		ContactUsActivity contact = open(ContactUsActivity.class, new Intent());
		EditText name = contact.findViewById(R.id.edt_contact_name);
		EditText email = contact.findViewById(R.id.edt_contact_email);
		EditText code = contact.findViewById(R.id.edt_security_code);
		View submit = contact.findViewById(R.id.btn_contact_submit);

		// With every field empty only the name is marked and the e-mail has no error, which shows
		// the form stops at the first bad field.
		submit.performClick();
		assertNotNull(name.getError());
		assertNull(email.getError());

		name.setText("Test User");
		email.setText("not-an-email");
		submit.performClick();
		assertNull(name.getError());
		// The English message is compared as a literal here; after the switch to Arabic further
		// down, the same check is compared with a string resource.
		assertEquals("E-Mail Address does not appear to be valid!", email.getError().toString());

		email.setText("test@example.com");
		type(contact, R.id.edt_contact_details, "Where is my order?");
		String shown = captcha(contact).getAnswer();
		// Picks a code that cannot equal the shown answer: "11111" when the answer is "00000",
		// otherwise "00000".
		code.setText(shown.equals("00000") ? "11111" : "00000");
		ImageView image = contact.findViewById(R.id.iv_captcha);
		Drawable drawn = image.getDrawable();
		// The request count is taken before the click, so an unchanged count afterwards proves the
		// wrong captcha sent nothing.
		int sent = service.calls("SubmitFeedback").size();
		submit.performClick();
		assertEquals(contact.getString(R.string.invalid_captcha), code.getError().toString());
		// a new captcha is drawn, and nothing is sent
		assertNotSame(drawn, image.getDrawable());
		assertEquals(sent, service.calls("SubmitFeedback").size());

		// With the Arabic flag on, the e-mail and name errors are compared with string resources
		// instead of the English literals above.
		RoumaanApplication.saveAsArabicLanguage(true);
		email.setText("still-not-an-email");
		submit.performClick();
		assertEquals(contact.getString(R.string.enter_valid_email), email.getError().toString());
		// Clearing the name brings the error back to the first field, even though the e-mail is
		// still invalid.
		name.setText("");
		submit.performClick();
		assertEquals(contact.getString(R.string.field_required), name.getError().toString());
	}

	@Test
	public void theScreenAsksForThePhonePermissionAndWithoutItATapCallsNobody() {
		ContactUsActivity contact = open(ContactUsActivity.class, new Intent());
		final TextView number = contact.findViewById(R.id.tv_contactnum);
		waitUntil(() -> number.getText().length() > 0);
		// Opening the screen asks for CALL_PHONE; the first requested permission is the one
		// checked.
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(contact).getLastRequestedPermission().requestedPermissions[0]);
		// Earlier started intents are discarded, so the null below reflects only what the tap on
		// the number started.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		number.performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/**
	 * Casts the view with the given id to EditText and sets its text; a wrong id or another view
	 * type fails the test with an exception.
	 */
	private static void type(ContactUsActivity contact, int id, String text) {
		((EditText) contact.findViewById(id)).setText(text);
	}

	/**
	 * Reads the screen's private "captchaCode" field by reflection; renaming that field makes
	 * getDeclaredField throw NoSuchFieldException.
	 */
	private static TextCaptcha captcha(ContactUsActivity contact) throws Exception {
		Field field = ContactUsActivity.class.getDeclaredField("captchaCode");
		field.setAccessible(true);
		return (TextCaptcha) field.get(contact);
	}
}
