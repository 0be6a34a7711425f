/*
 * Connects the shared landing WebView to a PingAd. A failed page load falls back to the ad's
 * market page once, and each URL the page tries to open is first offered to the ad's handleUrl.
 */
package com.dorlelor.adsdk.landing;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorlelor.adsdk.util.AdHolder;

final class LandingWebClient extends WebViewClient {
		
		private PingAd ad;
		
		LandingWebClient(PingAd ad) {
			this.ad = ad;
		}
		
		@Override
		public final void onReceivedError(android.webkit.WebView view,
				int errorCode, String description, String failingUrl) {
			// clicked is the flag that handleUrl and TimeoutTask also set, so the store opens and
			// onAdClicked fires at most once.
			if (!ad.clicked) {
				PingAd.openUrl(ad.context,"market://details?id=" + ad.packageName);
				ad.listener.onAdClicked();
				ad.clicked = true;
			}
			if (AdHolder.timeoutTask != null) {
				AdHolder.timeoutTask.cancel();
				AdHolder.timeoutTask = null;
			}
			if (AdHolder.timer != null) {
				AdHolder.timer.cancel();
				AdHolder.timer = null;
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from navigating by itself, so unhandled URLs are
			// loaded explicitly and redirects stay in this view.
			if (!ad.handleUrl(url)) {
				view.loadUrl(url);
			}

			return true;

		}
		
		
	}
