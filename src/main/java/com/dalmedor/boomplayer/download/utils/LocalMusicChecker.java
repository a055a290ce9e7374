/*
 * Classifies a music ID by querying the local music cache, the signed-in user, the download queue
 * and the player's current track. getLocalMusicStatus combines the predicates into one of the
 * icon-type constants, checking them in a fixed order so the first match wins. Several predicates
 * parse the ID as a long and compare it with 1000000000, so a non-numeric ID throws
 * NumberFormatException.
 */
package com.dalmedor.boomplayer.download.utils;

import android.text.TextUtils;

import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;

public class LocalMusicChecker {

    public static final int MUSIC_ALL = 0;
    public static final int MUSIC_ICON_TYPE_ONLINE = 1;
    public static final int MUSIC_ICON_TYPE_LOCAL=2;
    public static final int MUSIC_ICON_TYPE_SUB=3;
    public static final int MUSIC_ICON_TYPE_UN_SUB=4;
    public static final int MUSIC_ICON_TYPE_DOWN=5;
    public static int MUSIC_ICON_TYPE = MUSIC_ALL;

	public static boolean isPlatform(String musicID) {
		return LocalMusicCache.getInstance().isPlatformMusic(musicID);
	}

	public static boolean isLocal(String musicID)
	{
		// Local means known to the cache but not a platform track; platform tracks are classed
		// instead by isDownloaded or the subscription checks.
		return LocalMusicCache.getInstance().isExistMusic(musicID) && !isPlatform(musicID);
	}

	public static boolean isOnline(String musicID)
	{
		// IDs of 1000000000 and above are never online. Long.valueOf throws for a non-numeric
		// ID or one outside long range.
		return Long.valueOf(musicID)<1000000000L&& !LocalMusicCache.getInstance().isExistMusic(musicID) && !isExternal(musicID);
	}

    public static boolean isDownloaded(String musicID) 
    {
		boolean isdrm = false;
		MusicFile musicFile = LocalMusicCache.getInstance().getMusic(musicID);
		if(musicFile != null) {
			isdrm = musicFile.isDrm();
		}
        // Unlike isDrm, the DRM flag here counts whoever owns the file, so a platform DRM file of
        // another user is neither downloaded nor DRM.
        return LocalMusicCache.getInstance().isExistMusic(musicID) && isPlatform(musicID) && !isdrm;
    }

	public static boolean isDrm(String musicID)  
    {
		boolean isdrm = false;
    	MusicFile musicFile = LocalMusicCache.getInstance().getMusic(musicID);
		if(musicFile != null) {
			// DRM counts only when a user is signed in and owns the file; otherwise the result
			// stays false.
			if(!TextUtils.isEmpty(UserCache.getInstance().getUid()) && UserCache.getInstance().getUid().equals(musicFile.getUid())) {
				isdrm = musicFile.isDrm();
			}
		}
        return isdrm;
    }

    public static boolean isValidSub(String musicID) {
		return isDrm(musicID) && UserCache.getInstance().isValidSub();
    }

	public static boolean isUnValidSub(String musicID) {
		return isDrm(musicID)&& !UserCache.getInstance().isValidSub();
	}

    public static boolean isDownloading(String musicID) {
    	return FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(musicID);     
    }

    public static boolean isFavoriteAndExist(String musicID) {
    	FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
    	boolean isFavorite = false;
    	if(favoriteCache != null) {
    		if(isExistCache(musicID)) {
    			isFavorite = favoriteCache.isAdd(musicID, "MUSIC");
    		}
    	}
    	return isFavorite;
    }

    public static boolean isExternal(String musicID) {
		boolean isExternal = false;

    	// Only IDs of 1000000000 and above qualify, and only when that ID is the player's
    	// currently selected track; for any other track the result is false.
    	if(Long.valueOf(musicID) >= 1000000000L) {
			Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
			if(playlist != null) {
				MusicFile musicFile = playlist.getSelectedTrack();
				if(musicFile != null) {
					if(musicFile.getMusicID().equals(musicID)) {
						isExternal = musicFile.isExternPlaySingleMusic();
					}
				}
			}
		}

		return isExternal;
	}

    public static boolean isExistCache(String musicID) {
        boolean isExist = false;
    	LocalMusicCache cache = LocalMusicCache.getInstance();
    	Music music = cache.getMusic(musicID);
		if(music != null) {
			isExist = true;
		}
    	return isExist;
    }

	public static int getLocalMusicStatus(String  musicID){
		int type;
		// Example: a platform DRM file owned by the signed-in user with a valid subscription is in
		// the cache and not local, so it gets MUSIC_ICON_TYPE_SUB. The same file owned by another
		// user fails every test and falls through to MUSIC_ICON_TYPE_ONLINE.
		if(isOnline(musicID)){
			type=MUSIC_ICON_TYPE_ONLINE;
		}else if(isLocal(musicID)){
			type=MUSIC_ICON_TYPE_LOCAL;
		}else if(isValidSub(musicID)){
			type=MUSIC_ICON_TYPE_SUB;
		}else if(isUnValidSub(musicID)){
			type=MUSIC_ICON_TYPE_UN_SUB;
		}else if(isDownloaded(musicID)){
			type=MUSIC_ICON_TYPE_DOWN;
		}else{
			type=MUSIC_ICON_TYPE_ONLINE;
		}
		return type;
	}


}
