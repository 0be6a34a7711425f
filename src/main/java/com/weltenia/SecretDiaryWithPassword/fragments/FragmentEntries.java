/*
 * Shows diary entries in an expandable list and turns each user action (open the menu, add, open
 * an entry, filter by mood or date range, search, remove the filter) into a Bundle sent through
 * callBack.onFragmentOperation; the host does the work and hands results back through
 * updateEntries. Four panels (right menu, mood filter, date filter, search) slide in and out
 * through showPanel and hidePanel. Because the instance is retained, fields such as the filter
 * flag, expanded group, scroll position, month offset and chosen dates outlive the view, and
 * onCreateView rebuilds the screen from them. updateEntries touches views and settings, so it only
 * works once onCreateView has run.
 */
package com.weltenia.SecretDiaryWithPassword.fragments;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.AdapterEntries;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;
import com.weltenia.SecretDiaryWithPassword.helpers.LayoutShapesHelper;
import com.weltenia.SecretDiaryWithPassword.helpers.Utils;
import com.weltenia.SecretDiaryWithPassword.objects.Entry;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.prirario.calendar.CalendarView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Lets the class call newer API methods such as setIndicatorBoundsRelative, which
 * setGroupIndicatorToRight only reaches behind an SDK version check.
 */
@SuppressLint("NewApi")
public class FragmentEntries extends BaseFragment {

	DBAdapter db;
	private FrameLayout layMain;
	private LinearLayout layMenu, laySearch, layFilterMood, layFilterCalendar, layNoEntries, layMenuRight;
	private Button btnRemoveFilter;
    /**
     * Set true whenever a mood, date or search request is sent and false by the remove-filter
     * button; onCreateView reads it to show the remove-filter button again after the view is
     * rebuilt.
     */
    private boolean isFiltering;
	private Settings settings;
	private Calendar currentCalendar;
	/**
	 * Month offset from today shown by the calendar, kept so reopening the date panel returns to
	 * the same month; after two left clicks it is -2 and the calendar opens two months back.
	 */
	private int currentMonthIndex = 0;
	
	/**
	 * Range bounds in epoch milliseconds chosen in the calendar; 0 means "not chosen yet" and
	 * drives the selection logic in onDateSelected.
	 */
	private long startDate, endDate; 
	
	private ExpandableListView expListView;
	private AdapterEntries expListAdapter;
	/**
	 * Group currently open in the list, or -1 when none has been opened; updateEntries reopens it
	 * after a rebuild.
	 */
	private int lastExpandedPosition = -1;
	private final int PANEL_RIGHT_MENU=1, PANEL_FILTER_MOOD=2, PANEL_FILTER_DATE=3, PANEL_SEARCH=4;
	/**
	 * First visible row and its pixel offset, captured in onPause and fed to setSelectionFromTop
	 * when the list is rebuilt.
	 */
	private int listScrollPosition=0, listIndex=0;
	/**
	 * Becomes true on the first updateEntries call, so a rebuilt view with no adapter knows the
	 * host already reported "no entries" rather than not having reported yet.
	 */
	private boolean updatedFromActivity;

	/**
	 * Settings go into the arguments because onCreateView reads them from there; setRetainInstance
	 * keeps this object, and all its fields, across activity recreation.
	 */
	public static FragmentEntries newInstance(Settings settings) {
		FragmentEntries frag = new FragmentEntries();
		Bundle args = new Bundle();
		args.putParcelable("settings", settings);
		frag.setArguments(args);
		frag.setRetainInstance(true);
		return frag;
	}

