/*
 * Keeps one album cover for one music ID and fetches it asynchronously on a miss. When a fetch
 * completes, the bitmap is stored under that track's ID and a package-local broadcast is sent,
 * which PlayerNotification takes as the cue to redraw with the cached cover. Requests for a single
 * ID are capped so an image that keeps failing is not asked for forever.
 */
package com.dalmedor.boomplayer.service;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.telnovel.boomplayer.pad.R;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.utils.MyImageLoader;

public class PlayerNotificationCurrentAlbumIconCache {
	public static final String CURRENT_ALBUM_ICON_CACHE_ACTION="CURRENT_ALBUM_ICON_CACHE_ACTION";
    /**
     * Load requests made for the current musicID; reset when the ID changes.
     */
    private static int count;
	private static String musicID;
	private static String msgID;
	private static String colID;
	private static Bitmap cacheBitmap;
	private static Bitmap cacheMsgBitmap;
	private static Bitmap cacheColBitmap;
	public static Bitmap loadBitmap(final MusicFile musicFile,final  Context context) {
		if(musicFile==null)
			return null;
		Bitmap bitmap = getBitmap(musicFile.getMusicID());
		if (bitmap == null) {
			// A different track drops the old cover and restarts the request count.
			if (musicID==null||!musicID.equals(musicFile.getMusicID())) {
				count = 0;
				musicID = musicFile.getMusicID();
				cacheBitmap = null;
			}
			// stop requesting the cover after repeated attempts for the same track
			if (count > 10) {
				// Requests go out while count is 0 to 10, so 11 are made for one ID before calls
				// return null without loading.
				return null;
			} else {
				count++;
				MyImageLoader.loadAlbumImage(context,musicFile,R.drawable.icon_notification_default_cd , new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						// Stores the cover under the loaded track's ID even if the selection has
						// changed since; the receiver redraws for whatever track is selected now.
						setBitmap(loadedImage, musicFile.getMusicID());
						sendLoadedIconBroadcast(context);
					}
				});
			}
		} else {
			return bitmap;
		}
		// A miss returns null right away; the caller shows the default CD image.
		return null;
	}

	private static void setBitmap(Bitmap bitmap, String musicID) {
		if (cacheBitmap != null) {
			cacheBitmap = null;
		}
		// Setting musicID along with the bitmap is what lets getBitmap hit for that ID.
		PlayerNotificationCurrentAlbumIconCache.musicID = musicID;
		cacheBitmap = bitmap;
	}
	
	private static void sendLoadedIconBroadcast(Context context) {
		Intent playIntent = new Intent(CURRENT_ALBUM_ICON_CACHE_ACTION);
		// No token is added; PlayerNotification's receiver accepts this action without one.
		playIntent.setPackage(context.getPackageName());
		context.sendBroadcast(playIntent);
	}

	/**
	 * A hit needs an exact ID match; a null argument or no stored ID returns null.
	 */
	private static Bitmap getBitmap(String musicID) {
		if (PlayerNotificationCurrentAlbumIconCache.musicID != null && PlayerNotificationCurrentAlbumIconCache.musicID.equals(musicID)) {
			return cacheBitmap;
		}
		return null;
	}
	
	/**
	 * The same single-slot lookup as getBitmap, for the msgID slot.
	 */
	private static Bitmap getMsgBitmap(String msgID) {
		if (PlayerNotificationCurrentAlbumIconCache.msgID != null && PlayerNotificationCurrentAlbumIconCache.msgID.equals(msgID)) {
			return cacheMsgBitmap;
		}
		return null;
	}
	
	/**
	 * The same single-slot lookup as getBitmap, for the colID slot.
	 */
	private static Bitmap getColBitmap(String colID) {
		if (PlayerNotificationCurrentAlbumIconCache.colID != null && PlayerNotificationCurrentAlbumIconCache.colID.equals(colID)) {
			return cacheColBitmap;
		}
		return null;
	}
}
