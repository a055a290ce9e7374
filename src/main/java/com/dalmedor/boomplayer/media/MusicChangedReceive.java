/*
 * Tracks which entry of a caller-supplied track list is currently playing. It listens for the
 * "playing.music.changed.action" broadcast and matches that broadcast's "musicId" extra against
 * each entry's music ID. registerReceiver installs the receiver and seeds the position from the
 * player engine's selected track. It then notifies the callback, if one is set, without waiting
 * for a broadcast. setPlayingPosition recomputes mCurrPlayingPosition from mCurMusicId and
 * mMusicList, and the callback gets that index or -1. unRegisterReceiver relies on the receiver
 * and context stored by registerReceiver.
 */
package com.dalmedor.boomplayer.media;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.newmodel.Music;

import java.util.List;

public class MusicChangedReceive<T extends Music> {
    /**
     * -1 means no entry of mMusicList matches mCurMusicId, or no lookup has run yet.
     */
    private int mCurrPlayingPosition = -1;
    private ContextWrapper mContextWrapper;
    private BroadcastReceiver mReceiver;
    private MusicChangedInterface mChagedInterface;
    private String mCurMusicId;
    private List<T> mMusicList;

    /**
     * Leaves the callback and list null; set them before registerReceiver, or the position stays
     * -1 and no callback runs.
     */
    public MusicChangedReceive(ContextWrapper contextWrapper){
        mContextWrapper = contextWrapper;
    }

    public MusicChangedReceive(ContextWrapper contextWrapper, MusicChangedInterface chagedInterface, List<T> musicList) {
        mContextWrapper = contextWrapper;
        mChagedInterface = chagedInterface;
        mMusicList = musicList;
    }


    public MusicChangedInterface getmChagedInterface() {
        return mChagedInterface;
    }

    public void setmChagedInterface(MusicChangedInterface mChagedInterface) {
        this.mChagedInterface = mChagedInterface;
    }

    public List<T> getmMusicList() {
        return mMusicList;
    }

    public void setmMusicList(List<T> mMusicList) {
        this.mMusicList = mMusicList;
    }

    public void registerReceiver(){
        IntentFilter filter = new IntentFilter("playing.music.changed.action");
        mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    // A broadcast without a musicId extra sets the id to null, which
                    // setPlayingPosition turns into -1.
                    setmCurMusicId(intent.getStringExtra("musicId"));
                    setPlayingPosition();
                    if(mChagedInterface != null) {
                        mChagedInterface.musicChagedNotify(mCurrPlayingPosition);
                    }
                }
            }
        };
        // Falls back to the application context when constructed with null.
        if(mContextWrapper == null) {
            mContextWrapper = MusicApplication.getInstance();
        }
        mContextWrapper.registerReceiver(mReceiver, filter);

        // Seeds the position from the engine's selected track, so a listener registered
        // mid-playback gets the current index immediately.
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if(playerEngine != null && playerEngine.getPlaylist() != null && !playerEngine.getPlaylist().isEmpty()){
            setmCurMusicId(playerEngine.getPlaylist().getSelectedTrack().getMusicID());
            setPlayingPosition();
        }
        // Notifies even when the seed was skipped, passing the previous value, initially -1.
        if(mChagedInterface != null) {
            mChagedInterface.musicChagedNotify(mCurrPlayingPosition);
        }
    }

    public void unRegisterReceiver(){
        mContextWrapper.unregisterReceiver(mReceiver);
    }

    public String getmCurMusicId() {
        return mCurMusicId;
    }

    public void setmCurMusicId(String mCurMusicId) {
        this.mCurMusicId = mCurMusicId;
    }

    public int getPlayingPosition() {
        return mCurrPlayingPosition;
    }

    /**
     * Linear search for the first entry whose music ID equals mCurMusicId; with IDs [a, b, b] and
     * id b the result is 1. Resetting to -1 first makes a null list, a null id or no match all
     * yield -1.
     */
    public void setPlayingPosition() {
        mCurrPlayingPosition = -1;
        if (mMusicList != null && mCurMusicId != null) {
            for (int i = 0; i < mMusicList.size(); i++) {
                Music itemInfo = mMusicList.get(i);
                if (itemInfo.getMusicID().equals(mCurMusicId)) {
                    mCurrPlayingPosition = i;
                    break;
                }
            }
        }
    }
}
