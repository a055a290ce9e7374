/*
 * Keeps one user's playlists (Col) in memory and keeps them in step with a per-user file and with
 * ItemCache. On construction the list is read from the file through DataCache, and a request for
 * the server's list can be queued; its reply arrives later in resposeInitLoadCols. Song pages and
 * ColDetail records live in ItemCache, keyed by colID and localColID. This class edits them and
 * queues a publish message through MsgAddManager when the playlist has a server colID or holds a
 * non-local song. Methods that change the playlists call refreshToCache, which writes a snapshot
 * of the whole list to the file.
 */
package com.dalmedor.boomplayer.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.download.msg.MsgAddManager;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.newmodel.Cache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class LocalColCache {

	/**
	 * Page size of the single server request, so at most 5000 playlists come back, all in page 0.
	 */
	public static final int MAX_USER_COL_SIZE_LOAD_FROM_SERVER	= 5000;
	/**
	 * Display order, with new playlists added at the front. It must stay in step with localColMap
	 * and nameMap; the three are changed together under the instance lock.
	 */
	private LinkedList<Col> localColList = new LinkedList<Col>();
	/**
	 * Index by localColID; add, sort and delete methods return early for an id missing here.
	 */
	private Map<String,Col> localColMap = new HashMap<String,Col>();
	/**
	 * Maps a playlist name to its localColID; create and isExist use it to reject a name already
	 * in use.
	 */
	private Map<String,String> nameMap = new HashMap<String,String>();
	private final DataCache dataCache;
	private final String uid;
	

	/**
	 * Throws IllegalArgumentException for a null or empty uid. The file is read synchronously
	 * before any server request is queued, so the cache can be used at once; the server reply
	 * replaces the synced entries later.
	 */
	public LocalColCache(String uid,DataCache dataCache,boolean isLoadFromServer) {
		if(TextUtils.isEmpty(uid)){
			throw new IllegalArgumentException("When new LocalColCache, uid is empty.");
		}
		this.uid = uid;
		this.dataCache = dataCache;
		loadFromLocal();
		
		if(isLoadFromServer){
			loadFromServer();
		}
	}
	
	private void loadFromLocal(){
		// Null means nothing is stored for this user yet, and the cache then starts empty.
		Cache<List<Col>> cache = dataCache.getDataPersistent(UserCache.getInstance().getLocalColFilePath(uid),new TypeToken<Cache<List<Col>>>(){}.getType());
		if(cache!=null){
			List<Col> cols = cache.getData();
			synchronized (this) {
				for(Col col:cols){
					// A repeated localColID is skipped, so the first one wins; a later col with an
					// already used name overwrites that name's entry.
					if(!localColMap.containsKey(col.getLocalColID())){
						localColList.add(col);
						localColMap.put(col.getLocalColID(), col);
						nameMap.put(col.getName(), col.getLocalColID());
					}
				}
			}
		}
	}
	
	private void loadFromServer(){
		// Request body is {uid, pageIndex 0, pageSize 5000}, queued under a fixed message id.
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("uid", uid);
		jsonObject.addProperty("pageIndex", 0);
		jsonObject.addProperty("pageSize", MAX_USER_COL_SIZE_LOAD_FROM_SERVER);
		MsgQueueManager.getInstance().addUniqueMsg(uid, "MSG_INIT_LOAD_LOCAL_COLS", jsonObject.toString(), "sync_init_local_col_msg_id");
	}
	
	/**
	 * Drops a reply for another uid. Removes every col that has a server colID and keeps
	 * local-only ones, then appends server cols whose localColID is not already present. Example:
	 * local [A (no colID), B (colID set)], server [B2, C] gives [A, B2, C] when B2 and C have
	 * local ids other than A's.
	 */
	public void resposeInitLoadCols(String reqeustUid,List<Col> cols){
		if(uid.equals(reqeustUid)){
			synchronized (this) {
				List<Col> delColList = new ArrayList<Col>();
				synchronized (this) {
					for(Col col : localColList){
						if(!TextUtils.isEmpty(col.getColID())){
							delColList.add(col);
							localColMap.remove(col.getLocalColID());
							nameMap.remove(col.getName());
						}
					}
					localColList.removeAll(delColList);
				}
				for(Col col : cols){
					if(!localColMap.containsKey(col.getLocalColID())){
						localColList.add(col);
						localColMap.put(col.getLocalColID(), col);
						nameMap.put(col.getName(), col.getLocalColID());
					}
				}
			}
			// The file write and the broadcast run after the lock block has ended.
			refreshToCache();
			MusicApplication.getInstance().sendBroadcast(new Intent("notification_sync_my_col_list"));
		}
	}
	
	/**
	 * Copies the list under the lock so the file write works on a snapshot and does not hold the
	 * lock.
	 */
	private void refreshToCache(){
		List<Col> cols;
		synchronized (this) {
			cols = new ArrayList<Col>(localColList);
		}
		dataCache.addData(UserCache.getInstance().getLocalColFilePath(uid), new Cache(cols), true);
	}
	
	/**
	 * Replies for another uid are ignored. The server ids are written onto the Col and its cached
	 * detail. The song page is then moved so it can also be found by colID. It runs on the message
	 * thread, so it shares the cache's lock with the page writers: a song added meanwhile is kept.
	 */
	public synchronized void responseSyncCol(String reqeustUid,String localColID,String colID,String smIconID,String bigIconID,String bannerID1){
		if(uid.equals(reqeustUid)){
			Col col = this.localColMap.get(localColID);
			if(col!=null){
				col.setColID(colID);
				col.setSmIconID(smIconID);
				col.setBigIconID(bigIconID);
				col.setBannerID1(bannerID1);
				
				// Looks the detail up by both ids and copies the new server ids onto it, so the
				// detail matches the Col.
				ColDetail colDetail = ItemCache.getInstance().getColDetail(colID, localColID);
				if(colDetail!=null){
					colDetail.setColID(colID);
					colDetail.setSmIconID(smIconID);
					colDetail.setBigIconID(bigIconID);
					colDetail.setBannerID1(bannerID1);
					ItemCache.getInstance().addColDetail(colDetail);
				}
				
				// Each lookup passes only one key, so both the page stored under localColID and
				// the page stored under colID are fetched.
				List<Music> musicListByLocalId = ItemCache.getInstance().getMusicPage(null, localColID, 0);
				List<Music> musicListByColid = ItemCache.getInstance().getMusicPage(colID, null, 0);
				// Only a local page exists (the colID page is missing or empty): it is stored
				// again under both keys.
				if(musicListByLocalId!=null&&(musicListByColid==null||musicListByColid.size()==0)){
					ItemCache.getInstance().addMusicPage(colID, localColID, musicListByLocalId, 0);
				}else if(musicListByLocalId==null){
					if(musicListByColid!=null){
						ItemCache.getInstance().addMusicPage(colID, localColID, musicListByColid, 0);
					}else if(musicListByLocalId!=null){
						ItemCache.getInstance().addMusicPage(colID, localColID, musicListByLocalId, 0);
					}else{
						ItemCache.getInstance().addMusicPage(colID, localColID, new ArrayList<Music>(), 0);
					}
				}else{
					Set<String> cacheMusicIDSet = new HashSet<String>();
					for(Music music : musicListByLocalId){
						cacheMusicIDSet.add(music.getMusicID());
					}
					List<Music> resultMusicList = new ArrayList<Music>();
					for(Music music : musicListByColid){
						if(!cacheMusicIDSet.contains(music.getMusicID())){
							resultMusicList.add(music);
						}
					}
					resultMusicList.addAll(musicListByLocalId);
					ItemCache.getInstance().addMusicPage(colID, localColID, resultMusicList, 0);
				}
				refreshToCache();
				MusicApplication.getInstance().sendBroadcast(new Intent("notification_sync_my_col"));
			}
		}
	}
	
	/**
	 * Returns null when the trimmed name is already in use, so " Mix " and "Mix" collide; a null
	 * name throws at trim. The new col gets a random UUID as its localColID and is placed at the
	 * front of the list.
	 */
	public Col create(String name,List<Music> musics){
		String localColID = UUID.randomUUID().toString();
		Col localCol;
		name = name.trim();
		synchronized (this) {
			if(nameMap.containsKey(name)){
				return null;
			}
			
			localCol = new Col(localColID, name);
			localColMap.put(localColID, localCol);
			localColList.addFirst(localCol);
			
			nameMap.put(name, localColID);
		}
		// Builds the ColDetail by sending the Col through Gson JSON, which copies the fields whose
		// names match.
		Gson gson = new Gson();
		String json = gson.toJson(localCol);
		ColDetail colDetail = gson.fromJson(json,ColDetail.class);
		ItemCache.getInstance().addColDetail(colDetail);
		refreshToCache();
		// Songs are added only after the col is in localColMap, because addMusicList returns early
		// for an unknown id.
		addMusicList(localColID, musics,false);
		FirebaseEventLog.logCreatePlaylist();
		return localCol;
	}
	
	/**
	 * Same as the two-argument create, but adds no songs.
	 */
	public Col create(String name){
		String localColID = UUID.randomUUID().toString();
		Col localCol;
		name = name.trim();
		synchronized (this) {
			if(nameMap.containsKey(name)){
				return null;
			}
			
			localCol = new Col(localColID, name);
			localColMap.put(localColID, localCol);
			localColList.addFirst(localCol);
			
			nameMap.put(name, localColID);
		}
		Gson gson = new Gson();
		String json = gson.toJson(localCol);
		ColDetail colDetail = gson.fromJson(json,ColDetail.class);
		ItemCache.getInstance().addColDetail(colDetail);
		refreshToCache();
		FirebaseEventLog.logCreatePlaylist();
		return localCol;
	}
	
	/**
	 * Does nothing when the new name belongs to another playlist. The old name is removed only if
	 * it still points to this col. The detail is saved and the list persisted even when no Col
	 * with that id is cached; publishing is queued only when the detail has a server colID.
	 */
	public void updateFromLocal(ColDetail colDetail){
		String name = colDetail.getName();
		if(!nameMap.containsKey(name)||nameMap.get(name).equals(colDetail.getLocalColID())){
			Col col = localColMap.get(colDetail.getLocalColID());
			if(col!=null){
				synchronized (this) {
					if(colDetail.getLocalColID().equals(nameMap.get(col.getName()))){
						nameMap.remove(col.getName());
					}
					nameMap.put(name, colDetail.getLocalColID());
				}
				col.setName(colDetail.getName());
				col.setSmIconID(colDetail.getSmIconID());
				col.setBigIconID(colDetail.getBigIconID());
				col.setBannerID1(colDetail.getBannerID1());
				col.setDescr(colDetail.getDescr());
			}
			ItemCache.getInstance().addColDetail(colDetail);
			refreshToCache();
			
			if(!TextUtils.isEmpty(colDetail.getColID())){
				MsgAddManager.addPublishColMsg(uid,colDetail.getLocalColID());
			}
		}
	}
	
	/**
	 * Finds the Col through the cached detail's localColID when one exists, otherwise through the
	 * given one. It copies the three image ids and persists only when that Col is found.
	 */
	public void updateCover(ColDetail colDetail){
		ColDetail cacheColDetail = ItemCache.getInstance().getColDetail(colDetail.getColID(),colDetail.getLocalColID());
		if(colDetail!=null){
			String localColId;
			if(cacheColDetail==null){
				localColId=colDetail.getLocalColID();
			}else{
				localColId=cacheColDetail.getLocalColID();
			}
			Col col = getCol(localColId);
			if(col!=null){
				col.setSmIconID(colDetail.getSmIconID());
				col.setBigIconID(colDetail.getBigIconID());
				col.setBannerID1(colDetail.getBannerID1());
				refreshToCache();
			}
		}
	}
	
	/**
	 * If there is no cached detail, or it is not a local playlist, the server detail replaces it.
	 * If it is a local playlist, the song count, name, description and images are kept from the
	 * cache, and only the comment, collect, stream and share counts go onto the Col.
	 */
	public void updateFromServer(ColDetail colDetail){
		ColDetail cacheColDetail = ItemCache.getInstance().getColDetail(colDetail.getColID(),colDetail.getLocalColID());
		if(colDetail!=null&&(cacheColDetail==null||!cacheColDetail.isLocalCol())){
			ItemCache.getInstance().addColDetail(colDetail);
			refreshToCache();
		}
		if(cacheColDetail!=null&&cacheColDetail.isLocalCol()){
			colDetail.setSongCount(cacheColDetail.getSongCount());
			colDetail.setName(cacheColDetail.getName());
			colDetail.setDescr(cacheColDetail.getDescr());
			
			colDetail.setSmIconID(cacheColDetail.getSmIconID());
			colDetail.setBigIconID(cacheColDetail.getBigIconID());
			colDetail.setBannerID1(cacheColDetail.getBannerID1());
			ItemCache.getInstance().addColDetail(colDetail);
			
			Col col = getCol(cacheColDetail.getLocalColID());
			if(col!=null){
				col.setCommentCount(colDetail.getCommentCount());
				col.setCollectCount(colDetail.getCollectCount());
				col.setStreamCount(colDetail.getStreamCount());
				col.setShareCount(colDetail.getShareCount());
				refreshToCache();
			}
		}
	}
	
	/**
	 * Trims the name the same way create does; a null name throws.
	 */
	public boolean isExist(String colName){
		return nameMap.containsKey(colName.trim());
	}
	
	public Col getCol(String localColID){
		return localColMap.get(localColID);
	}
	
	/**
	 * Ignores an empty input or an unknown playlist. Songs not already in the page (compared by
	 * musicID) go in front of the existing songs and keep their input order. Example: page [3,4]
	 * plus input [5,3] gives [5,3,4]. The song count on the detail is set to the new size.
	 */
	public synchronized void addMusicList(String localColID,List<Music> musics,boolean isFromSever){
		if(musics==null||musics.size()==0||!localColMap.containsKey(localColID)){
			return;
		}
		Col localCol = localColMap.get(localColID);
		String colID = localCol==null?null:localCol.getColID();
		List<Music> cacheMusicList = ItemCache.getInstance().getMusicPage(colID, localColID, 0);
		if(cacheMusicList == null){
			cacheMusicList = new ArrayList<Music>();
		}
		Set<String> cacheMusicIDSet = new HashSet<String>();
		for(Music music : cacheMusicList){
			cacheMusicIDSet.add(music.getMusicID());
		}
		List<Music> resultMusicList = new ArrayList<Music>();
		for(Music music : musics){
			if(!cacheMusicIDSet.contains(music.getMusicID())){
				resultMusicList.add(music);
			}
		}
	
		resultMusicList.addAll(cacheMusicList);
		ColDetail colDetail = ItemCache.getInstance().getColDetail(colID, localColID);
		if(colDetail!=null){
			colDetail.setSongCount(resultMusicList.size());
			ItemCache.getInstance().addColDetail(colDetail);
		}
		ItemCache.getInstance().addMusicPage(colID, localColID, resultMusicList, 0);
		// isAllLocalMusic reads the page just stored, so the new songs count in the check. Changes
		// marked as from the server are never published back.
		if((!TextUtils.isEmpty(colID) || !isAllLocalMusic(localColID)) && !isFromSever){
			MsgAddManager.addPublishColMsg(uid,localColID);
		}
	}
	
	/**
	 * Wraps a single song in a list; a null song is ignored.
	 */
	public void addMusic(String localColID,Music music){
		if(music != null){
			List<Music> musics = new ArrayList<Music>();
			musics.add(music);
			addMusicList(localColID, musics, false);
		}
	}
	
	/**
	 * The given order replaces the stored page only when isChange finds a difference, and only
	 * then is publishing queued.
	 */
	public synchronized void sortMusicList(String localColID, List<Music> musics) {
		if (musics == null || musics.size() == 0
				|| musics == null || musics.size() == 0
				|| !localColMap.containsKey(localColID)) {
			return;
		}
		Col localCol = localColMap.get(localColID);
		String colID = localCol == null ? null : localCol.getColID();
		List<Music> cacheMusicList = ItemCache.getInstance().getMusicPage(colID, localColID, 0);
		if(isChange(cacheMusicList, musics)){
			ItemCache.getInstance().addMusicPage(colID, localColID, musics, 0);
			if ((!TextUtils.isEmpty(colID) || !isAllLocalMusic(localColID))) {
				MsgAddManager.addPublishColMsg(uid, localColID);
			}
		}
	}

	/**
	 * Returns true when there is no cached page, the sizes differ, or any position holds a
	 * different musicID. Example: [1,2] against [2,1] is true at index 0; the same ids in the same
	 * order give false.
	 */
	private boolean isChange(List<Music> cacheMusicList, List<Music> musics) {
		if(cacheMusicList == null || cacheMusicList.size() != musics.size()){
			return true;
		}
		for(int i = 0; i < cacheMusicList.size(); i++){
			Music cacheMusic = cacheMusicList.get(i);
			Music music = musics.get(i);
			if(!cacheMusic.getMusicID().equals(music.getMusicID())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns early when the input is empty, the id is empty or unknown, or the page is empty. The
	 * list returned by getMusicPage is edited, then stored back with a new song count, and
	 * publishing is queued under the same rule as in addMusicList.
	 */
	public synchronized void delMusicList(String localColID,List<Music> delMusics){
		if(delMusics==null||delMusics.size()==0||TextUtils.isEmpty(localColID)||!localColMap.containsKey(localColID)){
			return;
		}
		
		Col localCol = localColMap.get(localColID);
		String colID = localCol==null?null:localCol.getColID();
		List<Music> cacheMusicList = ItemCache.getInstance().getMusicPage(colID, localColID, 0);
		if(cacheMusicList==null||cacheMusicList.size()==0){
			return;
		}
		// Maps musicID to the cached instance, so remove gets the very object held in the list
		// even if Music compares only by identity.
		Map<String,Music> cacheMusicMap = new HashMap<String,Music>();
		for(Music music : cacheMusicList){
			cacheMusicMap.put(music.getMusicID(), music);
		}
		
		boolean isDel = false;
		for(Music music : delMusics){
			if(cacheMusicMap.containsKey(music.getMusicID())){
				cacheMusicList.remove(cacheMusicMap.get(music.getMusicID()));
				isDel = true;
			}
		}
		// Nothing is written or published when no song matched.
		if(isDel){
			ColDetail colDetail = ItemCache.getInstance().getColDetail(colID, localColID);
			if(colDetail!=null){
				colDetail.setSongCount(cacheMusicList.size());
				ItemCache.getInstance().addColDetail(colDetail);
			}
			ItemCache.getInstance().addMusicPage(colID, localColID, cacheMusicList, 0);
			if(!TextUtils.isEmpty(colID) || !isAllLocalMusic(localColID)){
				MsgAddManager.addPublishColMsg(uid,localColID);
			}
		}
	}
	
	/**
	 * Removes the songs from every playlist. Each delMusicList call takes the lock on its own.
	 */
	public void delMusics(List<Music> musics){
		if(musics==null||musics.size()==0){
			return;
		}

		new HashMap<String,Music>();

		for(Col col : localColList){
			String localColID = col.getLocalColID();
			delMusicList(localColID, musics);
		}
	}
	
	/**
	 * Same as delMusics for one song; a null song is ignored.
	 */
	public void delMusic(Music music){
		if(music != null){
			List<Music> musics = new ArrayList<Music>();
			musics.add(music);
			
			for(Col col : localColList){
				String localColID = col.getLocalColID();
				delMusicList(localColID, musics);
			}
		}
	}
	
	/**
	 * Matches by localColID, and cols not present are ignored. The three structures are updated
	 * under the lock and the list is persisted. Only when something was removed is a delete
	 * message queued and the playlists dropped from favorites and play history.
	 */
	public void delColList(List<Col> colList){
		if(colList==null||colList.size()==0){
			return;
		}
		
		Set<String> delColIDSet = new HashSet<String>();
		for(Col col : colList){
			delColIDSet.add(col.getLocalColID());
		}
		
		List<Col> delColList = new ArrayList<Col>();
		synchronized (this) {
			for(Col col : localColList){
				if(delColIDSet.contains(col.getLocalColID())){
					delColList.add(col);
					localColMap.remove(col.getLocalColID());
					nameMap.remove(col.getName());
				}
			}
			localColList.removeAll(delColList);
		}
		refreshToCache();
		if(delColList.size()>0){
			MsgAddManager.addDelColsMsg(uid,delColList);
			
			List<Item> items = new ArrayList<Item>();
			items.addAll(delColList);
			UserCache.getInstance().getFavoriteCache().delFavorites(items);
			ItemCache.getInstance().getHistoryPlayColCache().removeHistory(delColList);
		}
	}
	
	/**
	 * Wraps one col in a list; a null col is ignored.
	 */
	public void delCol(Col col){
		if(col != null){
			List<Col> colList = new ArrayList<Col>();
			colList.add(col);
			delColList(colList);
		}
	}
	
	/**
	 * Returns a new list, so callers can change it without touching the internal order, but the
	 * Col objects in it are the same instances.
	 */
	public List<Col> getLocalColList(){
		return new ArrayList<Col>(this.localColList);
	}
	
	
	/**
	 * Copies the collect and stream counts onto cached cols with the same localColID. Any
	 * non-empty input is persisted, even if nothing matched.
	 */
	public void updateLocalColStatic(List<Col> colList){
		for(Col oldCol :colList){
			if(localColMap.containsKey(oldCol.getLocalColID())){
				Col newCol = getCol(oldCol.getLocalColID());
				newCol.setCollectCount(oldCol.getCollectCount());
				newCol.setStreamCount(oldCol.getStreamCount());
			}
		}
		if(colList.size() > 0){
			refreshToCache();
		}
	}


	/**
	 * 判断歌单中的歌是不是全是本地歌曲
	 */
	public boolean isAllLocalMusic(String localColID) {
		// An empty or null id gives false, while a missing or empty page gives true. Otherwise the
		// result is false at the first song that LocalMusicChecker does not report as local.
		if (!TextUtils.isEmpty(localColID)) {
			Col localCol = localColMap.get(localColID);
			String colID = localCol == null ? null : localCol.getColID();
			List<Music> cacheMusicList = ItemCache.getInstance().getMusicPage(colID, localColID, 0);
			if (cacheMusicList == null || cacheMusicList.size() == 0) {
				return true;
			}
			for (Music music : cacheMusicList) {
				if (!LocalMusicChecker.isLocal(music.getMusicID())) {
					return false;
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * True when any cached col shares a non-empty colID or a non-empty localColID with the
	 * argument; a null argument gives false.
	 */
	public boolean isLocalCol(Col col){
		if(col!=null){
			for(Col localCol : localColList){
				if(!TextUtils.isEmpty(localCol.getColID())
						&&!TextUtils.isEmpty(col.getColID())
						&&localCol.getColID().equals(col.getColID())){
					return true;
				}else if(!TextUtils.isEmpty(localCol.getLocalColID())
						&&!TextUtils.isEmpty(col.getLocalColID())
						&&localCol.getLocalColID().equals(col.getLocalColID())){
					return true;
				}
			}
		}
		return false;
	}
}
