package com.dalmedor.boomplayer.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.service.FMPlayer;

import java.util.List;

public class Utils {

	private static DisplayMetrics getDisplayMetrics() {
		return MusicApplication.getInstance().getResources().getDisplayMetrics();
	}

	public static int dip2px(float dp) {
		return (int) (dp * getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The pixel size of dp density-independent pixels, not rounded.
	 */
	public static float getDpNum(int dp) {
		return dp * getDisplayMetrics().density;
	}

	public static int getScreenWidth() {
		return getDisplayMetrics().widthPixels;
	}

	/**
	 * Bytes to megabytes; for example 3145728 gives 3.0.
	 */
	public static double byteToMb(int bytes) {
		return bytes / 1024.0 / 1024.0;
	}

	public static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return new PackageInfo();
		}
	}

	/**
	 * Whether a process of packageName is running in the foreground.
	 */
	public static boolean isApplicationShowing(String packageName, Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return false;
		}
		for (ActivityManager.RunningAppProcessInfo process : processes) {
			if (process.processName.equals(packageName)
					&& process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				return true;
			}
		}
		return false;
	}

	public static boolean isExistApp(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Opens the launcher activity of packageName, if it has one.
	 */
	public static void goToBp(String packageName, Activity activity) {
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(packageName);
		if (intent != null) {
			activity.startActivity(intent);
		}
	}

	/**
	 * A device without telephony has no phone ringtone to set.
	 */
	public static boolean isHideSetRingtong() {
		TelephonyManager tm = (TelephonyManager) MusicApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null || tm.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE;
	}

	/**
	 * The FM radio entry is shown only when a device FM radio service is installed.
	 */
	public static boolean isShowFm() {
		return FMPlayer.checkPackage("com.mediatek.FMRadio") || FMPlayer.checkPackage("com.android.fmradio");
	}

	public static boolean isTecno() {
		String device = Build.MANUFACTURER + Build.MODEL;
		return device.toLowerCase().contains("tecno");
	}

	/**
	 * Removes the blanks (spaces, tabs, line breaks) at the end; for example "hi \n" gives "hi".
	 */
	public static String removeTheEndBlankOfString(String str) {
		if (str == null) {
			return null;
		}
		int end = str.length();
		while (end > 0 && Character.isWhitespace(str.charAt(end - 1))) {
			end--;
		}
		return str.substring(0, end);
	}

	/**
	 * Removes every blank (spaces, tabs, line breaks); for example " a b\n" gives "ab".
	 */
	public static String replaceBlank(String str) {
		if (str == null) {
			return "";
		}
		return str.replaceAll("\\s", "");
	}
}
