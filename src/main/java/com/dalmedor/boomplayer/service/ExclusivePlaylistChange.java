/*
 * Resets the player's current list type to 0 when the list behind it has become empty. Each method
 * handles one type: 1 for the local music list, 2 for favorites, 3 for history. A method changes
 * nothing unless the playlist exists, has that type and the list size is 0.
 */
package com.dalmedor.boomplayer.service;

import com.dalmedor.boomplayer.cache.FavoriteCache;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.UserCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.Playlist;

public class ExclusivePlaylistChange {

	// when the list backing the current play list type becomes empty, fall back to type 0
	public static void delMusicList() {
		Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
		if (playlist != null
				&& playlist.getPlayListType() == 1) {
			int list_size = LocalMusicController.getInstance()
					.getAllMusicList().size();
			if (list_size == 0) {
				// The playlist and, when present, the engine are both switched, so they report the
				// same type.
				playlist.setPlayListType(0);
				if (PalmMusicPlayer.getInstance().getPlayerEngineInterface() != null)
					PalmMusicPlayer.getInstance().getPlayerEngineInterface()
							.changeTrackListType(0);
			}
		}
	}

	public static void delFavoriteList() {
		Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
		if (playlist != null) {
			FavoriteCache favoriteCache = UserCache.getInstance()
					.getFavoriteCache();
			// A missing favorites cache leaves the type unchanged rather than counting as an empty
			// list.
			if (favoriteCache != null
					&& playlist.getPlayListType() == 2) {
				int list_size = favoriteCache.getMusicFavorites().size();
				if (list_size == 0) {
					playlist.setPlayListType(0);
					if (PalmMusicPlayer.getInstance().getPlayerEngineInterface() != null)
						PalmMusicPlayer.getInstance().getPlayerEngineInterface()
								.changeTrackListType(0);
				}
			}
		}
	}
	
	public static void delHistory() {
		Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
		if (playlist!= null && 
				playlist.getPlayListType()
				== 3) {
			int list_size = ItemCache.getInstance()
					.getHistoryPlaylistCache().getHistoryList().size();
			if (list_size == 0) {
				playlist.setPlayListType(0);
				if (PalmMusicPlayer.getInstance().getPlayerEngineInterface() != null)
					PalmMusicPlayer.getInstance().getPlayerEngineInterface()
							.changeTrackListType(0);
			}
		}
	}

}
