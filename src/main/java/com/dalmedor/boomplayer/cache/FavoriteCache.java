/*
 * Keeps one user's favorites in memory and in one persistent file per type, split into MUSIC,
 * VIDEO, COL and EXCLUSIVE lists. The constructor fills the lists from those files and can queue a
 * server sync. The reply to that sync, passed to responseSyncFavorite, replaces the lists. Single
 * and batch changes update a list and a membership set together under the object's lock. They then
 * write the changed type's file, queue a server message, adjust cached collect counts and
 * broadcast the change. Read methods return copies of the lists, and the icon lookup scans those
 * copies for the first usable image.
 */
package com.dalmedor.boomplayer.cache;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.download.utils.LocalMusicBroadcast;
import com.dalmedor.boomplayer.download.utils.LocalMusicChecker;
import com.dalmedor.boomplayer.newmodel.Blog;
import com.dalmedor.boomplayer.newmodel.Cache;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Item;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoDetail;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FavoriteCache {
	private final DataCache dataCache;
	private final String uid;
	/**
	 * Per-type lists ordered newest first, since additions use addFirst; every method assumes the
	 * four type keys created in loadFromLocal exist, so an itemType outside them finds no list.
	 */
	private final Map<String, LinkedList<Item>> itemFavoriteMap = new HashMap<String, LinkedList<Item>>();
	/**
	 * Membership keys are type and ID joined, e.g. "MUSIC" and "42" give "MUSIC42"; this set must
	 * match the entries of itemFavoriteMap, so both are changed together under the lock.
	 */
	private final Set<String> favoriteSet = new HashSet<String>();
	/**
	 * Read and moved only by isAbleAdd, which throttles batch updates.
	 */
	private long lastAddTime = 0;

	public FavoriteCache(String uid, DataCache dataCache,boolean isLoadFromServer) {
		super();
		this.dataCache = dataCache;
		this.uid = uid;
		// Local data loads first so the four lists exist before any server reply can be applied.
		loadFromLocal();
		if(isLoadFromServer){
			loadFromServer();
		}
	}

	/**
	 * The four files are read before taking the lock so disk reads don't hold it; the lists are
	 * then recreated and filled, and a missing file leaves its list empty.
	 */
	private void loadFromLocal() {
		Cache<LinkedList<Music>> musicCache = dataCache.getDataPersistent(
				UserCache.getInstance().getFavoriteFilePath(uid, "MUSIC"),
				new TypeToken<Cache<LinkedList<Music>>>() {
				}.getType());
		Cache<LinkedList<Video>> videoCache = dataCache.getDataPersistent(
				UserCache.getInstance().getFavoriteFilePath(uid, "VIDEO"),
				new TypeToken<Cache<LinkedList<Video>>>() {
				}.getType());
		Cache<LinkedList<Col>> colCache = dataCache.getDataPersistent(
				UserCache.getInstance().getFavoriteFilePath(uid, "COL"),
				new TypeToken<Cache<LinkedList<Col>>>() {
				}.getType());
		Cache<LinkedList<Blog>> blogCache = dataCache.getDataPersistent(
				UserCache.getInstance().getFavoriteFilePath(uid, "EXCLUSIVE"),
				new TypeToken<Cache<LinkedList<Blog>>>() {
				}.getType());

		synchronized (this) {
			itemFavoriteMap.put("MUSIC", new LinkedList<Item>());
			itemFavoriteMap.put("VIDEO", new LinkedList<Item>());
			itemFavoriteMap.put("COL", new LinkedList<Item>());
			itemFavoriteMap.put("EXCLUSIVE", new LinkedList<Item>());
			loadItems(musicCache, "MUSIC");
			loadItems(videoCache, "VIDEO");
			loadItems(colCache, "COL");
			loadItems(blogCache, "EXCLUSIVE");
		}
	}
	
	/**
	 * Only queues the request; the reply reaches responseSyncFavorite, which rebuilds the local
	 * lists.
	 */
	private void loadFromServer(){
		//请求同步远程收藏数据
		  MsgQueueManager.getInstance().addUniqueMsg(uid,"MSG_INIT_LOAD_FAVORITE", "{}","sync_init_local_favorite");
	}
	public void responseSyncFavorite(String reqeustUid ,JsonObject jsonObject){
		// Replies for any other uid are ignored; absent keys leave that category's list empty, and
		// the JSON is parsed before the lock is taken.
		if(uid.equals(reqeustUid)){
			Gson gson = new Gson();
			List<Item> blogs = new ArrayList<Item>(), musics = new ArrayList<Item>(), videos = new ArrayList<Item>(), cols = new ArrayList<Item>();
			if(jsonObject.has("exclusives"))
				blogs = gson.fromJson(jsonObject.get("exclusives").getAsJsonArray(), new TypeToken<List<Blog>>() {}.getType());
			if(jsonObject.has("musics"))
				musics = gson.fromJson(jsonObject.get("musics").getAsJsonArray(), new TypeToken<List<Music>>() {}.getType());
			if(jsonObject.has("videos"))
				videos = gson.fromJson(jsonObject.get("videos").getAsJsonArray(), new TypeToken<List<Video>>() {}.getType());
			if(jsonObject.has("cols"))
				cols =gson.fromJson(jsonObject.get("cols").getAsJsonArray(), new TypeToken<List<Col>>() {}.getType());

			synchronized (this) {
				favoriteSet.clear();
				
				// keep favorites of local music
				LinkedList<Item> musicFiles = itemFavoriteMap.get("MUSIC");
				// Music favorites that are local files are appended to the server list so the
				// rebuild keeps them; because they come after the server entries, initAddItem
				// drops any whose type and ID the server already sent.
				for(Item item:musicFiles){
					if(LocalMusicChecker.isLocal(((Music) item).getMusicID()))
						musics.add(item);
				}
				
				// Clearing must follow the loop above, which reads the old MUSIC list.
				itemFavoriteMap.get("EXCLUSIVE").clear();
				itemFavoriteMap.get("MUSIC").clear();
				itemFavoriteMap.get("VIDEO").clear();
				itemFavoriteMap.get("COL").clear();

				initAddItem(blogs);
				initAddItem(musics);
				initAddItem(videos);
				initAddItem(cols);
			}
			// Each category is saved from its rebuilt list, so a category the server returns empty
			// gets an empty file.
			saveFavoriteList("EXCLUSIVE");
			saveFavoriteList("COL");
			saveFavoriteList("VIDEO");
			saveFavoriteList("MUSIC");
			LocalMusicBroadcast.favoriteChangeBroadcast();
		}
	}
	
	/**
	 * Routes each item by its own type and skips duplicates through favoriteSet, which the caller
	 * cleared first, so the first occurrence wins and keeps its place.
	 */
	private void initAddItem(List<Item> items) {
		for(Item item : items){
			if(!favoriteSet.contains(item.getItemType()+item.getItemID())){
				itemFavoriteMap.get(item.getItemType()).add(item);
				favoriteSet.add(item.getItemType()+item.getItemID());
			}
		}
	}

	/**
	 * Keys are built from the itemType argument rather than the item's own type, matching the file
	 * the list was read from.
	 */
	private void loadItems(Cache cache, String itemType) {
		if(cache != null) {
			LinkedList<Item> itemList = (LinkedList<Item>)cache.getData();
			itemFavoriteMap.get(itemType).addAll(itemList);
			for(Item item : itemList){
				favoriteSet.add(itemType+item.getItemID());
			}
		}
	}
	
public boolean addFavorite(Item item){
	return addOrDelFavorite(item);
}

public void addFavorites(List<Item> items){
	updateBatchFavorite(items,true);
}

public boolean delFavorite(Item item){
	return updateFavorite(item, false);
}

public boolean delFavorites(List<Item> items){
	return updateBatchFavorite(items,false);
}

	/**
	 * The direction comes from current membership, so addFavorite and this both toggle the item.
	 */
	public boolean addOrDelFavorite(Item item) {
		return updateFavorite(item, !isAdd(item.getItemID(), item.getItemType()));
	}

	/**
	 * Rejects empty input and calls within a second of the last accepted batch; otherwise returns
	 * true even when nothing changed. Every item is filed under the type of the first.
	 */
	private boolean updateBatchFavorite(List<Item> itemList ,boolean isAdd) {
		if(!isAbleAdd()||itemList==null||itemList.size() == 0)	return false;
		String itemType = itemList.get(0).getItemType();
		boolean isContainsItem = false;
		List<String> itemIds = new ArrayList<String>();
		List<Item> changedItems = new ArrayList<Item>();
		synchronized (this) {
			// Walking backward while using addFirst keeps the input order at the front: for [a, b,
			// c], c, then b, then a are prepended, leaving a, b, c ahead of older favorites.
			for(int i = itemList.size()-1;i>=0;i--){
				Item item = itemList.get(i);
				String itemID = item.getItemID();
				// Every ID goes into the server message, including items already in the requested
				// state; changedItems holds only the ones actually changed and drives the count
				// updates.
				itemIds.add(item.getItemID());
				if ((isAdd && favoriteSet.contains(itemType + itemID))
						|| (!isAdd && !favoriteSet.contains(itemType + itemID)))
					continue;
				isContainsItem = true;
				changedItems.add(item);
				if (isAdd) {
					itemFavoriteMap.get(itemType).addFirst(item);
					favoriteSet.add(itemType + itemID);
				} else {
					itemFavoriteMap.get(itemType).remove(item);
					favoriteSet.remove(itemType + itemID);
				}
			}
		}
			// Nothing is saved, queued or broadcast when no item changed.
			if(!isContainsItem){
				return true;
			}else{
				saveFavoriteList(itemType);
				// The ID list travels as a JSON array string in the itemID field, with isBatch
				// set.
				addMsgs(new Gson().toJson(itemIds), itemType, isAdd,true);
				updateCounts(changedItems, isAdd);
				LocalMusicBroadcast.favoriteChangeBroadcast();
			}
		return true;
	}
	
	/**
	 * Returns false without saving or notifying when the item is already in the requested state.
	 */
	private boolean updateFavorite(Item item, boolean isAdd) {
		String itemType = item.getItemType();
		String itemID = item.getItemID();
		synchronized (this) {
			if ((isAdd && favoriteSet.contains(itemType + itemID))
					|| (!isAdd && !favoriteSet.contains(itemType + itemID)))
				return false;
			if (isAdd) {
				itemFavoriteMap.get(itemType).addFirst(item);
				favoriteSet.add(itemType + itemID);
			} else {
				itemFavoriteMap.get(itemType).remove(item);
				favoriteSet.remove(itemType + itemID);
			}
		}
		// Saving runs outside the lock; saveFavoriteList takes its own snapshot.
		saveFavoriteList(itemType);
		// Music for which LocalMusicChecker.isPlatform is false stays local and gets no server
		// message, though it is still saved, counted and broadcast.
		if(!item.getItemType().equals("MUSIC") || LocalMusicChecker.isPlatform(itemID))
			addMsgs(itemID, itemType, isAdd,false);
		updateCount(item, itemType, isAdd);
		LocalMusicBroadcast.favoriteChangeBroadcast();
		return true;
	}

	/**
	 * The map entry is read outside the lock but copied inside it, so callers get a separate list
	 * they can change freely; the other getters work the same way.
	 */
	public List<Music> getMusicFavorites() {
		List<Item> itemList = itemFavoriteMap.get("MUSIC");
		List<Music> musicList = new ArrayList<Music>();
		if(itemList != null){
			synchronized (this) {
				for(Item item : itemList)
					musicList.add((Music)item);
			}
		}
		return musicList;
	}

	public List<Video> getVideoFavorites() {
		List<Item> itemList = itemFavoriteMap.get("VIDEO");
		List<Video> videoList = new ArrayList<Video>();
		if(itemList != null){
			synchronized (this) {
				for(Item item : itemList)
					videoList.add((Video)item);
			}
		}
		return videoList;
	}

	public List<Col> getColFavorites() {
		List<Item> itemList = itemFavoriteMap.get("COL");
		List<Col> colList = new ArrayList<Col>();
		if(itemList != null){
			synchronized (this) {
				for(Item item : itemList)
					colList.add((Col)item);
			}
		}
		return colList;
	}

	/**
	 * Keeps only collections whose colType equals the argument, in the stored newest-first order.
	 */
	public List<Col> getColFavoritesByType(int colType) {
		List<Item> itemList = itemFavoriteMap.get("COL");
		List<Col> colList = new ArrayList<Col>();
		if(itemList != null){
			synchronized (this) {
				for(Item item : itemList){
					if(((Col)item).getColType() == colType)
						colList.add((Col)item);
				}
			}
		}
		return colList;
	}

	public List<Blog> getBlogFavorites() {
		List<Item> itemList = itemFavoriteMap.get("EXCLUSIVE");
		List<Blog> blogListList = new ArrayList<Blog>();
		if(itemList != null){
			synchronized (this) {
				for(Item item : itemList)
					blogListList.add((Blog)item);
			}
		}
		return blogListList;
	}
	
	/**
	 * Builds the same type-plus-ID key as favoriteSet, so the argument order (ID, then type) is
	 * the reverse of the key order.
	 */
	public boolean isAdd(String itemID, String itemType) {
		return favoriteSet.contains(itemType+itemID);
	}
	
	/**
	 * Example: an accepted batch at 5000 ms sets lastAddTime to 5000; one at 5600 is refused and
	 * leaves it unchanged; one at 6000 passes. Only accepted calls move the window.
	 */
	private boolean isAbleAdd(){
		long curTime = System.currentTimeMillis();
		if(curTime - lastAddTime < 1000){
			return false;
		}
		lastAddTime = curTime;
		return true;
	}
	
	/**
	 * The queue key is type and ID joined by an underscore, and a Firebase favorite event is
	 * logged only for additions; the result is always true.
	 */
	private boolean addMsgs(String itemID ,String itemType ,boolean isAdd,boolean isBatch) {		
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("itemType",itemType);
		jsonObject.addProperty("itemID",itemID);
		jsonObject.addProperty("isAdd",isAdd);
		jsonObject.addProperty("isBatch",isBatch);
		MsgQueueManager.getInstance().addRadioMsg(uid,"MSG_RADIO_FAVORITE", jsonObject.toString(),itemType+"_"+itemID,isAdd);
		if(isAdd){
			FirebaseEventLog.logFavorite(itemType);
		}
		return true;
	}

	private void updateCounts(List<Item> items,boolean isAdd){
		if(items == null || items.size() == 0)	return;
		for(Item item : items){
			updateCount(item, item.getItemType(),isAdd);
		}
	}
	
	/**
	 * A plain Col or Video is swapped for its cached detail, and if none is cached the count is
	 * left alone. Removal clamps at zero, so a count of 0 stays 0 rather than becoming -1. The
	 * changed detail is written back to ItemCache, and EXCLUSIVE items have no count.
	 */
	private void updateCount(Item item,String itemType,boolean isAdd){
		
		if(itemType.equals("COL")){
			ColDetail colDetail=null;
			if(item instanceof ColDetail){
				colDetail = (ColDetail) item;
			}else if(item instanceof Col){
				Col col = (Col)item;
				colDetail = ItemCache.getInstance().getColDetail(col.getItemID(), col.getLocalColID());
			}
			if(colDetail==null) return;
			if(isAdd){
				colDetail.setCollectCount(colDetail.getCollectCount()+1);
			}else{
				int c = colDetail.getCollectCount()-1;
				if(c < 0) c=0;
				colDetail.setCollectCount(c);
			}
			ItemCache.getInstance().addColDetail(colDetail);
		}else if(itemType.equals("VIDEO")){
			VideoDetail videoDetail=null;
			if(item instanceof VideoDetail){
				videoDetail = (VideoDetail) item;
			}else if(item instanceof Video){
				Video video = (Video)item;
				videoDetail = ItemCache.getInstance().getVideoDetail(video.getVideoID());
			}
			if(videoDetail==null) return;
			if(isAdd){
				videoDetail.setCollectCount(videoDetail.getCollectCount()+1);
			}else{
				int c = videoDetail.getCollectCount()-1;
				if(c < 0) c=0;
				videoDetail.setCollectCount(c);
			}
			ItemCache.getInstance().addVideoDetail(videoDetail);
		}else if(itemType.equals("EXCLUSIVE")){
		}
	}
	
	/**
	 * Writes nothing for an empty list and picks the file from the first item's type.
	 */
	private void saveFavoriteData(List<Item> itemList) {
		if(itemList == null || itemList.size() == 0)	return;
		dataCache.addDataPersistent(UserCache.getInstance().getFavoriteFilePath(
				uid, itemList.get(0).getItemType()), new Cache<List<Item>>(itemList));
	}

	/**
	 * The copy is made under the lock so the write sees a consistent list while other threads keep
	 * changing the live one; an empty list is still written, clearing that type's file.
	 */
	private void saveFavoriteList(String itemType) {
		LinkedList<Item> items;
		synchronized (this) {
			items = new LinkedList<Item>(itemFavoriteMap.get(itemType));
		}
		dataCache.addDataPersistent(UserCache.getInstance().getFavoriteFilePath(uid, itemType),
				new Cache<LinkedList<Item>>(items));
	}
	
	/**
	 * Maps icon-lookup names to the colType values compared in getColFavoritesByType; any
	 * unmatched name gives 1, the same as PLAYLIST.
	 */
	private int getColType(String itemType) {
		if (itemType.equals("ALBUM")) {
			return 5;
		} else if (itemType.equals("ARTIST")) {
			return 2;
		} else if (itemType.equals("PLAYLIST")) {
			return 1;
		} else {
			return 1;
		}
	}

	/**
	 * Returns an empty string when UserCache holds no uid, the type is empty or unknown, or no
	 * favorite has an icon. Otherwise it returns the static address of the first usable icon,
	 * scanning newest first.
	 */
	public String getFavouritesIconUrl(String itemType) {
		if (TextUtils.isEmpty(UserCache.getInstance().getUid()))
			return "";
		if (TextUtils.isEmpty(itemType))
			return "";
		if (itemType.equals("MUSIC")) {
			List<Music> musics = getMusicFavorites();
			if (musics != null && musics.size() != 0) {
				for (Music music : musics) {
					if (!TextUtils.isEmpty(music.getAlbumCover())) {
						return ItemCache.getInstance().getStaticAddr(music.getAlbumCover());
					}
				}
			} else {
				return "";
			}
		} else if (itemType.equals("ALBUM") || itemType.equals("ARTIST") || itemType.equals("PLAYLIST")) {
			// For ALBUM, ARTIST and PLAYLIST, each collection's own small icon is tried before its
			// artist's, and only then is the next collection checked.
			List<Col> cols = getColFavoritesByType(getColType(itemType));
			if (cols != null && cols.size() != 0) {
				for (Col col : cols) {
					if (!TextUtils.isEmpty(col.getSmIconID())) {
						return ItemCache.getInstance().getStaticAddr(col.getSmIconID());
					}
					if (col.getArtist() != null 
							&& !TextUtils.isEmpty(col.getArtist().getSmIconID())) {
						return ItemCache.getInstance().getStaticAddr(col.getArtist().getSmIconID());
					}
				}
			} else {
				return "";
			}
		} else if (itemType.equals("VIDEO")) {
			List<Video> videos = getVideoFavorites();
			if (videos != null && videos.size() != 0) {
				// Each video's own icon is tried before its artist's small icon.
				for (Video video : videos) {
					if (!TextUtils.isEmpty(video.getIconID())) {
						return ItemCache.getInstance().getStaticAddr(video.getIconID());
					}
					if ((video.getArtist() != null) 
							&& !TextUtils.isEmpty(video.getArtist().getSmIconID())) {
						return ItemCache.getInstance().getStaticAddr(video.getArtist().getSmIconID());
					}
				}
			} else {
				return "";
			}
		} else if (itemType.equals("EXCLUSIVE")) {
			List<Blog> blogs = getBlogFavorites();
			if (blogs != null && blogs.size() != 0) {
				// Blogs are checked only for their own icon.
				for (Blog blog : blogs) {
					if (!TextUtils.isEmpty(blog.getIconID())) {
						return ItemCache.getInstance().getStaticAddr(blog.getIconID());
					}
				}
			} else {
				return "";
			}
		}
		return "";
	}
}
