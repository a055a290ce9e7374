/*
 * Sends Firebase Analytics events for screens, playback, downloads, sign-up, sharing, favorites,
 * comments, playlist creation, lucky draws and searches. Each static method fetches the analytics
 * instance from the MusicApplication singleton and does nothing at all when it is null, so events
 * are quietly dropped until the application has one. When it is present, the method fills a Bundle
 * with string parameters and logs one named event. Some methods first filter their input or turn
 * account-type codes into readable labels, so a call can end with no event even when analytics is
 * available.
 */
package com.dalmedor.boomplayer.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.dalmedor.boomplayer.MusicApplication;

public class FirebaseEventLog {

    /**
     * The event name is built from the activity's simple class name and the parameter holds the
     * fully qualified name, so a com.example.MainActivity logs "z_screen_MainActivity" with
     * activity_name "com.example.MainActivity".
     */
    public static void logActivity(Activity act) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("activity_name", act.getClass().getName());
            mFirebaseAnalytics.logEvent("z_screen_" + act.getClass().getSimpleName(), bundle);
        }
    }

    public static void logPlayMusic(String play_type, String quality) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // TextUtils.isEmpty is true for both null and "", so a missing value leaves its key
            // out of the bundle rather than sending an empty string.
            if (!TextUtils.isEmpty(play_type))
                bundle.putString("play_type", play_type);
            if (!TextUtils.isEmpty(quality))
                bundle.putString("quality", quality);
            mFirebaseAnalytics.logEvent("play_music", bundle);
        }
    }

    public static void logPlayVideo(String play_type) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            // Only these three play types produce an event; any other value logs nothing.
            // play_type must not be null, because equals is called on it.
            if (play_type.equals("download_play") || play_type.equals("sync_play") || play_type.equals("stream_play")){
                Bundle bundle = new Bundle();
                bundle.putString("play_type", play_type);
                mFirebaseAnalytics.logEvent("play_video", bundle);
            }
        }
    }

    public static void logPlayFM() {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // No parameters go with this event, so an empty bundle is passed.
            mFirebaseAnalytics.logEvent("play_fm", bundle);
        }
    }

    public static void logDownloadMusic(String item_type, String quality, boolean is_sync) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            // Download events are logged only for these three item types, and item_type must not
            // be null.
            if (item_type.equals("MUSIC") || item_type.equals("PLAYLIST") || item_type.equals("ALBUM")){
                Bundle bundle = new Bundle();
                bundle.putString("item_type", item_type);
                // For albums and playlists the quality argument is replaced by the stored
                // preference, read from the sync key or the normal key depending on is_sync, with
                // "md" passed as the fallback. For example, ("ALBUM", "hd", true) reports the
                // "music_sync_quality" setting and not "hd", while ("MUSIC", "hd", true) reports
                // "hd".
                if (item_type.equals("ALBUM") || item_type.equals("PLAYLIST")){
                    if (is_sync)
                        quality = SharedPreferencesUitls.getString("music_sync_quality", "md");
                    else
                        quality = SharedPreferencesUitls.getString("music_quality", "md");
                }
                if (!TextUtils.isEmpty(quality))
                    bundle.putString("quality", quality);
                // The boolean is sent as the string "t" or "f" because only string parameters are
                // put in the bundle.
                if (is_sync)
                    bundle.putString("is_sync", "t");
                else
                    bundle.putString("is_sync", "f");
                mFirebaseAnalytics.logEvent("download_music", bundle);
            }
        }
    }

    public static void logDownloadVideo(boolean is_sync) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            if (is_sync)
                bundle.putString("is_sync", "t");
            else
                bundle.putString("is_sync", "f");
            mFirebaseAnalytics.logEvent("download_video", bundle);
        }
    }

    public static void logRegister(String accountType) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // This default label is kept for any code not matched below. accountType must not be
            // null.
            String sign_up_method = "Unkonw";

            if (accountType.equals("byPhone")) {
                sign_up_method = "Phone number";
            } else if (accountType.equals("byGO")) {
                sign_up_method = "Google";
            } else if (accountType.equals("byFK")) {
                sign_up_method = "Facebook";
            } else if (accountType.equals("byTW")) {
                sign_up_method = "Twitter";
            }

            bundle.putString("sign_up_method", sign_up_method);
            mFirebaseAnalytics.logEvent("sign_up", bundle);
        }
    }

    public static void logFavorite(String item_type) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // item_type is passed through unchecked; a null value is put into the bundle as is.
            bundle.putString("item_type", item_type);
            mFirebaseAnalytics.logEvent("favorite", bundle);
        }
    }

    public static void logShare(String content_type, String item_id, String accountType) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();

            String platform = "Unkwon";
            // Only Facebook and Twitter codes are mapped here; other codes, including "byGO" and
            // "byPhone", are reported with the default label.
            if (accountType.equals("byFK")) {
                platform = "Facebook";
            } else if (accountType.equals("byTW")) {
                platform = "Twitter";
            }

            bundle.putString("content_type", content_type);
            bundle.putString("item_id", item_id);
            bundle.putString("platform", platform);
            mFirebaseAnalytics.logEvent("share", bundle);
        }
    }

    public static void logComment(String item_type) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            bundle.putString("item_type", item_type);
            mFirebaseAnalytics.logEvent("comment", bundle);
        }
    }

    public static void logCreatePlaylist() {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // No parameters go with this event, so an empty bundle is passed.
            mFirebaseAnalytics.logEvent("create_playlist", bundle);
        }
    }

    public static void logDailyLuckyDraw() {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent("daily_lucky_draw", bundle);
        }
    }

    public static void logSearch(String search_term) {
        FirebaseAnalytics mFirebaseAnalytics = MusicApplication.getInstance().getmFirebaseAnalytics();
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            // The search term is sent as entered, with no trimming or length check.
            bundle.putString("search_term", search_term);
            mFirebaseAnalytics.logEvent("search", bundle);
        }
    }
}
