/*
 * Keeps an in-memory copy of the download database as a lazily created singleton. Entries are
 * split into in-progress downloads and finished music and finished video downloads, and each group
 * is indexed by list order, by download ID and by music or video ID. A status map keyed by
 * download ID covers every cached entry, and a set records album IDs flagged as pre-downloaded.
 * refreshCache rebuilds all of this from FileDownloaderDB. addDownloading, changeStatus and
 * deleteDownloadInfo write to the database and then update the matching indexes together. The
 * constructor leaves every collection empty, so lookups return nothing until refreshCache has run.
 */
package com.dalmedor.boomplayer.download.utils;

import android.text.TextUtils;

import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.db.FileDownloaderDB;
import com.dalmedor.boomplayer.newmodel.DownloadFile;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 下载文件缓存 采用 单例模式
 */
public class FileDownloaderCache {
	
	/**
	 * Volatile so that the double-checked creation in getInstance hands other threads a fully
	 * constructed object.
	 */
	private static volatile FileDownloaderCache mInstance = null;

	/**
	 * Kept in insertion order; getReadyDownloadInfo scans it from the front, so this order decides
	 * which task starts next.
	 */
	private List<DownloadFile> downloadingList;
	/**
	 * This map and the two below index the same objects held in downloadingList; every add and
	 * remove in this class updates them together.
	 */
	private Map<String, DownloadFile> downloadingByDownloadIDMap;
	private Map<String, DownloadFile> downloadingByMusicIDMap;
	private Map<String, DownloadFile> downloadingByVideoIDMap;

	/**
	 * changeStatus puts newly finished music at the front with addFirst, while refreshCache
	 * appends it in database query order.
	 */
	private LinkedList<DownloadFile> musicDownloadedList;
	private Map<String, DownloadFile> musicDownloadedByDownloadIDMap;
	private Map<String, DownloadFile> musicDownloadedByMusicIDMap;

	/**
	 * getDownloadingCoin checks this set, so albums listed here add no album coin to the total.
	 */
	private Set<String> albumPreDownloadedSet;

	private LinkedList<DownloadFile> videoDownloadedList;
	private Map<String, DownloadFile> videoDownloadedByDownloadIDMap;
	private Map<String, DownloadFile> videoDownloadedByVideoIDMap;

	/**
	 * Holds a status for every cached entry, whether in progress or finished, so
	 * isExistByDownloadID treats an ID as known exactly when it has a key here.
	 */
	private Map<String, Integer> statusMap;

	private FileDownloaderDB db;

	private FileDownloaderCache() {
		downloadingList = new ArrayList<DownloadFile>();
		downloadingByDownloadIDMap = new HashMap<String, DownloadFile>();
		downloadingByMusicIDMap = new HashMap<String, DownloadFile>();
		downloadingByVideoIDMap = new HashMap<String, DownloadFile>();
		musicDownloadedList = new LinkedList<DownloadFile>();
		musicDownloadedByDownloadIDMap = new HashMap<String, DownloadFile>();
		musicDownloadedByMusicIDMap = new HashMap<String, DownloadFile>();
		albumPreDownloadedSet = new HashSet<String>();

		videoDownloadedList = new LinkedList<DownloadFile>();
		videoDownloadedByDownloadIDMap = new HashMap<String, DownloadFile>();
		videoDownloadedByVideoIDMap = new HashMap<String, DownloadFile>();

		statusMap = new HashMap<String, Integer>();
		db = FileDownloaderDB.getInstance();
	}

