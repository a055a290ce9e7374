/*
 * Holds bookkeeping for one song in a sorted list: an ID, the wrapped platform Music, a play
 * count, an add time and a sync flag. The video, artist, album and lyric ID are not passed in
 * directly. They are pulled lazily out of the Music by serializing it to JSON with Gson and
 * reading the matching members back. The four getters for those values trigger the parse,
 * setPlatformMusic forces a fresh one, and the isInit flag keeps it from repeating.
 */
package com.dalmedor.boomplayer.newmodel;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class MusicSortInfo {
    private String musicID;
    private Music platformMusic;
    private Video video;
    private Artist beArtist;
    private Artist beAlbum;
    private String lyricID;
    /**
     * Set once a parse of platformMusic has run, even if some members failed to parse; cleared by
     * setPlatformMusic.
     */
    private boolean isInit=false;
    private int playTimes=0;
    private long addTimes;
    private boolean isSync;
    public MusicSortInfo(String musicID, Music platformMusic,
                         int playTimes,long addTimes,boolean isSync) {
        this.musicID = musicID;
        this.platformMusic = platformMusic;
        this.playTimes = playTimes;
        this.addTimes = addTimes;
        this.isSync = isSync;
    }

    public String getMusicID() {
        return musicID;
    }

    public void setMusicID(String musicID) {
        this.musicID = musicID;
    }

    public String getPlatformMusicID() {
        return platformMusic != null ? platformMusic.getMusicID() : null;
    }

    public Music getPlatformMusic() {
        return platformMusic;
    }

    /**
     * Serializes platformMusic into a JsonObject and copies out whichever of video, beArtist,
     * beAlbum and lyricID it contains. An absent member leaves its field as it was.
     */
    private void initPlatformMusic(){
        // A null platformMusic leaves isInit false, so the parse is tried again once a Music is
        // set.
        if(isInit||platformMusic==null)
            return;
        Gson gson = new Gson();
        String musicStr = gson.toJson(platformMusic);
        JsonObject platformMusicJson = (new JsonParser()).parse(musicStr)
                .getAsJsonObject();

        // Each member has its own try, so a malformed one only skips that field. For example, a
        // video that is not a JSON object makes getAsJsonObject throw.
        if(platformMusicJson.has("video")){
            try{
                video = gson.fromJson(platformMusicJson.getAsJsonObject("video")
                                .toString(),
                        Video.class);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(platformMusicJson.has("beArtist")){
            try{
                beArtist = gson.fromJson(platformMusicJson.getAsJsonObject("beArtist")
                                .toString(),
                        Artist.class);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // The album is deserialized into the Artist type, the same as beArtist.
        if(platformMusicJson.has("beAlbum")){
            try{
                beAlbum = gson.fromJson(platformMusicJson.getAsJsonObject("beAlbum")
                                .toString(),
                        Artist.class);
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        if(platformMusicJson.has("lyricID")){
            try{
                lyricID =  platformMusicJson.get("lyricID").getAsString();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        // Marked done even after caught failures, so a bad member is not retried on later getter
        // calls.
        isInit=true;
    }

    /* 这几个对象在使用到的时候才通过gson解析生成*/
    public Artist getBeArtist() {
        initPlatformMusic();
        return beArtist;
    }

    public Artist getBeAlbum() {
        initPlatformMusic();
        return beAlbum;
    }
    public String getLyricID() {
        initPlatformMusic();
        return lyricID;
    }
    public Video getVideo() {
        initPlatformMusic();
        return video;
    }
    public void setPlatformMusic(Music platformMusic) {
        this.platformMusic = platformMusic;
        // Cleared before the call so the new Music is parsed right away rather than the getters
        // keeping results from the old one.
        isInit=false;
        initPlatformMusic();
    }
    public boolean isSync() {
        return isSync;
    }
    public void setIsSync(boolean isSync) {
        this.isSync = isSync;
    }

    public int getPlayTimes() {
        return playTimes;
    }

    public void setPlayTimes(int playTimes) {
        this.playTimes = playTimes;
    }

    public long getAddTimes() {
        return addTimes;
    }

    public void setAddTimes(long addTimes) {
        this.addTimes = addTimes;
    }
}
