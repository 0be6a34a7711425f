/*
 * Shows a retained loading dialog while a background task loads all stored entry images from
 * DBAdapter, passing along the image size given to newInstance. The resulting list goes back
 * through the callback in a Bundle under the same key the other tasks use. isOnPause and bundle
 * let a result that finishes while paused wait for the next onStart.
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
import com.weltenia.SecretDiaryWithPassword.objects.EntryImage;
import com.utils.toasty.Toasty;

import java.util.ArrayList;

public class TaskGetImages extends TaskBaseDialogFragment{
	
	/**
	 * Argument key for the size that newInstance stores and doInBackground reads.
	 */
	private final static String IMAGESIZE = "imagesize";
	
	private boolean isOnPause;
	private BackgroundTask backgroundTask;
	private Bundle bundle;
	
	/**
	 * The size is kept in the arguments so it stays with the fragment. doInBackground passes it
	 * unchanged to getAllImages.
	 */
	public static TaskGetImages newInstance(int imageSize) {
		TaskGetImages frag = new TaskGetImages();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		frag.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putInt(IMAGESIZE,imageSize);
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
		// The thread pool executor lets this load run beside other AsyncTasks rather than queued
		// behind them.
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
		// Stops the load when the fragment is destroyed; a cancelled task skips onPostExecute.
		if(backgroundTask != null && !backgroundTask.isCancelled()){
			backgroundTask.cancel(true);
		}
		super.onDestroy();
	}
	
	protected class BackgroundTask extends AsyncTask<Void, String, ArrayList<EntryImage>>{
		private String error = null;
		
		@Override
		protected ArrayList<EntryImage> doInBackground(Void... values) {
			ArrayList<EntryImage> list = null;
			try {
				DBAdapter db = new DBAdapter(getActivity());
				list = db.getAllImages(getArguments().getInt(IMAGESIZE));
			} catch (Exception e) {
				// list stays null and no callback fires; onPostExecute shows the error.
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
		protected void onPostExecute(ArrayList<EntryImage> result) {
			super.onPostExecute(result);
			// A null list with no error is still bundled and delivered as a success.
			if (error == null ) {
				bundle = new Bundle();
				bundle.putParcelableArrayList(C.BUNDLE_ITEM, result);
				if(!isOnPause && callBack != null){
					callBack.onTaskPostExecute(getTag(),bundle);
				}
			} else if (!isOnPause) {
				Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, error);
			}
			// Stays open while paused so onStart can deliver the held result and dismiss the
			// dialog.
			if(!isOnPause){
				dismissAllowingStateLoss();
			}
		}
	}
}
