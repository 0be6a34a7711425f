/*
 * Robolectric tests of starting, registering and logging in, run through the AppTestBase helpers.
 * A first start shows the register dialog, and once a password is saved a start shows login
 * instead. Registering rejects short or mismatched passwords and stores the password so that it
 * reads back through getSettings but not from the raw preference. Login needs the exact password.
 * Repeated error toasts are limited in time.
 */
package com.weltenia.SecretDiaryWithPassword;

import static com.weltenia.SecretDiaryWithPassword.MainActivity.FRAGMENT_TAGS.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.weltenia.SecretDiaryWithPassword.fragments.FragmentEntries;
import com.weltenia.SecretDiaryWithPassword.helpers.PreferenceHelper;
import com.utils.toasty.Toasty;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Start, register, log in, and the toasts. */
public class AccountTest extends AppTestBase {

	@Test
	public void firstStartAsksForANewPasswordAndLaterStartsForTheSavedOne() {
		start();
		assertNotNull(fragment(FRAGMENT_REGISTER));
		assertNull(fragment(FRAGMENT_LOGIN));

		registerAndSkip("secret");
		start();
		assertNull(fragment(FRAGMENT_REGISTER));
		assertNotNull(fragment(FRAGMENT_LOGIN));
	}

	@Test
	public void registerRefusesAShortOrUnconfirmedPassword() {
		start();
		Dialog register = dialog(FRAGMENT_REGISTER);
		type(register.findViewById(R.id.edtPassword), "ab");
		type(register.findViewById(R.id.edtConfirm), "ab");
		// A two-character password fails the length check even when the confirmation matches.
		click(register.findViewById(R.id.btnSave));
		assertEquals(string(R.string.error_password_length), lastToast());

		type(register.findViewById(R.id.edtPassword), "abc");
		type(register.findViewById(R.id.edtConfirm), "abd");
		click(register.findViewById(R.id.btnSave));
		assertEquals(string(R.string.error_password_match), lastToast());
		assertTrue(fragment(FRAGMENT_REGISTER).isAdded());
		// After both refusals no password has been saved.
		assertNull(PreferenceHelper.getSettings(activity).getPwd());
	}

	@Test
	public void registerSavesThePasswordEncryptedAndOpensTheEntries() {
		start();
		register("secret");
		String stored = activity.getSharedPreferences(PreferenceHelper.SHARED_PREFERENCES, Context.MODE_PRIVATE)
				.getString(PreferenceHelper.PREFERENCE_SETTINGS, "");
		// The raw preference string must contain neither the password nor the field name, while
		// getSettings still returns the password.
		assertFalse(stored.contains("secret") || stored.contains("pwd"));
		assertEquals("secret", PreferenceHelper.getSettings(activity).getPwd());

		assertTrue(screen() instanceof FragmentEntries);
		// A new diary shows the empty-list layout, and the recovery email offer appears over it.
		assertEquals(View.VISIBLE, screenView(R.id.layNoEntries).getVisibility());
		Dialog offer = dialog(DIALOG_ADD_RECOVERY_EMAIL);
		assertEquals(string(R.string.dont_lose_pwd_title), text(offer.findViewById(R.id.txtTitle)));
		click(offer.findViewById(R.id.negativeButton));
		assertNull(fragment(DIALOG_ADD_RECOVERY_EMAIL));
		assertTrue(screen() instanceof FragmentEntries);
	}

	@Test
	public void loginOpensTheEntriesOnlyForTheRightPassword() {
		registerAndSkip("secret");
		start();
		Dialog login = dialog(FRAGMENT_LOGIN);
		// After registerAndSkip, the login dialog hides the recover button.
		assertEquals(View.GONE, login.findViewById(R.id.btnRecover).getVisibility());
		// Differs from the saved password only in case, so the check is case-sensitive.
		type(login.findViewById(R.id.edtPassword), "Secret");
		click(login.findViewById(R.id.btnLogin));
		assertEquals(string(R.string.error_incorrect_password), lastToast());
		// No screen opens after a wrong password.
		assertNull(screen());

		type(login.findViewById(R.id.edtPassword), "secret");
		click(login.findViewById(R.id.btnLogin));
		assertNull(fragment(FRAGMENT_LOGIN));
		assertTrue(screen() instanceof FragmentEntries);
	}

	@Test
	public void theSameToastWithinItsTimeShowsOnce() throws Exception {
		registerAndSkip("secret");
		start();
		forgetToasts();
		Dialog login = dialog(FRAGMENT_LOGIN);
		type(login.findViewById(R.id.edtPassword), "wrong");
		click(login.findViewById(R.id.btnLogin));
		// The second identical error within its time is not shown again, while a different text
		// is. After a 2.3 s pause the same text shows again.
		click(login.findViewById(R.id.btnLogin));
		assertEquals(1, ShadowToast.shownToastCount());
		Toasty.showToast(activity, Toasty.TYPE_ERROR, "another text");
		assertEquals(2, ShadowToast.shownToastCount());
		Thread.sleep(2300);
		click(login.findViewById(R.id.btnLogin));
		assertEquals(3, ShadowToast.shownToastCount());
		assertEquals(string(R.string.error_incorrect_password), lastToast());
	}
}