	/**
	 * Inflates the layout, wires every button to a panel toggle or a host callback, restores the
	 * list and filter button from retained state, then applies the configured font.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View layout = inflater.inflate(R.layout.fragment_entries, container, false);

		db = new DBAdapter(getActivity());
		layMain = (FrameLayout) layout.findViewById(R.id.layMain);
		layNoEntries = (LinearLayout) layout.findViewById(R.id.layNoEntries);
		
		layMenu = (LinearLayout) layout.findViewById(R.id.layMenu);
		layMenu.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (callBack != null) {
					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_MENU);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});

		// The cache folder on external storage is created on each view creation if it is absent.
		File folder = new File(Environment.getExternalStorageDirectory(), C.CACHE_FOLDER);
		if (!folder.exists())
			folder.mkdirs();
		
		// Must be read before updateEntries below, because building the adapter loads the font
		// named in settings.
		settings = getArguments().getParcelable("settings");
		
		expListView = (ExpandableListView) layout.findViewById(R.id.list);
		// A retained adapter's list is rebuilt into the new view; if the host had reported null,
		// the empty state is shown; if neither holds, the view stays as inflated until the host
		// calls updateEntries.
		if (expListAdapter != null)
			updateEntries(expListAdapter.getList());
		else if (updatedFromActivity)
			updateEntries(null);
		
		Button btnNewEntry = (Button) layout.findViewById(R.id.btnNewEntry);
		btnNewEntry.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// Any open panel is slid away before the host is asked to open the editor.
				hideAllPanels();
				
				if (callBack != null) {
					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_ADD);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
		
		layMenuRight = (LinearLayout) layout.findViewById(R.id.layMenuRight);
		
		Button btnMenuRight = (Button) layout.findViewById(R.id.btnMenuRight);
		btnMenuRight.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				// Toggles: a visible right menu is hidden; otherwise any other open panel is
				// hidden first so only the menu slides in.
				if (layMenuRight.getVisibility() == View.VISIBLE)
					hidePanel(PANEL_RIGHT_MENU);
				else {
					hideAllPanels();
					showPanel(PANEL_RIGHT_MENU);
				}
			}
		});
		
		layFilterMood = (LinearLayout) layout.findViewById(R.id.layFilterMood);
		Button btnFilterMood = (Button) layout.findViewById(R.id.btnFilterMood);
		btnFilterMood.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				hidePanel(PANEL_RIGHT_MENU);
				// The mood buttons are rebuilt on each opening, which also replaces their click
				// listeners.
				initColorsPanel(layout);
				showPanel(PANEL_FILTER_MOOD);
			}
		});
		
		layFilterCalendar = (LinearLayout) layout.findViewById(R.id.layFilterCalendar);
		Button btnFilterCalendar = (Button) layout.findViewById(R.id.btnFilterCalendar);
		btnFilterCalendar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				hidePanel(PANEL_RIGHT_MENU);
				// Re-initialising recreates the calendar at the stored month offset and replaces
				// its listeners.
				initCalendarPanel(layout);
				showPanel(PANEL_FILTER_DATE);
			}
		});
		
		laySearch = (LinearLayout) layout.findViewById(R.id.laySearch);
		Button btnSearch = (Button) layout.findViewById(R.id.btnSearch);
		btnSearch.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				initSearchPanel(layout);
				hidePanel(PANEL_RIGHT_MENU);
				showPanel(PANEL_SEARCH);
			}
		});
		
		btnRemoveFilter = (Button) layout.findViewById(R.id.btnRemoveFilter);
		// Restores the button after view recreation when a filter was active before.
		if (isFiltering)
			btnRemoveFilter.setVisibility(View.VISIBLE);
		
        btnRemoveFilter.setOnClickListener(new View.OnClickListener() {

        	public void onClick(View v) {
        		// Clears the flag and hides the button before asking the host for the unfiltered
        		// list.
        		isFiltering = false;
                btnRemoveFilter.setVisibility(View.GONE);

        		hideAllPanels();
    			
    			if (callBack != null) {
					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_NO_FILTER);
					callBack.onFragmentOperation(getTag(), b);
				}
        	}
        });
		
		// The font file name comes from settings and is loaded from the app's assets/fonts folder,
		// then applied from the root view.
		setFont((ViewGroup) layout.getRootView(), Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));
		return layout;
	}
	
	/**
	 * Slides a panel out; visibility changes to GONE only in onAnimationEnd, so the panel stays
	 * drawn while it animates. An unknown panelType loads and starts the animation but touches no
	 * view.
	 */
	private void hidePanel(final int panelType) {
		
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_top);
		anim.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationStart(Animation animation) {
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationEnd(Animation animation) {

				switch (panelType) {
				case PANEL_RIGHT_MENU:
					layMenuRight.setVisibility(View.GONE);
					break;
				case PANEL_FILTER_MOOD:
					layFilterMood.setVisibility(View.GONE);
					break;
				case PANEL_FILTER_DATE:
					layFilterCalendar.setVisibility(View.GONE);
					break;
				case PANEL_SEARCH:
					laySearch.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			}
		});

