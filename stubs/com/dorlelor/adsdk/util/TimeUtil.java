package com.dorlelor.adsdk.util;

import android.content.Context;

/**
 * Stand-in for the ad SDK's timing helper.
 */
public class TimeUtil {

	/**
	 * The configured landing timeout, or defaultTimeout while the configuration sets none.
	 */
	public static long getTimeout(Context context, AdConfig config, long defaultTimeout) {
		return config != null && config.landingTimeout > 0 ? config.landingTimeout : defaultTimeout;
	}
}
