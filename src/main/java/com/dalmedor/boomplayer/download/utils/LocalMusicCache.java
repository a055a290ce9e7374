/*
 * Keeps an in-memory library of the music and video files on the device, merged from finished
 * downloads and a media-store scan. It indexes tracks by ID, file path, artist, album, directory,
 * play count and add time. scanLocalMusic rebuilds every index under the instance lock, stores
 * sort records for newly seen tracks and hands vanished entries to a DeleteThread;
 * addDownloadedInfo, delMusic and delVideo change single entries afterwards. Read methods take the
 * same lock and return new lists filtered by a tab name such as All, Downloaded, Subscribed or
 * Favourite. Track IDs of 1000000000 or more need a platform ID synced into sortAndSyncInfoMap,
 * while lower IDs serve as their own platform ID.
 */
package com.dalmedor.boomplayer.download.utils;

import android.text.TextUtils;
import android.util.Log;

import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.db.FileDownloaderDB;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.model.OfflineColsInfo;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.MusicSortInfo;
import com.dalmedor.boomplayer.newmodel.MusicSortValue;
import com.dalmedor.boomplayer.newmodel.VideoFile;
import com.dalmedor.boomplayer.utils.MediaUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

public class LocalMusicCache {
	/**
	 * A scanned file must be strictly larger than this many bytes to enter the library; downloaded
	 * files are not checked against it.
	 */
	public static final int MUSIC_FILE_MIN_SIZE_LIMIT = 528384;
	private static volatile LocalMusicCache mInstance;

	private LocalMusicCache() {
	}

