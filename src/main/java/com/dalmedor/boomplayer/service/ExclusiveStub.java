/*
 * Exposes the app's player to a bound client over AIDL. Transport calls (play, next, prev, seekTo,
 * opr, loadLrc) do not act on the binder thread: each packs its arguments into a Message and hands
 * it to a Handler, whose handleMessage picks a private do method by the message code and drives
 * the PlayerEngine from PalmMusicPlayer. State queries (isPlaying, isPrepare, getPlayerInfo) read
 * the engine directly and answer at once. registerCallback drops the previous client callback
 * before adding the new one and stores the caller's exclusive ID.
 */
package com.dalmedor.boomplayer.service;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.telnovel.boomplayer.pad.aidl.IBoomPlayerCallback;
import com.telnovel.boomplayer.pad.aidl.IBoomPlayerService;
import com.telnovel.boomplayer.pad.exclusive.model.PlayerInfo;
import com.google.gson.Gson;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.util.List;

public class ExclusiveStub extends IBoomPlayerService.Stub {
    /**
     * Holds the registered client callbacks, and getCallbacks hands this list to other code so it
     * can reach clients.
     */
    final RemoteCallbackList<IBoomPlayerCallback> callbacks = new RemoteCallbackList<IBoomPlayerCallback>();
    /**
     * Guards registered and the unregister/register pair, so two concurrent registrations cannot
     * interleave and both keep their callbacks.
     */
    private final Object registerLock = new Object();
    /**
     * The last non-null callback passed to registerCallback; it is the one removed when the next
     * client registers.
     */
    private IBoomPlayerCallback registered;
    /**
     * These four values serve twice: as Handler message codes (1 play toggle, 2 next, 3 prev, 4
     * seek) and as opcodes in doOpr (1 switch play mode, 2 local music, 3 history, 4 favorites).
     * Message codes 5 and 6 are written as OPR_PLAY_LAST_PLAY + 2 and + 3.
     */
    private static final int OPR_PLAY_MODEL = 1;
    private static final int OPR_PLAY_MY_MUSIC = 2;
    private static final int OPR_PLAY_LAST_PLAY = 3;
    private static final int OPR_PLAY_FACORITE = 4;

    /**
     * Overwritten on every registerCallback, even when the callback is null, and returned
     * unchanged by getExclusiveID.
     */
    private String exclusiveID;

