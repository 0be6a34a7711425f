/*
 * Drives the diary app through saving a recovery e-mail, recovering the password from the login
 * dialog and changing the password, checking the toast, the current screen and the saved settings
 * after each step. The recovery test runs a local RecoveryServer whose outbox file collects every
 * mail it sends, so the test can read what was sent. It then stops the server to reach the network
 * error. The three private helpers bundle the typing and clicking that the tests repeat.
 */
package com.weltenia.SecretDiaryWithPassword;

import static com.weltenia.SecretDiaryWithPassword.MainActivity.FRAGMENT_TAGS.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;

import com.sun.net.httpserver.HttpServer;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentEntries;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentPasswordRecovery;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentSettings;
import com.weltenia.SecretDiaryWithPassword.helpers.PreferenceHelper;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import recovery.RecoveryServer;

/** The recovery e-mail, password recovery through the server, change password. */
public class RecoveryTest extends AppTestBase {
	/**
	 * JUnit gives each test a fresh directory and deletes it afterwards, so the outbox file starts
	 * empty in every run.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private void saveRecoveryEmail(String email) {
		type(screenView(R.id.edtRecoveryEmail), email);
		click(screenView(R.id.btnSave));
	}

	@Test
	public void theRecoveryEmailIsCheckedAndSaved() throws Exception {
		start();
		register("secret");
		click(dialog(DIALOG_ADD_RECOVERY_EMAIL).findViewById(R.id.positiveButton));
		assertTrue(screen() instanceof FragmentPasswordRecovery);

		// Both the empty text and "me@home" are refused. forgetToasts between the two keeps the
		// second check from passing on the toast left by the first.
		saveRecoveryEmail("");
		assertEquals(string(R.string.error_invalid_email), lastToast());
		forgetToasts();
		saveRecoveryEmail("me@home");
		assertEquals(string(R.string.error_invalid_email), lastToast());
		assertTrue(screen() instanceof FragmentPasswordRecovery);

		saveRecoveryEmail("me@example.org");
		assertEquals(string(R.string.message_recovery), lastToast());
		assertTrue(screen() instanceof FragmentSettings);
		assertEquals("me@example.org", PreferenceHelper.getSettings(activity).getRecoveryEmail());

		// Reopening the recovery screen from settings must show the saved address already filled
		// in.
		click(screenView(R.id.layPasswordRecovery));
		assertEquals("me@example.org", text(screenView(R.id.edtRecoveryEmail)));
	}

	/**
	 * Restarts the app so the login dialog shows. Once btnRecover is clicked, the password field
	 * takes the e-mail address, and btnLogin submits it. The dialog is returned for callers that
	 * need it, but the tests here read only toasts.
	 */
	private Dialog recoverFromLogin(String email) {
		start();
		Dialog login = dialog(FRAGMENT_LOGIN);
		assertEquals(View.VISIBLE, login.findViewById(R.id.btnRecover).getVisibility());
		click(login.findViewById(R.id.btnRecover));
		type(login.findViewById(R.id.edtPassword), email);
		click(login.findViewById(R.id.btnLogin));
		return login;
	}

	@Test
	public void recoverMailsThePasswordToTheSavedAddress() throws Exception {
		start();
		register("secret");
		click(dialog(DIALOG_ADD_RECOVERY_EMAIL).findViewById(R.id.positiveButton));
		saveRecoveryEmail("me@example.org");
		File outbox = folder.newFile("outbox.txt");
		// Serves HTTPS on port 443 and appends each accepted request to the outbox. The returned
		// server is kept so the finally block can stop it.
		HttpServer server = RecoveryServer.start(443, outbox);
		try {
			// An address that differs from the saved one gives error_recover, and the empty outbox
			// shows that nothing was mailed.
			recoverFromLogin("other@example.org");
			assertEquals(string(R.string.error_recover), lastToast());
			assertEquals("", new String(Files.readAllBytes(outbox.toPath())));

			recoverFromLogin("me@example.org");
			assertEquals(string(R.string.message_sent), lastToast());
			String mail = new String(Files.readAllBytes(outbox.toPath()));
			// RecoveryServer writes the "To:" header first and puts the password in the body, so
			// both the address and "secret" must appear.
			assertTrue(mail, mail.startsWith("To: me@example.org\n") && mail.contains("secret"));

			// A longer outbox shows that a second mail was appended while the app was away.
			awayWhileTasksRun(() -> recoverFromLogin("me@example.org"));
			assertTrue(new String(Files.readAllBytes(outbox.toPath())).length() > mail.length());
		} finally {
			// Stopping in finally with no delay frees the port even when an assertion fails.
			server.stop(0);
		}
		// With the server gone, the same request must end in error_network rather than
		// error_recover.
		recoverFromLogin("me@example.org");
		assertEquals(string(R.string.error_network), lastToast());
	}

	/**
	 * Clears earlier toasts first, so each check reads only the toast from this attempt.
	 */
	private void changePassword(String old, String password, String confirmation) throws Exception {
		forgetToasts();
		type(screenView(R.id.edtOldPassword), old);
		type(screenView(R.id.edtNewPassword), password);
		type(screenView(R.id.edtConfirmNewPassword), confirmation);
		click(screenView(R.id.btnSaveChanges));
	}

	@Test
	public void changePasswordChecksEachFieldAndSavesTheNewOne() throws Exception {
		registerAndSkip("secret");
		menu(1);
		click(screenView(R.id.layChangePassword));
		// The checks run in order: wrong old password, mismatched confirmation, empty new password
		// (which gives the same error_no_pass), too short, then valid.
		changePassword("wrong", "newpass", "newpass");
		assertEquals(string(R.string.error_old_password), lastToast());
		changePassword("secret", "newpass", "other");
		assertEquals(string(R.string.error_no_pass), lastToast());
		changePassword("secret", "", "");
		assertEquals(string(R.string.error_no_pass), lastToast());
		changePassword("secret", "ab", "ab");
		assertEquals(string(R.string.error_password_length), lastToast());
		changePassword("secret", "newpass", "newpass");
		assertEquals(string(R.string.message_change_pass), lastToast());
		assertTrue(screen() instanceof FragmentSettings);

		// After a restart, the old password leaves no screen open (null), and only the new one
		// reaches the entries.
		start();
		Dialog login = dialog(FRAGMENT_LOGIN);
		type(login.findViewById(R.id.edtPassword), "secret");
		click(login.findViewById(R.id.btnLogin));
		assertNull(screen());
		type(login.findViewById(R.id.edtPassword), "newpass");
		click(login.findViewById(R.id.btnLogin));
		assertTrue(screen() instanceof FragmentEntries);
	}
}
