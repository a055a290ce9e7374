/*
 * Keeps a most-recent-first history of cols in memory, loaded from and saved to a private JSON
 * file. The constructor puts a placeholder col of type -1 at index 0, and addHistory inserts new
 * cols right after it. Each change serializes the whole list and queues the write on
 * SyncCacheManager.
 */
package com.dalmedor.boomplayer.cache;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.newmodel.Col;
import com.dalmedor.boomplayer.newmodel.Ower;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class HistoryPlayColCache {
	private LinkedList<Col> mHistoryList;

	private static final int MAX_COUNT = 50;

	public HistoryPlayColCache()  {
		try {
			// A missing file, a stored value that is not an array, or a parse error leaves the
			// list null, and it then starts empty.
			JsonArray jsonObject = (JsonArray) FileCache.readFromPrivate(FileCache.PRIVATE_HISTORY_PLAYLIST_COL);
			if (jsonObject != null) {
				Gson gson = new Gson();
				Type type = new TypeToken<LinkedList<Col>>() {
				}.getType();
				mHistoryList = gson.fromJson(jsonObject, type);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mHistoryList == null) {
			mHistoryList = new LinkedList<Col>();
		}

		// the first entry is always a placeholder col of type -1
		if (mHistoryList.size() == 0 || mHistoryList.get(0).getColType() != -1) {
			Col col = new Col();
			col.setColType(-1);
			col.setColID("0");
			col.setOwner(new Ower());
			mHistoryList.addFirst(col);
		}
	}

	private void save() {
		if (mHistoryList != null) {
			Gson gson = new Gson();
			Type type = new TypeToken<LinkedList<Col>>() {
			}.getType();
			// The JSON is built here on the calling thread, so the queued write stores this
			// snapshot even if the list changes before it runs.
			final String msgbuffer = gson.toJson(mHistoryList, type);
			CacheTask cacheTask = new CacheTask(FileCache.PRIVATE_HISTORY_PLAYLIST_COL) {

				@Override
				public void run() {
					FileCache.writeToPrivate(msgbuffer, FileCache.PRIVATE_HISTORY_PLAYLIST_COL);
				}

			};
			SyncCacheManager.getInstance().addTask(cacheTask);
		}
	}

	/**
	 * Ignores null and placeholder cols, trims to MAX_COUNT, then drops an earlier entry with the
	 * same col ID. It then puts the placeholder back in front of the new col. Example: with 50
	 * entries and a new ID, removing the placeholder leaves 49, and adding col and placeholder
	 * gives 51; the next call trims back to 50 first.
	 */
	public void addHistory(Col col) {
		if (col == null || col.getColType() == -1 || mHistoryList.size() == 0)
			return;
		while (mHistoryList.size() > MAX_COUNT) {
			mHistoryList.removeLast();
		}
		for (int i = 0; i < mHistoryList.size(); i++) {
			if ((mHistoryList.get(i)).getColID().equals(col.getColID())) {
				mHistoryList.remove(i);
				break;
			}
		}
		Col lastPlay = mHistoryList.remove(0);
		mHistoryList.addFirst(col);
		mHistoryList.addFirst(lastPlay);
		save();
	}

	public void removeHistory(Col col) {
		if (col != null) {
			List<Col> list = new ArrayList<Col>();
			list.add(col);
			removeHistory(list);
		}
	}

	public void removeHistory(List<Col> colList) {
		if (colList == null || colList.size() == 0 || mHistoryList == null) {
			return;
		}
		for (Iterator<Col> iterator = mHistoryList.iterator(); iterator.hasNext();) {
			Col col = iterator.next();
			// Matching uses Col.equals through contains, not the col ID that addHistory compares.
			if (colList.contains(col)) {
				iterator.remove();
			}
		}
		save();
	}

	public List<Col> getHistoryList() {
		// Returns the live list with the placeholder at index 0, so changes made by callers reach
		// this cache but are not saved.
		return mHistoryList;
	}
	
	public int getHistorySize() {
		return mHistoryList != null ? mHistoryList.size() : 0;
	}
}
