/*
 * Typed get and set helpers over one private SharedPreferences file, plus the key names and
 * defaults the services read. Every call reopens the file through getSP, so callers need no stored
 * handle.
 */
package com.dralavia.colorfilter.data;

import android.content.Context;
import android.content.SharedPreferences;

public class XmlData {
	public static final int COLOR_RED = 1;
	public static final int COLOR_YELLOW = 2;
	public static final int COLOR_BROWN = 3;
	public static final int COLOR_BLACK = 4;
		
	public static final boolean DEFAULT_AUTO_START = true;
	public static final boolean DEFAULT_SHOW_NOTIFICATION = true;
	/**
	 * Capacity percent used when none has been saved; FilterService reads it with this default.
	 */
	public static final int DEFAULT_FILTER_CAPACITY = 30;
	public static final int DEFAULT_FILTER_COLOR = 0;
	public static final int DEFAULT_RATE_COUNT = 0;

	public static final String NEW_USER = "new_user";
	public static final String FILTER_COLOR = "filter_color";
	public static final String FILTER_ON = "filter_on";
	public static final String FILTER_CAPACITY = "filter_capacity";
	public static final String RATE_COUNT = "rate_count";

	public static final String AUTO_START = "auto_start";
	public static final String SHOW_NOTIFICATION = "show_notification";




	public static SharedPreferences getSP(Context mContext) {
		// All keys live in this single file, so any two callers that use the same key share one
		// value.
		return mContext.getSharedPreferences("ColorFitler", Context.MODE_PRIVATE);
	}

	public static int getIntValue(Context mContext, String key, int defaultValue) {
		return getSP(mContext).getInt(key, defaultValue);
	}

	public static void setIntValue(Context mContext, String key, int value) {
		// commit writes synchronously before returning, so a read right after sees the new value;
		// its boolean result is discarded.
		getSP(mContext).edit().putInt(key, value).commit();
	}

	public static String getString(Context mContext, String key, String defaultValue) {
		return getSP(mContext).getString(key, defaultValue);
	}

	public static void setString(Context mContext, String key, String value) {
		getSP(mContext).edit().putString(key, value).commit();
	}

	public static boolean getBoolean(Context mContext, String key, boolean defaultValue) {
		return getSP(mContext).getBoolean(key, defaultValue);
	}

	public static void setBoolean(Context mContext, String key, boolean value) {
		getSP(mContext).edit().putBoolean(key, value).commit();
	}
}
