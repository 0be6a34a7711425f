/*
 * Hosts every screen of the diary in one container and acts as the only router between them.
 * Fragments and background tasks do not call each other: each reports back through
 * onFragmentOperation or onTaskPostExecute with its tag string and a Bundle. The activity turns
 * the tag back into an enum, reads the action code and then swaps the fragment in
 * R.id.layFragment, starts a task, or updates the settings and the database. One Settings object,
 * loaded at start, is passed to each fragment factory and saved through PreferenceHelper whenever
 * the password, recovery email, background or font changes. Startup shows a register or login
 * dialog, and the entries list is created only in that dialog's callback.
 */
package com.weltenia.SecretDiaryWithPassword;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.fragments.BaseFragment;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentAddEntry;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentBackgroundDetails;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentBackgrounds;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentChangePassword;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentDialogMessage;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentEntries;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentFonts;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentGallery;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentImageDetails;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentLogin;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentPasswordRecovery;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentRegister;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentRemoveEntries;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentSettings;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentShowEntry;
import com.weltenia.SecretDiaryWithPassword.fragments.OnFragmentOperationListener;
import com.weltenia.SecretDiaryWithPassword.helpers.AdapterMenuList;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;
import com.weltenia.SecretDiaryWithPassword.helpers.PreferenceHelper;
import com.weltenia.SecretDiaryWithPassword.helpers.Utils;
import com.weltenia.SecretDiaryWithPassword.objects.Background;
import com.weltenia.SecretDiaryWithPassword.objects.Entry;
import com.weltenia.SecretDiaryWithPassword.objects.EntryImage;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.weltenia.SecretDiaryWithPassword.tasks.TaskCallbacks;
import com.weltenia.SecretDiaryWithPassword.tasks.TaskEntryDetails;
import com.weltenia.SecretDiaryWithPassword.tasks.TaskGetEntries;
import com.weltenia.SecretDiaryWithPassword.tasks.TaskGetImages;
import com.weltenia.SecretDiaryWithPassword.tasks.TaskRecover;
import com.weltenia.SecretDiaryWithPassword.tasks.TaskSaveEntry;
import com.sweet.rangermob.RangerNew;
import com.utils.helpers.FileUtils;
import com.utils.toasty.Toasty;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

/**
 * The main activity, handles all the fragments of the app and also the
 * background tasks
 */
@SuppressLint("NewApi")
public class MainActivity extends FragmentActivity implements OnFragmentOperationListener, TaskCallbacks {

	/**
	 * Loaded once in initialize and passed to every fragment factory; each setter call below is
	 * followed by PreferenceHelper.saveSettings so the change persists.
	 */
	private Settings settings;
	/**
	 * Alias of this, used where a Context or Activity is needed, including inside the inner
	 * listener and Runnable classes where this would mean the inner object.
	 */
	private Activity context = this;

	/**
	 * The single entries list, created in the register or login callback and reused by every "go
	 * back to the list" path, so its state survives navigation. It is null until one of those
	 * callbacks has run.
	 */
	private FragmentEntries fragmentEntries;

	private DrawerLayout mDrawerLayout;
	private ListView drawerList;
	private AdapterMenuList adapter;

	/**
	 * Opened in initialize; used directly here to delete images and entries and to look up a
	 * gallery image by id.
	 */
	private DBAdapter db;
	/**
	 * Root layout that carries the diary background; processBackground looks it up again on each
	 * call.
	 */
	private LinearLayout layContent;

	/**
	 * True for 2000 ms after the first back press on the entries list; a second press inside that
	 * window finishes the activity.
	 */
	private boolean pressBackAgain;
	/**
	 * Counts add-entry taps up to 5; the interstitial call is made when the count is 0, 2 or 4, so
	 * on the first, third and fifth tap.
	 */
	private int addEntryCalledCounter;
	private int sessionInterstitialShownCounter;

	// file where the camera stores the taken picture
	private File savedImage;

	/**
	 * Request codes that let onActivityResult tell apart an image picked for an entry, a camera
	 * shot and an image picked as background; they must stay distinct.
	 */
	private final int REQ_GALLERY = 101;
	private final int REQ_CAMERA = 102;
	private final int REQ_GALLERY_BACKGROUND = 103;

	// tag for each fragment added to activity
	public enum FRAGMENT_TAGS {
		/**
		 * The constant names double as fragment tags: toString gives the name, and
		 * onFragmentOperation parses the tag back with valueOf, so a tag that is not listed here
		 * throws IllegalArgumentException. Renaming a constant changes the tag string.
		 */
		FRAGMENT_REGISTER, FRAGMENT_LOGIN, DIALOG_ADD_RECOVERY_EMAIL, FRAGMENT_ENTRIES, FRAGMENT_PASSWORD_RECOVERY, FRAGMENT_ADD_ENTRY, FRAGMENT_SHOW_ENTRY, FRAGMENT_IMAGE_DETAILS, DIALOG_SAVE_ENTRY_DIALOG, FRAGMENT_SETTINGS, FRAGMENT_GALLERY, DIALOG_DELETE_ENTRY, FRAGMENT_CHANGE_PASSWORD, FRAGMENT_REMOVE_ENTRIES, FRAGMENT_BACKGROUNDS, FRAGMENT_BACKGROUND_DETAILS, FRAGMENT_FONTS
	};

