/*
 * Shows a retained, translucent loading dialog while a background task loads the images of one
 * diary entry and returns the completed entry. newInstance stores the entry in the arguments.
 * prepareTask starts the AsyncTask, which reads the entry back, attaches its images from DBAdapter
 * and hands it to the callback in a Bundle. isOnPause and bundle are shared between the lifecycle
 * methods and the task, so a result that finishes while the dialog is paused is held and delivered
 * on the next onStart.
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

public class TaskEntryDetails extends TaskBaseDialogFragment{
	
	/**
	 * Argument key under which newInstance stores the entry and doInBackground reads it back.
	 */
	private static String ENTRY = "entry";
	
	private boolean isOnPause;
	private BackgroundTask backgroundTask;
	private Bundle bundle;
	
	public static TaskEntryDetails newInstance(Entry entry) {
		TaskEntryDetails frag = new TaskEntryDetails();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		// A retained instance keeps the running task and any stored result across activity
		// recreation, such as a rotation.
		frag.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putParcelable(ENTRY, entry);
		frag.setArguments(args);
		return frag;
	}
	
	@Override
	public void onStart() {
		// A result that arrived while paused is delivered here on the next start, and then the
		// dialog closes.
		if(isOnPause && bundle != null){
			callBack.onTaskPostExecute(getTag(), bundle);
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
		// From Honeycomb on, plain execute runs AsyncTasks one at a time, so the thread pool
		// executor is used to let this task run alongside others.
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
		// A cancelled AsyncTask goes to onCancelled instead of onPostExecute, so no callback or
		// toast follows the fragment's destruction.
		if(backgroundTask != null && !backgroundTask.isCancelled()){
			backgroundTask.cancel(true);
		}
		super.onDestroy();
	}
	
	protected class BackgroundTask extends AsyncTask<Void, String, Entry>{
		private String error = null;
		
		@Override
		protected Entry doInBackground(Void... values) {
			Entry parcelable = null;
			try {
				DBAdapter db = new DBAdapter(getActivity());
				// Any exception here, including a missing entry argument, leaves the result null
				// and records the error message for onPostExecute.
				parcelable = getArguments().getParcelable(ENTRY);
				parcelable.setImages(db.getImages(parcelable.getId()));
			} catch (Exception e) {
				error = Utils.getErrorMessage(e);
				parcelable = null;
			}
			return parcelable;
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
		protected void onPostExecute(Entry result) {
			super.onPostExecute(result);
			// The callback fires only on success. On failure the error is shown instead.
			if (error == null && result != null) {
				bundle = new Bundle();
				bundle.putParcelable(C.BUNDLE_ITEM, result);
				if(!isOnPause && callBack != null){
					callBack.onTaskPostExecute(getTag(), bundle);
				}
			} else if (!isOnPause) {
				Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, error);
			}
			// A paused dialog stays open so that onStart can still deliver the result and close
			// it. An error that arrives while paused leaves bundle null, so onStart neither shows
			// it nor closes the dialog.
			if(!isOnPause){
				dismissAllowingStateLoss();
			}
		}
	}
}
