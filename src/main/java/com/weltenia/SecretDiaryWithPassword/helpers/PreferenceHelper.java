package com.weltenia.SecretDiaryWithPassword.helpers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.weltenia.SecretDiaryWithPassword.objects.Settings;
import com.utils.security.SecurityUtils;

/**
 * The Class implements the logic for storing/retrieving data from the application's SharedPreferences
 *
 */
public class PreferenceHelper {
	final public static String SHARED_PREFERENCES 	= "Preferences";
	
	public final static String PREFERENCE_SETTINGS	= "settings";
	
	/**
	 * Store settings in shared preferences.
	 *
	 * @param context the context
	 * @param settings the settings or null
	 */
	public static void saveSettings(Context context, Settings settings){
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if(settings == null){
			// Putting a null value removes the key, so getSettings falls back to the default
			// settings.
			editor.putString(PREFERENCE_SETTINGS, null);
		}else{
			String json = new Gson().toJson(settings);
			// The package name is also passed to decryptString in getSettings, so both calls must
			// use the same second argument.
			editor.putString(PREFERENCE_SETTINGS, SecurityUtils.encryptString(json, context.getPackageName()));
		}
		// commit writes synchronously, before the method returns.
		editor.commit();
	}
	
	/**
	 * Retrieve settings.
	 *
	 * @param context the context
	 * @return the settings or default one
	 */
	public static Settings getSettings(Context context){
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		String encrypted = preferences.getString(PREFERENCE_SETTINGS, null);
		if(encrypted != null){
			String json = SecurityUtils.decryptString(encrypted, context.getPackageName());
			Gson gson = new Gson();
			return gson.fromJson(json, Settings.class);
		}
		
		return Settings.getDefaultSettings();
	}
}
