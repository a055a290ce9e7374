/*
 * Static getters and setters over one private preferences file, which each call reaches through
 * MusicApplication.getInstance(). Every write is a single-key edit committed with apply.
 */
package com.dalmedor.boomplayer.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalmedor.boomplayer.MusicApplication;

/**
 * The app's settings, kept in the shared preferences file ConstantUtil.preferences_name.
 */
public class SharedPreferencesUitls {

	/**
	 * Looks the file up on each call instead of holding a reference to it.
	 */
	private static SharedPreferences getPreferences() {
		return MusicApplication.getInstance().getSharedPreferences(ConstantUtil.preferences_name, Context.MODE_PRIVATE);
	}

	public static String getString(String key, String defValue) {
		return getPreferences().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		// apply writes to disk in the background, but a get made right afterwards already sees the
		// new value.
		getPreferences().edit().putString(key, value).apply();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPreferences().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPreferences().edit().putBoolean(key, value).apply();
	}

	/**
	 * Returns defValue when the key is absent; a key that holds a value of another type throws
	 * ClassCastException.
	 */
	public static int getInt(String key, int defValue) {
		return getPreferences().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		getPreferences().edit().putInt(key, value).apply();
	}

	public static void putFloat(String key, float value) {
		getPreferences().edit().putFloat(key, value).apply();
	}

	/**
	 * Removing a missing key does nothing.
	 */
	public static void remove(String key) {
		getPreferences().edit().remove(key).apply();
	}
}
