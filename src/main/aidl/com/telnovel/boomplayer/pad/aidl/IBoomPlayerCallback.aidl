// Player events sent by the player service to the embedded now-playing page. Implemented by
// com.telnovel.boomplayer.pad.exclusive.BoomPlayerCallback, called from the service's
// ExclusiveEngineListener thread. Track infos are JSON of the track, url the static address,
// position and seconds in seconds.
package com.telnovel.boomplayer.pad.aidl;

oneway interface IBoomPlayerCallback {
    void onTrackStart(String itemInfo, String url);
    void onTrackResume();
    void onTrackProgress(int seconds);
    void onTrackBuffering(int percent);
    void onTrackStop();
    void onTrackPause();
    void onTrackNoSong();
    void onTrackStreamError(int errorCode, String error);
    void onSubUnvalid();
    void onTrackPrepared(String itemInfo, int position, boolean playNow, String url);
    void onTrackPlayMode(int mode);
    void onTrackRemoveSel();
    void onTrackListType(int type);
    void onTrackLoadLrc(String musicID);
    void onTrackPlayAlbumLoaded();
}
