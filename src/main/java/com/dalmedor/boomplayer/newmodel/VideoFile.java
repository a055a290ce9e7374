/*
 * Extends Video with what is needed to find a downloaded or downloading copy on disk: a local
 * flag, a DRM flag, a user ID and a download ID. FileCache builds the file paths from the name,
 * the "VIDEO" type, the DRM flag and the uid, so these must be set before a path is asked for.
 * Static helpers and cloneObject build VideoFile objects by copying fields through Gson JSON.
 * Files sort by name, ignoring case.
 */
package com.dalmedor.boomplayer.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.FileCache;

import java.io.File;
import java.util.List;

public class VideoFile extends Video implements Comparable<VideoFile>{
    private String downloadID;
    private final boolean isLocal;
    private boolean isDrm;
    private String uid;

    public VideoFile(String videoID, String name,boolean isLocal) {
        // A plain file starts without DRM and with an empty uid.
        this(videoID,name,isLocal,false,"");
    }

    public VideoFile(String videoID, String name, boolean isLocal, boolean isDrm, String uid) {
        super(videoID, name);
        this.isLocal = isLocal;
        this.isDrm = isDrm;
        this.uid = uid;
    }

    /**
     * Details are taken when neither a downloadID nor a uid is recorded yet. Once either is
     * present, they are replaced only if the file is currently marked DRM.
     */
    public void addDownload(boolean isDrm,String uid,String downloadID){
        if(!TextUtils.isEmpty(this.downloadID)||!TextUtils.isEmpty(this.uid)){
            if(!this.isDrm) return;
        }
        this.isDrm = isDrm;
        this.uid = uid;
        this.downloadID = downloadID;
    }

    public String getDownloadingFilePath() {
        // Returns null for an empty name instead of asking FileCache.
        return TextUtils.isEmpty(getName())?null: FileCache.getDownloadingFilePath(getName(),"VIDEO",isDrm,uid);
    }
    
    public String getFilePath() {
        return FileCache.getDownloadedFilePath(getName(),"VIDEO",isDrm,uid);
    }
    
    /**
     * True only when the downloaded path exists and is a regular file, not a directory.
     */
    public boolean isExistFilePath() {
        String filePath = getFilePath();
        if (filePath != null) {
        	File f = new File(filePath);
        	return f.exists() && f.isFile();
        }
        else
        	return false;
    }

    public String getDownloadID() {
        return downloadID;
    }

    public void setDownloadID(String downloadID) {
        this.downloadID = downloadID;
    }
    
    public boolean isDrm() {
	    return isDrm;
	}

	public void setDrm(boolean isDrm) {
		this.isDrm = isDrm;
	}

	public String getUid() {
	    return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}

	public boolean isLocal() {
        return isLocal;
    }

    /**
     * Fields that Video lacks, such as isLocal and downloadID, are absent from the JSON and so are
     * not set from it.
     */
    public static VideoFile newVideoFile(Video video){
        Gson gson = new Gson();
        String str = gson.toJson(video);
        VideoFile videoFile = gson.fromJson(str, VideoFile.class);
        return videoFile;
    }

    public static List<VideoFile> newVideoFiles(List<Video> videos){
        Gson gson = new Gson();
        String str = gson.toJson(videos);
        List<VideoFile> videoFiles = gson.fromJson(str, new TypeToken<List<VideoFile>>(){}.getType());
        return videoFiles;
    }
    @Override
    public int compareTo(VideoFile videoFile) {
        // Case-insensitive, so "abc" sorts before "Bcd" even though "B" precedes "a" in plain
        // string order.
        return this.getName().compareToIgnoreCase(videoFile.getName());
    }

    public VideoFile cloneObject(){
        // Copies through JSON, so every serialized field, downloadID, isDrm and uid included,
        // carries over. Nested objects such as artist and singers are rebuilt rather than shared.
        Gson gson = new Gson();
        String str = gson.toJson(this);
        VideoFile videoFile = gson.fromJson(str, VideoFile.class);
        return videoFile;
    }
}
