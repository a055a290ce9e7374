/*
 * Describes one track: its identity, display metadata, and the download and DRM identity used to
 * find its file. Local tracks have their numeric ID shifted up by LOCAL_BEGIN_ID when built, and
 * getLocalMusicID shifts it back. setAlbum, setArtist and setSingers only write while the current
 * artist or album is empty, so the first non-empty value wins. Several getters fall back from one
 * field to another. Instances are parsed from JSON sent by the remote player and are copied
 * through a JSON round trip.
 */
package com.telnovel.boomplayer.pad.exclusive.model;

import android.text.TextUtils;

import com.telnovel.boomplayer.pad.exclusive.util.MyExclusiveImageLoader;
import com.google.gson.Gson;

import java.io.File;
import java.util.List;

public class MusicItemInfo implements Comparable<MusicItemInfo> {
    /**
     * This offset is added to the numeric ID of a local track, so local ID "42" is stored as
     * "1000000042".
     */
    public static final long LOCAL_BEGIN_ID = 1000_000_000L;

    private final String musicID;
    private final String name;// download by name/id
    private final boolean isLocal;
    private String albumt;
    private String artist;
    private String singerIcon;
    private String singerBgImage;
    private String albumID;
    private String mdSourceID;
    private int coin;
    private boolean isDrm;
    private boolean isGetLrcFinished;
    private String cover;//music icon
    private String downloadID;//drm download id
    private String albumDownloadID;//drm album download id
    private String lyricID;
    private String localFile;
    private int duration;
    private VideoInfo video;
    private List<SingerInfo> singers;
    private String uid;// download by uid
    private String url;
    private String tryTrackUrl;// try listen URL
    private String colID;//source info
    private boolean isAddTo;
    private boolean isExternPlaySingleMusic;//Click on the external link to play the radio;

    public MusicItemInfo(String musicID, String name, boolean isLocal) {
        // Defaults to no DRM and an empty uid.
        this(musicID, name, isLocal, false, "");
    }

    public MusicItemInfo(String musicID, String name, boolean isLocal, boolean isDrm, String uid) {
        String mid = null;
        if (isLocal) {
            try {
                // A null or non-numeric ID makes Long.valueOf throw. The exception is swallowed,
                // mid stays null, and the raw ID is kept. Non-local IDs are never shifted.
                mid = Long.valueOf(musicID) + LOCAL_BEGIN_ID + "";
            } catch (Exception e) {
            }
        }
        if (mid == null) {
            this.musicID = musicID;
        } else {
            this.musicID = mid;
        }

        this.name = name;
        this.isLocal = isLocal;
        this.isDrm = isDrm;
        this.uid = uid;
    }

    public void addDownload(boolean isDrm, String uid, String downloadID, String albumDownloadID, String albumID) {
        // The fields are overwritten only when the item is currently DRM, or when downloadID and
        // uid are both empty and albumDownloadID or albumID is empty. For example, an item built
        // with an empty uid and no IDs accepts the first call. After a non-DRM call sets a uid,
        // later calls are ignored.
        if ((TextUtils.isEmpty(this.downloadID) && TextUtils.isEmpty(this.uid) && (TextUtils.isEmpty(this.albumDownloadID) || TextUtils.isEmpty(this.albumID))) || this.isDrm) {
            this.isDrm = isDrm;
            this.uid = uid;
            this.downloadID = downloadID;
            this.albumDownloadID = albumDownloadID;
            this.albumID = albumID;
        }
    }

    public String getAlbumDownloadID() {
        return albumDownloadID;
    }

    public String getFilePath() {
        if (isLocal) {
            // localFile stays null until setLocalFile is called. Non-local paths are resolved from
            // the name, the DRM flag and the uid.
            return localFile;
        }

        return MyExclusiveImageLoader.getDownloadedFilePath(name, isDrm, uid);
    }