	/**
	 * Double-checked locking; the field is volatile, so a second thread cannot see a partly built
	 * instance.
	 */
	public static LocalMusicCache getInstance() {
		if (mInstance == null) {
			synchronized (LocalMusicCache.class) {
				if (mInstance == null) {
					mInstance = new LocalMusicCache();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Does the slow reads (download caches, media store, sort table) without the lock, then
	 * rebuilds all indexes inside one synchronized block so readers never see a half-filled
	 * library. Database writes and the delete thread run after the lock is released.
	 */
	public void scanLocalMusic() {
		List<DownloadFile> downloadedList = FileDownloaderCache.getInstance()
				.getMusicDownloadedList();

		List<DownloadFile> unExistDownloaedList = new ArrayList<>();
		List<DownloadFile> existDownloaedList = new ArrayList<>();
		Set<String> exsitDownloadedPathSet = new HashSet<>();

		List<String> delSortInfos = new ArrayList<>();
		List<MusicSortInfo> addNewSortInfos = new ArrayList<>();
		// A record counts as present only if its type matches the list and its file still exists;
		// the rest are queued for deletion. Paths of present music downloads are kept so the media
		// scan does not add the same file twice.
		for (DownloadFile fileDownloadInfo : downloadedList) {
			String itemType = fileDownloadInfo.getItemType();
			if (itemType.equals("MUSIC")
					&& fileDownloadInfo.getMusicFile().isExistFilePath()) {
				existDownloaedList.add(fileDownloadInfo);
				exsitDownloadedPathSet.add(fileDownloadInfo.getMusicFile()
						.getFilePath());
			} else {
				unExistDownloaedList.add(fileDownloadInfo);
			}
		}

		List<DownloadFile> videoDownloadedList = FileDownloaderCache
				.getInstance().getVideoDownloadedList();
		for (DownloadFile fileDownloadInfo : videoDownloadedList) {
			String itemType = fileDownloadInfo.getItemType();
			if (itemType.equals("VIDEO")
					&& fileDownloadInfo.getVideoFile().isExistFilePath()) {
				existDownloaedList.add(fileDownloadInfo);
			} else {
				unExistDownloaedList.add(fileDownloadInfo);
			}
		}

		List<MusicFile> localMusicList = MediaUtil
				.getMp3Infos(MusicApplication.getInstance());
		List<MusicFile> existLocalMusicList = new ArrayList<>();
		Set<String> existLocalMusicSet = new HashSet<>();
		// A scanned file is kept only if it is not a download, exists, is readable and exceeds the
		// size limit; e.g. a 400000-byte file is dropped.
		for (MusicFile musicItemInfo : localMusicList) {
			File musicFile = new File(musicItemInfo.getFilePath());
			if (musicFile != null) {
				// 排除已被下载的文件
				if (!exsitDownloadedPathSet.contains(musicItemInfo
						.getFilePath())) {
					if (musicFile.exists() && musicFile.canRead()) {
						if (musicFile.length() > MUSIC_FILE_MIN_SIZE_LIMIT) {
							existLocalMusicList.add(musicItemInfo);
							existLocalMusicSet.add(musicItemInfo.getMusicID());
						}
					}
				}
			}
		}

		List<MusicSortInfo> musicSortInfos = FileDownloaderDB.getInstance()
				.queryMusicSort();

		List<MusicFile> unExistLocalMusics = new ArrayList<>();
		synchronized (this) {
			Log.e("LocalMusicThread", "scanLocalMusic begin");
			long startTime = System.currentTimeMillis();
			// On the first scan there is no earlier library to compare with, so nothing is
			// reported missing. Later, a scanned track from the old set whose ID is absent from
			// this scan is passed on for deletion.
			if (isInited) {
				for (MusicFile musicItemInfo : musicSet) {
					if (musicItemInfo.isFromScan()
							&& !existLocalMusicSet.contains(musicItemInfo
							.getMusicID())) {
						unExistLocalMusics.add(musicItemInfo);
					}
				}
			}

			// All indexes are cleared and refilled together; sort records are loaded first so
			// putMusic can tell which tracks already have one.
			musicSet.clear();
			musicByIDMap.clear();
			musicByFilePathMap.clear();

			artistsMap.clear();
			albumsMap.clear();

			videoSet.clear();
			videoMap.clear();

			sortByPlayTimesSet.clear();
			sortByAddTimeSet.clear();
			sortAndSyncInfoMap.clear();

			directoryMap.clear();

			for (MusicSortInfo musicSortInfo : musicSortInfos) {
				sortAndSyncInfoMap
						.put(musicSortInfo.getMusicID(), musicSortInfo);
				sortByPlayTimesSet.add(new MusicSortValue(musicSortInfo
						.getMusicID(), musicSortInfo.getPlayTimes()));
				sortByAddTimeSet.add(new MusicSortValue(musicSortInfo
						.getMusicID(), musicSortInfo.getAddTimes()));
			}

			Log.e("LocalMusicThread", "scanLocalMusic end1 time="
					+ (System.currentTimeMillis() - startTime));
			startTime = System.currentTimeMillis();
			// Downloads are added before scanned files, so when an ID appears in both, putMusic
			// keeps the downloaded copy.
			for (DownloadFile fileDownloadInfo : existDownloaedList) {
				if (fileDownloadInfo.getItemType().equals("MUSIC")) {
					MusicFile musicInfo = fileDownloadInfo.getMusicFile();
					MusicSortInfo addNewSortInfo = putMusic(musicInfo);
					if (addNewSortInfo != null)
						addNewSortInfos.add(addNewSortInfo);
				} else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
					VideoFile videoInfo = fileDownloadInfo.getVideoFile();
					putVideo(videoInfo);
				}
			}

			for (MusicFile musicItemInfo : existLocalMusicList) {
				MusicSortInfo addNewSortInfo = putMusic(musicItemInfo);
				if (addNewSortInfo != null)
					addNewSortInfos.add(addNewSortInfo);
			}

			Log.e("LocalMusicThread", "scanLocalMusic end2 time="
					+ (System.currentTimeMillis() - startTime));
			startTime = System.currentTimeMillis();
			// A stored sort record whose track was not added back is marked for removal from the
			// database.
			for (MusicSortInfo musicSortInfo : musicSortInfos) {
				MusicFile musicFile = musicByIDMap.get(musicSortInfo
						.getMusicID());
				if (musicFile == null) {
					delSortInfos.add(musicSortInfo.getMusicID());
				}
			}

			Log.e("LocalMusicThread", "scanLocalMusic end3 time="
					+ (System.currentTimeMillis() - startTime));
			startTime = System.currentTimeMillis();
			// Queues a sync message only when at least one track with an ID of 1000000000 or more
			// has no synced sort record.
			if (isHadUnSyncMusic()) {
				MsgQueueManager.getInstance().addUniqueMsg(null,
						"MSG_SYNC_LOCAL_MUSIC", "{}", "sync_local_music");
			}
			Log.e("LocalMusicThread", "scanLocalMusic end time="
					+ (System.currentTimeMillis() - startTime));
		}

		// Each of these records was created by putMusic with play count 0 and the current time as
		// add time.
		for (MusicSortInfo musicSortInfo : addNewSortInfos) {
			FileDownloaderDB.getInstance().addSortMusic(
					musicSortInfo.getMusicID(),
					musicSortInfo.getPlatformMusic(),
					musicSortInfo.getPlayTimes(), musicSortInfo.getAddTimes());
		}

		//处理不存在的数据
		if (unExistDownloaedList.size() > 0 || delSortInfos.size() > 0
				|| unExistLocalMusics.size() > 0) {
			delUnexistList(unExistDownloaedList, delSortInfos, unExistLocalMusics);
		}

		// Set only after the first full pass, so the next scan can compare against this library.
		isInited = true;
	}

	/**
	 * Splits dead download records by type and passes them, with the stale sort IDs and vanished
	 * scanned tracks, to a background DeleteThread so the scan does not wait on deletion. A record
	 * of any other type is ignored here.
	 */
	private void delUnexistList(List<DownloadFile> unExistDownloaedList,
			List<String> delSortInfos, 
			List<MusicFile> unExistLocalMusics) {
		List<MusicFile> delMusicList = new ArrayList<>();
		List<VideoFile> delVideoList = new ArrayList<>();
		for (DownloadFile fileDownloadInfo : unExistDownloaedList) {
			if (fileDownloadInfo.getItemType().equals("MUSIC")) {
				delMusicList.add(fileDownloadInfo.getMusicFile());
			} else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
				delVideoList.add(fileDownloadInfo.getVideoFile());
			}
		}
		DeleteThread thread = new DeleteThread(delMusicList, delVideoList, delSortInfos, unExistLocalMusics, null);
		thread.start();
	}
	
	/**
	 * Adds one finished download to the live indexes and, for a new track, writes its sort record
	 * at once while still holding the lock.
	 */
	synchronized void addDownloadedInfo(DownloadFile fileDownloadInfo) {
		if (fileDownloadInfo.getItemType().equals("MUSIC")) {
			MusicFile musicInfo = fileDownloadInfo.getMusicFile();
			MusicSortInfo addNewSortInfo = putMusic(musicInfo);
			if (addNewSortInfo != null)
				FileDownloaderDB.getInstance().addSortMusic(
						addNewSortInfo.getMusicID(),
						addNewSortInfo.getPlatformMusic(),
						addNewSortInfo.getPlayTimes(),
						addNewSortInfo.getAddTimes());
		} else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
			VideoFile videoInfo = fileDownloadInfo.getVideoFile();
			putVideo(videoInfo);
		}
	}

	/**
	 * Indexes one track unless its path or ID is already present, in which case nothing changes
	 * and null is returned. A new sort record is returned only when the track had none, and the
	 * caller must store it.
	 */
	private MusicSortInfo putMusic(MusicFile musicInfo) {
		MusicSortInfo addNewSortInfo = null;
		getSingleName(musicInfo);
		if (!musicByFilePathMap.containsKey(musicInfo.getFilePath())
				&& !musicByIDMap.containsKey(musicInfo.getMusicID())) {
			musicSet.add(musicInfo);
			musicByIDMap.put(musicInfo.getMusicID(), musicInfo);
			musicByFilePathMap.put(musicInfo.getFilePath(), musicInfo);
			// Empty album and artist names fall back to Unknown; delMusicL applies the same
			// fallback so it finds the same bucket.
			String album = musicInfo.getAlbumt();
			if (TextUtils.isEmpty(album)) {
				album = UNKOWN_ALBUM;
			}

			TreeSet<MusicFile> albumMusicSet = albumsMap.get(album);
			if (albumMusicSet == null) {
				// Each bucket orders tracks by MusicComparable, so the lists returned per album,
				// artist or directory come out sorted by name.
				albumMusicSet = new TreeSet<>(new MusicComparable());
				albumsMap.put(album, albumMusicSet);
			}

			albumMusicSet.add(musicInfo);

			String artists = musicInfo.getArtist();
			if (TextUtils.isEmpty(artists)) {
				artists = UNKOWN_ARTIST;
			}

			TreeSet<MusicFile> artistMusicSet = artistsMap.get(artists);
			if (artistMusicSet == null) {
				artistMusicSet = new TreeSet<>(new MusicComparable());
				artistsMap.put(artists, artistMusicSet);
			}
			artistMusicSet.add(musicInfo);

			String directory = getFileDirectory(musicInfo.getFilePath());
			TreeSet<MusicFile> filepathTree = directoryMap.get(directory);
			if (filepathTree == null) {
				filepathTree = new TreeSet<>(new MusicComparable());
				directoryMap.put(directory, filepathTree);
			}
			filepathTree.add(musicInfo);

			// A track seen for the first time gets play count 0 and the current time as add time,
			// and enters both sort sets at once.
			if (!sortAndSyncInfoMap.containsKey(musicInfo.getMusicID())) {
				int playTimes = 0;
				long addTime = System.currentTimeMillis();
				addNewSortInfo = new MusicSortInfo(musicInfo.getMusicID(),
						null, playTimes, addTime, false);
				sortAndSyncInfoMap.put(musicInfo.getMusicID(), addNewSortInfo);
				sortByPlayTimesSet.add(new MusicSortValue(musicInfo
						.getMusicID(), playTimes));
				sortByAddTimeSet.add(new MusicSortValue(musicInfo.getMusicID(),
						addTime));
			}
		}
		return addNewSortInfo;
	}

	/**
	 * Videos are indexed only by ID and in videoSet; a second put with the same ID replaces the
	 * map entry.
	 */
	private void putVideo(VideoFile videoInfo) {
		videoSet.add(videoInfo);
		videoMap.put(videoInfo.getVideoID(), videoInfo);
	}

	/**
	 * Only a track already in the library that has a sort record is marked synced; both the record
	 * in memory and the database row are updated, and then true is returned.
	 */
	public synchronized boolean syncMusicFile(MusicFile localMusicFile,
			Music platformMusic) {
		boolean result = false;
		if (isExistMusic(localMusicFile.getMusicID())) {
			MusicSortInfo musicSortInfo = sortAndSyncInfoMap
					.get(localMusicFile.getMusicID());
			if (musicSortInfo != null) {
				musicSortInfo.setPlatformMusic(platformMusic);
				musicSortInfo.setIsSync(true);
				FileDownloaderDB.getInstance().updateMusicSync(
						localMusicFile.getMusicID(), platformMusic);
				result = true;
			}
		}
		return result;
	}

	/**
	 * Removes a track from every index putMusic filled, recomputing the same artist, album and
	 * directory keys, and drops a bucket once it is empty. Called under the lock by delMusic.
	 */
	private MusicFile delMusicL(String musicID) {
		MusicFile musicItemInfo = null;
		if (musicByIDMap.containsKey(musicID)) {
			musicItemInfo = musicByIDMap.remove(musicID);
			musicByFilePathMap.remove(musicItemInfo.getFilePath());
			musicSet.remove(musicItemInfo);

			String artist =musicItemInfo.getArtist();
			if (TextUtils.isEmpty(artist)) {
				artist = UNKOWN_ARTIST;
			}
			TreeSet<MusicFile> artistSet = artistsMap.get(artist);
			if (artistSet != null) {
				artistSet.remove(musicItemInfo);
				if (artistSet.size() == 0) {
					artistsMap.remove(artist);
				}
			}

			String album = musicItemInfo.getAlbumt();
			if (TextUtils.isEmpty(album)) {
				album = UNKOWN_ALBUM;
			}
			TreeSet<MusicFile> albumSet = albumsMap.get(album);
			if (albumSet != null) {
				albumSet.remove(musicItemInfo);
				if (albumSet.size() == 0) {
					albumsMap.remove(album);
				}
			}
			String directory = getFileDirectory(musicItemInfo.getFilePath());
			TreeSet<MusicFile> pathTreeSet = directoryMap.get(directory);
			if (pathTreeSet != null) {
				pathTreeSet.remove(musicItemInfo);
				if (pathTreeSet.size() == 0) {
					directoryMap.remove(directory);
				}
			}

			// The sort entries are removed using values rebuilt from the stored counts, which
			// match those added by putMusic or updateMusicPlayTimes.
			MusicSortInfo musicSortInfo = sortAndSyncInfoMap.remove(musicID);
			if (musicSortInfo != null) {
				sortByPlayTimesSet.remove(new MusicSortValue(musicID,
						musicSortInfo.getPlayTimes()));
				sortByAddTimeSet.remove(new MusicSortValue(musicID,
						musicSortInfo.getAddTimes()));
			}
		}
		return musicItemInfo;
	}

	/**
	 * Cuts the path at its last slash: /sdcard/Music/a.mp3 gives /sdcard/Music. A path with no
	 * slash, or whose only slash is its first character such as /a.mp3, is returned whole.
	 */
	private String getFileDirectory(final String filepath) {
		String directory = filepath;
		int seper_index = directory.lastIndexOf("/");
		if (seper_index > 0) {
			directory = directory.substring(0, seper_index);
		}
		return directory;
	}

	/**
	 * Builds a title-plus-artist string: a scanned file prefers its metadata title, otherwise its
	 * name, then the linked artist's name is appended if set, else the plain artist field.
	 */
	private String getSingleName(MusicFile musicFile) {
		String singleName = null;
		if (musicFile.isFromScan()) {
			singleName = musicFile.getMetaTitle();
		}
		if (singleName == null) {
			singleName = musicFile.getName();
		}
		if (musicFile.getBeArtist() != null) {
			singleName += musicFile.getBeArtist().getName();
		} else {
			singleName += musicFile.getArtist();
		}
		return singleName;
	}

	public synchronized List<OfflineColsInfo> getArtists() {
		return getMusicCollection(artistsMap, null);
	}

	public synchronized List<MusicFile> getArtistMusicList(String artistName) {
		return getMusicsByColloction(artistsMap, artistName, null);
	}

	public synchronized List<OfflineColsInfo> getAlbums() {
		return getMusicCollection(albumsMap, null);
	}

	public synchronized List<MusicFile> getAlbumMusicList(String albumName) {
		return getMusicsByColloction(albumsMap, albumName, null);
	}

	public synchronized List<OfflineColsInfo> getDirectorys(String filter) {
		return getMusicCollection(directoryMap, filter);
	}

	public synchronized List<MusicFile> getMusicsByDirectory(String directory,
			String filter) {
		return getMusicsByColloction(directoryMap, directory, filter);
	}

	/**
	 * For each key in the map's order, counts the tracks that pass the filter and lists only keys
	 * with at least one. An empty or null filter means All.
	 */
	private List<OfflineColsInfo> getMusicCollection(
			TreeMap<String, TreeSet<MusicFile>> map, String filter) {
		if (TextUtils.isEmpty(filter)) {
			filter = "All";
		}
		List<OfflineColsInfo> infoList = new ArrayList<>();
		Set<Map.Entry<String, TreeSet<MusicFile>>> set = map.entrySet();

		for (Map.Entry<String, TreeSet<MusicFile>> entry : set) {
			String album = entry.getKey();
			TreeSet<MusicFile> musicSet = entry.getValue();
			int size = 0;
			for (MusicFile musicFile : musicSet) {
				if (choseMusic(filter, musicFile))
					size++;
			}
			if (size == 0) {
				continue;
			}
			OfflineColsInfo info = new OfflineColsInfo();
			info.name = album;
			info.size = size;
			infoList.add(info);
		}
		return infoList;
	}

	/**
	 * An unknown collection name gives an empty list; otherwise the bucket's tracks that pass the
	 * filter are returned in name order.
	 */
	private List<MusicFile> getMusicsByColloction(
			TreeMap<String, TreeSet<MusicFile>> map, String collectionName,
			String filter) {
		List<MusicFile> musics;
		if (!map.containsKey(collectionName)) {
			musics = new ArrayList<>();
		} else {
			if (TextUtils.isEmpty(filter)) {
				filter = "All";
			}
			musics = new ArrayList<>();
			TreeSet<MusicFile> albumMusics = map.get(collectionName);
			for (MusicFile musicFile : albumMusics) {
				if (choseMusic(filter, musicFile))
					musics.add(musicFile);
			}
		}
		return musics;
	}

	public synchronized MusicFile getMusic(String musicID) {
		return musicByIDMap.get(musicID);
	}

	public synchronized boolean isExistMusic(String musicID) {
		return musicByIDMap.containsKey(musicID);
	}

	public synchronized boolean isExistMusicByFilePath(String filePath) {
		return musicByFilePathMap.containsKey(filePath);
	}

	public synchronized MusicFile getMusicByFilePath(String path) {
		return musicByFilePathMap.get(path);
	}

	synchronized MusicFile delMusic(String musicID) {
		return delMusicL(musicID);
	}

	/**
	 * Filters a copy of the set. The filter must not be null, because equals is called on it.
	 */
	public synchronized List<VideoFile> getVideoList(final String filter) {
		List<VideoFile> videoFiles = new ArrayList<>(videoSet);
		List<VideoFile> resultList = new ArrayList<>();

		for (VideoFile videoFile : videoFiles) {
			if (choseVideo(filter, videoFile)) {
				resultList.add(videoFile);
			}
		}
		return resultList;
	}

	/**
	 * Uses the same rules as choseMusic for the tab names they share; there is no Other Sources
	 * case here, so that name or any unknown name matches nothing.
	 */
	private boolean choseVideo(final String filter, VideoFile videoFile) {
		boolean result = false;
		// A DRM video shows only when a user is logged in and their uid equals the file's uid.
		if (filter.equals("All")) {
			if (videoFile.isDrm()) {
				String uid = UserCache.getInstance().getUid();
				if (TextUtils.isEmpty(uid)
						|| !uid.equals(videoFile.getUid())) {
					result = false;
				} else {
					result = true;
				}
			} else {
				result = true;
			}
		} else if (filter.equals("Downloaded")) {
			// Only videos that still have a download record and are not DRM.
			if (FileDownloaderCache.getInstance().isExistByDownloadID(
							videoFile.getDownloadID())
					&& !videoFile.isDrm()) {
				result = true;
			}
		} else if (filter.equals("Subscribed")) {
			if (videoFile.isDrm()) {
				String uid = UserCache.getInstance().getUid();
				if (!TextUtils.isEmpty(uid)) {
					result = uid.equals(videoFile.getUid());
				}
			}
		} else if (filter.equals("Favourite")) {
			if (isFavoriteAndExistVideo(videoFile.getVideoID())) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * A favourite counts only if the favourite cache exists and the video is also in this library.
	 */
	private boolean isFavoriteAndExistVideo(String videoID) {
		FavoriteCache favoriteCache = UserCache.getInstance()
				.getFavoriteCache();
		if (favoriteCache != null && getVideo(videoID) != null) {
			return favoriteCache.isAdd(videoID, "VIDEO");
		}
		return false;
	}

	public synchronized VideoFile getVideo(String videoID) {
		return videoMap.get(videoID);
	}

	public synchronized boolean isExistVideo(String videoID) {
		return videoMap.containsKey(videoID);
	}

	/**
	 * Caller must hold the lock; returns null when the ID is unknown.
	 */
	private VideoFile delVideoL(String videoID) {
		VideoFile videoInfo = videoMap.remove(videoID);
		if (videoInfo == null)
			return null;
		videoSet.remove(videoInfo);
		return videoInfo;
	}

	synchronized VideoFile delVideo(String videoID) {
		return delVideoL(videoID);
	}

	/**
	 * Unknown IDs are skipped, so the returned list may be shorter than the input.
	 */
	synchronized List<VideoFile> delVideos(List<String> videoIDs) {
		List<VideoFile> delList = new ArrayList<>();
		for (String videoID : videoIDs) {
			VideoFile videoInfo = delVideo(videoID);
			if (videoInfo != null)
				delList.add(videoInfo);
		}
		return delList;
	}

	public boolean isInited() {
		return isInited;
	}

	/**
	 * Checks existence before taking the lock, then moves the track's entry in the play-count set.
	 * The old entry is removed using the count still stored, the count is raised (3 becomes 4) and
	 * a new entry is added. The database write runs after the lock is released and is skipped if
	 * the sort record has disappeared meanwhile.
	 */
	public void updateMusicPlayTimes(String musicId) {
		if (!TextUtils.isEmpty(musicId) && isExistMusic(musicId)) {
			int playTimes = 0;
			synchronized (this) {
				MusicSortInfo musicSortInfo = sortAndSyncInfoMap.get(musicId);
				if (musicSortInfo != null) {
					sortByPlayTimesSet.remove(new MusicSortValue(musicSortInfo
							.getMusicID(),
							musicSortInfo.getPlayTimes()));
					playTimes = musicSortInfo.getPlayTimes() + 1;
					musicSortInfo.setPlayTimes(playTimes);
					MusicSortValue musicSortValue = new MusicSortValue(musicId,
							playTimes);
					sortByPlayTimesSet.add(musicSortValue);
				} else {
					return;
				}
			}
			FileDownloaderDB.getInstance().updateMusiscPlayTimes(musicId,
					playTimes);
		}
	}

	/**
	 * Walks the add-time set in its order and skips IDs that have a sort record but no track in
	 * musicByIDMap.
	 */
	public synchronized List<MusicFile> getMusicsSortByAddTimes(String filter) {
		List<MusicFile> musicFiles = new ArrayList<>();

		Iterator<MusicSortValue> iterator = sortByAddTimeSet.iterator();
		while (iterator.hasNext()) {
			MusicSortValue musicSortValue = iterator.next();
			MusicFile musicFile = musicByIDMap.get(musicSortValue.getMusicID());
			if (musicFile != null) {
				if (choseMusic(filter, musicFile))
					musicFiles.add(musicFile);
			}
		}

		return musicFiles;
	}

	public synchronized List<MusicFile> getMusicsSortByPlayTimes(String filter) {
		List<MusicFile> musicFiles = new ArrayList<>();

		Iterator<MusicSortValue> iterator = sortByPlayTimesSet.iterator();
		while (iterator.hasNext()) {
			MusicSortValue musicSortValue = iterator.next();
			MusicFile musicFile = musicByIDMap.get(musicSortValue.getMusicID());
			if (musicFile != null) {
				if (choseMusic(filter, musicFile))
					musicFiles.add(musicFile);
			}
		}

		return musicFiles;
	}

	/**
	 * Returns the library in MusicComparable order, with names starting with a letter first.
	 */
	public synchronized List<MusicFile> getMusicsSortByName(String filter) {
		List<MusicFile> musicFiles = new ArrayList<>(musicSet);
		List<MusicFile> resultList = new ArrayList<>();

		for (MusicFile musicFile : musicFiles) {
			if (choseMusic(filter, musicFile)) {
				resultList.add(musicFile);
			}
		}

		return resultList;
	}

	/**
	 * Filter names are exact, case-sensitive strings; any other name matches nothing.
	 */
	private boolean choseMusic(final String filter, MusicFile musicFile) {
		boolean result = false;
		// A non-DRM track always shows; a DRM track shows only to the logged-in user whose uid
		// matches the file's.
		if (filter.equals("All")) {
			if (musicFile.isDrm()) {
				String uid = UserCache.getInstance().getUid();
				if (TextUtils.isEmpty(uid)
						|| !uid.equals(musicFile.getUid())) {
					result = false;
				} else {
					result = true;
				}
			} else {
				result = true;
			}
		} else if (filter.equals("Downloaded")) {
			if (LocalMusicChecker.isDownloaded(musicFile.getMusicID())
					&& !musicFile.isDrm()) {
				result = true;
			}
		} else if (filter.equals("Subscribed")) {
			if (musicFile.isDrm()) {
				String uid = UserCache.getInstance().getUid();
				if (!TextUtils.isEmpty(uid)) {
					result = uid.equals(musicFile.getUid());
				}
			}
		} else if (filter.equals("Favourite")) {
			if (LocalMusicChecker.isFavoriteAndExist(musicFile.getMusicID())) {
				result = true;
			}
		} else if (filter.equals("Other Sources")) {
			if (!LocalMusicChecker.isPlatform(musicFile.getMusicID())) {
				result = true;
			}
		}

		return result;
	}

	/**
	 * A track needs syncing when its numeric ID is 1000000000 or more and it has no sort record or
	 * an unsynced one. IDs must parse as long.
	 */
	public synchronized List<MusicFile> getUnSyncMusics() {
		List<MusicFile> resultList = new ArrayList<>();

		for (MusicFile musicFile : musicSet) {
			if (Long.valueOf(musicFile.getMusicID()) >= 1000000000L) {
				MusicSortInfo musicSortInfo = sortAndSyncInfoMap.get(musicFile
						.getMusicID());
				if (musicSortInfo == null || !musicSortInfo.isSync()) {
					resultList.add(musicFile);
				}
			}
		}
		return resultList;
	}

	/**
	 * Same test as getUnSyncMusics, stopping at the first match; it is called inside
	 * scanLocalMusic's lock.
	 */
	private boolean isHadUnSyncMusic() {
		boolean hadUnSync = false;
		for (MusicFile musicFile : musicSet) {
			if (Long.valueOf(musicFile.getMusicID()) >= 1000000000L) {
				MusicSortInfo musicSortInfo = sortAndSyncInfoMap.get(musicFile
						.getMusicID());
				if (musicSortInfo == null || !musicSortInfo.isSync()) {
					hadUnSync = true;
					break;
				}
			}
		}
		return hadUnSync;
	}

	/**
	 * Unlike the nearby reads, this one does not take the lock.
	 */
	public MusicSortInfo getMusicSortInfo(String musicID) {
		return sortAndSyncInfoMap.get(musicID);
	}

	/**
	 * IDs below 1000000000 always count as platform tracks; higher ones count only once their sort
	 * record holds a non-empty platform ID.
	 */
	public synchronized boolean isPlatformMusic(String musicID) {
		boolean result = true;
		if (Long.valueOf(musicID) >= 1000000000L) {
			MusicSortInfo musicSortInfo = sortAndSyncInfoMap.get(musicID);
			if (musicSortInfo == null
					|| TextUtils.isEmpty(musicSortInfo.getPlatformMusicID())) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * The ID "042" gives "42", because it is parsed and printed again. An ID of 1000000000 or more
	 * gives the synced platform ID, or null when it is missing or empty.
	 */
	public String getPlatformMusicID(String musicID) {
		String platformMusicID = null;

		long tmpMusicID = Long.valueOf(musicID);
		if (tmpMusicID < 1000000000L) {
			platformMusicID = "" + tmpMusicID;
		} else {
			MusicSortInfo musicSortInfo = sortAndSyncInfoMap.get(musicID);
			if (musicSortInfo != null) {
				platformMusicID = musicSortInfo.getPlatformMusicID();
				if (TextUtils.isEmpty(platformMusicID)) {
					platformMusicID = null;
				}
			}
		}

		return platformMusicID;
	}

	/**
	 * Master set of tracks in name order; MusicComparable treats two tracks as one entry only when
	 * their lowercase names and IDs both match.
	 */
	private final TreeSet<MusicFile> musicSet = new TreeSet<>(
			new MusicComparable());

	/**
	 * musicByIDMap and musicByFilePathMap guard putMusic against duplicates and are kept holding
	 * the same tracks as musicSet.
	 */
	private final Map<String, MusicFile> musicByIDMap = new HashMap<>();
	/**
	 * Artist and album keys compare case-insensitively, so Adele and adele share one bucket.
	 */
	private final TreeMap<String, TreeSet<MusicFile>> artistsMap = new TreeMap<>(
			new StringComparable());
	private final TreeMap<String, TreeSet<MusicFile>> albumsMap = new TreeMap<>(
			new StringComparable());
	/**
	 * Directory keys use plain string order.
	 */
	private final TreeMap<String, TreeSet<MusicFile>> directoryMap = new TreeMap<>();
	private final Map<String, MusicFile> musicByFilePathMap = new HashMap<>();

	/**
	 * These sets hold ID and value pairs mirrored from sortAndSyncInfoMap. They may include IDs
	 * with no track in the library, which the getters skip.
	 */
	private final TreeSet<MusicSortValue> sortByPlayTimesSet = new TreeSet<>();
	private final TreeSet<MusicSortValue> sortByAddTimeSet = new TreeSet<>();
	private final Map<String, MusicSortInfo> sortAndSyncInfoMap = new HashMap<>();

	private TreeSet<VideoFile> videoSet = new TreeSet<>();
	private Map<String, VideoFile> videoMap = new HashMap<>();

	public static final String UNKOWN_ARTIST = "Unknown";
	public static final String UNKOWN_ALBUM = "Unknown";
	/**
	 * Written at the end of scanLocalMusic and read without the lock by isInited().
	 */
	private boolean isInited;

	/**
	 * After lowercasing, names starting with a to z come before all other names; otherwise names
	 * compare as lowercase strings, and equal names fall back to numeric ID order. A null or
	 * empty-named left side sorts after, and such a right side sorts before. If an ID does not
	 * parse, the result stays 0 and a TreeSet keeps only one of the two.
	 */
	class MusicComparable implements Comparator<MusicFile> {
		@Override
		public int compare(MusicFile lhs, MusicFile rhs) {
			int num = -1;
			if (lhs != null && !TextUtils.isEmpty(lhs.getName())) {
				if (rhs != null && !TextUtils.isEmpty(rhs.getName())) {
					String lname = lhs.getName().toLowerCase();
					String rname = rhs.getName().toLowerCase();
					if (isAlpha(lname.charAt(0))
							&& !isAlpha(rname.charAt(0))) {
						num = -1;
					} else if (!isAlpha(lname.charAt(0))
							&& isAlpha(rname.charAt(0))) {
						num = 1;
					} else {
						num = lname.compareTo(rname);
						if (num == 0) {
							try {
								num = Long.compare(Long.valueOf(lhs.getMusicID()), Long
										.valueOf(rhs.getMusicID()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			} else {
				num = 1;
			}
			return num;
		}

		private boolean isAlpha(char c) {
			if (c >= 'a' && c <= 'z') {
				return true;
			}
			return false;
		}

	}

	/**
	 * Uses the same letter-first, lowercase rule for collection keys; a null on either side
	 * compares equal. putMusic never inserts an empty key, since it substitutes Unknown.
	 */
	class StringComparable implements Comparator<String> {
		@Override
		public int compare(String lhs, String rhs) {
			int result = 0;
			if (lhs != null && rhs != null) {
				String lname = lhs.toLowerCase();
				String rname = rhs.toLowerCase();
				if (isAlpha(lname.charAt(0))
						&& !isAlpha(rname.charAt(0))) {
					result = -1;
				} else if (!isAlpha(lname.charAt(0))
						&& isAlpha(rname.charAt(0))) {
					result = 1;
				} else {
					result = lname.compareTo(rname);
				}
			}
			return result;
		}

		private boolean isAlpha(char c) {
			if (c >= 'a' && c <= 'z') {
				return true;
			}
			return false;
		}

	}

}
