package com.dorlelor.adsdk.util;

/**
 * Stand-in for the ad SDK's configuration, which its server would send: here only the landing
 * timeout in ms, 0 while unset.
 */
public class AdConfig {
	private static final AdConfig config = new AdConfig();

	public long landingTimeout;

	public static AdConfig getConfig() {
		return config;
	}
}
