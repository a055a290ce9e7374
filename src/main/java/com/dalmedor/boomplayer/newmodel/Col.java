/*
 * A serializable collection item with counters, icon IDs, a song list, a permission bit mask and
 * COL_TYPE_ constants for its colType. Identity depends on the colID: a Col with a non-empty colID
 * is compared by it, and one without is compared by localColID. Copies are made by a Gson round
 * trip, either into a new Col or into a ColDetail built from the same JSON fields. Whether a
 * collection is local is decided by comparing the owner's afid with the logged-in uid from
 * UserCache.
 */
package com.dalmedor.boomplayer.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalmedor.boomplayer.cache.UserCache;

import java.io.Serializable;
import java.util.List;

public class Col extends Item implements Serializable{
    public final static int COL_TYPE_HISTORY = -1 ;//history
    public final static int COL_TYPE_COMMEN = 1 ;
    public final static int COL_TYPE_SINGER = 2 ;//singer
    public final static int COL_TYPE_AD = 3 ;//ad
    public final static int COL_TYPE_BRAND = 4 ;//brand
    public final static int COL_TYPE_ALBUM = 5 ;//album
    public final static int COL_TYPE_LOCAL_MY_MUSIC = 6 ;//local_my_music
    public final static int COL_TYPE_LOCAL_FAVOURITE_MUSIC = 7 ;//local_favorite_music
    public final static int COL_TYPE_THIRD_PARTY = 8 ;
    private String name;
    private String descr;
    private Artist artist;
    private Ower owner;
    private int streamCount;
    private int collectCount;
    private int commentCount;
    private int shareCount;
    /**
     * Starts empty rather than null so that isSynced and hashCode work before an ID is assigned;
     * hashCode needs this to stay non-null.
     */
    private String colID="";
    private String smIconID="";
    private String bigIconID="";
    private String publicYear;
    private boolean isCompleteEdit;
    private String bannerID1="";
    private String adImgID;
    private int permission;
    private int version;
    private List<Music> musics;
    private boolean isSynDownload=false;
    private String downloadAfid;

    private int  exID;
    /**
     * Holds one of the COL_TYPE_ values; the localColID constructor sets 1, COL_TYPE_COMMEN.
     */
    private int  colType;

    public Col() {
    }

    public Col(String name, int colType) {
        this.colType=colType;
        this.name=name;
    }

    //localCol
    private String localColID;

    /**
     * Builds an unsynced collection: colID stays empty, the owner is set from the user info only
     * when UserCache reports a login, and the type becomes COL_TYPE_COMMEN.
     */
    public Col(String localColID, String sname) {
        this.localColID=localColID;
        this.name=sname;
        if(UserCache.getInstance().isLogin()){
            setOwner(new Ower(UserCache.getInstance().getUserInfo()));
        }
        this.colType=1;
    }

    public String getDescr() {
        // A null or empty description reads as "".
        return TextUtils.isEmpty(descr) ? "" : descr;
    }