	/**
	 * Tags for task fragments, parsed back with valueOf in onTaskPostExecute in the same way as
	 * the fragment tags.
	 */
	public enum TASKS_TAGS {
		TASK_RECOVER, TASK_ENTRIES, TASK_ENTRY_DETAILS, TASK_IMAGES, TASK_SAVE_ENTRY
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The camera output file is restored here so that a REQ_CAMERA result delivered after the
		// activity was recreated can still find the file.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null)
			savedImage = (File) savedInstanceState.getSerializable("savedImage");
		RangerNew.start(this);
		// Must run before initialize, because initialize and processBackground look up views by
		// id.
		setContentView(R.layout.activity_main);

		setUpAnalytics();

		// initializing class properties
		initialize();

		// if there is no password saved go to register view, it acts like the
		// preferences are empty
		if (settings.getPwd() == null) {
			// On phones (the isTablet resource is 0) rotation is locked to portrait while the
			// dialog shows; the register and login callbacks unlock it again with
			// SCREEN_ORIENTATION_SENSOR.
			if (getResources().getInteger(R.integer.isTablet) == 0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// A null password means no account exists yet, so the register dialog is shown; its
			// result comes back as FRAGMENT_REGISTER in onFragmentOperation.
			FragmentRegister.newInstance(settings).show(getSupportFragmentManager(),
					FRAGMENT_TAGS.FRAGMENT_REGISTER.toString());
		}
		// if there is a password go to login view, it acts like the user is
		// registered
		else {
			// A saved password exists, so the login dialog is shown under the same portrait lock
			// on phones; its result comes back as FRAGMENT_LOGIN.
			if (getResources().getInteger(R.integer.isTablet) == 0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			FragmentLogin.newInstance(settings).show(getSupportFragmentManager(),
					FRAGMENT_TAGS.FRAGMENT_LOGIN.toString());
		}
	}

	/**
	 * Initialize all the necessary properties of app
	 */
	private void initialize() {
		// Settings must be loaded first, because processBackground reads settings.getBackground()
		// on the next line.
		settings = PreferenceHelper.getSettings(context);
		processBackground();
		mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
		drawerList = (ListView) findViewById(R.id.right_drawer);
		// The drawer shadow is drawn on the start edge.
		mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);
		// creating the DB connection
		db = new DBAdapter(context);
		// setting up the adapter of drawer menu
		adapter = new AdapterMenuList(context);
		// The row order produced by AdapterMenuList decides what each position in
		// DrawerItemClickListener opens.
		drawerList.setAdapter(adapter);
		// set listener
		drawerList.setOnItemClickListener(new DrawerItemClickListener());
	}

	/**
	 * Start a task to load entries in the fragment entries. The parameters
	 * passed in depending the filters. If all parameters are null or zero all
	 * the entries are loaded.
	 * 
	 * @param mood
	 * @param startDate
	 * @param endDate
	 * @param searchText
	 */
	private void loadEntries(int mood, long startDate, long endDate, String searchText) {
		// if there is filter by mood
		if (mood != 0)
			TaskGetEntries.newInstance(mood).show(getSupportFragmentManager(),
					TASKS_TAGS.TASK_ENTRIES.toString());
		// if there is filter by date
		else if (startDate != 0)
			TaskGetEntries.newInstance(startDate, endDate).show(getSupportFragmentManager(),
					TASKS_TAGS.TASK_ENTRIES.toString());
		else if (searchText != null)
			TaskGetEntries.newInstance(searchText).show(getSupportFragmentManager(),
					TASKS_TAGS.TASK_ENTRIES.toString());
		// else load all of the entries
		else
			TaskGetEntries.newInstance().show(getSupportFragmentManager(),
					TASKS_TAGS.TASK_ENTRIES.toString());
	}

	/**
	 * Set custom font of the user
	 * 
	 * @param group
	 * @param font
	 */
	public void setFont(ViewGroup group, Typeface font) {
		// Walks the view tree depth first and sets the typeface on every text view. For example, a
		// LinearLayout that holds a TextView and a FrameLayout containing a Button gets both
		// changed.
		int count = group.getChildCount();
		View v;
		for (int i = 0; i < count; i++) {
			v = group.getChildAt(i);
			// Button and EditText are TextView subclasses, so the cast holds for all three checks;
			// any other container recurses, and plain views are left unchanged.
			if (v instanceof TextView || v instanceof Button || v instanceof EditText) {
				((TextView) v).setTypeface(font);
			}
			else if (v instanceof ViewGroup)
				setFont((ViewGroup) v, font);
		}
	}

	/**
	 * Picks a background bitmap for the current orientation and puts it on layContent. Any
	 * exception thrown in here is caught and ignored.
	 */
	private void processBackground() {
		layContent = (LinearLayout) findViewById(R.id.layContent);

		try {
			// Orientation is read at call time; onConfigurationChanged calls this method again, so
			// a rotation switches between the portrait and landscape images.
			int orientation = getResources().getConfiguration().orientation;
			Bitmap bg;
			// A non-null path means a user-chosen image, as built in the REQ_GALLERY_BACKGROUND
			// result; it is read from the cached portrait or landscape file. A null path means a
			// bundled image, decoded from its resource id and blurred with Utils.fastblur.
			if (settings.getBackground().getPath() != null) {
				if (orientation == Configuration.ORIENTATION_PORTRAIT)
					bg = BitmapFactory.decodeFile(getCacheDir() + File.separator + C.CACHED_BG_PORTRAIT);
				else
					bg = BitmapFactory.decodeFile(getCacheDir() + File.separator + C.CACHED_BG_LANDSCAPE);
			} else
				bg = Utils.fastblur(BitmapFactory.decodeResource(getResources(), settings.getBackground()
						.getFullImageId()));

			// setBackgroundDrawable is used below API 16 (JELLY_BEAN) and setBackground from API
			// 16 on.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
				layContent.setBackgroundDrawable(new BitmapDrawable(getResources(), bg));
			else
				layContent.setBackground(new BitmapDrawable(getResources(), bg));
		} catch (Exception e) {
		}
	}

