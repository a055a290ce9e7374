/*
 * Deletes the given music and video files on a background thread and clears the cache and database
 * records tied to them. run handles music first, then videos, and a null list skips that pass.
 * Each pass sends the optional handler message 0 if any existing file failed to delete, otherwise
 * 1. For music, cleanup of the player playlist, history, favorites and local collections is posted
 * to the main looper. For videos, favorite removal and broadcasts happen on this thread.
 */
package com.dalmedor.boomplayer.download.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.LocalColCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.db.FileDownloaderDB;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.VideoFile;
import com.dalmedor.boomplayer.service.ExclusivePlaylistChange;
import com.dalmedor.boomplayer.utils.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DeleteThread extends Thread {
	private List<MusicFile> delMusicList;
	private List<VideoFile> delVideoList;
	private List<String> musicSortInfos;
	private List<MusicFile> unExistLocalMusicList;
	private Handler handler;
	
	public DeleteThread(List<MusicFile> delMusicList, List<VideoFile> delVideoList,
			List<String> musicSortInfos, List<MusicFile> unExistLocalMusicList, Handler handler){
		this.delMusicList = delMusicList;
		this.delVideoList = delVideoList;
		this.musicSortInfos = musicSortInfos;
		this.unExistLocalMusicList = unExistLocalMusicList;
		this.handler = handler;
	}
	
	public void run(){
		if(delMusicList!=null){
			// The scanning flag brackets music deletion. Exceptions from delMusic are caught
			// before the reset, so the flag is cleared even when it throws.
			LocalMusicObserver.setScaning(true);
			try {
				delMusic();
			}catch(Exception e){
				Log.e("BoomPlayer", "DeleteThread", e);
			}
			LocalMusicObserver.setScaning(false);
		}
		if(delVideoList!=null)
			delVideo();
	}
	
	private void delMusic(){
		List<MusicFile> delSuccessMusicList = new ArrayList<MusicFile>();
		boolean isDeleteSuccess = true;
		// For each file, one that is deleted from disk or already absent has its cache entry,
		// download record and sort entry removed and counts as deleted. A file that exists but
		// fails to delete is left alone and only marks the batch as failed. An exception for one
		// file is printed and the loop moves on.
		for(MusicFile musicItemInfo : delMusicList){
			try {
				File tmpFile = new File(musicItemInfo.getFilePath());
				if(tmpFile.exists()){
					if(tmpFile.delete()){
						LocalMusicCache.getInstance().delMusic(musicItemInfo.getMusicID());
						FileDownloaderCache.getInstance().deleteDownloadInfo(musicItemInfo.getDownloadID());
						FileDownloaderDB.getInstance().deleteSortMusic(musicItemInfo.getMusicID());
						// Files from a scan and other files take different MediaUtil removal
						// calls; the missing-file branch below calls neither.
						if(musicItemInfo.isFromScan())
							MediaUtil.delLocalMusic(musicItemInfo);
						else
							MediaUtil.delLocalMusicByFilePath(musicItemInfo);
						delSuccessMusicList.add(musicItemInfo);
					}else{
						isDeleteSuccess = false;
					}
					
				}else{
					LocalMusicCache.getInstance().delMusic(musicItemInfo.getMusicID());
					FileDownloaderCache.getInstance().deleteDownloadInfo(musicItemInfo.getDownloadID());
					FileDownloaderDB.getInstance().deleteSortMusic(musicItemInfo.getMusicID());
					delSuccessMusicList.add(musicItemInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		// These extra music IDs have their sort entries dropped regardless of what happened to the
		// files. Each failure is printed and skipped.
		if(musicSortInfos!=null){
			for(String musicID : musicSortInfos){
				try{
					FileDownloaderDB.getInstance().deleteSortMusic(musicID);
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		}
		// Example: of three existing files, two delete and one returns false from File.delete; the
		// handler gets 0 even though two were removed.
		if (handler != null && !isDeleteSuccess) {
			handler.sendEmptyMessage(0);
		}else if(handler != null){
			handler.sendEmptyMessage(1);
		}
		// UI-side cleanup runs only if something was deleted or the caller supplied missing local
		// files. It is posted to the main looper, so it runs later on the main thread, after this
		// method has returned.
		if(delSuccessMusicList.size()>0||(unExistLocalMusicList!=null&&unExistLocalMusicList.size()>0)) {
			Handler h = new Handler(Looper.getMainLooper());
			h.post(new Runnable() {
				@Override
				public void run() {
					// Deleted files go through delCache with isDel true and missing local files
					// with isDel false; the flag changes which files are cleared from history,
					// favorites and collections.
					delCache(delSuccessMusicList, true);
					delCache(unExistLocalMusicList, false);
					ExclusivePlaylistChange.delHistory();
					ExclusivePlaylistChange.delMusicList();
				}
			});
			h.sendEmptyMessage(0);
		}
	}
	/**
	 * Removes the given files from the player playlist, then removes the filtered subset from play
	 * history, and from favorites and the local collection when those caches exist. It finally
	 * sends the delete-music broadcast. Null or empty input returns before any of this, including
	 * the broadcast.
	 */
	private void delCache(List<MusicFile> musicFiles,boolean isDel){
		if(musicFiles == null || musicFiles.size() == 0){
			return ;
		}
		PalmMusicPlayer.getInstance().delPlaylist(musicFiles);
		List<Music> delCacheMusicFiles=new ArrayList<Music>();
		List<Item> delCacheItemList=new ArrayList<Item>();
		for(MusicFile musicItemInfo : musicFiles){
			// With isDel true, only scanned files are cleared from history, favorites and
			// collections, though every file in the list has already left the playlist. With isDel
			// false, all of them are cleared.
			if(isDel && !musicItemInfo.isFromScan()) continue;
			delCacheMusicFiles.add(musicItemInfo);
			delCacheItemList.add(musicItemInfo);
		}
		if(delCacheMusicFiles.size()!=0){
			ItemCache.getInstance().getHistoryPlaylistCache().removeHistorys(delCacheMusicFiles);

			FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
			if(favoriteCache != null){
				favoriteCache.delFavorites(delCacheItemList);
			}
			LocalColCache localColCache = UserCache.getInstance().getLocalColCache();
			if(localColCache != null){
				localColCache.delMusics(delCacheMusicFiles);
			}
		}
		LocalMusicBroadcast.delMusicBroadcast();
		return ;
	}
	
	/**
	 * Follows the same pattern as delMusic for videos, and the handler gets 0 or 1 the same way.
	 * It has no scanning flag and no main-thread posting.
	 */
	public void delVideo(){
		List<VideoFile> delSuccessInfolist = new ArrayList<VideoFile>();
		boolean isDeleteSuccess = true;
		for(VideoFile videoInfo : delVideoList){
			try {
				File tmpFile = new File(videoInfo.getFilePath());
				if(tmpFile.exists()){
					if(tmpFile.delete()){
						LocalMusicCache.getInstance().delVideo(videoInfo.getVideoID());
						FileDownloaderCache.getInstance().deleteDownloadInfo(videoInfo.getDownloadID());
						MediaUtil.delLocalVideoByFilePath(videoInfo);
						delSuccessInfolist.add(videoInfo);
					}else{
						isDeleteSuccess = false;
					}
				}else{
					// A file that is already gone counts as deleted only if the cache held an
					// entry for it, and the object the cache returns is used from here on instead
					// of the passed one.
					VideoFile delvideoInfo = LocalMusicCache.getInstance().delVideo(videoInfo.getVideoID());
					FileDownloaderCache.getInstance().deleteDownloadInfo(videoInfo.getDownloadID());
					if(delvideoInfo != null){
						delSuccessInfolist.add(delvideoInfo);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		if (handler != null && !isDeleteSuccess) {
			handler.sendEmptyMessage(0);
		}else if(handler != null){
			handler.sendEmptyMessage(1);
		}
		
		// The favorites cache is read once, and if it is null, favorite removal is skipped. The
		// broadcast sits outside the try, so each deleted video is still announced even if its
		// cache cleanup throws.
		FavoriteCache favoriteCache = UserCache.getInstance().getFavoriteCache();
		for(VideoFile videoInfo : delSuccessInfolist){
			//del cache 
			try {
				FileDownloaderCache.getInstance().deleteDownloadInfo(videoInfo.getDownloadID());
				if (favoriteCache != null)
					favoriteCache.delFavorite(videoInfo);				
			} catch (Exception e) {
				e.printStackTrace();
			}
			LocalMusicBroadcast.delVideoBroadcast(videoInfo);
		}
	}
	
}
