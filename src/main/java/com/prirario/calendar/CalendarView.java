/*
 * Builds a month grid in code and keeps day marks across rebuilds. initializeCalendar clears the
 * container and adds a row of weekday names. It then adds rows of seven cells, with blank cells
 * before the first day and after the last, and tags each day cell with its local day key. The two
 * buttons and day-cell taps are forwarded to the listener when one is set. Each markDay method
 * stores a key and calls refreshMarks, which repaints only the cells now shown. Marks are kept by
 * day key rather than by cell, so they are applied again whenever a month is rebuilt.
 */
package com.prirario.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prirario.R;
import com.utils.toasty.Toasty;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * A month of day cells under the month's title, between a left and a right button. The buttons
 * and a tap on a day go to the CalendarListener; the host pages by calling initializeCalendar.
 * Marked days keep their marks across months.
 */
public class CalendarView extends LinearLayout {

	public static final int BLUE_CIRCLE = R.drawable.blue_circle;

	public interface CalendarListener {
		void onDateSelected(Date date);

		void onLeftButtonClick();

		void onRightButtonClick();
	}

	private CalendarListener listener;
	private Calendar shownMonth;
	/**
	 * Maps a day key from dayKey to a drawable resource id; entries are never removed, so a styled
	 * day stays styled in every month that shows it.
	 */
	private final Map<Long, Integer> marks = new HashMap<Long, Integer>();
	private long selectedDay = -1, currentDay = -1;
	private final TextView dateTitle;
	private final LinearLayout daysContainer;

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.calendar_picker_layout, this, true);
		dateTitle = (TextView) findViewById(R.id.dateTitle);
		daysContainer = (LinearLayout) findViewById(R.id.daysContainer);
		findViewById(R.id.leftButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onLeftButtonClick();
			}
		});
		findViewById(R.id.rightButton).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null)
					listener.onRightButtonClick();
			}
		});
		// Builds the current month at once, so the view is never empty before the host calls
		// initializeCalendar.
		initializeCalendar(Calendar.getInstance());
	}

	public void setCalendarListener(CalendarListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the month of the given calendar. A tapped day is handed on at the calendar's time of
	 * day.
	 */
	public void initializeCalendar(Calendar calendar) {
		// The clone keeps the caller's Calendar from being changed by the stepping below.
		shownMonth = (Calendar) calendar.clone();
		dateTitle.setText(new SimpleDateFormat("MMMM yyyy").format(shownMonth.getTime()));
		daysContainer.removeAllViews();

		Calendar day = (Calendar) shownMonth.clone();
		// Moves back to the first weekday of the shown date's week, so the seven header names
		// start on the locale's first day.
		day.set(Calendar.DAY_OF_WEEK, day.getFirstDayOfWeek());
		LinearLayout week = addWeek();
		for (int i = 0; i < 7; i++) {
			addCell(week).setText(new SimpleDateFormat("EE").format(day.getTime()));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		day = (Calendar) shownMonth.clone();
		day.set(Calendar.DAY_OF_MONTH, 1);
		// Counts the blank cells before day 1. With Sunday (1) first and the month starting on
		// Wednesday (4), (4 - 1 + 7) % 7 = 3; with Monday (2) first and a Sunday (1) start, (1 - 2
		// + 7) % 7 = 6.
		int blanks = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		week = addWeek();
		for (int i = 0; i < blanks; i++)
			addCell(week);
		for (int d = 1; d <= days; d++) {
			if (week.getChildCount() == 7)
				week = addWeek();
			day.set(Calendar.DAY_OF_MONTH, d);
			// Each cell captures its own Date, which keeps the time of day of the calendar that
			// was passed in.
			final Date date = day.getTime();
			TextView cell = addCell(week);
			cell.setText(String.valueOf(d));
			// The boxed Long tag is the lookup key for refreshMarks; header and blank cells have
			// no tag and are skipped there.
			cell.setTag(dayKey(date));
			cell.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null)
						listener.onDateSelected(date);
				}
			});
		}
		// Pads the last row to seven cells so the weighted cells keep equal column widths.
		while (week.getChildCount() < 7)
			addCell(week);
		refreshMarks();
	}

	public void markDayAsSelectedDay(Date date) {
		selectedDay = dayKey(date);
		refreshMarks();
	}

	public void markDayAsCurrentDay(Date date) {
		currentDay = dayKey(date);
		refreshMarks();
	}

	/**
	 * style is a drawable, such as BLUE_CIRCLE, drawn behind the day.
	 */
	public void markDayWithStyle(int style, Date date) {
		marks.put(dayKey(date), style);
		refreshMarks();
	}

	private void refreshMarks() {
		for (int w = 0; w < daysContainer.getChildCount(); w++) {
			LinearLayout week = (LinearLayout) daysContainer.getChildAt(w);
			for (int d = 0; d < week.getChildCount(); d++) {
				View cell = week.getChildAt(d);
				Object key = cell.getTag();
				if (key == null)
					continue;
				// A styled mark takes priority over the selected ring, and the ring over the
				// current-day circle. Other cells are cleared to background 0, which removes a
				// ring left from an earlier selection.
				if (marks.containsKey(key))
					cell.setBackgroundResource(marks.get(key));
				else if (key.equals(selectedDay))
					cell.setBackgroundResource(R.drawable.blue_ring);
				else if (key.equals(currentDay))
					cell.setBackgroundResource(R.drawable.green_circle);
				else
					cell.setBackgroundResource(0);
			}
		}
	}

	private LinearLayout addWeek() {
		LinearLayout week = new LinearLayout(getContext());
		daysContainer.addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return week;
	}

	private TextView addCell(LinearLayout week) {
		TextView cell = new TextView(getContext());
		int padding = Toasty.dipToPixels(getContext(), 8);
		cell.setPadding(0, padding, 0, padding);
		cell.setGravity(Gravity.CENTER);
		// Zero width with weight 1 splits each row into seven equal columns.
		week.addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		return cell;
	}

	/**
	 * The day's number since the epoch in local time, so each day of any month has one key.
	 */
	private static long dayKey(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Adding the zone and DST offsets turns UTC milliseconds into local time before dividing
		// by a day. At 23:00 local time in UTC+2 the UTC time is 21:00, and adding 2 h gives
		// 23:00, so the key is still that local day.
		return (date.getTime() + calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET)) / 86400000L;
	}
}