	/**
	 * The outer check avoids taking the lock once the instance exists; the inner check stops two
	 * threads that both saw null from each building an instance.
	 */
	public static FileDownloaderCache getInstance() {
		if (mInstance == null) {
			synchronized (FileDownloaderCache.class) {
				if (mInstance == null) {
					mInstance = new FileDownloaderCache();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Drops the instance and resets the database singleton, then builds a fresh cache whose
	 * collections stay empty until refreshCache is called; this method takes no lock.
	 */
	public static void reset(){
		mInstance = null;
		FileDownloaderDB.reSet();
		getInstance();
	}

	/**
	 * Clears every index first, so the rebuilt state depends only on the two database queries and
	 * the current user, with nothing carried over.
	 */
	public synchronized void refreshCache() {

		downloadingList.clear();
		downloadingByDownloadIDMap.clear();
		downloadingByMusicIDMap.clear();
		downloadingByVideoIDMap.clear();

		musicDownloadedList.clear();
		musicDownloadedByDownloadIDMap.clear();
		musicDownloadedByMusicIDMap.clear();

		albumPreDownloadedSet.clear();

		videoDownloadedList.clear();
		videoDownloadedByDownloadIDMap.clear();
		videoDownloadedByVideoIDMap.clear();

		statusMap.clear();

		// First pass, over in-progress rows: finished rows are skipped here because the second
		// query supplies them.
		List<Object[]> dbDownloadingList = db.queryAllDowloading();

		for (Object[] objs : dbDownloadingList) {
			// 下载数据模型
			DownloadFile fileDownloadInfo = (DownloadFile) objs[0];
			// 下载状态
			int downloadStatus = (Integer) objs[1];
			// 没有downloadID的和保存的downloadID与文件的downloadID不相等的过滤掉
			// drm歌曲，与当前账号不符时过滤掉
			if (downloadStatus == DownloadFile.STATUS_DOWNLOADED)
				continue;

			if (TextUtils.isEmpty(fileDownloadInfo.getDownloadID()))
				continue;// 没有DownloadID字段，此处过滤掉

			// A MUSIC row is kept only when its music file carries the same non-empty download ID;
			// for example, row ID "a1" with a music file ID of "a2" is left out of the cache.
			if (fileDownloadInfo.getItemType().equals("MUSIC")
					&& (TextUtils.isEmpty(fileDownloadInfo.getMusicFile().getDownloadID())
					|| !fileDownloadInfo.getMusicFile().getDownloadID().equals(fileDownloadInfo.getDownloadID())))
				continue;// downloadID不一致的过滤掉

			if (fileDownloadInfo.getItemType().equals("VIDEO")
					&& (TextUtils.isEmpty(fileDownloadInfo.getVideoFile().getDownloadID())
					|| !fileDownloadInfo.getVideoFile().getDownloadID().equals(fileDownloadInfo.getDownloadID())))
				continue;// downloadID不一致的过滤掉

			// DRM entries are kept only when a user ID is present and equals the entry's uid; with
			// nobody logged in, every DRM entry is left out, and this method never deletes their
			// database rows.
			if (fileDownloadInfo.isDrm() && (TextUtils.isEmpty(UserCache.getInstance().getUid())
					|| !UserCache.getInstance().getUid().equals(fileDownloadInfo.getUid())))
				continue;// 与当前账号不符时过滤掉

			// Album IDs go into a set, so several tracks of one album are recorded only once.
			if (!TextUtils.isEmpty(fileDownloadInfo.getAlbumDownloadID())
					&& fileDownloadInfo.isAlbumPreDownloaded()) {
				// 专辑预下载
				albumPreDownloadedSet.add(fileDownloadInfo.getAlbumDownloadID());
			}

			// Items whose type is neither MUSIC nor VIDEO still enter the list, the download-ID
			// map and the status map, but no media-ID index.
			downloadingList.add(fileDownloadInfo);

			downloadingByDownloadIDMap.put(fileDownloadInfo.getDownloadID(), fileDownloadInfo);

			statusMap.put(fileDownloadInfo.getDownloadID(), downloadStatus);

			if (fileDownloadInfo.getItemType().equals("MUSIC")) {
				downloadingByMusicIDMap.put(fileDownloadInfo.getMusicFile().getMusicID(), fileDownloadInfo);
			}else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
				downloadingByVideoIDMap.put(fileDownloadInfo.getVideoFile().getVideoID(), fileDownloadInfo);
			}

		}

		// Second pass: only rows with finished status are kept; they are sorted into the music or
		// video structures, and other finished types are recorded only in statusMap.
		List<Object[]> dbDownloadedList = db.queryAllDowloaded();
		for (Object[] objs : dbDownloadedList) {
			// 下载数据模型
			DownloadFile fileDownloadInfo = (DownloadFile) objs[0];
			// 下载状态
			int downloadStatus = (Integer) objs[1];
			if (downloadStatus != DownloadFile.STATUS_DOWNLOADED)
				continue;

			if (TextUtils.isEmpty(fileDownloadInfo.getDownloadID()))
				continue;// 没有DownloadID字段，此处过滤掉

			if (fileDownloadInfo.getItemType().equals("MUSIC")
					&& (TextUtils.isEmpty(fileDownloadInfo.getMusicFile().getDownloadID())
					|| !fileDownloadInfo.getMusicFile().getDownloadID().equals(fileDownloadInfo.getDownloadID())))
				continue;// downloadID不一致的过滤掉

			if (fileDownloadInfo.getItemType().equals("VIDEO")
					&& (TextUtils.isEmpty(fileDownloadInfo.getVideoFile().getDownloadID())
					|| !fileDownloadInfo.getVideoFile().getDownloadID().equals(fileDownloadInfo.getDownloadID())))
				continue;// downloadID不一致的过滤掉

			if (fileDownloadInfo.isDrm() && (TextUtils.isEmpty(UserCache.getInstance().getUid())
					|| !UserCache.getInstance().getUid().equals(fileDownloadInfo.getUid())))
				continue;// 与当前账号不符时过滤掉

			if (!TextUtils.isEmpty(fileDownloadInfo.getAlbumDownloadID())
					&& fileDownloadInfo.isAlbumPreDownloaded()) {
				// 专辑预下载
				albumPreDownloadedSet.add(fileDownloadInfo.getAlbumDownloadID());
			}

			if (fileDownloadInfo.getItemType().equals("MUSIC")) {
				musicDownloadedList.add(fileDownloadInfo);
				musicDownloadedByDownloadIDMap.put(fileDownloadInfo.getDownloadID(), fileDownloadInfo);
				musicDownloadedByMusicIDMap.put(fileDownloadInfo.getMusicFile().getMusicID(), fileDownloadInfo);
			}else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
				videoDownloadedList.add(fileDownloadInfo);
				videoDownloadedByDownloadIDMap.put(fileDownloadInfo.getDownloadID(), fileDownloadInfo);
				videoDownloadedByVideoIDMap.put(fileDownloadInfo.getVideoFile().getVideoID(), fileDownloadInfo);
			}

			statusMap.put(fileDownloadInfo.getDownloadID(), downloadStatus);

		}

		/*
		 * 从本地文件加载正在下载文件的已下载大小
		 */
		for (DownloadFile fileDownloadInfo : downloadingList) {
			// Restores progress from the partial file on disk; when there is no path or the file
			// does not exist, the object keeps the downloaded size it already had.
			String filePath = null;
			if (fileDownloadInfo.getItemType().equals("MUSIC")) {
				filePath = fileDownloadInfo.getMusicFile().getDownloadingFilePath();
			} else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
				filePath = fileDownloadInfo.getVideoFile().getDownloadingFilePath();
			}
			if (filePath != null) {
				File file = new File(filePath);
				if (file.exists()) {
					fileDownloadInfo.setDownloadedSize(file.length());
				}
			}
		}

	}

	/**
	 * 增加下载任务
	 * @param fileDownloadInfo
	 */
	synchronized boolean addDownloading(DownloadFile fileDownloadInfo) {
		// Returns false unless every check passes: the download ID is non-empty, the media file
		// carries the same ID, and nothing is cached under that download ID or that music or video
		// ID, in progress or finished.
		boolean isSuccess = false;
		if ((!TextUtils.isEmpty(fileDownloadInfo.getDownloadID()))
				&& (!fileDownloadInfo.getItemType().equals("MUSIC")
						|| (!TextUtils.isEmpty(fileDownloadInfo.getMusicFile().getDownloadID()) && fileDownloadInfo
								.getMusicFile().getDownloadID().equals(fileDownloadInfo.getDownloadID())))
				&& (!fileDownloadInfo.getItemType().equals("VIDEO")
						|| (!TextUtils.isEmpty(fileDownloadInfo.getVideoFile().getDownloadID()) && fileDownloadInfo
								.getVideoFile().getDownloadID().equals(fileDownloadInfo.getDownloadID())))
				&& !isExistByDownloadID(fileDownloadInfo.getDownloadID())
				&& (!fileDownloadInfo.getItemType().equals("MUSIC")
						|| !isExistByMusicID(fileDownloadInfo.getMusicFile().getMusicID()))
				&& (!fileDownloadInfo.getItemType().equals("VIDEO")
						|| !isExistByVideoID(fileDownloadInfo.getVideoFile().getVideoID()))) {
			// The database insert runs first, and the cache is changed only when the insert
			// reports success, so a failed insert leaves memory untouched.
			isSuccess = db.addDowloading(fileDownloadInfo);
			if (isSuccess) {
				downloadingList.add(fileDownloadInfo);

				downloadingByDownloadIDMap.put(fileDownloadInfo.getDownloadID(), fileDownloadInfo);
				if (fileDownloadInfo.getItemType().equals("MUSIC")) {
					downloadingByMusicIDMap.put(fileDownloadInfo.getMusicFile().getMusicID(), fileDownloadInfo);
				} else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
					downloadingByVideoIDMap.put(fileDownloadInfo.getVideoFile().getVideoID(), fileDownloadInfo);
				}
				
				// New tasks start as idle, which makes them candidates for getReadyDownloadInfo.
				statusMap.put(fileDownloadInfo.getDownloadID(), DownloadFile.STATUS_IDLE);
			} 
		}

		return isSuccess;
	}

