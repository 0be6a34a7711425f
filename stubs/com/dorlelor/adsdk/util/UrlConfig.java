package com.dorlelor.adsdk.util;

/**
 * Stand-in for the ad SDK's URL settings: the hosts and the scheme whose links open the store.
 */
public class UrlConfig {
	private String playHost = "play.google.com";
	private String appHost = "app.dorlelor.com";
	private String scheme = "market";

	public String getPlayHost() {
		return playHost;
	}

	public String getAppHost() {
		return appHost;
	}

	public String getScheme() {
		return scheme;
	}
}
