/*
 * Keeps one cached album bitmap for one music ID and loads it on demand. loadBitmap answers from
 * the cache when the ID matches. Otherwise it starts an asynchronous image load and returns null.
 * When that load finishes, the bitmap is stored through setBitmap, and a broadcast limited to this
 * package tells listeners to call loadBitmap again. All state is static, so every caller shares
 * the one slot.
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

public class CurrentAlbumIconCache
{

	public final static String CURRENT_ALBUM_ICON_CACHE_ACTION = "CURRENT_ALBUM_ICON_CACHE_ACTION";

	private static String musicID;

	private static String msgID;

	private static String colID;

	private static Bitmap cacheBitmap;

	private static Bitmap cacheMsgBitmap;

	private static Bitmap cacheColBitmap;
	
	/**
	 * Load requests made for the current musicID; reset to 0 whenever the ID changes.
	 */
	private static int count;

	public static Bitmap loadBitmap(final MusicFile musicItemInfo,
			final Context context)
	{
		Bitmap bitmap = null;
		if (musicItemInfo == null)
		{
			return null;
		}
		bitmap = getBitmap(musicItemInfo.getMusicID());
		if (bitmap != null)
		{
			return bitmap;
		}
		
		//clear cacheBitmap when musicID change
		if (musicID == null ||!musicID.equals(musicItemInfo.getMusicID())) 
		{
			count = 0;
			musicID = musicItemInfo.getMusicID();
			cacheBitmap = null;
		}
		
		//stop requesting the image after a limited number of attempts for the same music
		if (count > 10) 
		{
			return null;
		}
		count ++;
		final MusicFile music = musicItemInfo;
		MyImageLoader.loadAlbumImage(context, musicItemInfo,
				R.drawable.notification_icon_default, new SimpleImageLoadingListener()
				{
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage)
			{
					// Stores under the ID of the track that was requested, which may no longer be
					// the current one; a later call for another ID then sees a mismatch and resets
					// the slot and counter.
					setBitmap(loadedImage, music.getMusicID());
					sendLoadedIconBroadcast(context);
			}
		});
		return null;
	}

	private static void setBitmap(Bitmap b, String musicID)
	{
		if (cacheBitmap != null)
		{
			cacheBitmap = null;
		}
		CurrentAlbumIconCache.musicID = musicID;
		cacheBitmap = b;
	}

	private static Bitmap getBitmap(String musicID)
	{
		if (CurrentAlbumIconCache.musicID != null && CurrentAlbumIconCache.musicID.equals(musicID))
		{
			return cacheBitmap;
		}
		else
		{
			return null;
		}
	}

	private static Bitmap getMsgBitmap(String msgId)
	{
		if (msgID != null && msgID.equals(msgId))
		{
			return  cacheMsgBitmap;
		}
		else
		{
			return null;
		}
	}
	
	private static Bitmap getColBitmap(String colId)
	{
		if (colID != null && colID.equals(colId))
		{
			return cacheColBitmap;
		}
		else
		{
			return null;
		}
	}

	/**
	 * send broadcast that the album icon has been loaded
	 */
	private static void sendLoadedIconBroadcast(Context context)
	{
		Intent playIntent = new Intent(CURRENT_ALBUM_ICON_CACHE_ACTION);
		playIntent.setPackage(context.getPackageName());
		context.sendBroadcast(playIntent);
	}
}
