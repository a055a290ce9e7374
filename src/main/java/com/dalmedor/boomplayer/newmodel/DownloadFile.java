/*
 * A download task for one music file or one video, with source and downloaded sizes, price,
 * quality, album batch data and STATUS_ constants. Each constructor fills one media field, nulls
 * the other, and copies coin, DRM flag and uid from the media object into final fields. getItemID,
 * getItemType and getName read the music file first, then the video, and return null if neither is
 * set. cloneObj copies the task by a Gson round trip.
 */
package com.dalmedor.boomplayer.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;

public class DownloadFile {
    public static final int STATUS_IDLE =1 ;
    public static final int STATUS_PAUSE =2;
    public static final int STATUS_DOWNING =3;
    public static final int STATUS_DOWNLOADED =4;

    private long sourceSize;
    private long downloadedSize;
    private MusicFile musicfile;
    private VideoFile videoInfo;
    private final int coin;
    private final String downloadID;
    private String downloadUrl="";
    private final String albumID;
    private final boolean isDrm;
    private final String uid;
    private final String albumDownloadID;
    private boolean isAlbumPreDownloaded = false;
    private final int albumCoin;
    private final boolean isSetRingtongAfterDownload;
    private boolean isRemoveHistory=false;
    /**
     * Starts as "md"; the music constructor replaces it with its quality argument.
     */
    private String quality="md";
    private String colID;

    public DownloadFile(String downloadID,VideoFile videoInfo,int coin){
        this.videoInfo=videoInfo;
        this.musicfile=null;
        this.coin=coin;
        // A null or empty download ID throws before it is stored. videoInfo must be non-null
        // because its DRM flag and uid are read next.
        if(TextUtils.isEmpty(downloadID)) throw new IllegalArgumentException();
        this.downloadID=downloadID;
        this.isDrm = videoInfo.isDrm();
        this.uid=videoInfo.getUid();
        // A video download carries no album data: both album IDs are null and the album price is
        // 0.
        this.albumDownloadID=null;
        this.albumID=null;
        this.albumCoin=0;
        this.isSetRingtongAfterDownload=false;
    }

    public DownloadFile(String downloadID, String albumDownloadID, String albumID, int albumCoin,
                        MusicFile musicfile,String quality) {
        this.musicfile=musicfile;
        this.videoInfo=null;
        if(TextUtils.isEmpty(downloadID)) throw new IllegalArgumentException();
        this.downloadID=downloadID;
        // Price, DRM flag and uid come from musicfile, so it must be non-null.
        this.coin=musicfile.getCoin();
        this.isDrm=musicfile.isDrm();
        this.uid=musicfile.getUid();
        this.albumDownloadID=albumDownloadID;
        this.albumID=albumID;
        this.albumCoin=albumCoin;
        this.isSetRingtongAfterDownload=false;
        this.quality=quality;
    }

    public VideoFile getVideoFile() {
        return videoInfo;
    }

    public MusicFile getMusicFile() {
        return musicfile;
    }

    public long getSourceSize() {
        return sourceSize;
    }

    public void setSourceSize(long sourceSize) {
        this.sourceSize = sourceSize;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public String getItemID() {
        return musicfile!=null ? musicfile.getMusicID() : (videoInfo!=null ? videoInfo.getVideoID() : null);
    }

    public String getItemType() {
        return musicfile!=null ? Item.MUSIC : (videoInfo!=null ? Item.VIDEO : null);
    }

    public String getName() {
        return musicfile!=null ? musicfile.getName() : (videoInfo!=null ? videoInfo.getName() : null);
    }

    public String getDownloadID() {
        return downloadID;
    }

    public int getCoin() {
        return coin;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        // Only the first non-empty URL sticks: after setting "a", a later call with "b" leaves
        // "a". A null or empty stored URL can still be replaced.
        if (TextUtils.isEmpty(this.downloadUrl)){
            this.downloadUrl = downloadUrl;
        }
    }

    public String getAlbumID() {
        return albumID;
    }

    public boolean isDrm() {
        return isDrm;
    }

    public String getUid() {
        return uid;
    }

    public String getAlbumDownloadID() {
        return albumDownloadID;
    }

    public boolean isAlbumPreDownloaded() {
        return isAlbumPreDownloaded;
    }

    /**
     * One-way switch; nothing here clears the flag.
     */
    public void albumPreDownloaded() {
        this.isAlbumPreDownloaded = true;
    }

    public int getAlbumCoin() {
        return albumCoin;
    }

    public boolean isSetRingtongAfterDownload() {
        return isSetRingtongAfterDownload;
    }

    public boolean isRemoveHistory() {
        return isRemoveHistory;
    }

    public void setRemoveHistory(boolean removeHistory) {
        isRemoveHistory = removeHistory;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public DownloadFile cloneObj() {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(this);
        // Gson writes fields directly, final ones included, so the copy keeps downloadID, coin and
        // the other constructor values, and its media object is a new instance rather than a
        // shared one.
        DownloadFile downloadFile = gson.fromJson(jsonStr,DownloadFile.class  );
        return downloadFile;
    }

    public void setColID(String colID) {
        this.colID = colID;
    }

    public String getColID() {
        return colID;
    }
}
