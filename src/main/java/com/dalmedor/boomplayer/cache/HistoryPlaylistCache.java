/*
 * Keeps a most-recent-first history of played music files, loaded from and saved to a private JSON
 * file. Every public method is synchronized on the instance, and entries are matched by music ID.
 * Each change serializes the list and queues the write on SyncCacheManager.
 */
package com.dalmedor.boomplayer.cache;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HistoryPlaylistCache {
    private LinkedList<MusicFile> mHistoryList;

    private static final int MAX_COUNT = 100;

    public HistoryPlaylistCache()  {
        try {
            // Any read failure, including a stored value that is not an array, leaves an empty
            // list.
            JsonArray jsonObject = (JsonArray) FileCache.readFromPrivate(FileCache.PRIVATE_HISTORY_PLAYLIST);
            if (jsonObject != null) {
                Gson gson = new Gson();
                Type type = new TypeToken<LinkedList<MusicFile>>() {
                }.getType();
                mHistoryList = gson.fromJson(jsonObject, type);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (mHistoryList == null) {
            mHistoryList = new LinkedList<MusicFile>();
        }
    }

    private void save() {
        if (mHistoryList != null) {
            Gson gson = new Gson();
            Type type = new TypeToken<LinkedList<MusicFile>>() {
            }.getType();
            final String msgbuffer = gson.toJson(mHistoryList, type);
            CacheTask cacheTask = new CacheTask(FileCache.PRIVATE_HISTORY_PLAYLIST) {

                @Override
                public void run() {
                    FileCache.writeToPrivate(msgbuffer, FileCache.PRIVATE_HISTORY_PLAYLIST);
                }

            };
            SyncCacheManager.getInstance().addTask(cacheTask);
        }
    }

    /**
     * Trims to MAX_COUNT before adding, so the list can reach 101 entries. With 100 entries and a
     * new ID, nothing is dropped and the new file makes 101; the next call trims back to 100
     * first. A file whose ID is already present moves to the front instead of appearing twice.
     */
    public synchronized void addHistory(MusicFile itemInfo) {
        if (itemInfo == null)
            return;
        while (mHistoryList.size() > MAX_COUNT) {
            mHistoryList.removeLast();
        }
        for (int i = 0; i < mHistoryList.size(); i++) {
            if ((mHistoryList.get(i)).getMusicID().equals(itemInfo.getMusicID())) {
                mHistoryList.remove(i);
                break;
            }
        }
        mHistoryList.addFirst(itemInfo);
        save();
    }

    public synchronized void removeHistory(MusicFile itemInfo) {
        if (itemInfo == null) {
            return;
        }
        for (Iterator<MusicFile> iterator = mHistoryList.iterator(); iterator.hasNext();) {
            MusicFile musicItemInfo = iterator.next();
            if (musicItemInfo.getMusicID().equals(itemInfo.getMusicID())) {
                // Removes the found object and breaks at once, so the iterator is not advanced
                // after the list changed. save runs only when a match was found.
                mHistoryList.remove(musicItemInfo);
                save();
                break;
            }
        }
    }

    public synchronized void removeHistorys(List<Music> musicItemInfos) {
    	if (musicItemInfos == null) {
            return;
        }
    	// Maps each ID to its entry in one pass, so every given music is looked up by ID instead
    	// of scanning the list. If IDs repeat, only the last entry for an ID is removed.
    	Map<String, MusicFile> historyHashMap = new HashMap<>();
    	for (MusicFile musicItemInfo : mHistoryList) {
			historyHashMap.put(musicItemInfo.getMusicID(), musicItemInfo);
		}
    	for (Music music : musicItemInfos) {
    		if (historyHashMap.containsKey(music.getMusicID())) {
    			mHistoryList.remove(historyHashMap.get(music.getMusicID()));
			}
		}
        // Saves even when nothing was removed.
        save();
    }

    public synchronized List<MusicFile> getHistoryList() {
        // Returns a copy taken under the lock, so callers can iterate it while other threads
        // change the history.
        return new ArrayList<>(mHistoryList);
    }
}
