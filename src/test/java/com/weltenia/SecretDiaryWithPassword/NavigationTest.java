/*
 * Exercises moving around MainActivity after a registration: the drawer items by position, the
 * back button across screens and panels up to exit, configuration changes between portrait and
 * landscape, and how header titles fit their bars. menu taps drawer rows by position, and the
 * order the tests expect is gallery, settings, rate, like page, exit.
 */
package com.weltenia.SecretDiaryWithPassword;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.fragments.FragmentAddEntry;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentEntries;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentGallery;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentSettings;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentShowEntry;
import com.weltenia.SecretDiaryWithPassword.helpers.Utils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The drawer menu, the back button and rotation. */
public class NavigationTest extends AppTestBase {

	@Before
	public void logIn() {
		registerAndSkip("secret");
	}

	/**
	 * Resource id that a drawer row's icon background was created from, read through its
	 * Robolectric shadow.
	 */
	private static int icon(ListView drawer, int position) {
		View row = drawer.getAdapter().getView(position, null, drawer);
		return shadowOf(row.findViewById(R.id.imgIcon).getBackground()).getCreatedFromResId();
	}

	@Test
	public void theDrawerOpensEachScreenAndPage() {
		menu(0);
		assertTrue(screen() instanceof FragmentGallery);
		click(screenView(R.id.layBack));
		menu(1);
		assertTrue(screen() instanceof FragmentSettings);
		click(screenView(R.id.layBack));

		ListView drawer = activity.findViewById(R.id.right_drawer);
		assertEquals(R.drawable.ic_rate, icon(drawer, 2));
		assertEquals(R.drawable.ic_like, icon(drawer, 3));
		menu(2);
		// Rate opens the store's market link for this app's package.
		Intent rate = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=" + activity.getPackageName(), rate.getDataString());
		menu(3);
		// The like item opens a web page on that host, with the package name somewhere in the
		// link.
		Intent like = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, like.getAction());
		assertEquals("www.facebook.com", like.getData().getHost());
		assertTrue(like.getDataString().contains(activity.getPackageName()));
		assertFalse(activity.isFinishing());
		// The last drawer item finishes the activity.
		menu(4);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backReturnsToTheEntriesClosesAPanelThenAsksAgainAndExits() {
		menu(1);
		click(screenView(R.id.layBackgrounds));
		// From a settings page, one back press returns straight to the entries screen.
		activity.onBackPressed();
		idle();
		assertTrue(screen() instanceof FragmentEntries);

		click(screenView(R.id.btnMenuRight));
		assertEquals(View.VISIBLE, screenView(R.id.layMenuRight).getVisibility());
		activity.onBackPressed();
		// The wait lets the panel's closing animation end before its visibility is read. Closing a
		// panel shows no toast.
		wait(500);
		assertEquals(View.GONE, screenView(R.id.layMenuRight).getVisibility());
		assertNull(lastToast());
		assertFalse(activity.isFinishing());

		// The first back press on the entries screen only warns with back_again; the second one
		// finishes.
		activity.onBackPressed();
		assertEquals(string(R.string.back_again), lastToast());
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertTrue(activity.isFinishing());
	}

	/**
	 * Switches to whichever orientation is not current, so repeated calls alternate, then delivers
	 * the new configuration to the controller.
	 */
	private void rotate() {
		boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		RuntimeEnvironment.setQualifiers(landscape ? "+port" : "+land");
		controller.configurationChange(activity.getResources().getConfiguration());
		idle();
	}

	@Test
	public void rotationKeepsTheScreenAndRedoesIt() throws Exception {
		Drawable background = activity.findViewById(R.id.layContent).getBackground();
		rotate();
		assertTrue(screen() instanceof FragmentEntries);
		// A different background drawable after rotation shows the background was set again for
		// the new orientation.
		assertNotSame(background, activity.findViewById(R.id.layContent).getBackground());

		click(screenView(R.id.btnNewEntry));
		type(screenView(R.id.edtSubject), "Pictures");
		pickFromGallery(screenView(R.id.btnImageFromGallery), Color.RED);
		rotate();
		assertTrue(screen() instanceof FragmentAddEntry);
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		// Image slots are sized from the display width: a fifth of it minus 10 dp. For example,
		// 1080 px at 10 dp = 30 px gives 216 - 30 = 186.
		assertEquals(width / 5 - Utils.dipToPixels(activity, 10), screenView(R.id.img1).getLayoutParams().width);
		click(screenView(R.id.btnSave));

		openEntry(0, 0);
		rotate();
		assertTrue(screen() instanceof FragmentShowEntry);
		width = activity.getWindowManager().getDefaultDisplay().getWidth();
		assertEquals(width / 5 - Utils.dipToPixels(activity, 10), screenView(R.id.img1).getLayoutParams().width);
		assertEquals(View.VISIBLE, screenView(R.id.img1).getVisibility());

		click(screenView(R.id.layBack));
		menu(0);
		ListAdapter grid = ((GridView) screenView(R.id.grid)).getAdapter();
		rotate();
		assertTrue(screen() instanceof FragmentGallery);
		// The gallery builds a new adapter after rotation, still holding the one saved image.
		assertNotSame(grid, ((GridView) screenView(R.id.grid)).getAdapter());
		assertEquals(1, ((GridView) screenView(R.id.grid)).getAdapter().getCount());
	}

	/** Counts the header titles that are cut, after checking that each stands on one line inside its bar. */
	private int cutTitles(View view) {
		int cut = 0;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				cut += cutTitles(((ViewGroup) view).getChildAt(i));
		else if (view instanceof TextView && !(view instanceof Button) && view.getVisibility() == View.VISIBLE
				&& ((TextView) view).getCurrentTextColor() == activity.getResources().getColor(R.color.header_light)) {
			assertEquals(text(view), 1, ((TextView) view).getLineCount());
			assertTrue(text(view), view.getTop() >= 0 && view.getBottom() <= ((View) view.getParent()).getHeight());
			// getEllipsisCount(0) is the number of characters hidden on the first line, so any
			// count above zero means the title was cut.
			cut += ((TextView) view).getLayout().getEllipsisCount(0) > 0 ? 1 : 0;
		}
		return cut;
	}

	@Test
	public void headerTitlesStandWholeOnOneLineOrEndInAnEllipsis() {
		click(screenView(R.id.btnMenuRight));
		click(screenView(R.id.btnFilterMood));
		// With the mood filter on, btnRemoveFilter shows, and exactly one title is expected to be
		// cut both on the entries screen and in the editor.
		click(screenView(R.id.btnColor6));
		assertEquals(View.VISIBLE, screenView(R.id.btnRemoveFilter).getVisibility());
		assertEquals(1, cutTitles(screen().getView()));
		click(screenView(R.id.btnNewEntry));
		assertEquals(1, cutTitles(screen().getView()));
		activity.onBackPressed();
		idle();

		menu(0);
		assertEquals(0, cutTitles(screen().getView()));
		activity.onBackPressed();
		idle();
		menu(1);
		assertEquals(0, cutTitles(screen().getView()));
		// Back from each settings page returns to the entries screen, which is why the loop
		// reopens settings through the drawer every round.
		for (int item : new int[] { R.id.layChangePassword, R.id.layPasswordRecovery, R.id.layEntriesSettings,
				R.id.layBackgrounds, R.id.layFont }) {
			click(screenView(item));
			assertEquals(0, cutTitles(screen().getView()));
			activity.onBackPressed();
			idle();
			menu(1);
		}
	}
}
