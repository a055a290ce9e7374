/*
 * Turns playback events from a remote player into shared state changes and app-wide broadcasts.
 * Each handler except onTrackNoSong first gets the MusicExclusive singleton and goes on only when
 * it, its context and its PlayerInfo are all non-null. Some handlers then update that shared
 * PlayerInfo. All of those handlers then send an Intent with action "bp_callback_action" and an
 * int "opr" extra that names the event, plus event-specific extras. Receivers tell the events
 * apart by opr: 1 start, 2 prepared, 3 resume, 4 progress, 5 buffering, 6 stop, 7 pause, 8 stream
 * error, 9 onSubUnvalid, 11 play mode, 12 onTrackRemoveSel, 13 list type, 14 lyric load and 15
 * onTrackPlayAlbumLoaded; no event here uses 10.
 */
package com.telnovel.boomplayer.pad.exclusive;

import android.content.Intent;
import android.os.RemoteException;

import com.telnovel.boomplayer.pad.MusicExclusive;
import com.telnovel.boomplayer.pad.aidl.IBoomPlayerCallback;
import com.telnovel.boomplayer.pad.exclusive.model.MusicItemInfo;
import com.telnovel.boomplayer.pad.exclusive.model.PlayerInfo;
import com.google.gson.Gson;

/**
 * When these methods are called from another process, they run on the binder thread pool rather
 * than the main thread.
 */
public class BoomPlayerCallback extends IBoomPlayerCallback.Stub {

    @Override
    public void onTrackStart(String itemInfo, String url) throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        // Events that arrive before the singleton has a context and player info are dropped
        // without any state change or broadcast.
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            PlayerInfo playerInfo = musicExclusive.getPlayerInfo();
            if (playerInfo != null) {
                // Start sets the flags before calling resetPlayerInfo, while onTrackPrepared sets
                // its flag after that call.
                playerInfo.setPrepare(false);
                playerInfo.setPlaying(true);
            }

            Gson gson = new Gson();
            // Gson returns null for a null itemInfo and throws JsonSyntaxException for malformed
            // JSON. In the throwing case the flags above stay changed and no broadcast is sent.
            MusicItemInfo musicItemInfo = gson.fromJson(itemInfo, MusicItemInfo.class);
            // Start always passes position 0, while onTrackPrepared passes the position that the
            // remote player reported.
            musicExclusive.resetPlayerInfo(musicItemInfo, url, 0);

            // A start broadcast carries only opr 1; receivers that want the new track must read it
            // through MusicExclusive.
            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 1);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackResume() throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            PlayerInfo playerInfo = musicExclusive.getPlayerInfo();

            if (playerInfo != null) {
                // Resume only sets the playing flag; the prepare flag and the position are left as
                // they were.
                playerInfo.setPlaying(true);
            }

            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 3);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackProgress(int seconds) throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 4);
            // Progress is not stored in PlayerInfo; it is sent only under the "seconds" extra, so
            // a receiver that misses the broadcast loses that value.
            intent.putExtra("seconds", seconds);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackBuffering(int percent) throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 5);
            // The buffering percent is likewise sent only as an extra and is never stored.
            intent.putExtra("percent", percent);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackStop() throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            PlayerInfo playerInfo = musicExclusive.getPlayerInfo();
            if (playerInfo != null) {
                // Stop clears all three fields, whereas pause changes only the playing flag and
                // keeps prepare and position.
                playerInfo.setPlaying(false);
                playerInfo.setPrepare(false);
                playerInfo.setPosition(0);
            }

            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 6);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackPause() throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            PlayerInfo playerInfo = musicExclusive.getPlayerInfo();
            if (playerInfo != null) {
                // Pause keeps the prepare flag and position, so a later resume (opr 3) only needs
                // to set playing back to true.
                playerInfo.setPlaying(false);
            }

            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 7);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    /**
     * A no-song event is ignored: no state changes and no broadcast is sent.
     */
    @Override
    public void onTrackNoSong() throws RemoteException {

    }

    @Override
    public void onTrackStreamError(int errorCode, String error) throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 8);
            // The error code and its description travel only as extras, and the playing flag is
            // left as it was.
            intent.putExtra("errorCode", errorCode);
            intent.putExtra("errorDesc", error);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onSubUnvalid() throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            Intent intent = new Intent("bp_callback_action");
            // opr 9 carries no extras and touches no state.
            intent.putExtra("opr", 9);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackPrepared(String itemInfo, int position, boolean playNow, String url) throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            Gson gson = new Gson();
            MusicItemInfo musicItemInfo = gson.fromJson(itemInfo, MusicItemInfo.class);
            // The item and the reported position are stored first. The PlayerInfo is then read
            // again and marked prepared; isPlaying is not changed here.
            musicExclusive.resetPlayerInfo(musicItemInfo, url, position);

            PlayerInfo playerInfo = musicExclusive.getPlayerInfo();
            if (playerInfo != null) {
                playerInfo.setPrepare(true);
            }

            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 2);
            // Receivers use isPlayAfterPrepare to tell a prepare that starts playback at once from
            // one that waits.
            intent.putExtra("isPlayAfterPrepare", playNow);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackPlayMode(int mode) throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            PlayerInfo playerInfo = musicExclusive.getPlayerInfo();
            if (playerInfo != null) {
                // The mode is stored before the broadcast, so receivers that read PlayerInfo see
                // the new value.
                playerInfo.setPlayMode(mode);
                Intent intent = new Intent("bp_callback_action");
                intent.putExtra("opr", 11);
                musicExclusive.getContext().sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onTrackRemoveSel() throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            Intent intent = new Intent("bp_callback_action");
            // opr 12 carries no extras and changes no state.
            intent.putExtra("opr", 12);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackListType(int type) throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 13);
            PlayerInfo playerInfo = musicExclusive.getPlayerInfo();
            if (playerInfo != null) {
                // The list type is stored before the broadcast is sent, so receivers reading
                // PlayerInfo get the new type.
                playerInfo.setTrackListType(type);
            }
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackLoadLrc(String musicID) throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            Intent intent = new Intent("bp_callback_action");
            intent.putExtra("opr", 14);
            // Only the track ID is sent; no lyric data is passed through here.
            intent.putExtra("musicID", musicID);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

    @Override
    public void onTrackPlayAlbumLoaded() throws RemoteException {
        MusicExclusive musicExclusive = (MusicExclusive) MusicExclusive.getInstance();
        if (musicExclusive != null && musicExclusive.getContext() != null && musicExclusive.getPlayerInfo() != null) {
            Intent intent = new Intent("bp_callback_action");
            // opr 15 carries no extras and changes no state.
            intent.putExtra("opr", 15);
            musicExclusive.getContext().sendBroadcast(intent);
        }
    }

}
