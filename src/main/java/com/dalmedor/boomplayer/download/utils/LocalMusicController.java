/*
 * Finds and removes local music and videos held in LocalMusicCache, and records finished downloads
 * into it. Searches read the cached name-sorted list. Deletions resolve IDs against the cache and
 * hand the resulting files to a DeleteThread along with the caller's Handler, returning the files
 * at once while the thread runs. Download records are routed by item type and added only when
 * their file path checks out.
 */
package com.dalmedor.boomplayer.download.utils;

import android.os.Handler;
import android.text.TextUtils;

import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.VideoFile;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicController {
    private static LocalMusicController localMusicController;
    
    private LocalMusicController() {
    }
    
    public static LocalMusicController getInstance() {
    	if(localMusicController == null) {
    		localMusicController = new LocalMusicController();
    	}
    	return localMusicController;
    }


    /**
     * 根据关键字在所有本地音乐文件查找，查找结果为所有包含关键字的音乐
     * @param key 关键字
     * @return 音乐列表
     */
    public List<MusicFile> getMusicsByKey(String key) {
    	// A null or empty key returns this empty list rather than every track.
    	List<MusicFile> musicList = new ArrayList<MusicFile>();
    	if(!TextUtils.isEmpty(key)) {
			//从所有本地音乐列表中删选出名字包括关键字的音乐
    		List<MusicFile> allMusic = getAllMusicList();
        	for (MusicFile musicFile : allMusic) {
        		// Case-insensitive substring match on the name: key "Love" matches both "Lovely
        		// Day" and "Glove".
        		if(musicFile.getName().toLowerCase().indexOf(key.toLowerCase()) != -1) {
        			musicList.add(musicFile);
        		}
			}
    	}
        return musicList;
    }

    /**
     * 获取内存中的所有音乐列表
     * @return 音乐列表
     */
    public List<MusicFile> getAllMusicList() {
        return LocalMusicCache.getInstance().getMusicsSortByName("All");
    }


    public MusicFile delMusic(String musicID, Handler handler) {
		MusicFile musicItemInfo = LocalMusicCache.getInstance().getMusic(musicID);
		// An unknown ID returns null and starts no thread.
		if(musicItemInfo == null) {
			return null;
		}
		List<MusicFile> delMusicList = new ArrayList<MusicFile>();
		delMusicList.add(musicItemInfo);
		// Only the music list is filled; the video list and the next two arguments are null, and
		// the Handler is passed through unchanged.
		DeleteThread deleteThread = new DeleteThread(delMusicList, null, null, null, handler);
		deleteThread.start();
        // Returned before deletion has run, since the work happens on the started thread.
        return musicItemInfo;
	}

	public List<MusicFile> delMusics(List<String> musicIDs, Handler handler) {
    	List<MusicFile> delMusicList = new ArrayList<MusicFile>();
		for (String musicID : musicIDs) {
			MusicFile musicItemInfo = LocalMusicCache.getInstance().getMusic(musicID);
			// IDs not in the cache are skipped, so the returned list can be shorter than musicIDs;
			// a thread is still started when the list is empty.
			if(musicItemInfo == null) {
				continue;
			}
			delMusicList.add(musicItemInfo);
		}
		DeleteThread deleteThread = new DeleteThread(delMusicList, null, null, null, handler);
		deleteThread.start();
		return delMusicList;
	}

	public VideoFile delVideo(String videoID, Handler handler) {
		VideoFile videoInfo = LocalMusicCache.getInstance().getVideo(videoID);
		if(videoInfo == null) {
			return null;
		}
		List<VideoFile> delVideoList = new ArrayList<VideoFile>();
		delVideoList.add(videoInfo);
		DeleteThread deleteThread = new DeleteThread(null, delVideoList, null, null, handler);
		deleteThread.start();
		// The delete-video broadcast is sent right after the thread starts, not when it finishes;
		// the batch delVideos sends none here.
		LocalMusicBroadcast.delVideoBroadcast(videoInfo);
        return videoInfo;
	}

	public List<VideoFile> delVideos(List<String> videoIDs, Handler handler) {
    	List<VideoFile> delVideoList = new ArrayList<VideoFile>();
		for (String videoID : videoIDs) {
			VideoFile videoInfo = LocalMusicCache.getInstance().getVideo(videoID);
			if(videoInfo == null) {
				continue;
			}
			delVideoList.add(videoInfo);
		}
		DeleteThread deleteThread = new DeleteThread(null, delVideoList, null, null, handler);
		deleteThread.start();
		return delVideoList;
	}
	
	/**
	 * 添加一条下载记录，并放入Cache
	 * @param fileDownloadInfo 下载任务信息
	 */
	void addDownloadInfo(DownloadFile fileDownloadInfo) {
		// Any item type other than "MUSIC" or "VIDEO" is ignored.
		if(fileDownloadInfo.getItemType().equals("MUSIC")) {
			addDownloadedMusic(fileDownloadInfo);
		}else if(fileDownloadInfo.getItemType().equals("VIDEO")) {
			addDownloadedVideo(fileDownloadInfo);
		}
	}

	private void addDownloadedMusic(DownloadFile fileDownloadInfo) {
		MusicFile musicItemInfo = fileDownloadInfo.getMusicFile();
		// The record is added only when a MusicFile is present and isExistFilePath returns true.
		if(musicItemInfo != null && musicItemInfo.isExistFilePath()) {
			LocalMusicCache.getInstance().addDownloadedInfo(fileDownloadInfo);
		}
	}

	private void addDownloadedVideo(DownloadFile fileDownloadInfo) {
		VideoFile videoInfo = fileDownloadInfo.getVideoFile();
		if(videoInfo != null && videoInfo.isExistFilePath()) {
			LocalMusicCache.getInstance().addDownloadedInfo(fileDownloadInfo);
		}
	}
}
