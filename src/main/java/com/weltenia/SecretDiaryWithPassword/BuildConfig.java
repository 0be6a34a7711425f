package com.weltenia.SecretDiaryWithPassword;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
