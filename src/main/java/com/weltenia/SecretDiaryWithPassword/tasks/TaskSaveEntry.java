/*
 * Retained dialog fragment that writes a diary Entry and its images to the database on a
 * background thread. The IS_UPDATE argument chooses between updating an existing entry and
 * inserting a new one. On success it passes an empty Bundle to callBack and dismisses; on failure
 * it shows the error in a toast. A success that arrives while paused is kept in bundle and
 * forwarded by onStart.
 */
package com.weltenia.SecretDiaryWithPassword.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.helpers.DBAdapter;
import com.weltenia.SecretDiaryWithPassword.helpers.Utils;
import com.weltenia.SecretDiaryWithPassword.objects.Entry;
import com.weltenia.SecretDiaryWithPassword.objects.EntryImage;
import com.utils.toasty.Toasty;

public class TaskSaveEntry extends TaskBaseDialogFragment {
	private BackgroundTask backgroundTask;
	private static String ENTRY = "entry";
	private static String IS_UPDATE = "isupdate";

	private Bundle bundle;
	private boolean isOnPause;

	public static TaskSaveEntry newInstance(Entry entry, boolean isUpdate) {
		TaskSaveEntry frag = new TaskSaveEntry();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		frag.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putParcelable(ENTRY, entry);
		args.putBoolean(IS_UPDATE, isUpdate);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onStart() {
		if (isOnPause && bundle != null) {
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
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			backgroundTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			backgroundTask.execute();
		}
	}

	@Override
	public void onPause() {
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
		if (backgroundTask != null && !backgroundTask.isCancelled()) {
			backgroundTask.cancel(true);
		}
		super.onDestroy();
	}

	protected class BackgroundTask extends AsyncTask<Void, String, Long> {
		private String error = null;

		@Override
		protected Long doInBackground(Void... params) {
			try {
				DBAdapter db = new DBAdapter(getActivity());
				long id = 0;
				Entry entry = getArguments().getParcelable(ENTRY);
				// Images are rewritten only when the update returns a positive value and the entry
				// reports changed images. All stored images for the entry id are deleted, then the
				// current list is inserted; a null list leaves none.
				if (getArguments().getBoolean(IS_UPDATE)) {
					id = db.updateEntry(entry);
					if (id > 0 && entry.isImagesUpdated()) {
						db.deleteImageForEntryId(entry.getId());
						if (entry.getImages() != null) {
							for (EntryImage image : entry.getImages()) {
								db.insertImage(image);
							}
						}
					}
				} else {
					// The new row id goes into each image before its insert, so the images point
					// at the new entry.
					id = db.insertEntry(entry);
					if (id > 0 && entry.getImages() != null) {
						for (EntryImage image : entry.getImages()) {
							image.setEntryId((int) id);
							db.insertImage(image);
						}
					}
				}
				return id;
			} catch (Exception e) {
				error = Utils.getErrorMessage(e);
			}
			return null;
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
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			// Success is judged by error alone, so an update or insert returning 0 still reaches
			// callBack.
			if (error == null) {
				bundle = new Bundle();

				if (!isOnPause && callBack != null) {
					callBack.onTaskPostExecute(getTag(), bundle);
				}
			} else if (!isOnPause) {
				Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, error);
			}
			// While paused, the dialog stays open. For a success it is closed later by onStart,
			// because bundle is now set.
			if (!isOnPause) {
				dismissAllowingStateLoss();
			}
		}

	}

}
