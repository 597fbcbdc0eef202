/*
 * Robolectric tests for the login and registration screen. openLogin sets Oman and opens the
 * screen through RoumaanApplication.goToActivity with a flag, and that flag decides where a
 * successful sign-in leads. The tests fill fields, read captcha answers by reflection and tap
 * buttons. Field errors are checked directly, and service replies are awaited as toasts. The tests
 * cover sign-in, registration, the forgotten-password panel and the Facebook route, which is
 * driven by calling the screen's callback method directly.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralrero.common.RoumaanApplication;
import com.ralrero.models.ProductData;
import com.rogerlemmonapps.captcha.TextCaptcha;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

public class LoginRegistrationTest extends AppTestBase {

	private static LoginRegistrationActivity openLogin(Object flag) {
		chooseOman();
		// Screen 3 is requested with the flag, and next then starts the screen that was requested.
		RoumaanApplication.goToActivity(3, flag);
		return next(LoginRegistrationActivity.class);
	}

	/**
	 * Sets the text and returns the field, so a test can read its error after a submit.
	 */
	private static EditText field(LoginRegistrationActivity screen, int id, String text) {
		EditText field = screen.findViewById(id);
		field.setText(text);
		return field;
	}

	/**
	 * The screen holds two captchas, "captchaCode" for registration and "captchaForgotCode" for
	 * the forgotten-password panel; this returns the answer of the one named.
	 */
	private static String captcha(LoginRegistrationActivity screen, String name) throws Exception {
		Field field = LoginRegistrationActivity.class.getDeclaredField(name);
		field.setAccessible(true);
		return ((TextCaptcha) field.get(screen)).getAnswer();
	}

	private static void signIn(LoginRegistrationActivity login, String email, String password) {
		field(login, R.id.edt_log_emailid, email);
		field(login, R.id.edt_log_password, password);
		login.findViewById(R.id.btn_signin).performClick();
	}

	private static void waitForToast(String text) {
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static String startedScreen() {
		// getShortClassName gives the name relative to the package, such as ".HomeActivity", which
		// is the form the tests compare.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName();
	}

	@Test
	public void loginShowsWhyItRefuses() {
		LoginRegistrationActivity login = openLogin(null);
		String required = login.getString(R.string.field_required);
		// Checks run in order: an empty e-mail is flagged first, then an empty password, then a
		// malformed e-mail.
		signIn(login, "", "");
		assertEquals(required, String.valueOf(((EditText) login.findViewById(R.id.edt_log_emailid)).getError()));
		signIn(login, "test@example.com", "");
		assertEquals(required, String.valueOf(((EditText) login.findViewById(R.id.edt_log_password)).getError()));
		signIn(login, "test.example.com", "test1234");
		assertEquals(login.getString(R.string.enter_valid_email),
				String.valueOf(((EditText) login.findViewById(R.id.edt_log_emailid)).getError()));

		// The service's refusals reach the user only as toasts: a wrong password, then an inactive
		// account. After both the user is still signed out and the screen stays open.
		signIn(login, "test@example.com", "wrong");
		waitForToast("Invalid Email ID or Password");
		signIn(login, "inactive@example.com", "test1234");
		waitForToast(login.getString(R.string.account_is_inactive));
		assertFalse(RoumaanApplication.isLoggedIn());
		assertFalse(login.isFinishing());
	}

	@Test
	public void loginGoesWhereTheFlagSays() {
		// With a null flag, a successful sign-in finishes the screen and asks for home.
		LoginRegistrationActivity login = openLogin(null);
		signIn(login, "test@example.com", "test1234");
		waitUntil(login::isFinishing);
		assertEquals(".HomeActivity", startedScreen());

		// An integer flag such as 25 sends the user to the cart, and the same value is passed on
		// as the "Flag" extra.
		login = openLogin(25);
		signIn(login, "test@example.com", "test1234");
		waitUntil(login::isFinishing);
		Intent cart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MyCartActivity.class.getName(), cart.getComponent().getClassName());
		assertEquals(25, cart.getIntExtra("Flag", -1));

		// A ProductData flag makes the screen return a result to its caller instead of opening a
		// screen.
		ProductData rating = new ProductData();
		rating.setFlag(1);
		rating.setItemCode("1001");
		LoginRegistrationActivity fromProduct = openLogin(rating);
		signIn(fromProduct, "test@example.com", "test1234");
		// It goes back after a second.
		waitUntil(() -> {
			// Each poll moves the clock 200 ms, so the screen's one-second delay has run after
			// five polls.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return fromProduct.isFinishing();
		});
		// "LOGIN_SUCESS" is compared exactly as the screen spells it.
		assertEquals("LOGIN_SUCESS", shadowOf(fromProduct).getResultIntent().getStringExtra("LOGIN_STATUS"));
	}

	@Test
	public void registrationSignsTheNewCustomerIn() throws Exception {
		LoginRegistrationActivity login = openLogin(null);
		field(login, R.id.edt_reg_name, "New Customer");
		field(login, R.id.edt_reg_emailAddress, "new@example.com");
		field(login, R.id.edt_reg_password, "secret1");
		field(login, R.id.edt_reg_reenter_password, "secret1");
		field(login, R.id.edt_reg_captcha, captcha(login, "captchaCode"));
		login.findViewById(R.id.btn_signup).performClick();
		waitUntil(login::isFinishing);

		assertTrue(ShadowToast.showedToast(login.getString(R.string.successfully_registered)));
		assertTrue(RoumaanApplication.isLoggedIn());
		assertEquals("New Customer", RoumaanApplication.getCustomerName());
		assertEquals("new@example.com", RoumaanApplication.getCustomerEmailID());
		// A customer ID other than the seed account's "1001" shows that registration created a new
		// customer.
		assertNotEquals("1001", RoumaanApplication.getCustomerID());
		assertEquals(".HomeActivity", startedScreen());
		// the password went to the service, not to the device log
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			assertFalse(item.msg, item.msg.contains("secret1"));
		}
	}

	@Test
	public void registrationRulesAndCaptcha() throws Exception {
		LoginRegistrationActivity login = openLogin(null);
		View signUp = login.findViewById(R.id.btn_signup);
		// Each submit fixes the previous error and trips the next rule: name required, e-mail
		// format, a password of 4 to 20 characters, then matching passwords.
		EditText name = field(login, R.id.edt_reg_name, "");
		signUp.performClick();
		assertEquals("This field is required.", String.valueOf(name.getError()));

		name.setText("Someone");
		EditText email = field(login, R.id.edt_reg_emailAddress, "someone.example.com");
		signUp.performClick();
		assertEquals("E-Mail Address does not appear to be valid!", String.valueOf(email.getError()));

		email.setText("test@example.com");
		EditText password = field(login, R.id.edt_reg_password, "abc");
		signUp.performClick();
		assertEquals("Password must be between 4 and 20 characters!", String.valueOf(password.getError()));

		password.setText("abcd");
		EditText again = field(login, R.id.edt_reg_reenter_password, "abce");
		signUp.performClick();
		assertEquals("Passwords don't match", String.valueOf(again.getError()));

		again.setText("abcd");
		String shown = captcha(login, "captchaCode");
		// Picks a code that cannot equal the shown answer: "11111" when the answer is "00000",
		// otherwise "00000".
		EditText code = field(login, R.id.edt_reg_captcha, shown.equals("00000") ? "11111" : "00000");
		signUp.performClick();
		assertEquals(login.getString(R.string.invalid_captcha), String.valueOf(code.getError()));

		code.setText(captcha(login, "captchaCode"));
		signUp.performClick();
		// With every rule met, the seed e-mail is refused by the service as a duplicate, and the
		// user stays signed out.
		waitForToast("Email ID already exists");
		assertFalse(RoumaanApplication.isLoggedIn());
	}

	@Test
	public void forgottenPasswordSendsTheLinkToAKnownEmail() throws Exception {
		LoginRegistrationActivity login = openLogin(null);
		// The link swaps the panels: the forgotten-password panel is shown and the login panel is
		// hidden.
		login.findViewById(R.id.tv_forgot_password).performClick();
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_forgotpassword).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.ll_login).getVisibility());

		field(login, R.id.edt_forgot_emailid, "test@example.com");
		field(login, R.id.edt_forgot_security, captcha(login, "captchaForgotCode"));
		login.findViewById(R.id.btn_forgotpassword).performClick();
		// After the link is sent the panels swap back and the login panel shows again.
		waitForToast(login.getString(R.string.password_link_sent_to_email));
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_login).getVisibility());
		assertEquals(View.GONE, login.findViewById(R.id.ll_forgotpassword).getVisibility());
	}

	@Test
	public void forgottenPasswordChecksEmailAndCaptcha() throws Exception {
		LoginRegistrationActivity login = openLogin(null);
		login.findViewById(R.id.tv_forgot_password).performClick();
		View submit = login.findViewById(R.id.btn_forgotpassword);
		EditText email = field(login, R.id.edt_forgot_emailid, "");
		submit.performClick();
		// The forgotten-password panel checks the same order as sign-in: required, then e-mail
		// format, then captcha.
		assertEquals(login.getString(R.string.field_required), String.valueOf(email.getError()));
		email.setText("nobody");
		submit.performClick();
		assertEquals(login.getString(R.string.enter_valid_email), String.valueOf(email.getError()));

		email.setText("nobody@example.com");
		String shown = captcha(login, "captchaForgotCode");
		EditText code = field(login, R.id.edt_forgot_security, shown.equals("00000") ? "11111" : "00000");
		submit.performClick();
		assertEquals(login.getString(R.string.invalid_captcha), String.valueOf(code.getError()));

		code.setText(captcha(login, "captchaForgotCode"));
		submit.performClick();
		// An unknown address is refused by the service, and the forgotten-password panel stays
		// open.
		waitForToast(login.getString(R.string.email_id_doesnot_exist));
		assertEquals(View.VISIBLE, login.findViewById(R.id.ll_forgotpassword).getVisibility());
	}

	@Test
	public void facebookButtonStartsTheSdkLoginAndFacebookLoginSignsIn() {
		LoginRegistrationActivity login = openLogin(null);
		View button = login.findViewById(R.id.login_button);
		// The Facebook button is polled until it becomes visible; tapping it asks for the SDK's
		// FacebookActivity for a result.
		waitUntil(() -> button.getVisibility() == View.VISIBLE);
		button.performClick();
		assertEquals("com.facebook.FacebookActivity",
				shadowOf(login).getNextStartedActivityForResult().intent.getComponent().getClassName());

		// What the SDK's Graph callback hands on with the Facebook user's name and e-mail.
		login.fetchFacebookLoginResponse("Face Book", "fb.user@example.com");
		waitUntil(login::isFinishing);
		assertEquals("Face Book", RoumaanApplication.getCustomerName());
		assertEquals("fb.user@example.com", RoumaanApplication.getCustomerEmailID());
		assertEquals(".HomeActivity", startedScreen());
	}
}
