/*
 * Represents a video item keyed by its videoID, with a name, icon, artist, singer list and an ad
 * flag. Identity rests on videoID alone: hashCode uses it, and equals matches two videos only when
 * both have a non-empty, equal videoID. newVideoDetial builds a VideoDetail by copying this
 * object's fields through Gson JSON.
 */
package com.dalmedor.boomplayer.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.List;

public class Video extends Item{
    private final String videoID;
    private final String name;
    private String iconID;
    private Artist artist;
    private List<Singer> singers;
    private boolean isAd;

    public Video(String videoID, String name) {
        this.videoID = videoID;
        this.name = name;
    }
    public Video(String videoID, String name,boolean isAd) {
        this.videoID = videoID;
        this.name = name;
        this.isAd = isAd;
    }
    public String getVideoID() {
        return videoID;
    }
    public String getName() {
        return name;
    }

    public String getIconID() {
        return iconID;
    }
    public Artist getArtist() {
        return artist;
    }

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }
    public List<Singer> getSingers() {
        return singers;
    }

    public void setSingers(List<Singer> singers) {
        this.singers = singers;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad) {
        isAd = ad;
    }

    @Override
    public int hashCode(){
        return videoID.hashCode();
    }

    @Override
    public boolean equals(Object object){
        // Any object that is not a Video, including null, compares unequal.
        if (!(object instanceof Video)) return false;
        Video obj = (Video)object;
        // A video whose ID is empty is not equal to any video, itself included.
        return obj!=null&&!TextUtils.isEmpty(obj.getVideoID())&&!TextUtils.isEmpty(videoID)?obj.getVideoID().equals(videoID):false;
    }

    /**
     * Only fields whose JSON names match fields of VideoDetail carry over; fields of VideoDetail
     * with no match are left unset.
     */
    public VideoDetail newVideoDetial(){
        Gson gson = new Gson();
        String str = gson.toJson(this);
        VideoDetail videoDetial = gson.fromJson(str, VideoDetail.class);
        return videoDetial;
    }

}
