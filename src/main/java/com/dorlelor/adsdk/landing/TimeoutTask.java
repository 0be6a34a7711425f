package com.dorlelor.adsdk.landing;

import java.util.TimerTask;

final class TimeoutTask extends TimerTask {

		private PingAd ad;
		TimeoutTask(PingAd ad) {
			this.ad = ad;
		}
		@Override
		public final void run() {
			ad.listener.onAdClicked();
			PingAd.openUrl(ad.context,"market://details?id=" + ad.packageName);
			ad.clicked = true;
		}
		
	}
