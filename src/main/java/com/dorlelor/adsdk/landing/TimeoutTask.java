package com.dorlelor.adsdk.landing;

import android.os.Handler;
import android.os.Looper;

import com.dorlelor.adsdk.util.AdHolder;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

		private PingAd ad;
		TimeoutTask(PingAd ad) {
			this.ad = ad;
		}
		// Runs on the main thread, where the web view client reads and sets clicked too.
		@Override
		public final void run() {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (!ad.clicked) {
						ad.listener.onAdClicked();
						PingAd.openUrl(ad.context,"market://details?id=" + ad.packageName);
						ad.clicked = true;
					}
					// The timer has done its work, unless a later load already replaced it.
					if (AdHolder.timeoutTask == TimeoutTask.this) {
						AdHolder.timer.cancel();
						AdHolder.timer = null;
						AdHolder.timeoutTask = null;
					}
				}
			});
		}
		
	}
