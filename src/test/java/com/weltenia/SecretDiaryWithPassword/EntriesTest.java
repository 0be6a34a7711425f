/*
 * Exercises the diary's entry screens through MainActivity, starting each test from a registration
 * that leaves the entries screen showing. Entries are written with the base class's addEntry,
 * which goes a number of months back, picks a day and taps a mood button. Results are then checked
 * in three places: the list adapter's groups and children, the show and editor screens, and
 * storedEntries, which reads the database directly. Background tasks run inline, except inside
 * awayWhileTasksRun, which holds them until the activity is stopped.
 */
package com.weltenia.SecretDiaryWithPassword;

import static com.weltenia.SecretDiaryWithPassword.MainActivity.FRAGMENT_TAGS.*;
import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.fragments.FragmentAddEntry;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentEntries;
import com.weltenia.SecretDiaryWithPassword.fragments.FragmentShowEntry;
import com.weltenia.SecretDiaryWithPassword.helpers.AdapterEntries;
import com.weltenia.SecretDiaryWithPassword.objects.Entry;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

/** Add, list, show, edit and delete entries, and leaving the editor. */
public class EntriesTest extends AppTestBase {
	/**
	 * Mood colours as stored entries report them: the tests below tie PINK to btnColor6 and GREY
	 * to btnColor1. GREY is also what an entry gets when no mood is picked.
	 */
	static final int GREY = -1381654, PINK = -1419118;

	/**
	 * registerAndSkip restarts the activity and registers, so every test begins on the entries
	 * screen.
	 */
	@Before
	public void logIn() {
		registerAndSkip("secret");
	}

	@Test
	public void theNewEntryButtonAndTheEmptyListOpenTheEditor() {
		click(screenView(R.id.btnNewEntry));
		assertTrue(screen() instanceof FragmentAddEntry);
		// Saving with an empty subject is refused with the error_subject toast, and the editor
		// stays open.
		click(screenView(R.id.btnSave));
		assertEquals(string(R.string.error_subject), lastToast());
		assertTrue(screen() instanceof FragmentAddEntry);

		click(screenView(R.id.layBack));
		assertTrue(screen() instanceof FragmentEntries);
		// With no entries, the layNoEntries placeholder opens the editor as well.
		click(screenView(R.id.layNoEntries));
		assertTrue(screen() instanceof FragmentAddEntry);
	}

	@Test
	public void savedEntriesAreListedByDayAndStoredEncrypted() throws Exception {
		// Two entries: the 10th of last month with the pink mood, and the 1st of this month with
		// the grey one. Groups are ordered newest first, so group 0 holds the 1st and group 1
		// holds the 10th.
		addEntry("Old day", "Rain all day", 1, 10, R.id.btnColor6);
		addEntry("New day", "Sun at last", 0, 1, R.id.btnColor1);
		assertTrue(screen() instanceof FragmentEntries);

		AdapterEntries list = list();
		assertEquals(2, list.getGroupCount());
		// The expected days are rebuilt from today: day 1 of this month, then one month back and
		// day 10. Comparing DAY_OF_YEAR ignores the time of day the entry was stamped with.
		Calendar day = Calendar.getInstance();
		day.set(Calendar.DAY_OF_MONTH, 1);
		Entry newest = list.getChild(0, 0);
		assertEquals("New day", newest.getSubject());
		assertEquals("Sun at last", newest.getBody());
		assertEquals(GREY, newest.getColor());
		assertEquals(newest.getCreatedAtFormattedForButton(), list.getGroup(0));
		assertEquals(day.get(Calendar.DAY_OF_YEAR), dayOfYear(newest));
		Entry oldest = list.getChild(1, 0);
		assertEquals("Old day", oldest.getSubject());
		assertEquals(PINK, oldest.getColor());
		day.add(Calendar.MONTH, -1);
		day.set(Calendar.DAY_OF_MONTH, 10);
		assertEquals(day.get(Calendar.DAY_OF_YEAR), dayOfYear(oldest));

		// The older day's group view shows a count of 1. Its colour strip, laid out at 40 by 30
		// pixels and drawn into a bitmap, must show pink at the bottom-middle pixel (20, 29).
		View group = list.getGroupView(1, false, null, screenView(R.id.list));
		assertEquals("1", text(group.findViewById(R.id.txtCount)));
		View stripes = group.findViewById(R.id.viewColors);
		stripes.layout(0, 0, 40, 30);
		Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		stripes.draw(new Canvas(picture));
		assertEquals(PINK, picture.getPixel(20, 29));

		// ISO-8859-1 maps each byte to exactly one char, so a plain subject or body written in any
		// file of the database folder would show up as a substring.
		for (File file : activity.getDatabasePath("diary_db").getParentFile().listFiles()) {
			String bytes = new String(Files.readAllBytes(file.toPath()), "ISO-8859-1");
			assertFalse(file.getName(), bytes.contains("Old day") || bytes.contains("Rain all day"));
		}
	}

