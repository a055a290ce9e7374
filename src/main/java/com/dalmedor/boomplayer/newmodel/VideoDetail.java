/*
 * Extends Video with the fields of a video's detail page. The constructor passes only id and name
 * on, so every field here starts at null or 0. Only the three counters and videoUrl have setters,
 * so the shown values can change without a new object.
 */
package com.dalmedor.boomplayer.newmodel;

/**
 * A Video with its detail page data. duration is text such as "03:25". videoUrl, when set, is
 * played directly.
 */
public class VideoDetail extends Video {
    private String descr;
    private String duration;
    private String bannerID;
    private int coin;
    private int collectCount;
    private int downloadCount;
    private int shareCount;
    private String videoUrl;
    private int versionCode;

    public VideoDetail(String videoID, String name) {
        super(videoID, name);
    }

    public String getDescr() {
        return descr;
    }

    public String getDuration() {
        return duration;
    }

    public String getBannerID() {
        return bannerID;
    }

    public int getCoin() {
        return coin;
    }

    public int getCollectCount() {
        return collectCount;
    }

    /**
     * The counter setters let the page change the shown collect, download and share counts
     * directly.
     */
    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
