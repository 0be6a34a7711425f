package com.sweet.rangermob;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the RangerMob ad SDK's entry point, which is not available here: it shows no ads
 * and only notes that it was started.
 */
public class RangerNew {

	public static void start(Activity activity) {
		Log.i("RangerNew", "ad SDK stand-in started for " + activity.getPackageName());
	}
}