		switch (panelType) {
		case PANEL_RIGHT_MENU:
			// Clearing first cancels a slide-in still running on the same panel, so the new
			// animation takes over.
			layMenuRight.clearAnimation();
			layMenuRight.setAnimation(anim);
			break;
		case PANEL_FILTER_MOOD:
			layFilterMood.clearAnimation();
			layFilterMood.setAnimation(anim);
			break;
		case PANEL_FILTER_DATE:
			layFilterCalendar.clearAnimation();
			layFilterCalendar.setAnimation(anim);
			break;
		case PANEL_SEARCH:
			laySearch.clearAnimation();
			laySearch.setAnimation(anim);
			break;

		default:
			break;
		}
		
		anim.start();
	}

	/**
	 * Checks panels in the order date, mood, search, right menu and hides only the first one found
	 * visible; returns true when something was hidden and false when all were already closed.
	 */
	public boolean hideAllPanels() {
		boolean hidden = false;
		
		if (layFilterCalendar.getVisibility() == View.VISIBLE) {
			hidePanel(PANEL_FILTER_DATE);
			hidden = true;
		}
		else if (layFilterMood.getVisibility() == View.VISIBLE) {
			hidePanel(PANEL_FILTER_MOOD);
			hidden = true;
		}
		else if (laySearch.getVisibility() == View.VISIBLE) {
			hidePanel(PANEL_SEARCH);
			hidden = true;
		}
		else if (layMenuRight.getVisibility() == View.VISIBLE) {
			hidePanel(PANEL_RIGHT_MENU);
			hidden = true;
		}
		
		return hidden;
	}
	
	/**
	 * Unlike hidePanel, visibility is set before the animation starts so the panel is drawn while
	 * it slides in.
	 */
	private void showPanel(final int panelType) {
		
		Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_top);

		switch (panelType) {
		case PANEL_RIGHT_MENU:
			layMenuRight.setVisibility(View.VISIBLE);
			layMenuRight.clearAnimation();
			layMenuRight.setAnimation(anim);
			anim.start();
			break;
		case PANEL_FILTER_MOOD:
			layFilterMood.setVisibility(View.VISIBLE);
			layFilterMood.clearAnimation();
			layFilterMood.setAnimation(anim);
			anim.start();
			break;
		case PANEL_FILTER_DATE:
			layFilterCalendar.setVisibility(View.VISIBLE);
			layFilterCalendar.clearAnimation();
			layFilterCalendar.setAnimation(anim);
			anim.start();
			break;
		case PANEL_SEARCH:
			laySearch.setVisibility(View.VISIBLE);
			laySearch.clearAnimation();
			laySearch.setAnimation(anim);
			anim.start();
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Binds the date panel: the calendar is reset to today plus currentMonthIndex months, and the
	 * chosen range is sent to the host from the search button.
	 */
	private void initCalendarPanel(final View layout) {
		
		final CalendarView datePicker = (CalendarView) layout.findViewById(R.id.datePicker);
		final TextView txtDates = (TextView) layout.findViewById(R.id.txtDates);
		
		currentCalendar = Calendar.getInstance(Locale.getDefault());
        // For example, with currentMonthIndex at 3 the calendar is built for the month three
        // months after the current one.
        currentCalendar.add(Calendar.MONTH, currentMonthIndex);
        datePicker.initializeCalendar(currentCalendar);
	        
        final Button btnSearchCalendar = (Button) layout.findViewById(R.id.btnSearchCalendar);
        btnSearchCalendar.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The panel closes even when there is no callback; the filter flag and button
				// change only when the request can be sent.
				hidePanel(PANEL_FILTER_DATE);
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_DATES);
					// Either bound may still be 0 here if the user did not pick both dates.
					b.putLong(C.BUNDLE_ITEM, startDate);
					b.putLong(C.BUNDLE_ITEM2, endDate);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
        
        datePicker.setCalendarListener(new CalendarView.CalendarListener() {

			public void onRightButtonClick() {
				currentMonthIndex++;
				// Rebuilt from today plus the offset rather than by moving currentCalendar, so the
				// offset alone decides the displayed month.
				currentCalendar = Calendar.getInstance(Locale.getDefault());
				currentCalendar.add(Calendar.MONTH, currentMonthIndex);
				datePicker.initializeCalendar(currentCalendar);
			}

			public void onLeftButtonClick() {
				currentMonthIndex--;
				currentCalendar = Calendar.getInstance(Locale.getDefault());
				currentCalendar.add(Calendar.MONTH, currentMonthIndex);
				datePicker.initializeCalendar(currentCalendar);
			}

			// Two-tap range picker: a tap with both bounds set starts over, a tap with no start
			// sets the start and clears the end, the next tap sets the end. Tapping the 3rd, then
			// the 10th, then the 15th gives start=3rd/end=10th, then start=15th/end=0.
			public void onDateSelected(Date selectedDate) {
				datePicker.markDayAsSelectedDay(selectedDate);
				
				if (startDate != 0 && endDate != 0)
					startDate = 0;
				
				if (startDate == 0) {
					startDate = selectedDate.getTime();
					// DateFormat.format accepts the boxed Long as milliseconds; the second
					// placeholder gets " -" while the end date is open.
					txtDates.setText(String.format(getString(R.string.entries_dates), new SimpleDateFormat("dd MMM yyyy").format(startDate), " -"));
					endDate = 0;
					datePicker.markDayWithStyle(CalendarView.BLUE_CIRCLE, new Date(startDate));
				} else if (endDate == 0) {
					endDate = selectedDate.getTime();
					datePicker.markDayWithStyle(CalendarView.BLUE_CIRCLE, new Date(endDate));
					// Both dates are formatted with the default locale into the entries_dates
					// template once the range is complete.
					txtDates.setText(String.format(getString(R.string.entries_dates),
							new SimpleDateFormat("dd MMM yyyy").format(startDate), new SimpleDateFormat("dd MMM yyyy").format(endDate)));
				}
				
			}
		});
        
	}
	
	/**
	 * Wires the search button; text of one character or less is ignored without any message.
	 */
	private void initSearchPanel(View layout) {
		
		final EditText edtSearch = (EditText) layout.findViewById(R.id.edtSearch);
		Button btnSearchNow = (Button) layout.findViewById(R.id.btnSearchNow);
		btnSearchNow.setOnClickListener(new View.OnClickListener() {    			

			public void onClick(View v) {
				
				// Requires at least two characters, so "a" does nothing while "ab" is sent to the
				// host.
				if (edtSearch.getText().toString().length() > 1) {
					if (callBack != null) {
						isFiltering = true;
						btnRemoveFilter.setVisibility(View.VISIBLE);

						Bundle b = new Bundle();
						b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_SEARCH);
						b.putString(C.BUNDLE_ITEM, edtSearch.getText().toString());
						callBack.onFragmentOperation(getTag(), b);
					}
				}
			}
		});
	}
	
	/**
	 * Gives each of the nine mood buttons a top-rounded background 35 dp in size in its mood
	 * colour, and makes each send a mood filter carrying that colour constant.
	 */
	private void initColorsPanel(View layout) {
		
		Button btnColor1 = (Button) layout.findViewById(R.id.btnColor1);
		// The shape takes the mood colour as fill, grey_color and white as its other colours.
		btnColor1.setBackgroundDrawable(LayoutShapesHelper.getShapeWithTopRoundedCorners(getActivity(), 
				Utils.dipToPixels(getActivity(), 35), C.mood_grey, getResources().getColor(R.color.grey_color), Color.WHITE));
		btnColor1.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_MOOD);
					// The mood value sent is the same constant used to colour this button, so the
					// host receives the colour as the filter key.
					b.putInt(C.BUNDLE_ITEM, C.mood_grey);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
			
		    	
		Button btnColor2 = (Button) layout.findViewById(R.id.btnColor2);
		btnColor2.setBackgroundDrawable(LayoutShapesHelper.getShapeWithTopRoundedCorners(getActivity(), 
				Utils.dipToPixels(getActivity(), 35), C.mood_olive, getResources().getColor(R.color.grey_color), Color.WHITE));
		btnColor2.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_MOOD);
					b.putInt(C.BUNDLE_ITEM, C.mood_olive);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
		
		
		Button btnColor3 = (Button) layout.findViewById(R.id.btnColor3);
		btnColor3.setBackgroundDrawable(LayoutShapesHelper.getShapeWithTopRoundedCorners(getActivity(), 
				Utils.dipToPixels(getActivity(), 35), C.mood_green, getResources().getColor(R.color.grey_color), Color.WHITE));
		btnColor3.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_MOOD);
					b.putInt(C.BUNDLE_ITEM, C.mood_green);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
		
		Button btnColor4 = (Button) layout.findViewById(R.id.btnColor4);
		btnColor4.setBackgroundDrawable(LayoutShapesHelper.getShapeWithTopRoundedCorners(getActivity(), 
				Utils.dipToPixels(getActivity(), 35), C.mood_orange, getResources().getColor(R.color.grey_color), Color.WHITE));
		btnColor4.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_MOOD);
					b.putInt(C.BUNDLE_ITEM, C.mood_orange);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
		
		
		Button btnColor5 = (Button) layout.findViewById(R.id.btnColor5);
		btnColor5.setBackgroundDrawable(LayoutShapesHelper.getShapeWithTopRoundedCorners(getActivity(), 
				Utils.dipToPixels(getActivity(), 35), C.mood_mov, getResources().getColor(R.color.grey_color), Color.WHITE));
		btnColor5.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_MOOD);
					b.putInt(C.BUNDLE_ITEM, C.mood_mov);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
		
		
		Button btnColor6 = (Button) layout.findViewById(R.id.btnColor6);
		btnColor6.setBackgroundDrawable(LayoutShapesHelper.getShapeWithTopRoundedCorners(getActivity(), 
				Utils.dipToPixels(getActivity(), 35), C.mood_pink, getResources().getColor(R.color.grey_color), Color.WHITE));
		btnColor6.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_MOOD);
					b.putInt(C.BUNDLE_ITEM, C.mood_pink);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
		
		Button btnColor7 = (Button) layout.findViewById(R.id.btnColor7);
		btnColor7.setBackgroundDrawable(LayoutShapesHelper.getShapeWithTopRoundedCorners(getActivity(), 
				Utils.dipToPixels(getActivity(), 35), C.mood_red, getResources().getColor(R.color.grey_color), Color.WHITE));
		btnColor7.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_MOOD);
					b.putInt(C.BUNDLE_ITEM, C.mood_red);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
		
		
		Button btnColor8 = (Button) layout.findViewById(R.id.btnColor8);
		btnColor8.setBackgroundDrawable(LayoutShapesHelper.getShapeWithTopRoundedCorners(getActivity(), 
				Utils.dipToPixels(getActivity(), 35), C.mood_blue, getResources().getColor(R.color.grey_color), Color.WHITE));
		btnColor8.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_MOOD);
					b.putInt(C.BUNDLE_ITEM, C.mood_blue);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
		
		Button btnColor9 = (Button) layout.findViewById(R.id.btnColor9);
		btnColor9.setBackgroundDrawable(LayoutShapesHelper.getShapeWithTopRoundedCorners(getActivity(), 
				Utils.dipToPixels(getActivity(), 35), C.mood_dkgrey, getResources().getColor(R.color.grey_color), Color.WHITE));
		btnColor9.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				
				if (callBack != null) {
					isFiltering = true;
	                btnRemoveFilter.setVisibility(View.VISIBLE);

					Bundle b = new Bundle();
					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_FILTER_MOOD);
					b.putInt(C.BUNDLE_ITEM, C.mood_dkgrey);
					callBack.onFragmentOperation(getTag(), b);
				}
			}
		});
	}
	
	/**
	 * Called by the host with the current list: null shows the empty-state view, any non-null list
	 * builds a fresh adapter and restores expansion and scroll position.
	 */
	public void updateEntries(final ArrayList<Entry> entries) {
		
		// Recorded before any view work so a later onCreateView knows the host has already
		// answered.
		updatedFromActivity = true;
		if (entries == null) {
    		layNoEntries.setVisibility(View.VISIBLE);
    		expListView.setVisibility(View.GONE);
    		// Dropping the adapter makes a rebuilt view take the updatedFromActivity branch and
    		// show the empty state again.
    		expListAdapter = null;
    		
    		// In the empty state, a tap anywhere on the placeholder asks the host to add an entry.
    		layNoEntries.setOnClickListener(new View.OnClickListener() {
    			
    			public void onClick(View v) {
    				
    				hideAllPanels();
    				
    				if (callBack != null) {
    					Bundle b = new Bundle();
    					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_ADD);
    					callBack.onFragmentOperation(getTag(), b);
    				}
    			}
    		});
    	} 
    	else {
    		layNoEntries.setVisibility(View.GONE);
    		expListView.setVisibility(View.VISIBLE);
    		// A new adapter is built on each call, loading the typeface from assets again.
    		expListAdapter = new AdapterEntries(getActivity(), entries, Typeface.createFromAsset(getActivity().getAssets(), "fonts/" + settings.getFont()));
    		expListView.setAdapter(expListAdapter);
    		// Called after setAdapter so the indicator bounds apply to the list with its current
    		// groups.
    		setGroupIndicatorToRight();
    		
    		// Keeps at most one group open: expanding group 2 while group 0 is open collapses 0
    		// and records 2.
    		expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

                @Override
                public void onGroupExpand(int groupPosition) {
                    if (lastExpandedPosition != -1
                            && groupPosition != lastExpandedPosition) {
                        expListView.collapseGroup(lastExpandedPosition);
                    }
                    lastExpandedPosition = groupPosition;		
                }
            });
    		// Reopens the last group the user had open, or the first group on the first load.
    		if (lastExpandedPosition == -1)
    			expListView.expandGroup(0);
    		else
    			expListView.expandGroup(lastExpandedPosition);
    		
    		// Restores the row and pixel offset saved in onPause; both are 0 before the first
    		// pause, which scrolls to the top.
    		expListView.setSelectionFromTop(listIndex, listScrollPosition);

    		
    		expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

    			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
    				// The main layout is hidden before the host is asked to show the selected
    				// entry.
    				layMain.setVisibility(View.GONE);
    				
    				Entry entry = (Entry) expListAdapter.getChild(groupPosition, childPosition);

    				hideAllPanels();
    				
    				if (callBack != null) {
    					Bundle b = new Bundle();
    					b.putInt(C.BUNDLE_OPERATION_ACTION, C.BUNDLE_OPERATION_SHOW_ENTRY);
    					b.putParcelable(C.BUNDLE_ITEM, entry);
    					callBack.onFragmentOperation(getTag(), b);
    				}
    				
    				// Returning true marks the click as handled by this listener.
    				return true;
    			}
    		});
    	}
	}
	
	@Override
	public void onPause() {
		
		// The list scroll position is remembered
		listIndex = expListView.getFirstVisiblePosition();
		View v = expListView.getChildAt(0);
		// An empty list has no child at index 0, so the offset falls back to 0.
		listScrollPosition = (v == null) ? 0 : v.getTop();
		super.onPause();
	};
	
	/**
	 * Puts the expand indicator near the right screen edge, spanning from 55 to 15 units (after
	 * dipToPixels conversion) left of the full width.
	 */
	private void setGroupIndicatorToRight() {
	    /* Get the screen width */
		DisplayMetrics dm = new DisplayMetrics();
		// Uses the full display width, not the list's own width, as the right edge for the
		// indicator.
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;

		// From API 18 the relative-bounds method is used; both branches pass the same values. With
		// a width of 1080 and conversions of 165 and 45 pixels, the indicator spans 915 to 1035.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2)
			expListView.setIndicatorBounds(width - Utils.dipToPixels(getActivity(), 55), width - Utils.dipToPixels(getActivity(), 15));
		else
			expListView.setIndicatorBoundsRelative(width - Utils.dipToPixels(getActivity(), 55), width - Utils.dipToPixels(getActivity(), 15));
	}
	
	/**
	 * Only recomputes the indicator bounds from the current display width; the list contents and
	 * scroll position are left unchanged.
	 */
	public void refresh() {
		setGroupIndicatorToRight();
	} 

}
