package com.dalmedor.boomplayer.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.FileCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 这个类适合播放列表、下载、本地等所有有可能触发播放的音乐
 *
 */
public class MusicFile extends Music {
	public static final long LOCAL_BEGIN_ID = 1000000000;


	private String downloadID;
	private String albumDownloadID;
	private String albumID;
	private final String localMusicID; //来自扫描的本地ID
	private final boolean isLocal;
	private final String localFile;
	private String artist; //本地文件的artist
	private String metaTitle;
	private boolean isDrm;
	private String uid;
	
	private int duration; //歌曲时长
	
	private String albumt;  //本地文件的专辑名称
	
	private String tryTrackUrl; //试听地址
	
	private boolean isExternPlaySingleMusic;
	
	
	
	public MusicFile(String musicID, String name, boolean isDrm, String uid) {
		super(musicID, name);
		this.isDrm = isDrm;
		this.uid = uid;
		this.isLocal = false;
		this.localFile = null;
		this.localMusicID = null;
	}

	public MusicFile(String musicID, String name, String localFile) {

		super(addLocalMusicID(musicID), name);
		this.localMusicID = musicID;
		this.isLocal = true;
		this.localFile = localFile;
	}

	// 本地音乐ID加上偏移，避免与在线音乐ID冲突；非数字ID保持原样
	private static String addLocalMusicID(String musicID){

			try {

				long a = Long.valueOf(musicID);
				long ID = LOCAL_BEGIN_ID +a;
				musicID = ID + "";

			}catch (Exception e){

			}
		return musicID;

	}
	public long getLocalMusicID(){

		long musicID = 0;
		try {

			musicID = Long.valueOf(localMusicID);
		}catch (Exception e){

		}
		return musicID;
	}

	
	public String getDownloadingFilePath() {
		return FileCache.getDownloadingFilePath(getName(), "MUSIC", this.isDrm,uid);
	}
	
	public String getFilePath() {
		String filePath;
		if (!TextUtils.isEmpty(localFile)) {
			filePath = localFile;
		}else {
			if (isLocal) {
				filePath = localFile;
			}else {
				filePath = FileCache.getDownloadedFilePath(getName(), "MUSIC", this.isDrm,uid);
			}
		}
		return filePath;
	}
	
	public boolean isExistFilePath() {
		String filePath = getFilePath();
		if (filePath != null) {
			File f = new File(filePath);
			return f.exists() && f.isFile();
		}
		return false;
	}

    public void addDownload(boolean isDrm, String uid, String downloadID, 
    		String albumDownloadID, String albumID) {
    	if ((TextUtils.isEmpty(this.downloadID) && TextUtils.isEmpty(this.uid) &&
    			(TextUtils.isEmpty(this.albumDownloadID) || TextUtils.isEmpty(this.albumID))) || this.isDrm) {
    		this.isDrm = isDrm;
    		this.uid = uid;
    		this.downloadID = downloadID;
    		this.albumDownloadID = albumDownloadID;
    		this.albumID = albumID;
		}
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
	public int getDuration() {
		return duration;
	}
	public void setDuration(int duration) {
		this.duration = duration;
	}
	public String getAlbumt() {
		return (getBeAlbum()!=null && !TextUtils.isEmpty(getBeAlbum().getName())) ? getBeAlbum().getName() : albumt;
	}
	public void setAlbumt(String albumt) {
		this.albumt = albumt;
	}
	public String getLocalFile() {
		return localFile;
	}
	public String getDownloadID() {
		return downloadID;
	}
	public void setDownloadID(String downloadID) {
		this.downloadID = downloadID;
	}
	public String getAlbumDownloadID() {
		return albumDownloadID;
	}
	public void setAlbumDownloadID(String albumDownloadID) {
		this.albumDownloadID = albumDownloadID;
	}
	public String getAlbumID() {
		return albumID;
	}
	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}
	public String getTryTrackUrl() {
		return tryTrackUrl;
	}
	public void setTryTrackUrl(String tryTrackUrl) {
		this.tryTrackUrl = tryTrackUrl;
	}
	public boolean isExternPlaySingleMusic() {
		return isExternPlaySingleMusic;
	}
	public void setExternPlaySingleMusic(boolean isExternPlaySingleMusic) {
		this.isExternPlaySingleMusic = isExternPlaySingleMusic;
	}

	public boolean isFromScan() {
		return isLocal;
	}

	public String getMetaTitle() {
		return metaTitle;
	}

	public void setMetaTitle(String metaTitle) {
		this.metaTitle = metaTitle;
	}

	@Override
	public String getArtist() {
		if (getBeArtist() != null) {
			return super.getBeArtist().getName();
		}else {
			return TextUtils.isEmpty(artist) ? "" : artist;
		}
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}

	public static MusicFile newMusicFile(Music music) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(music);
		MusicFile musicFile = gson.fromJson(jsonStr, MusicFile.class);
		return musicFile;
	}

	public static List<MusicFile> newMusicFiles(List<Music> musics) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(musics);
		List<MusicFile> lst = gson.fromJson(jsonStr, new TypeToken<List<MusicFile>>() {
		}.getType());
		
		for (MusicFile info : lst) {
            MusicFile cacheFile = LocalMusicCache.getInstance().getMusic(info.getMusicID());
            if (cacheFile != null) {
				info.setDrm(cacheFile.isDrm());
			}
        }
		return lst;
	}
	/**
     * 
     * 过滤可以播放的列表
     * @return 刷新列表
     */
    public static List<MusicFile> filterAbleStream(List<MusicFile> lst , boolean isLocaclPlaylist) {
    	
        if(null==lst ||0==lst.size())
            return new ArrayList<>();

        List<MusicFile> mfLst = new ArrayList<>();

        for (MusicFile mf : lst) {
        	if (!LocalMusicChecker.isOnline(mf.getMusicID()) || mf.isCanOnlineListen()) {
        		if (isLocaclPlaylist && mf.isDrm()) {//本地列表不播放受版权限制
            		if (UserCache.getInstance().isValidSub()){
            			String uid = UserCache.getInstance().getUid();
            			if (!TextUtils.isEmpty(uid) && uid.equals(mf.uid)) {
            				mfLst.add(mf);
						}
            		}
        		}else {
        			mfLst.add(mf);
        		}
			}
		}
        return mfLst;
    }

	/**
	 * @return 生成一个新的 Music 对象
	 */
	public Music newMusic() {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(this);
		Music music = gson.fromJson(jsonStr, Music.class);
		return music;
	}

	public List<Music> newMusicMusics(){
		Gson gson = new Gson();
		String jsonStr = gson.toJson(new MusicFile[]{this});
		List<Music> lst = gson.fromJson(jsonStr, new TypeToken<List<Music>>() {
		}.getType());
		return lst;
		
	}

	/**
	 * service 调用 clone 对象， clone 后的对象不随 MusicFile 的改变而改变
	 */
	public MusicFile cloneObject() {
		MusicFile info;
		Gson gson = new Gson();
		String jsonStr = gson.toJson(this);
		info = gson.fromJson(jsonStr, MusicFile.class);
		return info;
	}

}
