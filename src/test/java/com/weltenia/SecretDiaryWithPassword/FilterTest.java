/*
 * Exercises the three entry filters against three entries added before each test: the 15th of two
 * months ago and the 1st of this month with mood btnColor6, and the 15th of last month with
 * btnColor1. subjects flattens the list adapter in display order. Every test that narrows the list
 * ends with removeFilterBringsBackAll, which checks that the remove button shows, hides itself
 * once tapped, and restores all three entries.
 */
package com.weltenia.SecretDiaryWithPassword;

import static org.junit.Assert.*;

import android.view.View;

import com.weltenia.SecretDiaryWithPassword.helpers.AdapterEntries;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Filter the entries by mood, by a range of days, and by text. */
public class FilterTest extends AppTestBase {

	@Before
	public void threeEntries() {
		registerAndSkip("secret");
		addEntry("Two months ago", "Snow", 2, 15, R.id.btnColor6);
		addEntry("Last month", "Wind and rain", 1, 15, R.id.btnColor1);
		addEntry("This month", "Sunny walk", 0, 1, R.id.btnColor6);
	}

	/**
	 * Subjects group by group in display order. The result is empty when the screen has no entries
	 * adapter.
	 */
	private List<String> subjects() {
		List<String> subjects = new ArrayList<String>();
		AdapterEntries list = list();
		if (list != null)
			for (int g = 0; g < list.getGroupCount(); g++)
				for (int c = 0; c < list.getChildrenCount(g); c++)
					subjects.add(list.getChild(g, c).getSubject());
		return subjects;
	}

	/**
	 * Opens the right panel, then one of its filter pages, and lets 500 ms pass so the panel's
	 * animation ends.
	 */
	private void openPanel(int button) {
		click(screenView(R.id.btnMenuRight));
		click(screenView(button));
		wait(500);
	}

	private void removeFilterBringsBackAll() {
		View removeFilter = screenView(R.id.btnRemoveFilter);
		assertEquals(View.VISIBLE, removeFilter.getVisibility());
		click(removeFilter);
		assertEquals(View.GONE, removeFilter.getVisibility());
		assertEquals(3, subjects().size());
	}

	@Test
	public void moodFilterShowsTheEntriesOfOneColour() {
		assertEquals(View.GONE, screenView(R.id.btnRemoveFilter).getVisibility());
		openPanel(R.id.btnFilterMood);
		click(screenView(R.id.btnColor6));
		// Newest first. The last-month entry has the other mood and drops out.
		assertEquals(Arrays.asList("This month", "Two months ago"), subjects());
		removeFilterBringsBackAll();
	}

	@Test
	public void dateFilterShowsTheEntriesBetweenTwoPickedDays() {
		openPanel(R.id.btnFilterCalendar);
		View calendar = screenView(R.id.datePicker);
		// Goes back a month and picks the 5th as the start, then forward and picks the 2nd as the
		// end. That range holds the 15th of last month and this month's 1st, but not two months
		// ago.
		click(calendar.findViewById(R.id.leftButton));
		click(withText(calendar.findViewById(R.id.daysContainer), "5"));
		click(calendar.findViewById(R.id.rightButton));
		click(withText(calendar.findViewById(R.id.daysContainer), "2"));

		Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
		start.add(Calendar.MONTH, -1);
		start.set(Calendar.DAY_OF_MONTH, 5);
		end.set(Calendar.DAY_OF_MONTH, 2);
		// Both days must appear in txtDates formatted as dd MMM yyyy in the default locale.
		SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
		assertEquals(string(R.string.entries_dates, format.format(start.getTime()), format.format(end.getTime())),
				text(screenView(R.id.txtDates)));
		click(screenView(R.id.btnSearchCalendar));
		assertEquals(Arrays.asList("This month", "Last month"), subjects());
		removeFilterBringsBackAll();
	}

	@Test
	public void searchFindsTextInTheBodyFromTwoCharacters() {
		openPanel(R.id.btnSearch);
		// A one-character search leaves all three entries and shows no remove button.
		type(screenView(R.id.edtSearch), "r");
		click(screenView(R.id.btnSearchNow));
		assertEquals(3, subjects().size());
		assertEquals(View.GONE, screenView(R.id.btnRemoveFilter).getVisibility());

		// Only the body "Wind and rain" contains "rain".
		type(screenView(R.id.edtSearch), "rain");
		click(screenView(R.id.btnSearchNow));
		assertEquals(Arrays.asList("Last month"), subjects());
		removeFilterBringsBackAll();
	}
}