    /**
     * Toggles: pauses when the engine reports playing, otherwise resumes through play(false).
     */
    private void doPlay()
    {
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine != null) {
            if (playerEngine.isPlaying()) {
                playerEngine.pause();
            } else {
                playerEngine.play(false);
            }
        }
    }

    /**
     * Like doPlay, doPrev and doSeekTo, this does nothing when no engine has been created yet.
     */
    private void doNext()
    {
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine != null) {
            playerEngine.next();
        }
    }

    private void doPrev()
    {
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine != null) {
            playerEngine.prev();
        }
    }

    private void doSeekTo(int point)
    {
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine != null) {
            playerEngine.seekTo(point);
        }
    }

    @Override
    public void play() throws RemoteException {
        Log.e("PlayerService","ExclusiveStub play()");
        // Message code 1 routes to doPlay on the Handler's thread, so this returns before the
        // toggle happens.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void next() throws RemoteException {
        Log.e("PlayerService","ExclusiveStub next()");
        handler.sendEmptyMessage(2);
    }

    @Override
    public void prev() throws RemoteException {
        Log.e("PlayerService","ExclusiveStub prev()");
        handler.sendEmptyMessage(3);
    }

    @Override
    public void seekTo(int point) throws RemoteException {
        // The position travels in the Bundle under "point", the key handleMessage reads back. Code
        // 4 is the case its switch maps to doSeekTo.
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("point",point);
        message.setData(bundle);
        message.what = OPR_PLAY_FACORITE;
        handler.sendMessage(message);
    }

    /**
     * Built without a Looper argument, so it runs messages on the Looper of the thread that
     * constructs this stub. Binder calls that arrive on pool threads are thereby run one at a time
     * on that thread. Codes not listed fall through the switch and are ignored.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what)
            {
                case OPR_PLAY_MODEL:
                    doPlay();
                    break;
                case OPR_PLAY_MY_MUSIC:
                    doNext();
                    break;
                case OPR_PLAY_LAST_PLAY:
                    doPrev();
                    break;
                case OPR_PLAY_FACORITE:
                    // getInt returns 0 when the key is absent, so a message without "point" seeks
                    // to position 0.
                    int point = msg.getData().getInt("point");
                    doSeekTo(point);
                    break;
                // Code 5, posted by opr. The opcode and its argument are unpacked from the Bundle.
                case OPR_PLAY_LAST_PLAY + 2:
                    int opr = msg.getData().getInt("opr");
                    String arg = msg.getData().getString("arg");
                    doOpr(opr,arg);
                    break;
                // Code 6, posted by loadLrc with the track as a JSON string.
                case OPR_PLAY_LAST_PLAY + 3:
                    String musicInfo = msg.getData().getString("musicInfo");
                    doLoadLrc(musicInfo);
                    break;
            }
        }
    };

    @Override
    public void registerCallback(IBoomPlayerCallback cb,String exclusiveID,boolean isInitConnect) throws RemoteException {
        Log.e("PlayerService","registerCallback");
        synchronized (registerLock) {
        if (cb != null) {
            //keep only one exclusive
            if (registered != null) {
                try {
                    Log.e("PlayerService","registerCallback unregister");
                    // Removing the earlier client first means a new connection replaces the old
                    // one rather than adding to it. A failure here is only logged, and
                    // registration still goes ahead.
                    callbacks.unregister(registered);
                } catch (Exception e) {
                    Log.e("PlayerService","registerCallback unregister",e);
                }
            }
            registered = cb;
        }
        this.exclusiveID = exclusiveID;
        Log.e("PlayerService","registerCallback do");
        callbacks.register(cb);
        }
    }

    @Override
    public void unregisterCallback(IBoomPlayerCallback cb) throws RemoteException {
        Log.e("PlayerService","unregisterCallback");
        // A null callback is ignored.
        if (cb != null) {
            callbacks.unregister(cb);
        }
    }

    public RemoteCallbackList<IBoomPlayerCallback> getCallbacks() {
        return callbacks;
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        // Reports false rather than failing when no engine exists; isPrepare does the same.
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine == null)
            return false;
        return playerEngine.isPlaying();
    }

    @Override
    public boolean isPrepare() throws RemoteException {
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine == null)
            return false;
        return playerEngine.isPrepared();
    }

    @Override
    public String getPlayerInfo() throws RemoteException {
        String playerInfoStr = null;

        // Returns null rather than JSON when either the playlist or the engine is missing, so
        // clients must handle a null result.
        Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
        if (playlist == null)
            return null;
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine == null)
            return null;
        MusicFile musicItemInfo = playlist.getSelectedTrack();
        String musicItemInfoStr = null;
        // With no selected track, musicItemInfoStr stays null in the JSON.
        if (musicItemInfo != null) {
            musicItemInfoStr = ExclusiveDataParse.parse(musicItemInfo);
        }

        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.setMusicItemInfoStr(musicItemInfoStr);
        playerInfo.setPlaying(playerEngine.isPlaying());
        playerInfo.setPrepare(playerEngine.isPrepared());
        playerInfo.setStaticUrl(ItemCache.getInstance().getStaticAddr());
        playerInfo.setPosition(playerEngine.getPosition());
        playerInfo.setPlayMode(playlist.getPlayMode());
        // The play mode comes from PalmMusicPlayer's playlist, while the list type is read from
        // the engine's own playlist.
        playerInfo.setTrackListType(playerEngine.getPlaylist().getPlayListType());
        Gson gson = new Gson();
        // Gson serialises the filled PlayerInfo, and the client reads this string back into the
        // same model.
        playerInfoStr = gson.toJson(playerInfo);
        return playerInfoStr;
    }

    /**
     * Reached on the Handler's thread through message code 5. Opcodes other than 1 to 4 match no
     * case and do nothing.
     */
    public void doOpr(int opr,String arg) {
        switch (opr) {
            case OPR_PLAY_MODEL:
                PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
                if (playerEngine != null) {
                    playerEngine.switchPlayModel();
                }
                      break;
            case OPR_PLAY_MY_MUSIC:
                // Plays every locally stored track, tagged as a track list.
                playList(LocalMusicController.getInstance().getAllMusicList(), true,
                        Playlist.TRACKS_LIST_TRACKS);
                break;
            case OPR_PLAY_LAST_PLAY:
                playList(ItemCache.getInstance().getHistoryPlaylistCache().getHistoryList(),
                        false, Playlist.TRACKS_LIST_HISTORY);
                break;
            case OPR_PLAY_FACORITE:
            {
                // With no favorites cache nothing plays; otherwise the Music entries are converted
                // to MusicFile objects first.
                FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
                if(favoriteCache != null) {
                    List<Music> list = favoriteCache.getMusicFavorites();
                    playList(MusicFile.newMusicFiles(list), false, Playlist.TRACKS_LIST_FAVORITE);
                }
            }
            break;
        }
    }

    @Override
    public void opr(int opr,String arg) throws RemoteException {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putInt("opr",opr);
        bundle.putString("arg",arg);
        message.setData(bundle);
        // Same Bundle-passing pattern as seekTo; case 5 in handleMessage unpacks it into doOpr.
        message.what = OPR_PLAY_LAST_PLAY + 2;
        handler.sendMessage(message);
    }

    private void playList(final List<MusicFile> musicList, boolean isAutoSkipUnSubTrack, int trackListType) {
        // A null or empty list returns early, leaving current playback as it is; otherwise
        // playback starts at index 0 with the given list type.
        if(musicList == null || musicList.size() == 0)
            return;
        PalmMusicPlayer.getInstance().playMusicList(musicList, 0, trackListType, null);
    }

    @Override
    public String getExclusiveID() throws RemoteException {
        return exclusiveID;
    }


    /**
     * Parses the JSON from loadLrc into a MusicFile with Gson and asks the engine to load lyrics
     * for it. When there is no engine the JSON is not parsed at all.
     */
    private void doLoadLrc(String musicInfo)
    {
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine != null) {
            Gson gson = new Gson();
            MusicFile musicItemInfo = gson.fromJson(musicInfo,MusicFile.class);
            playerEngine.loadLrc(musicItemInfo);
        }
    }

    @Override
    public void loadLrc(String musicInfo) throws RemoteException {
        Message message = Message.obtain();
        Bundle bundle = new Bundle();
        bundle.putString("musicInfo",musicInfo);
        message.setData(bundle);
        // Code 6 moves the parse and the lyric load onto the Handler's thread.
        message.what = OPR_PLAY_LAST_PLAY + 3;
        handler.sendMessage(message);
    }

    @Override
    public void showOrHideExclusive(boolean isShow) throws RemoteException {
        // Unlike the transport calls, this runs on the calling binder thread rather than through
        // the Handler.
        PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
        if (playerEngine != null) {
            playerEngine.showOrHideExclusive(isShow);
        }
    }
}
