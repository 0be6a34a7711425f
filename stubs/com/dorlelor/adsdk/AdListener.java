package com.dorlelor.adsdk;

/**
 * Stand-in for the ad SDK's listener: told when an ad's landing was opened.
 */
public interface AdListener {
	void onAdClicked();
}
