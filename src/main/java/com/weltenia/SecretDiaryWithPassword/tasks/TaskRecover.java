/*
 * Retained dialog fragment that posts the diary's recovery email and password as a form on a
 * background thread, then reports the outcome with a toast. prepareTask starts the AsyncTask.
 * doInBackground returns the response body on HTTP 200 and null on any network or status failure.
 * isOnPause and bundle work with onStart so that a result arriving while paused is passed to
 * callBack once the fragment starts again. onDestroy cancels a task that is still running.
 */
package com.weltenia.SecretDiaryWithPassword.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.weltenia.SecretDiaryWithPassword.R;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.toasty.Toasty;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class TaskRecover extends TaskBaseDialogFragment {
	private BackgroundTask backgroundTask;
	private static String SETTINGS = "settings";
	/**
	 * Non-null once a result has arrived. onStart uses it to finish a result that came in while
	 * paused.
	 */
	private Bundle bundle;
	private boolean isOnPause;

	/**
	 * setRetainInstance keeps the fragment and its running task across configuration changes. The
	 * Settings go into the arguments so doInBackground can read them.
	 */
	public static TaskRecover newInstance(Settings settings) {
		TaskRecover frag = new TaskRecover();
		frag.setStyle(STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar);
		frag.setRetainInstance(true);
		Bundle args = new Bundle();
		args.putParcelable(SETTINGS, settings);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onStart() {
		// onStart runs before onResume, so isOnPause still holds the value from the last onPause.
		// A result that arrived in the background is forwarded here and the dialog closed.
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
		// From Honeycomb on, plain execute() runs AsyncTasks one at a time. The thread pool lets
		// this one run alongside others.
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
		// cancel(true) may interrupt the worker thread, and onPostExecute is then skipped.
		if (backgroundTask != null && !backgroundTask.isCancelled()) {
			backgroundTask.cancel(true);
		}
		super.onDestroy();
	}

	protected class BackgroundTask extends AsyncTask<Void, String, String> {
		private String error = null;

		@Override
		protected String doInBackground(Void... params) {
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			String responseString = null;
			try {
				Settings settings = getArguments().getParcelable(SETTINGS);
				// The form goes in the body of a POST over HTTPS, so the password is never in a URL.
				StringBuilder sb = new StringBuilder();
				sb.append("email=");
				// String.valueOf turns a null email into the text "null" rather than throwing.
				sb.append(URLEncoder.encode(String.valueOf(settings.getRecoveryEmail()), "UTF-8"));
				sb.append("&password=");
				sb.append(URLEncoder.encode(String.valueOf(settings.getPwd()), "UTF-8"));
				HttpPost post = new HttpPost("https://recovery.example/apps/diary/recover.php");
				StringEntity form = new StringEntity(sb.toString());
				form.setContentType("application/x-www-form-urlencoded");
				post.setEntity(form);
				response = httpclient.execute(post);
				StatusLine statusLine = response.getStatusLine();
				// Only status 200 produces a body. Any other status closes the entity and throws,
				// and the catch below leaves the result null.
				if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					response.getEntity().writeTo(out);
					out.close();
					// toString decodes the bytes with the platform default charset.
					responseString = out.toString();
				} else {
					// Closes the connection.
					response.getEntity().getContent().close();
					throw new IOException(statusLine.getReasonPhrase());
				}
			} catch (ClientProtocolException e) {

			} catch (IOException e) {

			} finally {
				// Runs on every path, releasing the client's connections.
				httpclient.getConnectionManager().shutdown();
			}
			return responseString;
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
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An answer that came while paused closes the dialog in onStart.
			bundle = new Bundle();
			if (!isOnPause) {
				// A body containing the marker emailTrimis counts as success, null means the
				// request failed, and any other body is shown as the error text.
				if (result != null && result.contains("emailTrimis")) {
					Toasty.showToast(getActivity(), Toasty.TYPE_INFO, getString(R.string.message_sent));
				} else if (result == null) {
					Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, R.string.error_network);
				} else {
					Toasty.showToast(getActivity(), Toasty.TYPE_ERROR, result);
				}
				dismissAllowingStateLoss();
			}
		}

	}

}
