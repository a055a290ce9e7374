/*
 * Builds count labels for tracks, playlists, videos, albums, artists and articles from string
 * resources. Each method picks the plural resource when the count is above 1, and the singular one
 * otherwise, which includes 0 and negative counts. It then hands the placeholder
 * "{$targetNumber}", the count as text and the chosen template to ConstantUtil.replace. The
 * templates are read through the MusicApplication instance, so that instance must exist before any
 * call.
 */
package com.dalmedor.boomplayer.custom;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.utils.ConstantUtil;

public class CustomViewUtil {
	
	/**
	 * Track labels get no trailing space.
	 */
	public static String getReplaceTracksCount(int countInt) {
		String countStr = "";
		if(countInt > 1) {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_total_songs_count));
		}else {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_total_songs_count_single));
		}
		return countStr;
	}
	
	/**
	 * Playlist labels get a trailing space after the template.
	 */
	public static String getReplaceColsCount(int countInt) {
		String countStr = "";
		if(countInt > 1) {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_favourites_playlist_count) + " ");	
		}else {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_favourites_playlist_count_single) + " ");	
		}
		return countStr;
	}
	
	/**
	 * Video labels also get a trailing space; a count of 1 reads the singular video resource.
	 */
	public static String getReplaceVideosCount(int countInt) {
		String countStr = "";
		if(countInt > 1) {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_total_videos_count) + " ");	
		}else {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_total_video_count) + " ");	
		}
		return countStr;
	}
	
	/**
	 * Album labels get a trailing space in both forms.
	 */
	public static String getReplaceAlbumsCount(int countInt) {
		String countStr = "";
		if(countInt > 1) {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_favourites_albums_count) + " ");	
		}else {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_favourites_albums_count_single) + " ");	
		}
		return countStr;
	}
	
	/**
	 * Artist labels get a trailing space in both forms.
	 */
	public static String getReplaceArtistsCount(int countInt) {
		String countStr = "";
		if(countInt > 1) {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_favourites_artists_count) + " ");	
		}else {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_favourites_artists_count_single) + " ");	
		}
		return countStr;
	}
	
	/**
	 * Article labels use the same above-1 choice between plural and singular templates.
	 */
	public static String getReplaceArticlesCount(int countInt) {
		String countStr = "";
		if(countInt > 1) {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_favourites_articles_count) + "");	
		}else {
			countStr = ConstantUtil.replace("{$targetNumber}", ""+countInt, MusicApplication.getInstance().getString(R.string.replace_favourites_articles_count_single) + " ");	
		}
		return countStr;
	}
	
}