	/**
	 * Day of the year of the creation time, in the default time zone, like the expected Calendar
	 * values.
	 */
	private static int dayOfYear(Entry entry) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(entry.getCreatedAt());
		return calendar.get(Calendar.DAY_OF_YEAR);
	}

	@Test
	public void anEntrySavedAndListedWhileTheAppIsAwayShowsOnReturn() {
		// The tasks started by saving are held and run while the activity is stopped. The entry
		// must still be both stored and listed after the activity resumes.
		awayWhileTasksRun(() -> addEntry("Away", "Saved meanwhile", 0, 1, R.id.btnColor1));
		assertEquals(1, storedEntries());
		assertEquals("Away", list().getChild(0, 0).getSubject());
	}

	@Test
	public void anEntryShowsAndMovesToItsNeighboursByDate() {
		addEntry("Old day", "Rain all day", 1, 10, R.id.btnColor6);
		addEntry("New day", "Sun at last", 0, 1, R.id.btnColor1);
		// Group 0, child 0 is the newest entry. Next from there shows the last toast. Prev at the
		// oldest shows the first toast and leaves the shown entry unchanged.
		openEntry(0, 0);
		assertTrue(screen() instanceof FragmentShowEntry);
		assertEquals("New day", text(screenView(R.id.txtSubject)));
		assertEquals("Sun at last", text(screenView(R.id.txtMessage)));

		click(screenView(R.id.btnNext));
		assertEquals(string(R.string.last), lastToast());
		click(screenView(R.id.btnPrev));
		assertEquals("Old day", text(screenView(R.id.txtSubject)));
		click(screenView(R.id.btnPrev));
		assertEquals(string(R.string.first), lastToast());
		assertEquals("Old day", text(screenView(R.id.txtSubject)));
		click(screenView(R.id.btnNext));
		assertEquals("New day", text(screenView(R.id.txtSubject)));
	}

	@Test
	public void movingToAnEntryWithoutSubjectShowsItsOwnText() {
		// The body-only entry is saved through the leave dialog's positive button, because btnSave
		// refuses an empty subject. It is dated today, so it lands in group 0, and the older entry
		// is in group 1.
		addEntry("Old day", "Rain all day", 1, 10, R.id.btnColor6);
		click(screenView(R.id.btnNewEntry));
		write("", "Only a body");
		click(screenView(R.id.layBack));
		click(dialog(DIALOG_SAVE_ENTRY_DIALOG).findViewById(R.id.positiveButton));
		openEntry(1, 0);
		// Moving from the older entry to the subject-less one must clear the subject rather than
		// keep the previous one, and it must use the new entry's default mood colour for the
		// header.
		click(screenView(R.id.btnNext));
		assertEquals("", text(screenView(R.id.txtSubject)));
		assertEquals("Only a body", text(screenView(R.id.txtMessage)));
		assertEquals(GREY, ((ColorDrawable) screenView(R.id.layHeader).getBackground()).getColor());
	}

	/** The colour that a view's background shows at its middle. */
	private static int behind(View view) {
		// Draws only the background drawable into a view-sized bitmap and samples its middle. The
		// view must already be laid out, because createBitmap throws on a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		Drawable background = view.getBackground();
		background.setBounds(0, 0, view.getWidth(), view.getHeight());
		background.draw(new Canvas(bitmap));
		return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
	}

	private void assertReadable(TextView label) {
		// Contrast ratio of relative luminances, (lighter + 0.05) / (darker + 0.05), must reach
		// 4.5. For example, white on black gives 1.05 / 0.05 = 21.
		double text = Color.luminance(label.getCurrentTextColor()), background = Color.luminance(behind(label));
		assertTrue(text(label), (Math.max(text, background) + 0.05) / (Math.min(text, background) + 0.05) >= 4.5);
	}

	@Test
	public void backAndEditReadOnLightAndDarkMoodsPressedOrNot() {
		addEntry("Old day", "Rain all day", 1, 10, R.id.btnColor6);
		addEntry("New day", "Sun at last", 0, 1, R.id.btnColor1);
		openEntry(0, 0);
		// First the newest entry's grey mood, then, after btnPrev, the older entry's pink mood,
		// each checked with the views unpressed and pressed.
		for (int entry = 0; entry < 2; entry++) {
			for (boolean pressed : new boolean[] { false, true }) {
				screenView(R.id.layBack).setPressed(pressed);
				screenView(R.id.btnUpdateEntry).setPressed(pressed);
				// The back label is taken as layBack's first child.
				assertReadable((TextView) ((ViewGroup) screenView(R.id.layBack)).getChildAt(0));
				assertReadable((TextView) screenView(R.id.btnUpdateEntry));
			}
			click(screenView(R.id.btnPrev));
		}
		assertEquals("Old day", text(screenView(R.id.txtSubject)));
	}

	@Test
	public void editingAnEntryStoresTheChange() {
		addEntry("Old day", "Rain all day", 1, 10, R.id.btnColor6);
		openEntry(0, 0);
		// Editing keeps the pink mood. The count staying at 1 shows the save updated the row
		// instead of inserting one.
		click(screenView(R.id.btnUpdateEntry));
		assertTrue(screen() instanceof FragmentAddEntry);
		assertEquals("Old day", text(screenView(R.id.edtSubject)));
		type(screenView(R.id.edtSubject), "Rainy day");
		click(screenView(R.id.btnSave));

		assertTrue(screen() instanceof FragmentEntries);
		assertEquals("Rainy day", list().getChild(0, 0).getSubject());
		assertEquals(PINK, list().getChild(0, 0).getColor());
		assertEquals(1, storedEntries());
	}

	@Test
	public void deletingAnEntryAsksFirst() {
		addEntry("Old day", "Rain all day", 1, 10, R.id.btnColor6);
		addEntry("New day", "Sun at last", 0, 1, R.id.btnColor1);
		openEntry(0, 0);
		click(screenView(R.id.btnDelete));
		// Declining the dialog keeps both entries. Confirming it returns to the list with one
		// entry left.
		click(dialog(DIALOG_DELETE_ENTRY).findViewById(R.id.negativeButton));
		assertEquals(2, storedEntries());

		click(screenView(R.id.btnDelete));
		click(dialog(DIALOG_DELETE_ENTRY).findViewById(R.id.positiveButton));
		assertTrue(screen() instanceof FragmentEntries);
		assertEquals(1, storedEntries());
		assertEquals(1, list().getGroupCount());
		assertEquals("Old day", list().getChild(0, 0).getSubject());

		openEntry(0, 0);
		// This btnDelete belongs to the editor, reached through btnUpdateEntry, so deleting also
		// works from there. The empty placeholder then shows.
		click(screenView(R.id.btnUpdateEntry));
		click(screenView(R.id.btnDelete));
		click(dialog(DIALOG_DELETE_ENTRY).findViewById(R.id.positiveButton));
		assertEquals(0, storedEntries());
		assertEquals(View.VISIBLE, screenView(R.id.layNoEntries).getVisibility());
	}

	@Test
	public void leavingTheEditorAsksToSaveOnlyAChange() {
		click(screenView(R.id.btnNewEntry));
		// An untouched new entry is left without the save dialog.
		activity.onBackPressed();
		idle();
		assertTrue(screen() instanceof FragmentEntries);
		assertNull(fragment(DIALOG_SAVE_ENTRY_DIALOG));

		click(screenView(R.id.btnNewEntry));
		write("Kept", "A line");
		activity.onBackPressed();
		idle();
		// Typed text makes back ask. The positive button saves, and the negative button below
		// discards the entry, so the count stays at 1.
		click(dialog(DIALOG_SAVE_ENTRY_DIALOG).findViewById(R.id.positiveButton));
		assertTrue(screen() instanceof FragmentEntries);
		assertEquals(1, storedEntries());

		click(screenView(R.id.btnNewEntry));
		write("Dropped", "Another line");
		click(screenView(R.id.layBack));
		click(dialog(DIALOG_SAVE_ENTRY_DIALOG).findViewById(R.id.negativeButton));
		assertTrue(screen() instanceof FragmentEntries);
		assertEquals(1, storedEntries());

		openEntry(0, 0);
		click(screenView(R.id.btnUpdateEntry));
		// Opening a saved entry in the editor and leaving it unchanged does not ask to save.
		click(screenView(R.id.layBack));
		assertNull(fragment(DIALOG_SAVE_ENTRY_DIALOG));
		assertTrue(screen() instanceof FragmentEntries);
	}
}
