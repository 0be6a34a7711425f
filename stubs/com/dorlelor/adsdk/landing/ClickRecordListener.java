package com.dorlelor.adsdk.landing;

import android.util.Log;

import com.android.volley.Response;

/**
 * Stand-in for the ad SDK's handler of a recorded click: it logs the server's answer.
 */
final class ClickRecordListener implements Response.Listener<String> {
	private final PingAd ad;

	ClickRecordListener(PingAd ad) {
		this.ad = ad;
	}

	@Override
	public void onResponse(String response) {
		Log.i("PingAd", "click recorded for " + ad.packageName);
	}
}
