/*
 * Checks that external storage is mounted and writes crash reports there. saveCrashInfo2File
 * returns without writing when there is no throwable, the storage is missing or the folder cannot
 * be made. An IOException is logged, not thrown.
 */
package com.dalmedor.boomplayer.utils;

import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtils {

	public static boolean IsCanUseSdCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Writes the device, the time and the stack trace of ex to
	 * "Boom Player/crash/crash-yyyyMMdd-HHmmss.log" on external storage, when it can be written.
	 */
	public static void saveCrashInfo2File(Throwable ex) {
		if (ex == null || !IsCanUseSdCard()) {
			return;
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "Boom Player" + File.separator + "crash");
		// Creates any missing parent folders, and stops when that fails.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			return;
		}
		Date now = new Date();
		// Locale.US keeps the digits in the name ASCII. Two crashes in the same second share one
		// name, and the second write replaces the first.
		String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.US).format(now) + ".log";
		PrintWriter out = null;
		try {
			out = new PrintWriter(new FileWriter(new File(dir, name)));
			out.println("time=" + now);
			out.println("device=" + Build.MANUFACTURER + " " + Build.MODEL);
			out.println("sdk=" + Build.VERSION.SDK_INT);
			ex.printStackTrace(out);
		} catch (IOException e) {
			Log.e("FileUtils", "saveCrashInfo2File", e);
		} finally {
			if (out != null) {
				out.close();
			}
		}
	}
}
