package com.dalmedor.boomplayer.newmodel;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.io.Serializable;
import java.util.List;

/**
 * 这个类适合广告、推荐位、专辑、歌手详情、歌单详情、排行榜详情、用户歌单详情的音乐
 */
public class Music extends Item implements Serializable {
	public static final String MUSIC_QUALITY_TYPE_LD = "ld";
	public static final String MUSIC_QUALITY_TYPE_MD = "md";
	public static final String MUSIC_QUALITY_TYPE_HD = "hd";

	private int coin;
	private String cover;
	
	private String ldSourceID;
	private String mdSourceID;
	private String hdSourceID;
	private int ldSize;
	private int mdSize;
	private int hdSize;
	
	private String lyricID;
	
	private Video video;
	private Artist beArtist;
	
	private String limitRegion;
	private int permission;
	
	private Artist beAlbum;//简单的专辑信息（如果专辑有封面就有值）
	
	private int seq; //专辑、歌手下歌曲排序

	private final String musicID;
	private String name;
	
	public Music(String musicID, String name) {
		this.musicID = musicID;
		this.name = name;
	}
	
	
	public String getMusicID() {
		return musicID;
	}

	public String getName() {
		return name==null ? "" : name;
	}

	public void setName(String _name) {
		name = _name;
	}
	
	
	
	public String getMdSourceID() {
		return mdSourceID;
	}
	public void setMdSourceID(String mdSourceID) {
		this.mdSourceID = mdSourceID;
	}


