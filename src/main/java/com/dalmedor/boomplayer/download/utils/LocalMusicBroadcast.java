/*
 * Sends the app's local-library change broadcasts through the application context and builds the
 * IntentFilters that receive them. The music-delete and favorite broadcasts carry no extras, while
 * the video-delete broadcast carries the deleted item as JSON. Each filter pairs
 * "BROADCAST_DOWNLOAD_FIN_ACTION" with one or both delete actions. isChangeItemAction tests the
 * same three actions that getChangeItemIntentFilter registers, so the two must be edited together.
 */
package com.dalmedor.boomplayer.download.utils;

import android.content.Intent;
import android.content.IntentFilter;

import com.google.gson.Gson;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.newmodel.VideoFile;

public class LocalMusicBroadcast {
    public static final String LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC = "LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC";
    public static final String LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO = "LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO";
    public static final String EXTRA_NAME_VIDEO = "video";
    public static final String EXTRA_DEL_PLAYLIST_INDEX = "delPlayListIndex";

    public static void delMusicBroadcast() {
        Intent intent = new Intent();
        intent.setAction(LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC);
        MusicApplication.getInstance().sendBroadcast(intent);
    }

    public static void delVideoBroadcast(VideoFile videoInfo) {
        Intent intent = new Intent();
        intent.setAction(LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO);
        // The VideoFile is serialized with Gson into a JSON string under EXTRA_NAME_VIDEO, so a
        // receiver has to parse it back with Gson into a VideoFile.
        intent.putExtra(LocalMusicBroadcast.EXTRA_NAME_VIDEO, new Gson().toJson(videoInfo));
        MusicApplication.getInstance().sendBroadcast(intent);
    }

    public static IntentFilter getChangeMusicIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction(LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC);
        return filter;
    }

    public static IntentFilter getChangeVideoIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction(LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO);
        return filter;
    }

    public static IntentFilter getChangeItemIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("BROADCAST_DOWNLOAD_FIN_ACTION");
        filter.addAction(LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO);
        filter.addAction(LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC);
        return filter;
    }

    public static boolean isChangeItemAction(String action) {
        // action must be non-null, since equals is called on it. It returns true for exactly the
        // actions in getChangeItemIntentFilter.
        if(action.equals("BROADCAST_DOWNLOAD_FIN_ACTION")
                || action.equals(LocalMusicBroadcast.LOCAL_MUSIC_BROADCAST_ACTION_DEL_VIDEO)
                || action.equals(LocalMusicBroadcast.LOCAL_MUSIC_BROADCAST_ACTION_DEL_MUSIC)) {
            return true;
        }
        return false;
    }

    public static void favoriteChangeBroadcast() {
        Intent intent = new Intent();
        intent.setAction("notification_favorite_change");
        MusicApplication.getInstance().sendBroadcast(intent);
    }
}
