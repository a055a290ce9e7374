/*
 * Formats a count of seconds as minutes:seconds (for example, 125 gives 02:05) and reports whether
 * the device's manufacturer and model contain "phantom", ignoring case.
 */
package com.telnovel.boomplayer.pad.exclusive.util;

import android.os.Build;

public class Utils {

	public static String secondsToString(long time){
		String seconds = time/60 + ":";
		long second = time % 60;
		seconds += second < 10 ? "0"+second : second;
		if(seconds.length()<5) seconds = "0"+seconds;
		return seconds;
	}

	
	public static boolean isPhantom() {
		String phantomApp = Build.MANUFACTURER + Build.MODEL;
		if (phantomApp != null && phantomApp.toLowerCase().indexOf("phantom") >= 0)
			return true;
		else {
			return false;
		}
	}
}