	public String getLyricID() {
		String lyricID;
		if (!TextUtils.isEmpty(this.lyricID)) {
			lyricID = this.lyricID;
		}else {
			MusicSortInfo musicSortInfo = LocalMusicCache.getInstance().getMusicSortInfo(musicID);
			lyricID = musicSortInfo != null ? musicSortInfo.getLyricID() : null;
		}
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
		return getAlbumCover();
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public Video getVideo() {
		Video video;
		if (this.video != null) {
			video = this.video;
		}else {
			MusicSortInfo musicSortInfo = LocalMusicCache.getInstance().getMusicSortInfo(musicID);
			video = musicSortInfo != null ? musicSortInfo.getVideo() : null;
		}
		return video;
	}

	public void setVideo(Video video) {
		this.video = video;
	}

	
	public String getArtist(){
		String name;
		if (beArtist != null) {
			name = beArtist.getName();
		}else {
			MusicSortInfo musicSortInfo = LocalMusicCache.getInstance().getMusicSortInfo(musicID);
			name = musicSortInfo != null && musicSortInfo.getBeArtist() != null ? musicSortInfo.getBeArtist().getName() : "";
		}
		return name;
	}
	
	//方便查询的专辑封面
	public String getAlbumCover() {
		String cover;
		if (!TextUtils.isEmpty(this.cover)) {
			cover = this.cover;
		}else if (beAlbum != null && !TextUtils.isEmpty(beAlbum.getSmIconID())) {
			cover = beAlbum.getSmIconID();
		}else {
			MusicSortInfo musicSortInfo = LocalMusicCache.getInstance().getMusicSortInfo(musicID);
			cover = musicSortInfo != null && musicSortInfo.getBeAlbum() != null ? musicSortInfo.getBeAlbum().getSmIconID() : null;
		}
		return cover;
	}
	
	//方便查询的musicID
	public String getPlatformMusicID(){
		return LocalMusicCache.getInstance().getPlatformMusicID(musicID);
	}

	public String getSingerCover() {
		String smIconID;
		if (beArtist != null && !TextUtils.isEmpty(beArtist.getSmIconID())) {
			smIconID = beArtist.getSmIconID();
		} else {
			MusicSortInfo musicSortInfo = LocalMusicCache.getInstance().getMusicSortInfo(musicID);
			if (musicSortInfo != null && musicSortInfo.getBeArtist() != null) {
				smIconID = musicSortInfo.getBeArtist().getSmIconID();
			} else {
				if (!TextUtils.isEmpty(cover)) {
					smIconID = cover;
				}else {
					smIconID = null;
				}
			}
		}

		return smIconID;
	}

	@Override
	public int hashCode() {
		return musicID.hashCode();
	}



	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Music)) {
			return false;
		}
		Music info = (Music) obj;
		if(info.getMusicID().equals(musicID)){
			return true;
		}else{
			return false;
		}
	}


	public String getLdSourceID() {
		return ldSourceID;
	}

	public void setLdSourceID(String ldSourceID) {
		this.ldSourceID = ldSourceID;
	}

	public String getHdSourceID() {
		return hdSourceID;
	}

	public void setHdSourceID(String hdSourceID) {
		this.hdSourceID = hdSourceID;
	}

	public int getLdSize() {
		return ldSize;
	}

	public void setLdSize(int ldSize) {
		this.ldSize = ldSize;
	}

	public int getMdSize() {
		return mdSize;
	}

	public void setMdSize(int mdSize) {
		this.mdSize = mdSize;
	}

	public int getHdSize() {
		return hdSize;
	}

	public void setHdSize(int hdSize) {
		this.hdSize = hdSize;
	}

	public String getLimitRegion() {
		return limitRegion;
	}

	public void setLimitRegion(String limitRegion) {
		this.limitRegion = limitRegion;
	}

	public int getPermission() {
		return permission;
	}
	public void setPermission(int permission) {
		this.permission = permission;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public Artist getBeAlbum() {
		Artist beAlbum;
		if (this.beAlbum != null) {
			beAlbum = this.beAlbum;
		}else {
			MusicSortInfo musicSortInfo = LocalMusicCache.getInstance().getMusicSortInfo(musicID);
			beAlbum = musicSortInfo != null ? musicSortInfo.getBeAlbum() : null;
		}
		return beAlbum;
	}

	public void setBeAlbum(Artist beAlbum) {
		this.beAlbum = beAlbum;
	}

	public Artist getBeArtist() {
		Artist beArtist;
		if (this.beArtist != null) {
			beArtist = this.beArtist;
		}else {
			MusicSortInfo musicSortInfo = LocalMusicCache.getInstance().getMusicSortInfo(musicID);
			beArtist = musicSortInfo != null ? musicSortInfo.getBeArtist() : null;
		}
		return beArtist;
	}

	public void setBeArtist(Artist beArtist) {
		this.beArtist = beArtist;
	}

	public boolean isCanBuyDownload() {
		return limitRegion == null && (permission&2) == 2;
	}

	public boolean isCanSubscribleDownload() {
		return limitRegion == null && (permission&4) == 4;
	}

	public boolean isCanOnlineListen() {
		return limitRegion == null && (UserCache.getInstance().isValidSub() || (permission&1) == 1);
	}

	public String getCurQuality(boolean isSync, boolean isTry) {
		String resType;
		if (isTry) {
			resType = SharedPreferencesUitls.getString("audioLevel", Music.MUSIC_QUALITY_TYPE_MD);
		}else if(isSync) {
			resType = SharedPreferencesUitls.getString("music_sync_quality", Music.MUSIC_QUALITY_TYPE_MD);
		}else {
			resType = SharedPreferencesUitls.getString("music_quality", Music.MUSIC_QUALITY_TYPE_MD);
		}

		if (resType.equals(MUSIC_QUALITY_TYPE_LD)) {
			if (getLdSourceID() != null) {
				return MUSIC_QUALITY_TYPE_LD;
			}else if (getMdSourceID() != null) {
				return MUSIC_QUALITY_TYPE_MD;
			}else if (getHdSourceID() != null) {
				return MUSIC_QUALITY_TYPE_HD;
			}

		}else if (resType.equals(MUSIC_QUALITY_TYPE_MD)) {
			if (getMdSourceID() != null) {
				return MUSIC_QUALITY_TYPE_MD;
			}else if (getLdSourceID() != null) {
				return MUSIC_QUALITY_TYPE_LD;
			}else if (getHdSourceID() != null) {
				return MUSIC_QUALITY_TYPE_HD;
			}

		}else if (resType.equals(MUSIC_QUALITY_TYPE_HD)) {
			if (getHdSourceID() != null) {
				return MUSIC_QUALITY_TYPE_HD;
			}else if (getMdSourceID() != null) {
				return MUSIC_QUALITY_TYPE_MD;
			}else if (getLdSourceID() != null) {
				return MUSIC_QUALITY_TYPE_LD;
			}
		}

		return MUSIC_QUALITY_TYPE_MD;
	}


	public static List<Music> musicFilesToMusics(List<MusicFile> list) {
		Gson gson = new Gson();
		String jsonStr = gson.toJson(list);
		List<Music> lst = gson.fromJson(jsonStr, new TypeToken<List<Music>>() {
		}.getType());
		return lst;
	}

}
