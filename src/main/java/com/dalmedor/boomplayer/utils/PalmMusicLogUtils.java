/*
 * Logs through android.util.Log with the tag wrapped as >>TAG<<. While DEBUG is true, it also
 * appends each entry to a text file at the root of external storage. File writes and the
 * existSdCard flag are guarded by the class lock, so entries from different threads are appended
 * one whole line at a time. checkSdCard refreshes the flag, which starts true, so writes are
 * attempted before it is first called.
 */
package com.dalmedor.boomplayer.utils;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PalmMusicLogUtils {
    public final static boolean DEBUG = true;
    private static final String TAG = PalmMusicLogUtils.class.getSimpleName();
    /**
     * SimpleDateFormat is not thread-safe; it is only used inside the class lock in storeLogInfo.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");


    private static boolean existSdCard = true;

    public static void checkSdCard() {
        synchronized (PalmMusicLogUtils.class) {
            existSdCard = FileUtils.IsCanUseSdCard();
        }
    }

    public static void e(String TAG, String msg) {
        // A null message becomes an empty string for logcat. The file line still reads null,
        // because string concatenation turns null into that text.
        Log.e(">>" + TAG + "<<", msg == null ? "" : msg);
        storeLogInfo(TAG, msg, "E");
    }

    public static void d(String TAG, String msg) {
        Log.d(">>" + TAG + "<<", msg == null ? "" : msg);
        storeLogInfo(TAG, msg, "D");
    }

    public static void v(String TAG, String msg) {
        Log.v(">>" + TAG + "<<", msg == null ? "" : msg);
        storeLogInfo(TAG, msg, "V");
    }

    public static void i(String TAG, String msg) {
        Log.i(">>" + TAG + "<<", msg == null ? "" : msg);
        storeLogInfo(TAG, msg, "I");
    }

    public static void w(String TAG, String msg) {
        Log.w(">>" + TAG + "<<", msg == null ? "" : msg);
        storeLogInfo(TAG, msg, "W");
    }

    /**
     * Opens the file in append mode on each call and closes it again, so no handle is held between
     * entries. Each line holds day-month-year time, level, >>TAG<< and message, separated by tabs
     * and ending in \r before println's line separator.
     */
    private static void storeLogInfo(String TAG, String msg, String level) {
        if (!DEBUG) {
            return;
        }
        synchronized (PalmMusicLogUtils.class) {

            if (existSdCard) {
                String sdcardPath = Environment.getExternalStorageDirectory().getPath();
                String filePath = sdcardPath + "/PalmMusic_Log_File.txt";
                File file = new File(filePath);
                PrintWriter out = null;
                FileWriter outPutStream = null;
                try {
                    outPutStream = new FileWriter(file, true);
                    out = new PrintWriter(outPutStream);
                    out.println(dateFormat.format(new Date(System.currentTimeMillis())) + "\t"
                        + level + "\t" + ">>" + TAG + "<<    \t" + msg
                        + "\r");
                    outPutStream.flush();
                    out.close();
                    outPutStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Also reached after a failed write, releasing whichever writers were opened.
                    if (out != null) {
                        out.close();
                        if (outPutStream != null) {
                            try {
                                outPutStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Logged under this class's own tag at level V.
     */
    public static void println(String msg) {
        System.out.println(msg);
        storeLogInfo(TAG, msg, "V");
    }
}