	// 改变下载状态
	synchronized void changeStatus(String downloadID, int downloadStatus) {

		// IDs the cache does not hold are ignored and never reach the database.
		if (!statusMap.containsKey(downloadID)) {
			return;
		}

		int cacheStatus = statusMap.get(downloadID);
		// A stored -1 or finished status is final here, so a late progress callback cannot pull a
		// completed item back into progress.
		if (cacheStatus == -1
				|| cacheStatus == DownloadFile.STATUS_DOWNLOADED) {// 状态为-1，或者已经变为完成状态，不再处理
			return;
		}

		if (cacheStatus == downloadStatus) {//更新状态值和缓存中一样不处理
			return;
		}
		// Finished entries are absent from this map, so only in-progress entries get past this
		// point.
		DownloadFile fileDownloadInfo = downloadingByDownloadIDMap.get(downloadID);
		if (fileDownloadInfo == null) {
			return;
		}

		// Completion is not written to memory yet; it is recorded below only after the database
		// confirms it.
		if (downloadStatus != DownloadFile.STATUS_DOWNLOADED) {
			statusMap.put(downloadID, downloadStatus);
		}
		
		/*
		 * 更新数据库，状态值为 3 时不更新
		 */
		if (downloadStatus != DownloadFile.STATUS_DOWNING) {
			// DOWNING is kept in memory only; every other status is also persisted. For example, a
			// pause updates statusMap first, and memory still shows the pause even if this
			// database write fails.
			boolean isSuccess = db.changeStatus(downloadID, downloadStatus);
			// On a confirmed completion the entry moves from every in-progress index to the front
			// of the finished music or video structures.
			if (isSuccess && downloadStatus == DownloadFile.STATUS_DOWNLOADED) {

				statusMap.put(downloadID, downloadStatus);
				downloadingByDownloadIDMap.remove(downloadID);// 成功更新数据库后，放入下载完成列表，并把原下载列表数据去掉
				if (fileDownloadInfo.getItemType().equals("MUSIC")) {
					downloadingByMusicIDMap.remove(fileDownloadInfo.getMusicFile().getMusicID());
				} else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
					downloadingByVideoIDMap.remove(fileDownloadInfo.getVideoFile().getVideoID());
				}
				downloadingList.remove(fileDownloadInfo);

				if (fileDownloadInfo.getItemType().equals("MUSIC")) {
					musicDownloadedList.addFirst(fileDownloadInfo);
					musicDownloadedByDownloadIDMap.put(fileDownloadInfo.getDownloadID(), fileDownloadInfo);
					musicDownloadedByMusicIDMap.put(fileDownloadInfo.getMusicFile().getMusicID(), fileDownloadInfo);
				}else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
					videoDownloadedList.addFirst(fileDownloadInfo);
					videoDownloadedByDownloadIDMap.put(fileDownloadInfo.getDownloadID(), fileDownloadInfo);
					videoDownloadedByVideoIDMap.put(fileDownloadInfo.getVideoFile().getVideoID(), fileDownloadInfo);
				}
			} else if (downloadStatus == DownloadFile.STATUS_DOWNLOADED) {
				// When the database did not record the completion, the entry stays in progress as
				// paused, so getReadyDownloadInfo passes over it until it is set idle again.
				statusMap.put(downloadID, DownloadFile.STATUS_PAUSE);
			}

		}

	}

	// 数据更新
	void updateDownloadInfo(String downloadID) {
		// Persists the current state of an in-progress object; finished and unknown IDs are
		// ignored, and this method takes no lock.
		DownloadFile fileDownloadInfo = downloadingByDownloadIDMap.get(downloadID);
		if (fileDownloadInfo == null)
			return;
		db.updateDowloadInfo(fileDownloadInfo);

	}

	public void updateDownloadInfoForQuality(String downloadID,String quality) {
		// Only in-progress entries can have their quality changed; the object in the cache is
		// changed in place before it is saved.
		DownloadFile fileDownloadInfo = downloadingByDownloadIDMap.get(downloadID);
		if (fileDownloadInfo == null)
			return;
		fileDownloadInfo.setQuality(quality);
		db.updateDowloadInfo(fileDownloadInfo);
		
	}

	public void updateDownloadInfoToRemoveHistory(String downloadID) {
		// Looks in finished music first and then in finished video; the flagged entry stays in
		// both lists, and only the ...ExceptRemove getters hide it.
		DownloadFile fileDownloadInfo = musicDownloadedByDownloadIDMap.get(downloadID);
		if (fileDownloadInfo == null) {
			fileDownloadInfo = videoDownloadedByDownloadIDMap.get(downloadID);
		}
		if (fileDownloadInfo == null)
			return;
		fileDownloadInfo.setRemoveHistory(true);
		db.updateDowloadInfo(fileDownloadInfo);

	}

	// 删除下载信息
	synchronized DownloadFile deleteDownloadInfo(String downloadID) {
		// An empty ID returns null before anything is deleted.
		if (TextUtils.isEmpty(downloadID))
			return null;

		DownloadFile info = null;
		// The database delete runs before the cache is checked, so it is attempted even for an ID
		// the cache does not hold.
		db.deleteDowloadInfoByItemId(downloadID);

		
		// The removed status decides which indexes to clean: anything other than finished means
		// the in-progress indexes, and finished means the music indexes and then the video
		// indexes. An uncached ID returns null.
		Integer cacheStatus = statusMap.remove(downloadID);
		if (cacheStatus == null)
			return null;

		if (cacheStatus != DownloadFile.STATUS_DOWNLOADED) { // 不是已经完成的状态的需要去除
			DownloadFile fileDownloadInfo = downloadingByDownloadIDMap.remove(downloadID);
			if (fileDownloadInfo != null) {
				if (fileDownloadInfo.getItemType().equals("MUSIC")) {
					downloadingByMusicIDMap.remove(fileDownloadInfo.getMusicFile().getMusicID());
				} else if (fileDownloadInfo.getItemType().equals("VIDEO")) {
					downloadingByVideoIDMap.remove(fileDownloadInfo.getVideoFile().getVideoID());
				}
				downloadingList.remove(fileDownloadInfo);
				// The caller receives a clone made by cloneObj, not the object that was held in
				// the cache.
				info = fileDownloadInfo.cloneObj();
			}
		} else {
			if (musicDownloadedByDownloadIDMap.containsKey(downloadID)) {
				DownloadFile fileDownloadInfo = musicDownloadedByDownloadIDMap.remove(downloadID);
				if (fileDownloadInfo != null) {
					musicDownloadedByMusicIDMap.remove(fileDownloadInfo.getMusicFile().getMusicID());
					musicDownloadedList.remove(fileDownloadInfo);
					info = fileDownloadInfo.cloneObj();
				}

			} else if (videoDownloadedByDownloadIDMap.containsKey(downloadID)) {
				DownloadFile fileDownloadInfo = videoDownloadedByDownloadIDMap.remove(downloadID);
				if (fileDownloadInfo != null) {
					videoDownloadedByVideoIDMap.remove(fileDownloadInfo.getVideoFile().getVideoID());
					videoDownloadedList.remove(fileDownloadInfo);
					info = fileDownloadInfo.cloneObj();
				}
			}
		}
	
		return info;
	}

	// 删除所有未完成的下载
	synchronized List<DownloadFile> deleteAllDownloading() {
		// Collects, in list order, whatever deleteDownloadInfo returns for each in-progress entry.
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		// 遍历副本，deleteDownloadInfo 会修改原列表
		for (DownloadFile fileDownloadInfo : new ArrayList<DownloadFile>(downloadingList)) {
			DownloadFile cloneInfo = deleteDownloadInfo(fileDownloadInfo.getDownloadID());
			list.add(cloneInfo);
		}
		return list;
	}
	/**
	 * Does the same as deleteAllDownloading, but for the finished video list.
	 */
	synchronized List<DownloadFile> deleteAllVideoDownloaded() {
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		for (DownloadFile fileDownloadInfo : new ArrayList<DownloadFile>(videoDownloadedList)) {
			DownloadFile cloneInfo = deleteDownloadInfo(fileDownloadInfo.getDownloadID());
			list.add(cloneInfo);
		}
		return list;
	}
	
	//删除所有下载完成的music
	synchronized List<DownloadFile> deleteAllMusicDownloaded() {
		// Does the same as deleteAllDownloading, but for the finished music list.
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		for (DownloadFile fileDownloadInfo : new ArrayList<DownloadFile>(musicDownloadedList)) {
			DownloadFile cloneInfo = deleteDownloadInfo(fileDownloadInfo.getDownloadID());
			list.add(cloneInfo);			
		}
		return list;
	}
	
	public int getDownloadingCount(){
		// Counts every in-progress entry, including paused and idle ones, not only the one that is
		// running.
		return downloadingList.size();
	}
	
	/**
	 * 根据下载id获取下载对象
	 * @param downloadID
	 */
	public DownloadFile getExistDownloadByDownloadID(String downloadID) {
		if (TextUtils.isEmpty(downloadID))
			return null;
		DownloadFile fileDownloadInfo = null;
		
		// Checks in-progress entries, then finished music, then finished video, and the first
		// match wins.
		if (downloadingByDownloadIDMap.containsKey(downloadID)) {
			fileDownloadInfo = downloadingByDownloadIDMap.get(downloadID);
		}else if (musicDownloadedByDownloadIDMap.containsKey(downloadID)) {
			fileDownloadInfo = musicDownloadedByDownloadIDMap.get(downloadID);
		}else if (videoDownloadedByDownloadIDMap.containsKey(downloadID)) {
			fileDownloadInfo = videoDownloadedByDownloadIDMap.get(downloadID);
		}
		return fileDownloadInfo;
	}
	
	public DownloadFile getDownloadedByDownloadID(String downloadID) {
		if (TextUtils.isEmpty(downloadID))
			return null;
		DownloadFile fileDownloadInfo = null;
		
		if (musicDownloadedByDownloadIDMap.containsKey(downloadID)) {
			fileDownloadInfo = musicDownloadedByDownloadIDMap.get(downloadID);
		}else if (videoDownloadedByDownloadIDMap.containsKey(downloadID)) {
			fileDownloadInfo = videoDownloadedByDownloadIDMap.get(downloadID);
		}
		return fileDownloadInfo;
	}

	public DownloadFile getExistDownloadByMusicID(String musicID) {
		// When a music ID appears in both places, the in-progress entry is returned.
		if (downloadingByMusicIDMap.containsKey(musicID)) {
			return downloadingByMusicIDMap.get(musicID);
		} else if (musicDownloadedByMusicIDMap.containsKey(musicID)) {
			return musicDownloadedByMusicIDMap.get(musicID);
		}
		return null;
	}

	public DownloadFile getDownloadedByMusicID(String musicID) {
		return musicDownloadedByMusicIDMap.get(musicID);
	}

	public DownloadFile getDownloadingByMusicID(String musicID) {
		return downloadingByMusicIDMap.get(musicID);
	}

	public DownloadFile getExistDownloadByVideoID(String videoID) {
		if (downloadingByVideoIDMap.containsKey(videoID)) {
			return downloadingByVideoIDMap.get(videoID);
		} else if (videoDownloadedByVideoIDMap.containsKey(videoID)) {
			return videoDownloadedByVideoIDMap.get(videoID);
		}
		return null;
	}

	public DownloadFile getDownloadedByVideoID(String videoID) {
		return videoDownloadedByVideoIDMap.get(videoID);
	}

	/**
	 * 根据下载id检查数据是否在下载中或已下载的缓存中
	 * 
	 * @param downloadID
	 */
	public boolean isExistByDownloadID(String downloadID) {
		// Returns true for both in-progress and finished entries, because statusMap holds both.
		return statusMap.containsKey(downloadID);
	}

	/**
	 * 根据歌曲的Id检查数据是否在下载中或已下载列表中
	 * 
	 * @param musicID
	 */
	public boolean isExistByMusicID(String musicID) {
		if (downloadingByMusicIDMap.containsKey(musicID) || musicDownloadedByMusicIDMap.containsKey(musicID)) {
			return true;
		}
		return false;
	}

	public boolean isExistByVideoID(String videoID) {
		if (downloadingByVideoIDMap.containsKey(videoID) || videoDownloadedByVideoIDMap.containsKey(videoID)) {
			return true;
		}
		return false;
	}

	/**
	 * get download queue contains music
	 * @param musicID
	 */
	public boolean isExistDownloadingQueueByMusicID(String musicID) {
		// Returns true whenever the ID is in the in-progress index, whatever its status (idle,
		// paused or running).
		DownloadFile fileDownloadInfo = downloadingByMusicIDMap.get(musicID);
		if (fileDownloadInfo != null) {
			return true;
		}
		return false;
	}

	public boolean isExistDownloadingQueueByVideoID(String videoID) {
		DownloadFile fileDownloadInfo = downloadingByVideoIDMap.get(videoID);
		if (fileDownloadInfo != null) {
			return true;
		}
		return false;
	}

	public synchronized List<DownloadFile> getDownloadingList() {
		// Returns a copy made under the lock, so later changes to the list do not affect it,
		// though the elements are the cached objects themselves.
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		list.addAll(downloadingList);
		return list;
	}

	public synchronized List<DownloadFile> getMusicDownloadedList() {
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		list.addAll(musicDownloadedList);
		return list;
	}
	
	public synchronized List<DownloadFile> getMusicDownloadedListExceptRemove() {
		// Leaves out entries flagged by updateDownloadInfoToRemoveHistory.
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		for (DownloadFile downloadFile : musicDownloadedList) {
			if(!downloadFile.isRemoveHistory()){
				list.add(downloadFile);
			}
		}
		return list;
	}
	
	public synchronized List<DownloadFile> getVideoDownloadedListExceptRemove() {
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		for (DownloadFile downloadFile : videoDownloadedList) {
			if(!downloadFile.isRemoveHistory()){
				list.add(downloadFile);
			}
		}
		return list;
	}

	public synchronized List<DownloadFile> getVideoDownloadedList() {
		List<DownloadFile> list = new ArrayList<DownloadFile>();
		list.addAll(videoDownloadedList);
		return list;
	}

	/**
	 * 获取下一个就绪队列
	 */
	public synchronized DownloadFile getReadyDownloadInfo() {
		
		// Lets only one task run at a time: if any entry is DOWNING, this returns null; otherwise
		// it returns the first IDLE entry in list order. For example, statuses [PAUSE, IDLE, IDLE]
		// return the second entry, and [IDLE, DOWNING] return null.
		if(downloadingList.size() == 0) return null;
		
		//已经在下载的，不再下载
		for (int i = 0; i < downloadingList.size(); i++) {
			DownloadFile info = downloadingList.get(i);
			// getStatus gives -1 for IDs with no status; such entries are neither paused nor idle,
			// so the second loop passes over them.
			int status = getStatus(info.getDownloadID());
			if (info == null) {
				continue;
			}
			if (status == DownloadFile.STATUS_DOWNING) {
				return null;
			}
		}
		
		// Second scan: picks the first idle entry now that the first scan has found nothing
		// running.
		for (int i = 0; i < downloadingList.size(); i++) {
			DownloadFile info = downloadingList.get(i);
			int status = getStatus(info.getDownloadID());
			if (info == null) {
				continue;
			}
			
			// 跳过状态为2和已完成的
			if (status == DownloadFile.STATUS_PAUSE || 
					status == DownloadFile.STATUS_DOWNLOADED) {
				continue;
			}
			
			if (status == DownloadFile.STATUS_DOWNING) {
				return null;
			}
			
			//第一个准备就绪则返回
			if (status == DownloadFile.STATUS_IDLE) {
				return info;
			}

		}
		return null;
	}

	// 是否在下载完成列表中
	public boolean isStatusDownloadedByMusicID(String musicID) {
		return musicDownloadedByMusicIDMap.containsKey(musicID);
	}

	public boolean isStatusDownloadedByVideoID(String videoID) {
		return videoDownloadedByVideoIDMap.containsKey(videoID);
	}

	// 是否在下载中列表中
	public boolean isStatusDownloadingByMusicID(String musicID) {
		// Returns true only when the in-progress entry is actually DOWNING, not when it is merely
		// queued.
		DownloadFile fileDownloadInfo = downloadingByMusicIDMap.get(musicID);
		if (fileDownloadInfo == null)
			return false;
		return isStatusDownloadingByDownloadID(fileDownloadInfo.getDownloadID());
	}

	public boolean isStatusDownloadingByVideoID(String videoID) {
		DownloadFile fileDownloadInfo = downloadingByVideoIDMap.get(videoID);
		if (fileDownloadInfo == null)
			return false;
		return isStatusDownloadingByDownloadID(fileDownloadInfo.getDownloadID());
	}
	
	public boolean isStatusDownloadingByDownloadID(String downloadID) {
		if (statusMap.containsKey(downloadID)) {
			return statusMap.get(downloadID) == DownloadFile.STATUS_DOWNING;
		}
		return false;
	}
	
	// 判断某下载项是否可下载
	public boolean isIdleDownload(String downloadID){
		// Goes through the singleton rather than this object; an unknown ID yields -1 and
		// therefore false.
		int status = FileDownloaderCache.getInstance().getStatus(downloadID);
		return status == DownloadFile.STATUS_IDLE ;
	}
	
	/**
	 * -1 marks an ID with no cached status; changeStatus also treats a stored -1 as final.
	 */
	public int getStatus(String downloadID) {
		Integer status = statusMap.get(downloadID);
		return status == null ? -1 : status;

	}
	
	synchronized void setAlbumPreDownloaded(String downloadID){
		// Works for both in-progress and finished entries, and does nothing when the entry has no
		// album ID.
		DownloadFile fileDownloadInfo = getExistDownloadByDownloadID(downloadID);
		if (fileDownloadInfo != null && !TextUtils.isEmpty(fileDownloadInfo.getAlbumDownloadID())) {
			if (!albumPreDownloadedSet.contains(fileDownloadInfo.getAlbumDownloadID())) {
				albumPreDownloadedSet.add(fileDownloadInfo.getAlbumDownloadID());
			}
		}
	}
	
	public boolean isAlbumPreDownloadEnd(String downloadID){
		// Returns false for unknown IDs and for entries without an album ID, not only for albums
		// missing from the set.
		DownloadFile fileDownloadInfo = getExistDownloadByDownloadID(downloadID);
		if (fileDownloadInfo != null && !TextUtils.isEmpty(fileDownloadInfo.getAlbumDownloadID())) {
			if (albumPreDownloadedSet.contains(fileDownloadInfo.getAlbumDownloadID())) {
				return true;
			}else{
				return false;
			}
		}
		return false;
	}
	
	public int getDownloadingCoin() {
		// Copies the list and the set under the lock and then sums outside it, so the lock is held
		// only for the copy.
		List<DownloadFile> downloadingTmpList = new ArrayList<DownloadFile>();
		Set<String> albumTmpSet = new HashSet<String>();
		synchronized (this) {
			downloadingTmpList.addAll(downloadingList);
			albumTmpSet.addAll(albumPreDownloadedSet);
		}
		int downloadingCoint = 0;
		// Ensures each album's coin is added once, even when several of its tracks are queued.
		Set<String> temAlbumSet = new HashSet<String>();
		for (DownloadFile fileDownloadInfo : downloadingTmpList) {
			// DRM entries add nothing to the total.
			if (fileDownloadInfo.isDrm()) {
				continue;
			}
			if(!TextUtils.isEmpty(fileDownloadInfo.getAlbumDownloadID())){
				// An album not marked as pre-downloaded adds its album coin once. For example, two
				// queued tracks of album X with an album coin of 50, plus a single track with no
				// URL and a coin of 3, give 50 + 3 = 53; if X is pre-downloaded, the total is 3.
				if(!albumTmpSet.contains(fileDownloadInfo.getAlbumDownloadID()) && 
						!temAlbumSet.contains(fileDownloadInfo.getAlbumDownloadID())){
					temAlbumSet.add(fileDownloadInfo.getAlbumDownloadID());
					downloadingCoint += fileDownloadInfo.getAlbumCoin();
				}
			}else if (TextUtils.isEmpty(fileDownloadInfo.getDownloadUrl())){//没有下载地址的才计入金币
				// A track with no album adds its own coin only when its download URL is empty.
				downloadingCoint += fileDownloadInfo.getCoin();
			}
			
		}
		return downloadingCoint;
	}

}
