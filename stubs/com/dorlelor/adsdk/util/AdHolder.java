package com.dorlelor.adsdk.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Stand-in for the ad SDK's shared state: the landing web view and its timeout timer.
 */
public class AdHolder {
	public static WebView webView;
	public static Timer timer;
	public static TimerTask timeoutTask;

	public static boolean isAppInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
