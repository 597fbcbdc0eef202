/*
 * Tests the My profile screen, which is reached through RoumaanApplication.goToActivity(14, null)
 * after choosing Oman and signing in. openProfile first seeds a one-entry country list, then waits
 * until the email field is filled. pickBirthDate clicks the birth date field, sets and confirms
 * the date picker, and idles the main looper so the choice reaches the field. The tests check that
 * a saved update is shown again on reopening. They also check that saving is refused for an
 * unchanged form, unmatched passwords, a birth date of today or later, and an empty name.
 */
package com.ralrero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.ralrero.common.RoumaanApplication;
import com.ralrero.models.CountryCodeModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;

public class ProfileTest extends AppTestBase {

	/** Signed in, with the country list the splash screen left, the customer opens My profile from the drawer. */
	private static MyProfileActivity openProfile() {
		chooseOman();
		signIn();
		CountryCodeModel oman = new CountryCodeModel();
		oman.setCountryCode("OM");
		oman.setCountryName("Oman");
		// With only this entry, the country code OM resolves to the name Oman that the country
		// field is expected to show.
		RoumaanApplication.setCountryCodeModelList(Collections.singletonList(oman));
		RoumaanApplication.goToActivity(14, null);
		MyProfileActivity profile = next(MyProfileActivity.class);
		// The filled email is the sign that the customer's details have loaded.
		waitUntil(() -> text(profile, R.id.edt_Email).equals("test@example.com"));
		return profile;
	}

	private static String text(MyProfileActivity profile, int id) {
		return ((EditText) profile.findViewById(id)).getText().toString();
	}

	private static void pickBirthDate(MyProfileActivity profile, int year, int month, int day) {
		profile.findViewById(R.id.edt_BirthDate).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the posted work of the positive button, so the date is in the field before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void profileShowsTheCustomerAndSavesAnUpdate() {
		MyProfileActivity profile = openProfile();
		assertEquals("Oman", text(profile, R.id.edt_country));

		((EditText) profile.findViewById(R.id.edt_FullName)).setText("Renamed Customer");
		// Calendar months count from zero, so FEBRUARY is 1.
		pickBirthDate(profile, 1991, Calendar.FEBRUARY, 3);
		// The field shows day/month/year with two-digit day and month: 3 February 1991 gives
		// 03/02/1991.
		assertEquals("03/02/1991", text(profile, R.id.edt_BirthDate));
		profile.findViewById(R.id.btn_editProfile).performClick();
		waitUntil(() -> profile.getString(R.string.details_updated).equals(ShadowToast.getTextOfLatestToast()));

		// A fresh profile screen proves the update was saved and not just left on screen.
		RoumaanApplication.goToActivity(14, null);
		MyProfileActivity again = next(MyProfileActivity.class);
		waitUntil(() -> text(again, R.id.edt_FullName).equals("Renamed Customer"));
		assertEquals("03/02/1991", text(again, R.id.edt_BirthDate));
	}

	@Test
	public void profileRefusesNoChangeUnmatchedPasswordsAndAFutureBirthDate() {
		MyProfileActivity profile = openProfile();
		String birthDate = text(profile, R.id.edt_BirthDate);
		profile.findViewById(R.id.btn_editProfile).performClick();
		// Pressing save with nothing changed gives only a toast.
		assertEquals(profile.getString(R.string.please_update_any_field), ShadowToast.getTextOfLatestToast());

		((EditText) profile.findViewById(R.id.edt_Password)).setText("newpass1");
		EditText again = profile.findViewById(R.id.edt_ReenterPassword);
		again.setText("newpass2");
		profile.findViewById(R.id.btn_editProfile).performClick();
		assertEquals(profile.getString(R.string.passwords_should_be_matched), String.valueOf(again.getError()));

		Calendar today = Calendar.getInstance();
		// Today's date is refused as well as a later one.
		pickBirthDate(profile, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
		EditText date = profile.findViewById(R.id.edt_BirthDate);
		assertEquals(profile.getString(R.string.enter_valid_date), String.valueOf(date.getError()));
		pickBirthDate(profile, today.get(Calendar.YEAR) + 1, Calendar.JANUARY, 1);
		assertEquals(profile.getString(R.string.enter_valid_date), String.valueOf(date.getError()));
		// A refused date leaves the earlier birth date in the field.
		assertEquals(birthDate, date.getText().toString());

		// With the passwords matched again and the date unchanged, the empty name is the only
		// error left.
		again.setText("newpass1");
		EditText name = profile.findViewById(R.id.edt_FullName);
		name.setText("");
		profile.findViewById(R.id.btn_editProfile).performClick();
		assertEquals("This field is required.", String.valueOf(name.getError()));
	}
}
