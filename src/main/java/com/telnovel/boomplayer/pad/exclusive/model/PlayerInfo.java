/*
 * Mutable holder for the current playback state: the track, its URL, the play and prepare flags,
 * the position, the play mode and the track list type. BoomPlayerCallback updates these fields as
 * remote events arrive and then broadcasts, so readers query it after a broadcast. It has no
 * synchronization.
 */
package com.telnovel.boomplayer.pad.exclusive.model;

public class PlayerInfo {
    private MusicItemInfo musicItemInfo;
    private boolean isPlaying;
    /**
     * Set true by a prepared event; cleared by start and stop.
     */
    private boolean isPrepare;
    private String staticUrl;
    private String musicItemInfoStr;
    /**
     * Reset to 0 on stop.
     */
    private int position;
    private int playMode;
    private int trackListType;

    public MusicItemInfo getMusicItemInfo() {
        return musicItemInfo;
    }

    public void setMusicItemInfo(MusicItemInfo musicItemInfo) {
        this.musicItemInfo = musicItemInfo;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public boolean isPrepare() {
        return isPrepare;
    }

    public void setPrepare(boolean prepare) {
        isPrepare = prepare;
    }

    public String getStaticUrl() {
        return staticUrl;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public String getMusicItemInfoStr() {
        return musicItemInfoStr;
    }

    public void setMusicItemInfoStr(String musicItemInfoStr) {
        this.musicItemInfoStr = musicItemInfoStr;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public int getTrackListType() {
        return trackListType;
    }

    public void setTrackListType(int trackListType) {
        this.trackListType = trackListType;
    }
}