    public boolean isExistFilePath() {
        // Returns false for a null path, a path that does not exist, or a directory.
        String path = getFilePath();
        if (path == null)
            return false;

        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public String getDownloadID() {
        return downloadID;
    }

    /**
     * if this is local music will return the local music id
     *
     * @return local music id
     */
    public String getLocalMusicID() {
        if (isLocal) {
            try {
                // Reverses the constructor offset, so "1000000042" gives "42". A result below zero
                // or a non-numeric ID returns musicID unchanged.
                long localId = Long.valueOf(musicID) - LOCAL_BEGIN_ID;
                return localId < 0 ? musicID : (localId + "");
            } catch (Exception e) {
            }
        }
        return musicID;
    }

    public String getMusicID() {
        return musicID;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getAlbum() {
        return albumt;
    }

    public String getAlbumID() {
        return albumID;
    }

    public void setAlbum(String album) {
        // Only the first non-empty album is kept; later calls are ignored.
        if (TextUtils.isEmpty(this.albumt)) {
            this.albumt = album;
        }
    }

    public String getArtist() {
        if (artist != null) {
            return artist;
        }

        // The artist string is built lazily from singers and cached in artist, so this method
        // never returns null.
        if (singers != null && singers.size() > 0) {
            singers2artist(singers);
        }

        return artist == null ? "" : artist;
    }

    public void setArtist(String artist) {
        if (TextUtils.isEmpty(this.artist)) {
            this.artist = artist;
        }
    }

    public String getSingerIcon() {
        // Precedence here is cover, then the first singer's iconID, then singerIcon;
        // getSingerAvatarIcon checks the first singer before the cover.
        if (!TextUtils.isEmpty(cover)) {
            return cover;
        } else if (singers != null && singers.size() > 0) {
            return singers.get(0).iconID;
        }

        return singerIcon != null ? singerIcon : null;
    }

    public void setSingerIcon(String singerIcon) {
        this.singerIcon = singerIcon;
    }

    public String getSingerAvatarIcon() {
        if (singers != null && singers.size() > 0) {
            return singers.get(0).iconID;
        } else if (!TextUtils.isEmpty(cover)) {
            return cover;
        }

        return singerIcon != null ? singerIcon : null;
    }

    public String getSingerBgImage() {
        if (singerBgImage != null) {
            return singerBgImage;
        }

        // An explicit singerBgImage wins over the first singer's imgID.
        if (singers != null && singers.size() > 0) {
            return singers.get(0).imgID;
        }

        return null;
    }

    public void setSingerBgImage(String singerBgImage) {
        this.singerBgImage = singerBgImage;
    }

    public String getName() {
        return name;
    }

    public String getMdSourceID() {
        return mdSourceID;
    }

    public void setMdSourceID(String mdSourceID) {
        this.mdSourceID = mdSourceID;
    }

    public String getLyricID() {
        return lyricID;
    }

    public void setLyricID(String lyricID) {
        this.lyricID = lyricID;
    }

    public int getCoin() {
        return coin;
    }

    public void setCoin(int coin) {
        this.coin = coin;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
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

    public void setAlbumID(String albumID) {
        this.albumID = albumID;
    }

    public VideoInfo getVideo() {
        return video;
    }

    public void setVideo(VideoInfo video) {
        this.video = video;
    }

    public List<SingerInfo> getSingers() {
        return singers;
    }

    public void setSingers(List<SingerInfo> singers) {
        // Once artist is non-empty the whole call is ignored, so the list is not stored either.
        if (TextUtils.isEmpty(artist)) {
            this.singers = singers;
            singers2artist(singers);
        }
    }

    private void singers2artist(List<SingerInfo> singers) {
        if (singers != null && singers.size() > 0) {
            String singerName = "";
            // Names are joined with ", ", so singers "A" and "B" give "A, B". A null name is
            // appended as the text "null", and an empty list gives "".
            for (SingerInfo curSinger : singers) {
                if (singerName.length() > 0) {
                    singerName += ", ";
                }
                singerName += curSinger.name;
            }

            artist = singerName;
        } else {
            artist = "";
        }
    }

    public boolean isDrm() {
        return isDrm;
    }

    public String getUid() {
        return uid;
    }

    public void setLocalFile(String localFile) {
        this.localFile = localFile;
    }

    public String getTryTrackUrl() {
        return tryTrackUrl;
    }

    public void setTryTrackUrl(String tryTrackUrl) {
        this.tryTrackUrl = tryTrackUrl;
    }

    public boolean isGetLrcFinished() {
        return isGetLrcFinished;
    }

    public void setGetLrcFinished(boolean isGetLrcFinished) {
        this.isGetLrcFinished = isGetLrcFinished;
    }


    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getColID() {
        return colID;
    }

    public boolean isExternPlaySingleMusic() {
        return isExternPlaySingleMusic;
    }

    public void setExternPlaySingleMusic(boolean externPlaySingleMusic) {
        isExternPlaySingleMusic = externPlaySingleMusic;
    }

    public MusicItemInfo cloneObject() {
        Gson gson = new Gson();
        // The JSON round trip also copies the nested video and singers. Gson builds the copy
        // without calling the constructor, so the stored musicID is not shifted a second time.
        String itemInfo = gson.toJson(this);
        return gson.fromJson(itemInfo, MusicItemInfo.class);
    }

    @Override
    public int compareTo(MusicItemInfo mMusicItemInfo) {
        // Orders by name, ignoring case. A null name on either side throws NullPointerException.
        return getName().compareToIgnoreCase(mMusicItemInfo.getName());
    }
}
