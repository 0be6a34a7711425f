/*
 * Holds app-wide constants: flags, the package and log tag names, an email-matching pattern, an
 * image width limit, integer operation codes, string keys named for bundles, cache names and mood
 * colors.
 */
package com.weltenia.SecretDiaryWithPassword.helpers;

import java.util.regex.Pattern;

public class C {
	/**
	 * These three fields and the log tag are not final, so code elsewhere can reassign them at
	 * runtime.
	 */
	public static boolean DEBUG_MODE = true;
	public static boolean SHOW_ADS = true;
	public static String PACKAGE = "com.weltenia.SecretDiaryWithPassword";
	/**
	 * Tag used for logging.
	 */
	public static String LOG_TAG = "MySecredDiaryWithPassword";
	/**
	 * Regex pattern used for Email validation
	 */
	public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
			.compile("[a-zA-Z0-9\\+\\.\\_\\%\\-\\+]{1,256}"
					+ "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}"
					+ "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+");

	public static final int IMAGE_MAX_WIDTH = 1024;

	/**
	 * The 30 operation codes are distinct and together use every value from 1 to 30, so they can
	 * be compared with switch or equality without clashes; a new code needs an unused value, such
	 * as 31.
	 */
	public final static int BUNDLE_OPERATION_ADD = 8;
	public final static int BUNDLE_OPERATION_BACK = 15;
	public final static int BUNDLE_OPERATION_BACKGROUND = 20;
	public final static int BUNDLE_OPERATION_BACKGROUND_BROWSE = 22;
	public final static int BUNDLE_OPERATION_BACKGROUND_DETAILS = 21;
	public final static int BUNDLE_OPERATION_CANCELLED = 4;
	public final static int BUNDLE_OPERATION_CHANGE_PASSWORD = 17;
	public final static int BUNDLE_OPERATION_COMPLETED = 10;
	public final static int BUNDLE_OPERATION_DATE_SELECTOR = 7;
	public final static int BUNDLE_OPERATION_DELETE = 9;
	public final static int BUNDLE_OPERATION_EDIT_COMPLETE = 6;
	public final static int BUNDLE_OPERATION_ERROR = 11;
	public final static int BUNDLE_OPERATION_FILTER_DATES = 27;
	public final static int BUNDLE_OPERATION_FILTER_MOOD = 26;
	public final static int BUNDLE_OPERATION_FONT = 23;
	public final static int BUNDLE_OPERATION_GALLERY = 13;
	public final static int BUNDLE_OPERATION_IMAGE_DETAILS = 14;
	public final static int BUNDLE_OPERATION_LIST_SELECTOR = 5;
	public final static int BUNDLE_OPERATION_LOGIN = 24;
	public final static int BUNDLE_OPERATION_MENU = 1;
	public final static int BUNDLE_OPERATION_NEGATIVE_BUTTON = 3;
	public final static int BUNDLE_OPERATION_NO_FILTER = 29;
	public final static int BUNDLE_OPERATION_SHOW_ENTRY = 30;
	public final static int BUNDLE_OPERATION_PASSWORD_RECOVERY = 18;
	public final static int BUNDLE_OPERATION_POSITIVE_BUTTON = 2;
	public final static int BUNDLE_OPERATION_RECOVER = 25;
	public final static int BUNDLE_OPERATION_REMOVE_ENTRIES = 19;
	public final static int BUNDLE_OPERATION_SEARCH = 28;
	public final static int BUNDLE_OPERATION_TAKE_PICTURE = 12;
	public final static int BUNDLE_OPERATION_UPDATE = 16;

	public final static String BUNDLE_ITEM = "item";
	public final static String BUNDLE_ITEM2 = "item2";

	public final static String BUNDLE_OPERATION_ACTION = "operationAction";

	/**
	 * Names for a cache folder and for cached landscape and portrait background images.
	 */
	public static final String CACHE_FOLDER = "MyDiary";
	public static final String CACHED_BG_LANDSCAPE = "bgl";
	public static final String CACHED_BG_PORTRAIT = "bgp";
	
	/**
	 * Mood colors written as 32-bit ARGB ints, the form that Android color setters such as
	 * setBackgroundColor accept.
	 */
	public static final int mood_orange = 0xFFFCAB36;
	public static final int mood_grey = 0xFFEAEAEA;
	public static final int mood_mov = 0xFFCB62F8;
	public static final int mood_green = 0xFFCFE520;
	public static final int mood_pink = 0xFFEA5892;
	public static final int mood_blue = 0xFF62ACF1;
	public static final int mood_olive = 0xFFEAD25B;
	public static final int mood_red = 0xFFF24E4E;
	public static final int mood_dkgrey = 0xFF909090;
}
