/*
 * Describes one video: its identity, public counters, descriptive fields, and the DRM and download
 * identity. The three path getters return null here, so isExistFilePath reports false for this
 * class. The counter methods change one count by one and never let it drop below zero. Copies are
 * made by a Gson JSON round trip, and videos are ordered by name ignoring case.
 */
package com.telnovel.boomplayer.pad.exclusive.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public class VideoInfo implements Comparable<VideoInfo> {
    private final String videoID;
    private final String name;
    private String iconID;
    private String bannerID;
    private int downloadCount;
    private int collectCount;
    private int shareCount;
    private int coin;
    private String descr;
    private String duration;
    private List<SingerInfo> singers;
    private final boolean isLocal;
    private boolean isDrm;
    private String downloadID;
    private String uid;
    private String tryTrackUrl;
    private String trackUrl;
    private boolean isAddTo;
    private boolean isFile;

    public VideoInfo(String videoID, String name, boolean isLocal) {
        // Defaults to no DRM and an empty uid.
        this(videoID, name, isLocal, false, "");
    }

    public VideoInfo(String videoID, String name, boolean isLocal, boolean isDrm, String uid) {
        // Unlike MusicItemInfo, local video IDs are stored unchanged, with no offset.
        this.videoID = videoID;
        this.name = name;
        this.isLocal = isLocal;
        this.isDrm = isDrm;
        this.uid = uid;
    }

    public void setDrm(boolean isDrm, String uid) {
        // Overwrites both fields unconditionally, unlike addDownload.
        this.isDrm = isDrm;
        this.uid = uid;
    }

    public String getDownloadID() {
        return downloadID;
    }

    public void addDownload(boolean isDrm, String uid, String downloadID) {
        // Writes only while downloadID and uid are both empty. An object built with an empty uid
        // and no downloadID accepts the first call. Once either field is set, later calls are
        // ignored.
        if (TextUtils.isEmpty(this.downloadID) && TextUtils.isEmpty(this.uid)) {
            this.isDrm = isDrm;
            this.uid = uid;
            this.downloadID = downloadID;
        }
    }

    public String getDownloadingFilePath() {
        // Each of the three path getters returns null in this class.
        return null;
    }

    public String getFilePath() {
        return null;
    }

    public String getDrmIconPath() {
        return null;
    }

    public boolean isExistFilePath() {
        String path = getFilePath();
        // Since getFilePath returns null here, this returns false for this class.
        if (path == null)
            return false;

        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public int changeFavoriteVideoCount(boolean isMinus) {
        // A decrement clamps at zero and an increment is unbounded. For example, a count of 0 with
        // isMinus true goes to -1, is reset to 0, and 0 is returned.
        if (isMinus) {
            collectCount--;
            if (collectCount < 0) {
                collectCount = 0;
            }
        } else {
            collectCount++;
        }
        return collectCount;
    }

    public int changeShareVideoCount(boolean isMinus) {
        // Same clamp-at-zero rule as changeFavoriteVideoCount, applied to shareCount.
        if (isMinus) {
            shareCount--;
            if (shareCount < 0) {
                shareCount = 0;
            }
        } else {
            shareCount++;
        }
        return shareCount;
    }

    public int changeDownloadVideoCount(boolean isMinus) {
        // Same clamp-at-zero rule, applied to downloadCount.
        if (isMinus) {
            downloadCount--;
            if (downloadCount < 0) {
                downloadCount = 0;
            }
        } else {
            downloadCount++;
        }
        return downloadCount;
    }

    public boolean isDrm() {
        return isDrm;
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

    public void setIconID(String iconID) {
        this.iconID = iconID;
    }

    public String getBannerID() {
        return bannerID;
    }

    public void setBannerID(String bannerID) {
        this.bannerID = bannerID;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int collectCount) {
        this.collectCount = collectCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public String getDescr() {
        return descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public List<SingerInfo> getSingers() {
        return singers;
    }

    public void setSingers(List<SingerInfo> singers) {
        this.singers = singers;
    }

    public String getDuration() {
        return duration;
    }

    /**
     * Duration is kept here as a String, while MusicItemInfo stores it as an int.
     */
    public void setDuration(String duration) {
        this.duration = duration;
    }

    public boolean isLocal() {
        return isLocal;
    }

    public boolean isAddTo() {
        return isAddTo;
    }

    public void setAddTo(boolean isAddTo) {
        this.isAddTo = isAddTo;
    }

    public boolean isFile() {
        return isFile;
    }

    public void setFile(boolean file) {
        isFile = file;
    }

    public String getUid() {
        return uid;
    }

    public String getTryTrackUrl() {
        return tryTrackUrl;
    }

    public void setTryTrackUrl(String tryTrackUrl) {
        this.tryTrackUrl = tryTrackUrl;
    }

    public String getTrackUrl() {
        return trackUrl;
    }

    public void setTrackUrl(String trackUrl) {
        this.trackUrl = trackUrl;
    }

    public VideoInfo cloneObject() {
        // The JSON round trip also copies the singers list into new objects.
        Gson gson = new Gson();
        String itemInfo = gson.toJson(this);
        return gson.fromJson(itemInfo, VideoInfo.class);
    }

    @Override
    public int compareTo(VideoInfo o) {
        // Orders by name, ignoring case. A null name on either side throws NullPointerException.
        return getName().compareToIgnoreCase(o.getName());
    }

    /**
     * @return always null in this class
     */
    public VideoInfo getVideoInfo() {
        return null;
    }
}
