/*
 * Shared constants and static helpers for the player app. The constants are broadcast action
 * strings, SharedPreferences keys, placeholder tokens and play-mode codes. The helpers format
 * durations, byte sizes and dates, and map play-mode numbers to drawables and strings. They also
 * measure free storage and shrink photos to JPEG. Apart from the two public mutable flags, the
 * helpers keep no state. The three space checks share one 10 MB threshold.
 * imageCompressionAndSavePhotowall relies on computeSampleSize, and showSinglerOrPluralString
 * relies on replace with the TARGET_NUMBER token.
 */
package com.dalmedor.boomplayer.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import com.telnovel.boomplayer.pad.R;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ConstantUtil {
	/**
	 * Public mutable static with no synchronization: every reader in the process sees whatever
	 * value was last written by any caller.
	 */
	public static boolean MAIN_ACTIVITY_IS_ALIVE = false;

    /**
     * SharedPreferences 相关
     */
    public static final String preferences_name = "palmmusic";
    public static final String preferences_key_name = "palmmusic_key_name";

    /**
     * 操作相关
     */
    public static final String operation_broadcast_action_exit = "operation.broadcast.action.exit";
    public static final String operation_broadcast_action_close_timer = "operation.broadcast.action.close_timer";

    public static final String my_video_broadcast_action_pause = "my.video.broadcast.action.pause";
    public static final String my_music_broadcast_action_timer_start = "my_music_broadcast_action_timer_start";

    public static final String show_tip_dialog = "show_tip_dialog";

    public static final String preferences_key_timer_opened = "preferences_key_timer_opened";
    public static final String preferences_key_timer_selected = "preferences_key_timer_selected";
    public static final String preferences_key_timer_selected_position = "preferences_key_timer_position_selected";
    public static final String preferences_key_playmode = "preferences_key_playmode";

    public static final String preferences_key_playlist_selected = "preferences_key_playlist_selected";
    public static final String preferences_key_fmcity ="preferences_key_fmcity";
    public static final String preferences_key_fmcountry ="preferences_key_fmcountry";
    public static final String preferences_key_fm_kindly_tip ="preferences_key_fm_kindly_tip";

    /**
     * 通知播放相关
     */
    public static final String notification_broadcast_action_play_pause = "notification.broadcast.filter.play_pause";
    public static final String notification_broadcast_action_play_mode = "notification.broadcast.filter.play_mode";
    public static final String notification_broadcast_action_prev = "notification.broadcast.filter.prev";
    public static final String notification_broadcast_action_next = "notification.broadcast.filter.next";
    public static final String notification_broadcast_action_to_content = "notification.broadcast.filter.to_content";
    public static final String notification_broadcast_action_to_download = "notification.broadcast.filter.to_download";
    public static final String notification_broadcast_action_to_sub = "notification.broadcast.filter.to_sub";
    public static final String notification_broadcast_action_exit = "notification.broadcast.filter.exit";
    public static final String notification_playing_music_changed_action="playing.music.changed.action";
    public static final String notification_del_playlist_action="notification_del_playlist_action";
    public static final String notification_playerservice_startup="notification_playerservice_startup";
    public static final String notification_favorite_change="notification_favorite_change";

    public static final String notification_sync_my_col="notification_sync_my_col";
    public static final String notification_sync_my_col_list="notification_sync_my_col_list";

    /**
     * 通知消息相关
     */
    public static final String notification_broadcast_action_to_message_comment = "notification.broadcast.filter.to_message_comment";
    public static final String notification_broadcast_action_to_message_private = "notification.broadcast.filter.to_message_private";

    /**
     * 通知播放专辑图片相关
     */
    public static final String notification_broadcast_play_album_icon_loaded = "notification.broadcast.play.album.icon.loaded";

    /**
     * preload type
     */
    public final static String PRE_DOWNLOAD_TYPE_MUSIC = "MUSIC";
    public final static String PRE_DOWNLOAD_TYPE_VIDEO = "VIDEO";
    public final static String PRE_DOWNLOAD_TYPE_COL   = "COL";

    public final static int LOGIN_SUCCESS = 1;
    public final static int LOGIN_FAILED  = 2;
    public final static int LOGIN_NO      = 3;

    public final static int GO_TO_GIFT_ACTIVITY = 1;
    public final static int GO_TO_GIFT_ACTIVITY_RESULT = 2;

    /**
     * update ui
     */
    public static final String ACTION_UPDATE_SUCCESS = "BoomPlayer.Update.Successs";
    public static final String ACTION_UPDATE_FAILED = "BoomPlayer.Update.Failed";
    public static final String ACTION_UPDATE_PROGRESS = "BoomPlayer.Update.Progress";
    public static final String ACTION_TIMER_INTERVAL = "BoomPlayer.timer.interval";

    /**
     * Placeholder tokens meant to be substituted through replace(); TARGET_NUMBER is the one
     * filled in by showSinglerOrPluralString.
     */
    public final static String TARGET_NAME					= "{$targetName}";

    public final static String TARGET_NAME_1					= "{$targetName1}";

    public final static String TARGET_CARRIER				= "{$targetCarrier}";

    public final static String TARGET_NUMBER				= "{$targetNumber}";

    public final static String TARGET_RECHARGE_COINS		= "{$targetRechargeCoins}";

    /**
     * Another process-wide mutable flag, shared and unsynchronized like MAIN_ACTIVITY_IS_ALIVE.
     */
    public static boolean IS_SHOW_UADATE = false;

    /**
     * video play 通知消息广播
     */
    public final static String  video_play_broadcast_action = "video_play_broadcast_action";


    public final static int AF_INPUT_MAX_LEN = 9999;
    public final static String PLAY_STREAM = "p";
    public final static String PLAY_LOCAL = "lp";
    public final static String PLAY_DOWN_OFFLINE = "dp";
    public final static String PLAY_SUB_OFFLINE = "sp";

    public final static int AF_INTENT_ACTION_CAMERA = 1000;
    public final static int AF_INTENT_ACTION_PICTURE = 1001;

    public final static String my_music_broadcast_action_refresh_favorate = "mymusic.broadcast.filter.refresh_favorate";
    public final static String my_music_broadcast_action_login_success = "mymusic.broadcast.filter.login.success";
    public final static String my_music_broadcast_action_auto_login_fail = "mymusic.broadcast.filter.auto.login.fail";
    public final static String my_music_broadcast_action_log_out = "mymusic.broadcast.filter.user.log.out";
    public final static int MAX_PLAY_LIST_SONSG_COUNT = 200;
    public final static int MIN_LOCAL_MUSIC_ID = 1000000000;
    public final static int PLAY_LIST_DELETED_BACKGROUND_ALFA = 200;

    public final static String refresh_update_discover_data = "refresh.update.discover.data";

    /**
     * admob
     */
    public final static String ADMOB_APP_ID = "ca-app-pub-0000000000000000~0000000000";
    public final static String ADMOB_AD_UNIT_ID_DISCOVER_BUZZ = "ca-app-pub-0000000000000000/0000000001";
    public final static String ADMOB_AD_UNIT_ID_DISCOVER_MUSIC = "ca-app-pub-0000000000000000/0000000002";
    public final static String ADMOB_AD_UNIT_ID_DISCOVER_VIDEO = "ca-app-pub-0000000000000000/0000000003";
    public final static String ADMOB_AD_UNIT_ID_DAILV_LUCKV_DRAW = "ca-app-pub-0000000000000000/0000000004";
    public final static String ADMOB_AD_UNIT_ID_DISCOVER_MUSIC_MORE = "ca-app-pub-0000000000000000/0000000005";
    public final static String ADMOB_AD_UNIT_ID_DISCOVER_VIDEO_MORE = "ca-app-pub-0000000000000000/0000000006";

    public final static String notification_req_audio_focus_from_other_play = "notification_req_audio_focus_from_other_play";




    /**
     * Returns {width, height}, with each pixel count multiplied by the display density and
     * truncated to int. For example, 1080x1920 at density 2.0 yields {2160, 3840}, not the raw
     * pixel size.
     */
    public static int[] getScreen(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        display.getMetrics(dm);
        int[] WH = new int[2];
        WH[0] = (int) (dm.density * dm.widthPixels);
        WH[1] = (int) (dm.density * dm.heightPixels);

        return WH;
    }

    /**
     * When toast is null, context is cast to Activity and the message is shown through
     * CommonDialog instead, so a non-Activity context throws ClassCastException there. The same
     * toast reference is returned unchanged (null stays null), so callers can keep reusing it.
     */
    public static Toast showMessage(Toast toast, Context context,
                                    String showMessage) {

        if(toast==null){
            CommonDialog.showRs((Activity)context,showMessage);
        }
        else
        {
            toast.setText(showMessage);
            toast.show();
        }

        return toast;
    }

    /**
     * Minutes are not folded into hours: 125 gives "2:05" and 3725 gives "62:05". Expects a
     * non-negative count.
     */
    public static String secondsToString(long seconds) {
        String time;
        time = seconds / 60 + ":";

        // Seconds below 10 get a leading zero so the field is always two digits.
        seconds = seconds % 60;

        if (seconds < 10) {
            time += "0" + seconds;
        } else {
            time += seconds;
        }

        return time;
    }

    /**
     * Binary units: each step is a factor of 1024. GB_SIZE (1073741824) still fits in an int
     * before widening to long.
     */
    private static final long KB_SIZE = 1024;
    private static final long MB_SIZE = 1024 * 1024;
    private static final long GB_SIZE = 1024 * 1024 * 1024;

    /**
     * The unit is chosen by threshold: under 1 MB uses K, under 1 GB uses M, otherwise G. The
     * value is rounded half-up to two places and then turned back into a double, so trailing zeros
     * drop. For example, 1536 bytes gives "1.5K", 1048576 gives "1.0M", and 0 gives "0.0K".
     */
    public static String getSizeName(long size) {
        double KB = size / (KB_SIZE * 1.0);
        double MB = size / (MB_SIZE * 1.0);
        double GB = size / (GB_SIZE * 1.0);
        String returnValue = "";
        if (size < MB_SIZE) {
            returnValue = new BigDecimal(KB).setScale(2,
                    BigDecimal.ROUND_HALF_UP)
                    .doubleValue()
                    + "K";
        } else if (size < GB_SIZE) {
            returnValue = new BigDecimal(MB).setScale(2,
                    BigDecimal.ROUND_HALF_UP)
                    .doubleValue()
                    + "M";

        } else {

            returnValue = new BigDecimal(GB).setScale(2,
                    BigDecimal.ROUND_HALF_UP)
                    .doubleValue()
                    + "G";
        }

        return returnValue;
    }

    /**
     * time is epoch milliseconds; the formatter accepts the boxed Long as a Number. The 12-hour
     * pattern with an AM/PM marker is the default. Only a system setting of exactly "24" switches
     * to the 24-hour pattern, so null, empty or "12" keep the 12-hour form. The device's default
     * locale applies.
     */
    public static String getDataTime(long time, ContentResolver resolver) {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd hh:mm aa");
        String timeFormat = android.provider.Settings.System.getString(resolver, android.provider.Settings.System.TIME_12_24);
        if (!TextUtils.isEmpty(timeFormat) && timeFormat.equals("24")) {
            formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }

        String result = formatter.format(time);
        return result;
    }

    /**
     * Play-mode numbering shared by the four mapping methods: 0 loop all, 1 random, 2 sequential,
     * 3 single. Any other value falls back to the sequential image, so the four switches must be
     * changed together.
     */
    public static int getPlayModeButtonImageResNotification(int playMode) {
        int result = R.drawable.sequential_notification;
        switch (playMode) {
            case 1:
                result = R.drawable.random_notification;
                break;
            case 2:
                result = R.drawable.sequential_notification;
                break;
            case 3:
                result = R.drawable.single_recycler_notification;
                break;
            case 0:
                result = R.drawable.recycle_all_notification;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Same mode numbering as the notification variant, but returns the widget-sized drawables.
     */
    public static int getPlayModeButtonImageResWidget(int playMode) {
        int result = R.drawable.sequential_widget;
        switch (playMode) {
            case 1:
                result = R.drawable.random_widget;
                break;
            case 2:
                result = R.drawable.sequential_widget;
                break;
            case 3:
                result = R.drawable.single_recycler_widget;
                break;
            case 0:
                result = R.drawable.recycle_all_widget;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Same mode numbering, returning the play-page drawables; unknown modes fall back to the
     * sequential image.
     */
    public static int getPlayModeButtonImageResPlayPage(int playMode) {
        int result = R.drawable.sequential_playpage;
        switch (playMode) {
            case 1:
                result = R.drawable.random_playpage;
                break;
            case 2:
                result = R.drawable.sequential_playpage;
                break;
            case 3:
                result = R.drawable.single_recycler_playpage;
                break;
            case 0:
                result = R.drawable.recycle_all_widget;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Returns the string resource id for the mode label; values outside 0..3 get the order label.
     */
    public static int getPlayModeButtonStrings(int playMode) {
        int str = R.string.play_mode_order;
        switch (playMode) {
            case 1:
                str = R.string.play_mode_shuffle;
                break;
            case 2:
                str = R.string.play_mode_order;
                break;
            case 3:
                str = R.string.play_mode_single;
                break;
            case 0:
                str = R.string.play_mode_loop;
                break;
            default:
                break;
        }

        return str;
    }

    /**
     * Replaces every occurrence of targetConstant. When totalString or targetValue is null or
     * empty, totalString is returned untouched. Otherwise a null targetConstant makes
     * String.replace throw NullPointerException.
     */
    public static String replace(String targetConstant, String targetValue,
                                 String totalString) {

        if (!TextUtils.isEmpty(totalString) && !TextUtils.isEmpty(targetValue)) {
            totalString = totalString.replace(targetConstant, targetValue);
        }

        return totalString;
    }

    /**
     * Reports free bytes on the partition holding Environment.getRootDirectory(), computed as
     * block size × available blocks. The total size is worked out only for the log line.
     */
    public static long getSystemAvaliableSize() {

        File path = Environment.getRootDirectory();
        long block_size;
        long block_numbers;
        long avaliable_numbers;
        long total_size;
        long avaliable_size;

        String dirPathTemp = path==null?null:path.getPath();
        StatFs stat = new StatFs(dirPathTemp);

        block_size = stat==null?0:stat.getBlockSize();
        block_numbers = stat==null?0:stat.getBlockCount();

        avaliable_numbers = stat==null?0:stat.getAvailableBlocks();

        // total_size is in KB (divided by 1024), while avaliable_size stays in bytes; only the
        // byte value is returned.
        total_size = block_size * block_numbers / 1024;
        avaliable_size = block_size * avaliable_numbers;

        Log.d("", "block_size:" + block_size + ","
                + "block_numbers:" + block_numbers + "," + "total_size:"
                + total_size + "KB");

        Log.d("", "avaliable block numbers\ufffd\ufffd:"
                + avaliable_numbers + ","
                + "avaliable size:" + avaliable_size / 1024 + "KB");

        return avaliable_size;
    }

    /**
     * Returns 0 unless external storage is in the MEDIA_MOUNTED state, so a read-only mount also
     * counts as no space. Otherwise it returns available blocks × block size in bytes.
     */
    public static long getSdAvaliableSize() {

        long avaliable_size;
        String state = Environment.getExternalStorageState();
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            String dirPathTemp = sdcardDir==null?null:sdcardDir.getPath();
            StatFs sf = new StatFs(dirPathTemp);
            long blockSize = sf==null?0:sf.getBlockSize();

            long availCount = sf==null?0:sf.getAvailableBlocks();

            avaliable_size = availCount * blockSize;

        } else {
            avaliable_size = 0;
        }

        return avaliable_size;
    }

    /**
     * 10 × 1024 × 1024 = 10485760 bytes, the minimum free space required by all three space
     * checks.
     */
    private static final int AF_USE_SPACE_MIN = 1024 * 1024 * 10;

    public static boolean isSDEnoughSpace() {
        return getSdAvaliableSize() >= AF_USE_SPACE_MIN;
    }

    public static boolean isSystemEnoughSpace() {
        return getSystemAvaliableSize() >= AF_USE_SPACE_MIN;
    }

    /**
     * A null path returns false. A path StatFs cannot read makes its constructor throw
     * IllegalArgumentException, which reaches the caller. The result compares available bytes
     * against the 10 MB minimum.
     */
    public static boolean isEnoughSpace(String dirPath) {
        if (dirPath == null) {
            return false;
        }

        String dirPathTemp = dirPath;
        StatFs sf = new StatFs(dirPathTemp);
        long blockSize = sf == null ? 0 : sf.getBlockSize();
        long blockCount = sf == null ? 0 : sf.getBlockCount();
        long availCount = sf == null ? 0 : sf.getAvailableBlocks();

        return (availCount * blockSize) >= AF_USE_SPACE_MIN;
    }

    /**
     * Returns a formatted name rather than milliseconds: the quoted literal img, an underscore,
     * then the date and time to the second. Two calls within the same second produce the same
     * string.
     */
    public static String getCurrentTimeMillis() {
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "'img'_yyyyMMdd_HHmmss");
        return dateFormat.format(date);
    }

    /**
     * The .jpg suffix is appended to that timestamp, so files created in the same second share a
     * name.
     */
    public static String getCurrentFilename() {
        return getCurrentTimeMillis() + ".jpg";
    }

    /**
     * 按目标宽高计算 inSampleSize（整数除法得到缩放比例）
     *
     * @return insample size
     */
    private static int computeSampleSize(BitmapFactory.Options options,
                                         int targetW, int targetH) {

        // Both divisions below are integer divisions done before widening to float, so each ratio
        // is already floored. For a 1000x700 image against 300x600, the ratios are 3 and 1, giving
        // a sampleSize of 3.
        int w = (int) options.outWidth;
        int h = (int) options.outHeight;

        float widthScalor = w / targetW;
        float heightScalor = h / targetH;
        float sampleSize = Math.max(widthScalor, heightScalor);

        int finalSampleSize = 0;

        // Zero means the image is no larger than the target in either dimension, for example
        // 250x500 against 300x600. It is raised to 1 so the image decodes at full size.
        if (sampleSize == 0) {
            finalSampleSize = 1;
        } else {

            // 宽高中其中一边的缩放比例是1,如果计算出来的缩放比例小于1,则减一变成0，因此大于1si才限制
            if (sampleSize > 1 && w > targetW) {
                float resultW = w / sampleSize;
                if (resultW < targetW) {
                    sampleSize--;
                }
            }
            if (sampleSize > 1 && h > targetH) {
                float resultH = h / sampleSize;
                if (resultH < targetH) {
                    sampleSize--;
                }
            }
            // The float is truncated to int. The decoder itself rounds inSampleSize down to a
            // power of two, so a result of 3 decodes like 2.
            finalSampleSize = (int) sampleSize;
        }

        return finalSampleSize;
    }


    /**
     * photo wall 图片压缩并保存
     *
     * @param oldFileName 原始文件名
     * @param newFileName 新文件名
     */
    public static String imageCompressionAndSavePhotowall(String oldFileName,
                                                          String newFileName) {

        // An empty string is the failure signal; the new path is returned only after a complete
        // write.
        String result = "";

        FileOutputStream fos = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;

            // Decode bounds 让options.outWidth和options.outHeight 得到高和宽
            opt.inJustDecodeBounds = true;
            // Because of inJustDecodeBounds, this pass reads only the dimensions into opt and
            // allocates no pixels.
            BitmapFactory.decodeFile(oldFileName, opt);

            // 它们为原始文件的宽和高，即真实尺寸
            // 按 300x600 的目标尺寸计算采样率
            opt.inSampleSize = computeSampleSize(opt, 300, 600);

            // The second pass does the real decode. RGB_565 uses two bytes per pixel and drops
            // alpha, halving memory compared with ARGB_8888.
            opt.inJustDecodeBounds = false;
            opt.inDither = false;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inPreferredConfig = Bitmap.Config.RGB_565;

            Bitmap bitmap = BitmapFactory.decodeFile(oldFileName, opt);
            File file_new = new File(newFileName);

            // The null check comes before the stream is opened, so a failed decode leaves no
            // output file behind.
            if (bitmap == null) {
                return result;
            }

            fos = new FileOutputStream(file_new);

            // Writes JPEG at quality 60. FileOutputStream truncates any existing file at
            // newFileName.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 60, fos);
            fos.flush();
            // The bitmap is recycled only after flushing; it is no longer usable afterward.
            bitmap.recycle();
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        } catch (OutOfMemoryError e) {

            // OutOfMemoryError is an Error, not an Exception, so a large image needs this separate
            // catch to come back as "" instead of crashing.
            e.printStackTrace();
            return result;
        } finally {

            // Runs on every path. A failure while closing returns "" even when the JPEG was
            // already written.
            try {
                if (fos != null) {
                    fos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
                return result;
            }

        }

        // Reached only when decode, compress and close all succeeded.
        result = newFileName;
        return result;
    }

    /**
     * The element must hold the compressed text as a string; a JSON object makes getAsString
     * throw. The text is decompressed by ZipUtils.gunzip and then reparsed with Gson into a
     * generic JsonElement.
     */
    public static JsonElement getGunzipJsonElement(JsonElement gzipJsonElement) {
        Gson gson = new Gson();
        String gunzip_str = ZipUtils.gunzip(gzipJsonElement.getAsString());
        return gson.fromJson(gunzip_str, JsonElement.class);
    }

    /**
     * Counts above 1 use the plural template, while 0, 1 and negative counts use the singular one.
     * The count replaces TARGET_NUMBER, so 3 with the template "{$targetNumber} songs" gives "3
     * songs". A template lacking the token comes back unchanged.
     */
    public static String showSinglerOrPluralString(int counts, String singularStr, String PluralStr) {
        String showStr;

        if (counts > 1) {
            // The leading unary plus has no effect; counts + "" is simply the decimal text of
            // counts.
            showStr = replace(ConstantUtil.TARGET_NUMBER, + counts + "", PluralStr);
        } else {
            showStr = replace(ConstantUtil.TARGET_NUMBER, counts + "", singularStr);
        }

        return showStr;
    }
}
