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
	 * @param setts the settings or null
	 */
	public static void saveSettings(Context context, Settings setts){
		SharedPreferences preferences = context.getSharedPreferences(SHARED_PREFERENCES, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		if(setts == null){
			// Putting a null value removes the key, so getSettings falls back to the default
			// settings.
			editor.putString(PREFERENCE_SETTINGS, null);
		}else{
			String sett1 = new Gson().toJson(setts);
			// The package name is also passed to decryptString in getSettings, so both calls must
			// use the same second argument.
			editor.putString(PREFERENCE_SETTINGS, SecurityUtils.encryptString(sett1, context.getPackageName()));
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
		String sett1 = preferences.getString(PREFERENCE_SETTINGS, null);
		if(sett1 != null){
			String json = SecurityUtils.decryptString(sett1, context.getPackageName());
			Gson gson = new Gson();
			return gson.fromJson(json, Settings.class);
		}
		
		return Settings.getDefaultSettings();
	}
}
