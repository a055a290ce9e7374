package com.dalmedor.boomplayer.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

public class DensityUtil {

	/**
	 * The metrics of the display the activity is shown on.
	 */
	public static DisplayMetrics displayMetrics(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics;
	}
}
