package com.dalmedor.boomplayer.cache;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.dalmedor.boomplayer.media.Playlist;

/**
 * The current play queue, persisted to the app-private file FileCache.PRIVATE_PLAYLIST so it
 * survives a restart.
 */
public class PlaylistCache {

	/**
	 * The saved queue, or null when none was saved or it cannot be read.
	 */
	public Playlist getPlayList() {
		try {
			JsonElement json = FileCache.readFromPrivate(FileCache.PRIVATE_PLAYLIST);
			if (json != null) {
				return new Gson().fromJson(json, Playlist.class);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * The JSON is built on the calling thread, so the queued task writes a snapshot that later
	 * edits cannot change.
	 */
	public void savePlayList(Playlist playlist) {
		if (playlist == null) {
			return;
		}
		final String json = new Gson().toJson(playlist);
		SyncCacheManager.getInstance().addTask(new CacheTask(FileCache.PRIVATE_PLAYLIST) {
			@Override
			public void run() {
				FileCache.writeToPrivate(json, FileCache.PRIVATE_PLAYLIST);
			}
		});
	}
}
