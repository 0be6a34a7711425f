package com.weltenia.SecretDiaryWithPassword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.utils.toasty.Toasty;
import com.weltenia.SecretDiaryWithPassword.helpers.AdapterEntries;
import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;
import com.weltenia.SecretDiaryWithPassword.objects.Entry;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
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

	/** The media store as the picker answers: a content URI whose DATA column names the file. */
	public static class Pictures extends ContentProvider {
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return "image/png";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void resetProcessState() throws Exception {
		Robolectric.buildContentProvider(Pictures.class).create("media");
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Class<?> helper = Class.forName(DBAdapter.class.getName() + "$DatabaseHelper");
		Field instance = helper.getDeclaredField("mInstance");
		instance.setAccessible(true);
		if (instance.get(null) != null)
			((SQLiteOpenHelper) instance.get(null)).close();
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

	/**
	 * Does the action; each background task that it starts runs while the app is away (as after
	 * the home button) and ends before the app comes back. No task dialog may stay open.
	 */
	protected void awayWhileTasksRun(Runnable action) {
		List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		action.run();
		while (!tasks.isEmpty()) {
			controller.pause().stop();
			tasks.remove(0).run();
			idle();
			controller.restart().resume();
			idle();
		}
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (MainActivity.TASKS_TAGS task : MainActivity.TASKS_TAGS.values())
			assertNull(task + " still shows", activity.getSupportFragmentManager().findFragmentByTag(task.toString()));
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

	/** Writes an entry in the editor: subject, body, a day monthsBack months ago, and a mood. */
	protected void addEntry(String subject, String body, int monthsBack, int day, int colorButton) {
		click(screenView(R.id.btnNewEntry));
		write(subject, body);
		click(screenView(R.id.btnDate));
		View calendar = screenView(R.id.datePicker);
		for (int i = 0; i < monthsBack; i++)
			click(calendar.findViewById(R.id.leftButton));
		click(withText(calendar.findViewById(R.id.daysContainer), String.valueOf(day)));
		click(screenView(R.id.btnColor));
		click(screenView(colorButton));
		click(screenView(R.id.btnSave));
	}

	protected void write(String subject, String body) {
		type(screenView(R.id.edtSubject), subject);
		type(screenView(R.id.edtMessage), body);
	}

	protected AdapterEntries list() {
		ExpandableListView list = screenView(R.id.list);
		return (AdapterEntries) list.getExpandableListAdapter();
	}

	protected void openEntry(int group, int child) {
		ExpandableListView list = screenView(R.id.list);
		list.expandGroup(group);
		int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		list.performItemClick(null, flat, child);
		idle();
	}

	protected int storedEntries() {
		ArrayList<Entry> entries = new DBAdapter(activity).getEntries();
		return entries == null ? 0 : entries.size();
	}

	protected static void writePng(File file, int color) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		OutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** Picks a new PNG of the colour in the gallery app, as the editor or the backgrounds ask. */
	protected void pickFromGallery(View button, int color) throws IOException {
		File picture = File.createTempFile("picked", ".png", Environment.getExternalStorageDirectory());
		writePng(picture, color);
		pickFromGallery(button, picture);
	}

	protected void pickFromGallery(View button, File picture) {
		click(button);
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Pictures.path = picture.getAbsolutePath();
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		idle();
	}

	protected void takePhoto(int color) throws IOException {
		takePhoto(color, () -> {});
	}

	/** Takes a photo; meanwhile, with the camera app open, happens takingIt. */
	protected void takePhoto(int color, Runnable takingIt) throws IOException {
		click(screenView(R.id.btnImageFromCamera));
		Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		takingIt.run();
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		writePng(new File(output.getPath()), color);
		shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
		idle();
	}

	protected static int shownColor(View image) {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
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