	/**
	 * Called at the orientation change. Used to redraw the banner ads on the
	 * new orientation
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Only the screen currently in layFragment is refreshed. The checks run in order: gallery,
		// add entry, show entry, then the entries list if it is added, and otherwise the
		// background details dialog.
		super.onConfigurationChanged(newConfig);

		try {
			// Assumes the fragment in layFragment extends BaseFragment. A ClassCastException or a
			// null tag is caught by the outer catch, which also skips the banner and background
			// redraw.
			BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.layFragment);
			if (fragment != null && fragment.getTag().equalsIgnoreCase(FRAGMENT_TAGS.FRAGMENT_GALLERY.toString())) {
				FragmentGallery fragmentGallery = (FragmentGallery) getSupportFragmentManager().findFragmentByTag(
						FRAGMENT_TAGS.FRAGMENT_GALLERY.toString());
				if (fragmentGallery != null)
					fragmentGallery.refresh();
			} else if (fragment != null && fragment.getTag().equalsIgnoreCase(FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY.toString())) {
				FragmentAddEntry fragmentAddEntry = (FragmentAddEntry) getSupportFragmentManager().findFragmentByTag(
						FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY.toString());
				if (fragmentAddEntry != null)
					fragmentAddEntry.refresh();
			} else if (fragment != null && fragment.getTag().equalsIgnoreCase(FRAGMENT_TAGS.FRAGMENT_SHOW_ENTRY.toString())) {
				FragmentShowEntry fragmentShowEntry = (FragmentShowEntry) getSupportFragmentManager()
						.findFragmentByTag(FRAGMENT_TAGS.FRAGMENT_SHOW_ENTRY.toString());
				if (fragmentShowEntry != null)
					fragmentShowEntry.refresh();
			} else if (fragmentEntries != null && fragmentEntries.isAdded())
				fragmentEntries.refresh();
			else {
				// Background details is shown as a dialog, not inside layFragment, so it is looked
				// up by tag only when none of the screens above matched.
				FragmentBackgroundDetails fragmentBackgroundDetails = (FragmentBackgroundDetails) getSupportFragmentManager()
						.findFragmentByTag(FRAGMENT_TAGS.FRAGMENT_BACKGROUND_DETAILS.toString());
				if (fragmentBackgroundDetails != null)
					fragmentBackgroundDetails.refresh();
			}

			showBannerAds();
			// Reloads the background so the image for the new orientation is shown.
			processBackground();
		} catch (Exception e) {
		}
	}
private void setUpAnalytics() {
		
	}

	/**
	 * Drawer positions: 0 opens the gallery, 1 opens settings, 2 and 3 hand off to Utils helpers
	 * without closing the drawer, and 4 finishes the activity.
	 */
	private class DrawerItemClickListener implements ListView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parentView, View childView, int position, long id) {
			switch (position) {
			case 0:
				if (mDrawerLayout.isDrawerOpen(drawerList))
					mDrawerLayout.closeDrawer(drawerList);
				// The gallery is committed under its tag first, because the TASK_IMAGES result
				// finds it by that tag in onTaskPostExecute.
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, FragmentGallery.newInstance(settings),
								FRAGMENT_TAGS.FRAGMENT_GALLERY.toString()).commit();
				// The image task is given one third of the display width as its size argument; on
				// a 1080 px wide screen that is 360.
				TaskGetImages.newInstance(getWindowManager().getDefaultDisplay().getWidth() / 3).show(
						getSupportFragmentManager(), TASKS_TAGS.TASK_IMAGES.toString());
				break;
			case 1:
				if (mDrawerLayout.isDrawerOpen(drawerList))
					mDrawerLayout.closeDrawer(drawerList);
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, FragmentSettings.newInstance(settings),
								FRAGMENT_TAGS.FRAGMENT_SETTINGS.toString()).commit();
				break;
			case 2:
				Utils.goToGooglePlay(context);
				break;
			case 3:
				Utils.goToFacebook(context);
				break;
			case 4:
				finish();
				break;
			}
		}
	}

	/**
	 * Keeps the file that the camera writes, as the activity may be recreated before its result.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The key must match the one read in onCreate.
		outState.putSerializable("savedImage", savedImage);
	}

	/**
	 * Handles three request codes when the result is RESULT_OK; any other code or result only
	 * reaches super.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQ_GALLERY && resultCode == Activity.RESULT_OK) {
			// The picked content URI is resolved to a file path through the MediaStore DATA
			// column.
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			// Only the first row of the query is read.
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			// The picked file is copied into the cache folder on external storage under a name
			// made from the current time in milliseconds; the entry then refers to the copy, not
			// to the picked file.
			File gallery = new File(Environment.getExternalStorageDirectory(), C.CACHE_FOLDER + File.separator
					+ String.valueOf(new Date().getTime()));
			try {
				FileUtils.copyFile(new File(picturePath), gallery);
				// The copy is handed over only if the add-entry screen is still registered under
				// its tag; a copy failure is logged and nothing is added.
				FragmentAddEntry fragmentAddEntry = (FragmentAddEntry) getSupportFragmentManager()
						.findFragmentByTag(FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY.toString());
				if (fragmentAddEntry != null)
					fragmentAddEntry.addBitmapPath(gallery.getAbsolutePath());
			} catch (Exception e) {
				Utils.log(Utils.getErrorMessage(e));
			}

		} else if (requestCode == REQ_CAMERA && resultCode == Activity.RESULT_OK) {
			// The camera wrote into savedImage, which was set when the capture intent was started
			// or restored in onCreate.
			FragmentAddEntry fragmentAddEntry = (FragmentAddEntry) getSupportFragmentManager().findFragmentByTag(
					FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY.toString());
			if (fragmentAddEntry != null)
				fragmentAddEntry.addBitmapPath(savedImage.getAbsolutePath());
		} else if (requestCode == REQ_GALLERY_BACKGROUND && resultCode == Activity.RESULT_OK) {
			Uri selectedImage = data.getData();
			String[] filePathColumn = { MediaStore.Images.Media.DATA };

			Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
			cursor.moveToFirst();

			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			String picturePath = cursor.getString(columnIndex);
			cursor.close();

			// A Background that has only a path set takes the path branch in processBackground
			// once it is chosen.
			final Background background = new Background();
			background.setPath(picturePath);
			// Posting defers the dialog until after onActivityResult returns; committing a
			// DialogFragment directly inside onActivityResult can throw IllegalStateException
			// because fragment state may not be restored yet.
			Handler handler = new Handler();
			handler.post(new Runnable() {
				public void run() {
					FragmentBackgroundDetails.newInstance(background, settings).show(getSupportFragmentManager(),
							FRAGMENT_TAGS.FRAGMENT_BACKGROUND_DETAILS.toString());
				}
			});
		}
		// super runs for every request so that results requested by fragments are still dispatched
		// to them.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Central handler for every fragment and dialog result. The tag picks the screen and
	 * C.BUNDLE_OPERATION_ACTION picks the action, while C.BUNDLE_ITEM and C.BUNDLE_ITEM2 carry the
	 * payload.
	 */
	@Override
	public void onFragmentOperation(String fragmentTag, Bundle data) {
		switch (FRAGMENT_TAGS.valueOf(fragmentTag)) {
		case FRAGMENT_REGISTER:
			// After registration, phones unlock rotation again.
			if (getResources().getInteger(R.integer.isTablet) == 0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			showBannerAds();
			// replace the fragment entries with the one passed in
			fragmentEntries = FragmentEntries.newInstance(settings);
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
					.commit();
			// The new password arrives in C.BUNDLE_ITEM and is then saved, so getPwd is no longer
			// null and the next start shows login instead of register.
			settings.setPwd(data.getString(C.BUNDLE_ITEM));
			// save user's password
			PreferenceHelper.saveSettings(context, settings);
			// load all the entries in fragment tab
			loadEntries(0, 0, 0, null);

			// show fragment to add a recovery email
			FragmentDialogMessage.newInstance(getString(R.string.dont_lose_pwd_title),
					getString(R.string.dont_lose_pwd_message), getString(R.string.do_it_now),
					getString(R.string.maybe_later), settings.getFont()).show(getSupportFragmentManager(),
					FRAGMENT_TAGS.DIALOG_ADD_RECOVERY_EMAIL.toString());
			break;
		// The login dialog returns one of two actions: a successful login or a request for
		// password recovery.
		case FRAGMENT_LOGIN:
			if (getResources().getInteger(R.integer.isTablet) == 0)
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);

			switch (data.getInt(C.BUNDLE_OPERATION_ACTION)) {
			// A successful login builds the list like registration does but saves nothing.
			case C.BUNDLE_OPERATION_LOGIN:
				showBannerAds();
				// replace the fragment entries with the one passed in
				fragmentEntries = FragmentEntries.newInstance(settings);
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();
				// load all the entries in fragment tab
				loadEntries(0, 0, 0, null);
				break;
			case C.BUNDLE_OPERATION_RECOVER:
				// start the password recovery task with the callbacks in this
				// class
				TaskRecover.newInstance(settings).show(getSupportFragmentManager(),
						TASKS_TAGS.TASK_RECOVER.toString());
				break;
			}
			break;
		// Answer to the recovery-email prompt shown after registration. The positive button opens
		// the recovery screen; any other answer shows the list and reloads all entries.
		case DIALOG_ADD_RECOVERY_EMAIL:
			// replace the fragment entries with the one passed in
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
					.commit();
			// if the user pressed Do it Now
			if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_POSITIVE_BUTTON)
				// open the password recovery to add email
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, FragmentPasswordRecovery.newInstance(settings),
								FRAGMENT_TAGS.FRAGMENT_PASSWORD_RECOVERY.toString()).commit();
			else {
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();
				// replace the fragment entries with the one passed in
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();
				// load all the entries
				loadEntries(0, 0, 0, null);
			}
			break;
		// Actions reported by the entries list.
		case FRAGMENT_ENTRIES:
			// according with user choice
			switch (data.getInt(C.BUNDLE_OPERATION_ACTION)) {
			case C.BUNDLE_OPERATION_MENU:
				// open drawer menu
				if (mDrawerLayout.isDrawerOpen(drawerList))
					mDrawerLayout.closeDrawer(drawerList);
				else
					mDrawerLayout.openDrawer(drawerList);
				break;
			// After five taps the counter stays at 5, so this block and the interstitial calls are
			// skipped from then on.
			case C.BUNDLE_OPERATION_ADD:
				if (addEntryCalledCounter < 5) {
					if (addEntryCalledCounter == 0 || addEntryCalledCounter == 2
							|| addEntryCalledCounter == 4)
						showInterstitialAds();
					addEntryCalledCounter++;
				}
				// open fragment to add an entry
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment,
								FragmentAddEntry.newInstance(settings, null),
								String.valueOf(FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY)).commit();
				break;
			// loadEntries applies only the first filter that is set: a non-zero mood, then a
			// non-zero start date, then a non-null search text, and otherwise all entries. Only
			// one filter therefore applies per call.
			case C.BUNDLE_OPERATION_FILTER_MOOD:
				// filter by mood
				loadEntries(data.getInt(C.BUNDLE_ITEM), 0, 0, null);
				break;
			// Start and end dates arrive in C.BUNDLE_ITEM and C.BUNDLE_ITEM2; a start date of 0
			// would load all entries.
			case C.BUNDLE_OPERATION_FILTER_DATES:
				// filter by date
				loadEntries(0, data.getLong(C.BUNDLE_ITEM), data.getLong(C.BUNDLE_ITEM2), null);
				break;
			// A null search string would load all entries.
			case C.BUNDLE_OPERATION_SEARCH:
				// search
				loadEntries(0, 0, 0, data.getString(C.BUNDLE_ITEM));
				break;
			case C.BUNDLE_OPERATION_NO_FILTER:
				// load all the entries in fragment tab
				loadEntries(0, 0, 0, null);
				break;
			// An entry with no images opens at once. An entry with images first goes through
			// TaskEntryDetails, whose TASK_ENTRY_DETAILS result opens the show screen with the
			// entry the task returns.
			case C.BUNDLE_OPERATION_SHOW_ENTRY:
				Entry entry = data.getParcelable(C.BUNDLE_ITEM);
				if (entry.getImagesNo() == 0)
					getSupportFragmentManager().beginTransaction()
							.replace(R.id.layFragment, FragmentShowEntry.newInstance(settings, entry),
									FRAGMENT_TAGS.FRAGMENT_SHOW_ENTRY.toString()).commit();
				else
					TaskEntryDetails.newInstance(entry).show(getSupportFragmentManager(),
							TASKS_TAGS.TASK_ENTRY_DETAILS.toString());
				break;
			}
			break;
		// The email is saved only for the save action; any other action just returns to settings.
		case FRAGMENT_PASSWORD_RECOVERY:
			// on recovery email saved go back to the settings
			if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_PASSWORD_RECOVERY) {
				settings.setRecoveryEmail(data.getString(C.BUNDLE_ITEM));
				// save the email
				PreferenceHelper.saveSettings(context, settings);
				// show toast message
				Toasty.showToast(context, Toasty.TYPE_INFO, R.string.message_recovery);
			}
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layFragment, FragmentSettings.newInstance(settings),
							FRAGMENT_TAGS.FRAGMENT_SETTINGS.toString()).commit();
			break;
		// Actions reported by the add/edit entry screen.
		case FRAGMENT_ADD_ENTRY:
			switch (data.getInt(C.BUNDLE_OPERATION_ACTION)) {
			// The picked image comes back in onActivityResult under REQ_GALLERY.
			case C.BUNDLE_OPERATION_GALLERY:
				Intent sdintent = new Intent(Intent.ACTION_PICK);
				sdintent.setType("image/*");
				startActivityForResult(sdintent, REQ_GALLERY);
				break;
			// The output file is kept in savedImage so that onActivityResult and
			// onSaveInstanceState can reach it; any exception here is only logged.
			case C.BUNDLE_OPERATION_TAKE_PICTURE:
				try {
					/**** TAKE PHOTO FROM CAMERA ****/
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

					savedImage = new File(Environment.getExternalStorageDirectory(), C.CACHE_FOLDER + File.separator
							+ String.valueOf(new Date().getTime()));

					Uri mImageCaptureUri = Uri.fromFile(savedImage);

					// EXTRA_OUTPUT makes the camera write the full-size image to that file instead
					// of returning it in the result.
					intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
					intent.putExtra("return-data", true);
					startActivityForResult(intent, REQ_CAMERA);
				} catch (Exception e) {
					Utils.log("Failed to create the cache dir");
				}
				break;
			case C.BUNDLE_OPERATION_IMAGE_DETAILS:
				// show the image details/opened
				FragmentImageDetails.newInstance((EntryImage) data.getParcelable(C.BUNDLE_ITEM), settings).show(
						getSupportFragmentManager(), FRAGMENT_TAGS.FRAGMENT_IMAGE_DETAILS.toString());
				break;
			// Returns to the list at once and saves in the background with false as the second
			// flag (update uses true); the TASK_SAVE_ENTRY result then reloads all entries.
			case C.BUNDLE_OPERATION_ADD:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();

				// start the task to save the entry
				TaskSaveEntry.newInstance((Entry) data.getParcelable(C.BUNDLE_ITEM), false).show(
						getSupportFragmentManager(), TASKS_TAGS.TASK_SAVE_ENTRY.toString());
				break;
			// The user's answer comes back as DIALOG_DELETE_ENTRY.
			case C.BUNDLE_OPERATION_DELETE:
				// show dialog to ask user if wants to delete the entry
				FragmentDialogMessage.newInstance(getString(R.string.info), getString(R.string.delete_message),
						getString(R.string.delete), getString(R.string.cancel), settings.getFont()).show(
						getSupportFragmentManager(), FRAGMENT_TAGS.DIALOG_DELETE_ENTRY.toString());
				break;
			// A non-null entry in the bundle means there is something to save, so the user is
			// asked first and the answer returns as DIALOG_SAVE_ENTRY_DIALOG; with null the list
			// is shown directly.
			case C.BUNDLE_OPERATION_BACK:
				// show a dialog asking user if wants to save the entry or not
				if (data.getParcelable(C.BUNDLE_ITEM) != null) {
					FragmentDialogMessage.newInstance(getString(R.string.save_changes),
							getString(R.string.save_changes_details), getString(R.string.save),
							getString(R.string.dont_save), settings.getFont()).show(
							getSupportFragmentManager(), FRAGMENT_TAGS.DIALOG_SAVE_ENTRY_DIALOG.toString());
				} else
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.layFragment, fragmentEntries,
									FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString()).commit();
				break;
			// Same as the add action, but the save task gets true as its second flag.
			case C.BUNDLE_OPERATION_UPDATE:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();
				// start the task to save the entry
				TaskSaveEntry.newInstance((Entry) data.getParcelable(C.BUNDLE_ITEM), true).show(
						getSupportFragmentManager(), TASKS_TAGS.TASK_SAVE_ENTRY.toString());
				break;
			}
			break;
		// Actions reported by the screen that displays one entry.
		case FRAGMENT_SHOW_ENTRY:
			// handle the operations of the user
			switch (data.getInt(C.BUNDLE_OPERATION_ACTION)) {
			case C.BUNDLE_OPERATION_DELETE:
				// show dialog to ask user if wants to delete the entry
				FragmentDialogMessage.newInstance(getString(R.string.info), getString(R.string.delete_message),
						getString(R.string.delete), getString(R.string.cancel), settings.getFont()).show(
						getSupportFragmentManager(), FRAGMENT_TAGS.DIALOG_DELETE_ENTRY.toString());
				break;
			case C.BUNDLE_OPERATION_IMAGE_DETAILS:
				// show the image details/opened
				FragmentImageDetails.newInstance((EntryImage) data.getParcelable(C.BUNDLE_ITEM), settings).show(
						getSupportFragmentManager(), FRAGMENT_TAGS.FRAGMENT_IMAGE_DETAILS.toString());
				break;
			// The boolean in C.BUNDLE_ITEM says whether the entry changed; only then are all
			// entries reloaded.
			case C.BUNDLE_OPERATION_BACK:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();
				// if there is an update loads all entries from db
				if (data.getBoolean(C.BUNDLE_ITEM))
					loadEntries(0, 0, 0, null);
				break;
			// Opens the add-entry screen filled with this entry; the add action passes null
			// instead for a new entry.
			case C.BUNDLE_OPERATION_UPDATE:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment,
								FragmentAddEntry.newInstance(settings, (Entry) data.getParcelable(C.BUNDLE_ITEM)),
								String.valueOf(FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY)).commit();
				break;
			}
			break;
		// When an image is deleted, the owner is found by tag in order: add entry, gallery, show
		// entry. No back stack is used, so replaced screens are normally gone and the one under
		// the dialog is found.
		case FRAGMENT_IMAGE_DETAILS:
			switch (data.getInt(C.BUNDLE_OPERATION_ACTION)) {
			case C.BUNDLE_OPERATION_DELETE:
				FragmentAddEntry fragmentAddEntry = (FragmentAddEntry) getSupportFragmentManager()
						.findFragmentByTag(FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY.toString());
				if (fragmentAddEntry != null)
					fragmentAddEntry.removeBitmap((EntryImage) data.getParcelable(C.BUNDLE_ITEM));
				else {
					FragmentGallery fragmentGallery = (FragmentGallery) getSupportFragmentManager()
							.findFragmentByTag(FRAGMENT_TAGS.FRAGMENT_GALLERY.toString());
					if (fragmentGallery != null)
						fragmentGallery.removeBitmap((EntryImage) data.getParcelable(C.BUNDLE_ITEM));
					else {
						FragmentShowEntry fragmentShowEntry = (FragmentShowEntry) getSupportFragmentManager()
								.findFragmentByTag(FRAGMENT_TAGS.FRAGMENT_SHOW_ENTRY.toString());
						EntryImage entryImage = data.getParcelable(C.BUNDLE_ITEM);
						if (fragmentShowEntry != null) {
							// Only in the show-entry case does the activity delete from the
							// database, and it updates the entry's image count only when a row was
							// actually removed.
							if (db.deleteImage(entryImage.getId()) > 0)
								db.updateEntryImageCount(entryImage.getEntryId());
							fragmentShowEntry.removeBitmap(entryImage);
						}
					}
				}
				break;
			}
			break;
		// Answer to the save-changes dialog. On the positive button the add-entry screen saves and
		// the list is reloaded; if that screen is no longer found, nothing happens.
		case DIALOG_SAVE_ENTRY_DIALOG:
			FragmentAddEntry fragmentAddEntry = (FragmentAddEntry) getSupportFragmentManager().findFragmentByTag(
					FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY.toString());
			// if user wants to save the entry save the entry and load the
			// fragment entries
			if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_POSITIVE_BUTTON) {
				if (fragmentAddEntry != null) {
					fragmentAddEntry.saveEntry();
					getSupportFragmentManager()
							.beginTransaction()
							.replace(R.id.layFragment, fragmentEntries,
									FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString()).commit();
					// load all the entries in the adapter
					loadEntries(0, 0, 0, null);
				}
			} else {
				// if user not want to save the entry only show the fragment
				// entries
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();
			}
			break;
		// Each settings action opens its sub-screen; the back action returns to the list.
		case FRAGMENT_SETTINGS:
			switch (data.getInt(C.BUNDLE_OPERATION_ACTION)) {
			case C.BUNDLE_OPERATION_BACK:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();
				break;
			case C.BUNDLE_OPERATION_BACKGROUND:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, FragmentBackgrounds.newInstance(settings),
								FRAGMENT_TAGS.FRAGMENT_BACKGROUNDS.toString()).commit();
				break;
			case C.BUNDLE_OPERATION_FONT:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, FragmentFonts.newInstance(settings),
								FRAGMENT_TAGS.FRAGMENT_FONTS.toString()).commit();
				break;
			case C.BUNDLE_OPERATION_CHANGE_PASSWORD:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, FragmentChangePassword.newInstance(settings),
								FRAGMENT_TAGS.FRAGMENT_CHANGE_PASSWORD.toString()).commit();
				break;
			case C.BUNDLE_OPERATION_PASSWORD_RECOVERY:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, FragmentPasswordRecovery.newInstance(settings),
								FRAGMENT_TAGS.FRAGMENT_PASSWORD_RECOVERY.toString()).commit();
				break;
			case C.BUNDLE_OPERATION_REMOVE_ENTRIES:
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, FragmentRemoveEntries.newInstance(settings),
								FRAGMENT_TAGS.FRAGMENT_REMOVE_ENTRIES.toString()).commit();
				break;
			}
			break;
		case FRAGMENT_GALLERY:
			// The gallery passes only an image id, and the full EntryImage is read from the
			// database before the details dialog opens.
			if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_IMAGE_DETAILS) {
				EntryImage entryImage = db.getImage(data.getInt(C.BUNDLE_ITEM));
				FragmentImageDetails.newInstance(entryImage, settings).show(getSupportFragmentManager(),
						FRAGMENT_TAGS.FRAGMENT_IMAGE_DETAILS.toString());
			} else {
				// Any other gallery action returns to the list and reloads only if the boolean in
				// C.BUNDLE_ITEM is true.
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();
				// if there is an update loads all entries from db
				if (data.getBoolean(C.BUNDLE_ITEM)) {
					// load all the entries in the adapter
					loadEntries(0, 0, 0, null);
				}
			}
			break;
		// Only the positive button acts. The entry id comes from the add-entry screen if present,
		// otherwise from the show-entry screen; the list is then shown and reloaded.
		case DIALOG_DELETE_ENTRY:
			// if the user wants to delete the entry
			if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_POSITIVE_BUTTON) {
				fragmentAddEntry = (FragmentAddEntry) getSupportFragmentManager().findFragmentByTag(
						FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY.toString());
				if (fragmentAddEntry != null)
					db.deleteEntry(fragmentAddEntry.getCurrentEntryId());
				else {
					FragmentShowEntry fragmentShowEntry = (FragmentShowEntry) getSupportFragmentManager()
							.findFragmentByTag(FRAGMENT_TAGS.FRAGMENT_SHOW_ENTRY.toString());
					if (fragmentShowEntry != null)
						db.deleteEntry(fragmentShowEntry.getCurrentEntryId());
				}
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
						.commit();
				// reload all the entries
				loadEntries(0, 0, 0, null);
			}
			break;
		// The password is replaced only for the change action; every outcome returns to settings.
		case FRAGMENT_CHANGE_PASSWORD:
			// on a password change, save it and close fragment
			if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_CHANGE_PASSWORD) {
				settings.setPwd(data.getString(C.BUNDLE_ITEM));
				// save the password
				PreferenceHelper.saveSettings(context, settings);
				Toasty.showToast(context, Toasty.TYPE_INFO, R.string.message_change_pass);
			}
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layFragment, FragmentSettings.newInstance(settings),
							FRAGMENT_TAGS.FRAGMENT_SETTINGS.toString()).commit();
			break;
		case FRAGMENT_REMOVE_ENTRIES:
			// deleteAllEntries returns the number of rows removed; the toast shows only when it is
			// above zero, but the list is reloaded in either case.
			if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_REMOVE_ENTRIES) {
				if (db.deleteAllEntries() > 0)
					Toasty.showToast(context, Toasty.TYPE_INFO, R.string.message_removed);
				// load all the entries in the adapter
				loadEntries(0, 0, 0, null);
			}
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
					.commit();
			break;
		// Three outcomes: open details for a bundled background, browse the device for an image
		// (answered under REQ_GALLERY_BACKGROUND), or return to settings.
		case FRAGMENT_BACKGROUNDS:
			if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_BACKGROUND_DETAILS)
				FragmentBackgroundDetails.newInstance((Background) data.getParcelable(C.BUNDLE_ITEM), settings).show(
						getSupportFragmentManager(), FRAGMENT_TAGS.FRAGMENT_BACKGROUND_DETAILS.toString());
			else if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_BACKGROUND_BROWSE) {
				Intent sdintent = new Intent(Intent.ACTION_PICK);
				sdintent.setType("image/*");
				startActivityForResult(sdintent, REQ_GALLERY_BACKGROUND);
			} else
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.layFragment, FragmentSettings.newInstance(settings),
								FRAGMENT_TAGS.FRAGMENT_SETTINGS.toString()).commit();
			break;
		case FRAGMENT_BACKGROUND_DETAILS:
			// The chosen background is saved and applied at once through processBackground; the
			// screen in layFragment does not change.
			settings.setBackground((Background) data.getParcelable(C.BUNDLE_ITEM));
			PreferenceHelper.saveSettings(context, settings);
			processBackground();
			break;
		case FRAGMENT_FONTS:
			// The font is saved only for the font action; every outcome returns to settings.
			if (data.getInt(C.BUNDLE_OPERATION_ACTION) == C.BUNDLE_OPERATION_FONT) {
				settings.setFont(data.getString(C.BUNDLE_ITEM));
				PreferenceHelper.saveSettings(context, settings);
			}
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layFragment, FragmentSettings.newInstance(settings),
							FRAGMENT_TAGS.FRAGMENT_SETTINGS.toString()).commit();
			break;
		}
	}



	/**
	 * Task results are routed here by tag. Target fragments are looked up by tag because the
	 * screen may have changed while the task ran, and a result whose fragment is not found is
	 * dropped.
	 */
	@Override
	public void onTaskPostExecute(String taskTag, Bundle data) {
		switch (TASKS_TAGS.valueOf(taskTag)) {
		case TASK_ENTRIES:
			ArrayList<Entry> mList = data.getParcelableArrayList(C.BUNDLE_ITEM);
			// This local shadows the fragmentEntries field; the lookup finds the list only while
			// it is registered under its tag.
			FragmentEntries fragmentEntries = (FragmentEntries) getSupportFragmentManager().findFragmentByTag(
					FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString());
			if (fragmentEntries != null)
				fragmentEntries.updateEntries(mList);
			break;
		case TASK_ENTRY_DETAILS:
			// The task's entry, which has its images loaded, opens in the show screen.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layFragment,
							FragmentShowEntry.newInstance(settings, (Entry) data.getParcelable(C.BUNDLE_ITEM)),
							String.valueOf(FRAGMENT_TAGS.FRAGMENT_SHOW_ENTRY)).commit();
			break;
		case TASK_IMAGES:
			FragmentGallery fragmentGallery = (FragmentGallery) getSupportFragmentManager().findFragmentByTag(
					FRAGMENT_TAGS.FRAGMENT_GALLERY.toString());
			if (fragmentGallery != null) {
				ArrayList<EntryImage> images = data.getParcelableArrayList(C.BUNDLE_ITEM);
				fragmentGallery.setImages(images);
			}
			break;
		case TASK_SAVE_ENTRY:
			// After a save, the list is reloaded with no filter, so any active filter is cleared.
			loadEntries(0, 0, 0, null);
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.support.v4.app.FragmentActivity#onBackPressed()
	 */
	@Override
	public void onBackPressed() {
		// check which fragment shows and if is the fragment of add entry or the
		// entries and act accordingly
		BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.layFragment);
		// On the add-entry screen, back is handed to the fragment's askForSave instead of leaving.
		if (fragment != null && fragment.getTag().equalsIgnoreCase(FRAGMENT_TAGS.FRAGMENT_ADD_ENTRY.toString())) {
			FragmentAddEntry fragmentAddEntry = (FragmentAddEntry) getSupportFragmentManager().findFragmentById(R.id.layFragment);
			fragmentAddEntry.askForSave();
		} else if (fragment != null
				&& !fragment.getTag().equalsIgnoreCase(FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())) {
			// Any screen other than the list returns to the shared list instance.
			getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.layFragment, fragmentEntries, FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())
					.commit();
		} else if (fragment != null
				&& fragment.getTag().equalsIgnoreCase(FRAGMENT_TAGS.FRAGMENT_ENTRIES.toString())) {
			// This local shadows the field; hideAllPanels returning true means a panel was closed
			// and the press is used up.
			FragmentEntries fragmentEntries = (FragmentEntries) getSupportFragmentManager().findFragmentById(R.id.layFragment);
			// if the drawers dont show 
			if (!fragmentEntries.hideAllPanels()) {
				// A second press inside the window finishes the activity; the first press only
				// arms the window and shows a hint.
				if (pressBackAgain)
					finish();
				else {
					pressBackAgain = true;
					Toasty.showToast(context, Toasty.TYPE_INFO, R.string.back_again);
					// "again" lasts as long as the toast shows
					new Handler().postDelayed(new Runnable() {
						public void run() {
							pressBackAgain = false;
						}
					}, 2000);
				}
			}
		} else
			super.onBackPressed();
	}

	private void showBannerAds() {
	}

	private void showInterstitialAds() {
	}
}