    public void setDescr(String descr) {
        this.descr = descr;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public Ower getOwner() {
        return owner;
    }

    public void setOwner(Ower owner) {
        this.owner = owner;
    }

    public int getStreamCount() {
        return streamCount;
    }

    public int getCollectCount() {
        return collectCount;
    }

    public void setCollectCount(int likeCount) {
        collectCount = likeCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getShareCount() {
        return shareCount;
    }

    public void setShareCount(int shareCount) {
        this.shareCount = shareCount;
    }

    public void setStreamCount(int streamCount) {
        this.streamCount = streamCount;
    }

    public String getColID() {
        return colID;
    }

    public void setColID(String colID) {
        this.colID = colID;
    }

    public String getAdImgID() {
        return adImgID;
    }

    public void setAdImgID(String adImgID) {
        this.adImgID = adImgID;
    }

    public String getSmIconID() {
        return smIconID;
    }

    public void setSmIconID(String smIconID) {
        this.smIconID = smIconID;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getColType() {
        return colType;
    }

    public void setColType(int colType) {
        this.colType = colType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPublicYear() {
        return publicYear;
    }

    public void setPublicYear(String publicYear) {
        this.publicYear = publicYear;
    }

    public int getPermission() {
        return permission;
    }

    public void setPermission(int permission) {
        this.permission = permission;
    }

    public List<Music> getMusics() {
        return musics;
    }

    public void setMusics(List<Music> musics) {
        this.musics = musics;
    }

    public String getBannerID1() {
        return bannerID1;
    }

    public void setBannerID1(String bannerID1) {
        this.bannerID1 = bannerID1;
    }

    public String getBigIconID() {
        return bigIconID;
    }

    public void setBigIconID(String bigIconID) {
        this.bigIconID = bigIconID;
    }

    public String getLocalColID() {
        return localColID;
    }

    public void setLocalColID(String localColID) {
        this.localColID = localColID;
    }

    public int getExID() {
        return exID;
    }

    public boolean isCompleteEdit() {
        return isCompleteEdit;
    }

    public void setCompleteEdit(boolean completeEdit) {
        isCompleteEdit = completeEdit;
    }

    public boolean isLocalCol() {
        // True only when there is an owner, the uid is non-empty, and the uid equals the owner's
        // afid converted to text.
        String uid = UserCache.getInstance().getUid();
        return owner != null && !TextUtils.isEmpty(uid)
                && uid.equals(""+owner.getAfid());
    }

    public boolean isSynced() {
        // Synced means colID is non-empty, so the default empty string reads as not synced.
        return !TextUtils.isEmpty(colID);
    }

    @Override
    public int hashCode() {
        // Hashes colID even when equals falls back to localColID, so every unsynced collection
        // gets the same hash; equal objects still hash alike.
        return this.getColID().hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Col)) return false;
        Col col = (Col) o;
        // Compares localColID when this object has no colID, and colID otherwise. An argument
        // that is not a Col is unequal, and its colID must be non-null when compared.
        return TextUtils.isEmpty(colID) ? TextUtils.equals(col.getLocalColID(), localColID) : col.getColID().equals(colID);
    }

    public Col cloneObject() {
        // Serializes to JSON and parses it back, so nested objects such as the music list become
        // new instances in the copy.
        Gson gson = new Gson();
        String jsonStr = gson.toJson(this);
        Col musicFile = gson.fromJson(jsonStr, Col.class);
        return musicFile;
    }

    public boolean isCanBuyDownload() {
        // Each permission check tests one bit of the mask. For example, permission 5 (0x1 | 0x4)
        // allows online listening and subscription download but not buy download.
        return (permission & PERMISSION_BUY_DOWNLOAD) == PERMISSION_BUY_DOWNLOAD;
    }

    public boolean isCanSubscribleDownload() {
        return (permission & PERMISSION_SUBSCRIBE_DOWNLOAD) == PERMISSION_SUBSCRIBE_DOWNLOAD;
    }

    public boolean isCanOnlineListen() {
        return (permission & PERMISSION_ONLINE_LISTEN) == PERMISSION_ONLINE_LISTEN;
    }

    public boolean isSynDownload() {
        return isSynDownload;
    }

    public void setSynDownload(boolean synDownload) {
        isSynDownload = synDownload;
    }

    public String getDownloadAfid() {
        return downloadAfid;
    }

    public void setDownloadAfid(String downloadAfid) {
        this.downloadAfid = downloadAfid;
    }

    public ColDetail newColDetail() {
        Gson gson = new Gson();
        String jsonStr = gson.toJson(this);
        // ColDetail fields whose names match keys in this Col's JSON take those values, and the
        // others keep their defaults.
        ColDetail colDetail = gson.fromJson(jsonStr, ColDetail.class);
        return colDetail;
    }

    public static ColDetail newColDetail(Col col) {
        // Same conversion for a given Col, returning null for a null argument instead of throwing.
        if (col==null) return null;
        Gson gson = new Gson();
        String jsonStr = gson.toJson(col);
        ColDetail colDetail = gson.fromJson(jsonStr, ColDetail.class);
        return colDetail;
    }
}
