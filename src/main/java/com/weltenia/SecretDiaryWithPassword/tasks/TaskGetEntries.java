/*
 * Runs a retained loading dialog while a background task loads diary entries from DBAdapter. The
 * query depends on how the fragment was created: all entries, by mood colour id, by search text,
 * or by date range. Each newInstance overload stores only its own arguments, and doInBackground
 * tests them in a fixed order. The result list goes to the callback in a Bundle, and the isOnPause
 * and bundle fields hold a result that finished while paused until the next onStart.
 */
package com.weltenia.SecretDiaryWithPassword.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.C;
import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;
import com.weltenia.SecretDiaryWithPassword.helpers.Utils;
import com.weltenia.SecretDiaryWithPassword.objects.Entry;
import com.utils.toasty.Toasty;

import java.util.ArrayList;

public class TaskGetEntries extends TaskBaseDialogFragment{
	
	/**
	 * Argument keys, each written by only one newInstance overload.
	 */
	private final static String COLORID = "colorid";
	private final static String START_DATE = "startDate";
	private final static String END_DATE = "endDate";
	private final static String SEARCH = "search";
	
	private boolean isOnPause;
	private BackgroundTask backgroundTask;
	private Bundle bundle;
	
	/**
	 * Creates no arguments at all, which doInBackground reads as a request for every entry.
	 */
	public static TaskGetEntries newInstance() {
		TaskGetEntries frag = new TaskGetEntries();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		// Retaining the instance keeps the task and any held result through activity recreation.
		frag.setRetainInstance(true);
		return frag;
	}
	
	/**
	 * A colorid of 0 reads as absent in doInBackground. With no other key set, none of the queries
	 * runs and the list stays null.
	 */
	public static TaskGetEntries newInstance(int colorid) {
		TaskGetEntries frag = new TaskGetEntries();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		frag.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putInt(COLORID,colorid);
		frag.setArguments(args);
		return frag;
	}
	
	/**
	 * Only startdate is tested. A start of 0 selects no query, whatever enddate is.
	 */
	public static TaskGetEntries newInstance(long startdate, long enddate) {
		TaskGetEntries frag = new TaskGetEntries();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		frag.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putLong(START_DATE,startdate);
		args.putLong(END_DATE,enddate);
		frag.setArguments(args);
		return frag;
	}
	
	public static TaskGetEntries newInstance(String search) {
		TaskGetEntries frag = new TaskGetEntries();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		frag.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putString(SEARCH,search);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onStart() {
		// A result that arrived while paused is delivered here on the next start, and then the
		// dialog closes.
		if(isOnPause && bundle != null){
			callBack.onTaskPostExecute(getTag(),bundle);
			dismissAllowingStateLoss();
		}
		super.onStart();
	}
	
	@SuppressLint("NewApi")
	@Override
	public void prepareTask() {
		super.prepareTask();
		txtMessage.setText(R.string.loading);
		backgroundTask = new BackgroundTask();
		// Uses the thread pool on Honeycomb and later, where plain execute would queue this behind
		// other AsyncTasks.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			backgroundTask.execute();
		}
	}
	
	@Override
	public void onPause() {
		// The task goes on while paused; its result is kept for onStart.
		isOnPause = true;
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		isOnPause = false;
	}

	@Override
	public void onDestroy() {
		// Cancelling here means onPostExecute never runs for a fragment that is already gone.
		if(backgroundTask != null && !backgroundTask.isCancelled()){
			backgroundTask.cancel(true);
		}
		super.onDestroy();
	}
	
	protected class BackgroundTask extends AsyncTask<Void, String, ArrayList<Entry>>{
		private String error = null;
		
		@Override
		protected ArrayList<Entry> doInBackground(Void... values) {
			ArrayList<Entry> list = null;
			try {
				DBAdapter db = new DBAdapter(getActivity());
				
				if(getArguments() == null){
					list = db.getEntries();
				}else{
					// Missing keys give 0 from getInt and getLong and null from getString, so each
					// test only detects whether its own overload was used. Mood is checked before
					// search, and search before dates.
					if(getArguments().getInt(COLORID) != 0){
						list = db.getEntriesByMood(getArguments().getInt(COLORID));
					}
					else if(getArguments().getString(SEARCH) != null){
						list = db.getEntriesBySearch(getArguments().getString(SEARCH));
					}else if(getArguments().getLong(START_DATE) != 0){
						// For example, newInstance(1000, 2000) passes the colour and search tests
						// as absent and calls getEntriesByDates(1000, 2000).
						list = db.getEntriesByDates(getArguments().getLong(START_DATE),getArguments().getLong(END_DATE));
					}
				}
			} catch (Exception e) {
				error = Utils.getErrorMessage(e);
			}
			return list;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected void onPostExecute(ArrayList<Entry> result) {
			super.onPostExecute(result);
			// A null list with no error still counts as success here. It is put into the bundle
			// and passed to the callback as it is.
			if (error == null ) {
				bundle = new Bundle();
				bundle.putParcelableArrayList(C.BUNDLE_ITEM, result);
				if(!isOnPause && callBack != null){
					callBack.onTaskPostExecute(getTag(),bundle);
				}
			} else if (!isOnPause) {
				Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, error);
			}
			// While paused, the dialog stays open for onStart to deliver the held bundle and then
			// dismiss it.
			if(!isOnPause){
				dismissAllowingStateLoss();
			}
		}
	}
}
