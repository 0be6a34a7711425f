/*
 * Holds one ad parsed from JSON and, on load, resolves its app link to a store page. A link
 * matching the configured store host, app host or scheme opens at once. Any other link is followed
 * in a shared WebView whose client passes each navigation back to handleUrl, while a timer opens
 * the market page if nothing matches in time. The WebView, Timer and TimeoutTask live in static
 * AdHolder fields, so each load stops and replaces what an earlier load left. A click-record
 * request is queued on every load.
 */
package com.dorlelor.adsdk.landing;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.dorlelor.adsdk.AdListener;
import com.dorlelor.adsdk.util.AdConfig;
import com.dorlelor.adsdk.util.AdHolder;
import com.dorlelor.adsdk.util.RedirectRequest;
import com.dorlelor.adsdk.util.TimeUtil;
import com.dorlelor.adsdk.util.UrlConfig;

import java.util.Timer;

import org.json.JSONObject;

public class PingAd {

	    private String title;
	    
	    private String description;

	    private double ratings;

	    private String iconLink;

	    private String appLink;

		Context context;

		AdListener listener;

		/**
		 * Set true by whichever path opens the store first, and reset only by load.
		 */
		boolean clicked;
		
		/**
		 * Used to build the market details URL that the error and timeout fallbacks open.
		 */
		String packageName;

		private RequestQueue requestQueue;
		
		private String clickRecordUrl;

		/**
		 * optString yields an empty string and optDouble yields NaN for a missing key, so absent
		 * fields never throw here.
		 */
		public PingAd(JSONObject adJson, final RequestQueue requestQueue) {
			title = adJson.optString("title");
			description = adJson.optString("description");
			ratings = adJson.optDouble("ratings");
			appLink = adJson.optString("app_link");
			iconLink = adJson.optString("icon_link");
			packageName = adJson.optString("packageName");
			clickRecordUrl = adJson.optString("click_record_url");
			this.requestQueue = requestQueue;
		}

		public PingAd() {
		}

		public String getTitle() {
			return this.title;
		}

		public String getDescription() {
			return this.description;
		}

		public double getRatings() {
			return this.ratings;
		}

		public String getIconLink() {
			return this.iconLink;
		}

		public String getPackageName() {
			return this.packageName;
		}

		/**
		 * When the store app is installed, the intent is pinned to its activity so the link opens
		 * there, and any failure is swallowed. Otherwise any ACTION_VIEW handler may take the URL,
		 * and a missing one is ignored.
		 */
		static void openUrl(Context context, String url) {
			if (AdHolder.isAppInstalled(context, "com.android.vending")) {
				try {
					final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					intent.setClassName("com.android.vending", "com.android.vending.AssetBrowserActivity");
					// NEW_TASK is required because context need not be an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {

				}
				return;
			} else {
				try {
					final Uri uri = Uri.parse(url);
					final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (ActivityNotFoundException ex) {
					return;
				}
			}
		}

		/**
		 * Relies on load having set urlConfig, context and listener. Checks the store host, the
		 * app host and the scheme, in that order. A matching URL returns true even after a click,
		 * so the web view won't load it. A null or non-matching URL returns false.
		 */
		final boolean handleUrl(String url) {
			boolean handled = false;
			if (url != null) {
				final Uri uri = Uri.parse(url);

				final String scheme = uri.getScheme();
				final String host = uri.getHost();

				// Calling equals on the configured value means a URL without a host just falls
				// through to the next check.
				if (urlConfig.getPlayHost().equals(host)) {
					if (!clicked) {
						// Rewrites the https details prefix to the market scheme, so the store
						// app, not a browser page, handles it.
						url = url.replace("https://play.google.com/store/apps/details?id=", "market://details?id=");
						PingAd.openUrl(context, url);
						listener.onAdClicked();
						clicked = true;
						// The store is open now, so the pending timeout must not open it a second
						// time.
						if (AdHolder.timeoutTask != null) {
							AdHolder.timeoutTask.cancel();
							AdHolder.timeoutTask = null;
						}
						if (AdHolder.timer != null) {
							AdHolder.timer.cancel();
							AdHolder.timer = null;
						}
					}
					handled = true;
				} else if (urlConfig.getAppHost().equals(host)) {
					if (!clicked) {
						PingAd.openUrl(context, url);
						listener.onAdClicked();
						clicked = true;
						if (AdHolder.timeoutTask != null) {
							AdHolder.timeoutTask.cancel();
							AdHolder.timeoutTask = null;
						}
						if (AdHolder.timer != null) {
							AdHolder.timer.cancel();
							AdHolder.timer = null;
						}

					}
					handled = true;
				} else if (urlConfig.getScheme().equals(scheme)) {
					if (!clicked) {
						PingAd.openUrl(context, url);
						listener.onAdClicked();
						clicked = true;
						if (AdHolder.timeoutTask != null) {
							AdHolder.timeoutTask.cancel();
							AdHolder.timeoutTask = null;
						}
						if (AdHolder.timer != null) {
							AdHolder.timer.cancel();
							AdHolder.timer = null;
						}
					}
					handled = true;
				}
			}
			return handled;
		}

		private UrlConfig urlConfig;

		/**
		 * Must run before the web client or the timeout task touch this ad, since they read the
		 * context and listener set here.
		 */
		public void load(Context c, AdListener listener) {
			this.context = c;
			this.listener = listener;
			if (urlConfig == null) {
				urlConfig = new UrlConfig();
			}
			// Resetting clicked lets the same ad be loaded and clicked again.
			clicked = false;
			/*
			 * -------------------------------------------------------------
			 * --- check the web view
			 * ------------------------------------------------
			 * -------------
			 */

			if (AdHolder.webView != null) {
				AdHolder.webView.stopLoading();
			}
			/*
			 * -------------------------------------------------------------
			 * --- check the timer
			 * ------------------------------------------------
			 * -------------
			 */
			if (AdHolder.timeoutTask != null) {
				// Cancels a timeout left by an earlier load, so it cannot open that ad's market
				// page.
				AdHolder.timeoutTask.cancel();
				AdHolder.timeoutTask = null;
			}
			if (AdHolder.timer != null) {
				AdHolder.timer.cancel();
				AdHolder.timer = null;
			}

			// Follow the landing page in a WebView; the timer falls back to the market page
			if (!handleUrl(appLink)) {
				// Both fields were cleared just above, so each load gets a fresh Timer and task,
				// as cancelled ones cannot be scheduled again.
				if (AdHolder.timer == null) {
					AdHolder.timer = new Timer();
				}
				if (AdHolder.timeoutTask == null) {
					AdHolder.timeoutTask = new TimeoutTask(this);
				}
				// The delay comes from TimeUtil.getTimeout, given the ad config and 6500 ms.
				AdHolder.timer.schedule(AdHolder.timeoutTask, TimeUtil.getTimeout(context, AdConfig.getConfig(),
						6500L));
				if (AdHolder.webView == null) {
					// Created once and kept in AdHolder. JavaScript is enabled so pages that
					// redirect by script can still reach a handled URL.
					AdHolder.webView = new WebView(context);
					AdHolder.webView.getSettings().setJavaScriptEnabled(true);
				}
				// The shared web view reports to the ad loaded last.
				AdHolder.webView.setWebViewClient(new LandingWebClient(this));
				AdHolder.webView.loadUrl(appLink);
			}
            // Sent on every load, including when handleUrl opened the store directly.
            RedirectRequest redirectRequest = new RedirectRequest(Request.Method.GET,clickRecordUrl,new ClickRecordListener(this),new ClickRecordErrorListener(this));

            requestQueue.add(redirectRequest);
		}
		

	}
