package com.dorlelor.adsdk.landing;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Stand-in for the ad SDK's handler of a failed click record: it logs the error.
 */
final class ClickRecordErrorListener implements Response.ErrorListener {
	private final PingAd ad;

	ClickRecordErrorListener(PingAd ad) {
		this.ad = ad;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Log.w("PingAd", "click record failed for " + ad.packageName + ": " + error);
	}
}
