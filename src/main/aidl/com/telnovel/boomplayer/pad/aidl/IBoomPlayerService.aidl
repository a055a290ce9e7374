// Control and state of the player service for the embedded now-playing page (MusicExclusive).
// Implemented by com.dalmedor.boomplayer.service.ExclusiveStub, bound with action
// "boom.player.play.service" and the extra "exclusive".
package com.telnovel.boomplayer.pad.aidl;

import com.telnovel.boomplayer.pad.aidl.IBoomPlayerCallback;

interface IBoomPlayerService {
    // Pauses when playing, else plays.
    void play();
    void next();
    void prev();
    // point in ms
    void seekTo(int point);
    // Keeps only cb: every callback registered before is dropped.
    void registerCallback(IBoomPlayerCallback cb, String exclusiveID, boolean isInitConnect);
    void unregisterCallback(IBoomPlayerCallback cb);
    boolean isPlaying();
    boolean isPrepare();
    // JSON of exclusive.model.PlayerInfo, or null when there is no playlist.
    String getPlayerInfo();
    // opr 1 switches the play mode, 2 plays all local music, 3 the play history, 4 the favourites.
    void opr(int opr, String arg);
    String getExclusiveID();
    // musicInfo: JSON of the track whose lyrics are fetched; onTrackLoadLrc tells when they are stored.
    void loadLrc(String musicInfo);
    void showOrHideExclusive(boolean isShow);
}
