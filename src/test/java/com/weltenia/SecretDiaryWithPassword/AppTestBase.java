package com.weltenia.SecretDiaryWithPassword;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;
import com.utils.toasty.Toasty;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/**
 * Drives MainActivity as a user would. Background tasks run on the calling thread, and the static
 * state that a process would start without (the shared database handle, the toast history) is
 * cleared before each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected ActivityController<MainActivity> controller;
	protected MainActivity activity;

	@Before
	public void resetProcessState() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Class<?> helper = Class.forName(DBAdapter.class.getName() + "$DatabaseHelper");
		Field instance = helper.getDeclaredField("mInstance");
		instance.setAccessible(true);
		instance.set(null, null);
		forgetToasts();
	}

	/** Clears the toast history, so that a repeated message shows again. */
	protected void forgetToasts() throws Exception {
		Field shown = Toasty.class.getDeclaredField("lastShown");
		shown.setAccessible(true);
		((Map<?, ?>) shown.get(null)).clear();
		ShadowToast.reset();
	}

	/** Starts the activity anew, as a tap on the launcher would. */
	protected MainActivity start() {
		if (controller != null)
			controller.pause().stop().destroy();
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		return activity;
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets the clock run, so that animations and timed toasts end. */
	protected void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected Fragment fragment(MainActivity.FRAGMENT_TAGS tag) {
		return activity.getSupportFragmentManager().findFragmentByTag(tag.toString());
	}

	protected Fragment screen() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.layFragment);
	}

	/** The dialog of a shown dialog fragment. */
	protected Dialog dialog(MainActivity.FRAGMENT_TAGS tag) {
		DialogFragment fragment = (DialogFragment) fragment(tag);
		assertNotNull(tag + " is not shown", fragment);
		return fragment.getDialog();
	}

	protected <T extends View> T screenView(int id) {
		return screen().getView().findViewById(id);
	}

	protected void click(View view) {
		view.performClick();
		idle();
	}

	protected void type(View view, String text) {
		((TextView) view).setText(text);
	}

	protected String text(View view) {
		return ((TextView) view).getText().toString();
	}

	/** The text of the last toast, or null when none showed. */
	protected String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView().findViewById(R.id.text));
	}

	protected String string(int id, Object... args) {
		return activity.getString(id, args);
	}

	protected void register(String password) {
		Dialog register = dialog(MainActivity.FRAGMENT_TAGS.FRAGMENT_REGISTER);
		type(register.findViewById(R.id.edtPassword), password);
		type(register.findViewById(R.id.edtConfirm), password);
		click(register.findViewById(R.id.btnSave));
	}

	/** Registers, answers "maybe later" and returns to the entries screen. */
	protected void registerAndSkip(String password) {
		start();
		register(password);
		click(dialog(MainActivity.FRAGMENT_TAGS.DIALOG_ADD_RECOVERY_EMAIL).findViewById(R.id.negativeButton));
	}

	/** Taps an item of the drawer menu, opened from the entries screen. */
	protected void menu(int position) {
		click(screenView(R.id.layMenu));
		ListView drawer = activity.findViewById(R.id.right_drawer);
		drawer.performItemClick(drawer.getAdapter().getView(position, null, drawer), position, position);
		idle();
	}

	/** Taps an item of a list on the screen. */
	protected void tapItem(ListView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	/** Finds a view under root whose text is the given one. */
	protected View withText(View root, String text) {
		if (root instanceof TextView && text.equals(text(root)))
			return root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null)
					return found;
			}
		return null;
	}
}
