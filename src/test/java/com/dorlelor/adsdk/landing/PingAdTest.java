/*
 * Robolectric tests of how a PingAd opens its landing. Requests go to a RequestQueue whose add
 * only records them, and the listener counts clicks and any made off the main thread. A store link
 * opens the store at once and creates no web view. Any other link loads in AdHolder.webView and
 * falls back to the store after landingTimeout. Store redirects and load errors in the web view
 * open the store once for each load, and only for the ad loaded last.
 */
package com.dorlelor.adsdk.landing;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebViewClient;

import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.NoCache;
import com.dorlelor.adsdk.AdListener;
import com.dorlelor.adsdk.util.AdConfig;
import com.dorlelor.adsdk.util.AdHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An ad's landing opens the store, or the web page with the store as the fallback. */
@RunWith(RobolectricTestRunner.class)
public class PingAdTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<Request<?>> recorded = new ArrayList<Request<?>>();
	private final AtomicInteger clicks = new AtomicInteger(), offMainThread = new AtomicInteger();
	private final AdListener listener = new AdListener() {
		@Override
		public void onAdClicked() {
			clicks.incrementAndGet();
			if (Looper.myLooper() != Looper.getMainLooper())
				offMainThread.incrementAndGet();
		}
	};

	private PingAd ad(String link) throws Exception {
		// Clears the shared static web view, so each test starts without one left by an earlier
		// load.
		AdHolder.webView = null;
		// Overriding add records each request without dispatching it, so the null Network is never
		// used.
		RequestQueue queue = new RequestQueue(new NoCache(), (Network) null) {
			@Override
			public <T> Request<T> add(Request<T> request) {
				recorded.add(request);
				return request;
			}
		};
		return new PingAd(new JSONObject().put("app_link", link).put("packageName", "com.example.game")
				.put("click_record_url", "http://ads.example/click?id=7"), queue);
	}

	private void assertOpenedTheStorePage() {
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.example.game", store.getDataString());
		assertEquals(1, clicks.get());
		// The first recorded request must be the click record, which ties one store opening to one
		// recorded click.
		assertEquals("http://ads.example/click?id=7", recorded.get(0).getUrl());
	}

	@Test
	public void aStoreLinkOpensTheStoreAndRecordsTheClick() throws Exception {
		ad("https://play.google.com/store/apps/details?id=com.example.game").load(app, listener);
		assertOpenedTheStorePage();
		assertNull(AdHolder.webView);
	}

	@Test
	public void anotherLinkLoadsInTheWebViewAndFallsBackToTheStore() throws Exception {
		AdConfig.getConfig().landingTimeout = 1500;
		ad("https://landing.example/offer").load(app, listener);
		assertEquals("https://landing.example/offer", shadowOf(AdHolder.webView).getLastLoadedUrl());
		assertEquals(0, clicks.get());
		// Polls for up to 250 × 20 ms = 5 s and idles the main looper each time, so a timeout
		// posted there can run; 1500 ms ends well inside that limit.
		for (int i = 0; i < 250 && clicks.get() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertOpenedTheStorePage();
		// The fallback click must reach the listener on the main thread.
		assertEquals(0, offMainThread.get());
	}

	@Test
	public void aSecondAdsRedirectsAndErrorsOpenTheStoreOnceForIt() throws Exception {
		PingAd first = ad("https://landing.example/first"), second = ad("https://landing.example/second");
		AtomicInteger firstClicks = new AtomicInteger();
		// A second load replaces the first ad's web view; firstClicks must stay 0, so the first
		// ad's listener is never called.
		first.load(app, firstClicks::incrementAndGet);
		second.load(app, listener);
		WebViewClient client = shadowOf(AdHolder.webView).getWebViewClient();
		// Two store redirects and an error all come in for one load, and the store must open only
		// once for them.
		client.shouldOverrideUrlLoading(AdHolder.webView, "https://play.google.com/store/apps/details?id=com.example.game");
		client.shouldOverrideUrlLoading(AdHolder.webView, "market://details?id=com.example.game");
		client.onReceivedError(AdHolder.webView, -2, "lost", "https://landing.example/second");
		assertOpenedTheStorePage();
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, firstClicks.get());

		// A new load resets that once-only rule, so an error followed by a redirect opens the
		// store one more time, bringing clicks to 2.
		second.load(app, listener);
		client = shadowOf(AdHolder.webView).getWebViewClient();
		client.onReceivedError(AdHolder.webView, -2, "lost", "https://landing.example/second");
		client.shouldOverrideUrlLoading(AdHolder.webView, "https://play.google.com/store/apps/details?id=com.example.game");
		assertEquals(2, clicks.get());
		// Exactly one more store intent is started.
		assertNotNull(shadowOf(app).getNextStartedActivity());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
