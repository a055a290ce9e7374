/*
 * Turns a download tap on a song, a collection or a video into either an information dialog or a
 * request queued on DownloadController. It also shows the premium and coin top-up prompts and
 * launches the package installer for a downloaded APK. The song and video paths first check
 * whether the item is already in the downloading queue, then whether a local copy exists, and
 * isSub decides whether a DRM copy counts as downloaded. When a non-subscription download meets a
 * local DRM copy, that copy is deleted through LocalMusicController, and the new download is
 * queued only when the Handler given to the delete receives a message.
 */
package com.dalmedor.boomplayer.download.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.CardRechargeActivity;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.home.PremiumActivity;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newmodel.ColDetail;
import com.dalmedor.boomplayer.newmodel.Music;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newmodel.VideoFile;

import java.io.File;
import java.util.List;

/**
 * 分装下载逻辑
 * 
 * @ClassName DownloadDecorator
 */
public class DownloadDecorator {

	/**
	 * The checks run in order: a queued download wins over everything, any cached copy counts as
	 * downloaded when isSub is true, and only a non-DRM copy counts when isSub is false. For
	 * example, isSub false with a cached DRM copy that is not queued fails the first three tests
	 * and replaces the copy.
	 */
	public static void clickDownloadMusic(Activity activity, Music fileInfo, boolean isSub) {
		MusicFile cacheInfo = LocalMusicCache.getInstance().getMusic(fileInfo.getMusicID());
		if (FileDownloaderCache.getInstance().isExistDownloadingQueueByMusicID(fileInfo.getMusicID())) {
			CommonDialog.showRs(activity, activity.getString(R.string.pop_file_downloading));
		} else if (isSub && cacheInfo != null) {
			CommonDialog.showRs(activity, activity.getString(R.string.pop_file_downloaded));
		} else if (!isSub && cacheInfo != null && !cacheInfo.isDrm()) {
			CommonDialog.showRs(activity, activity.getString(R.string.pop_file_downloaded));
		} else if (!isSub && cacheInfo != null && cacheInfo.isDrm()) {
			// With no Looper argument the Handler binds to the calling thread's Looper. The new
			// MusicFile is built from fileInfo, not from the cached entry.
			Handler delCallbackHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					DownloadController.getInstance().addDownloadingMusic((MusicFile.newMusicFile(fileInfo)), isSub);
				};
			};
			LocalMusicController.getInstance().delMusic(cacheInfo.getMusicID(), delCallbackHandler);
		} else {
			// Reached when the song is neither queued nor cached, for example isSub true with no
			// local copy.
			DownloadController.getInstance().addDownloadingMusic((MusicFile.newMusicFile(fileInfo)), isSub);
		}
	}
	

	/**
	 * No queued or already-downloaded check is made here, so every song in fileInfoList is handed
	 * on. DRM copies are deleted with a null callback, and the queuing below follows those calls
	 * directly. colType 1 is treated as a playlist: it is recorded in the download playlist cache
	 * and queued as a collection. Any other value is queued as an album, and both carry colID and
	 * colCoin.
	 */
	public static void clickDownloadCol(ColDetail colDetail,Activity activity,int colCoin, List<Music> fileInfoList, boolean isSub) {
		for (Music musicItemInfo : fileInfoList) {
			MusicFile cacheInfo = LocalMusicCache.getInstance().getMusic(musicItemInfo.getMusicID());
			if (!isSub && cacheInfo != null && cacheInfo.isDrm()) {
				LocalMusicController.getInstance().delMusic(cacheInfo.getMusicID(), null);
			}
		}
		
		//如果是playlist，更新本地下载缓存
		if(colDetail.getColType()==1)
			ItemCache.getInstance().getDownloadPlaylistCache().addCol(colDetail,isSub);
		// Same colType test as above, so a playlist's cache entry is written before its download
		// is queued.
		if(colDetail.getColType()==1)
			DownloadController.getInstance().addDownloadingCol(MusicFile.newMusicFiles(fileInfoList), isSub,colDetail.getColID(),colCoin);
		else
			DownloadController.getInstance().addDownloadingAlbum(MusicFile.newMusicFiles(fileInfoList), isSub,colDetail.getColID(),colCoin);
	}

	/**
	 * Uses the same order of checks as clickDownloadMusic and passes coin on to the queue. The DRM
	 * case is resolved inside the final else with a second getVideo lookup for the same ID.
	 */
	public static void clickDownloadVideo(Activity activity, Video fileInfo, boolean isSub, int coin) {
		VideoFile cacheInfo = LocalMusicCache.getInstance().getVideo(fileInfo.getVideoID());
		if (FileDownloaderCache.getInstance().isExistDownloadingQueueByVideoID(fileInfo.getVideoID())) {
			CommonDialog.showRs(activity, activity.getString(R.string.pop_file_downloading));
		} else if (isSub && cacheInfo != null) {
			CommonDialog.showRs(activity, activity.getString(R.string.pop_file_downloaded));
		} else if (!isSub && cacheInfo != null && !cacheInfo.isDrm()) {
			CommonDialog.showRs(activity, activity.getString(R.string.pop_file_downloaded));
		} else {
			VideoFile videoInfo = LocalMusicCache.getInstance().getVideo(fileInfo.getVideoID());
			if (!isSub && videoInfo != null && videoInfo.isDrm()) {
				// As in the music path, the video is queued only when delVideo's work sends this
				// Handler a message.
				Handler delCallbackHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						DownloadController.getInstance().addDownloadingVideo(VideoFile.newVideoFile(fileInfo), isSub,coin);
					};
				};
				LocalMusicController.getInstance().delVideo(videoInfo.getVideoID(), delCallbackHandler);
			} else {
				DownloadController.getInstance().addDownloadingVideo(VideoFile.newVideoFile(fileInfo), isSub,coin);
			}
		}
	}
	
	public static void installAppFile(String filePath) {
		if (filePath != null) {
			File file = new File(filePath);
			if (file.exists()) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
					// started from the application context, so a new task is required
					intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
					// The authority must match a provider declared in the manifest, and the file
					// must lie under one of its configured paths, or getUriForFile throws
					// IllegalArgumentException.
					Uri contentUri= FileProvider.getUriForFile(MusicApplication.getInstance(), "com.telnovel.boomplayer.pad.fileprovider", new File(filePath));
					intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
				} else {
					intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				MusicApplication.getInstance().startActivity(intent);
			}
		}
	}
	
	/**
	 * Only the first listener is supplied, and its refreshAdapter callback starts PremiumActivity
	 * from the same activity that showed the dialog.
	 */
	public static void notVip(Activity activity){
		CommonDialog.showComfirmDialog(activity, activity.getString(R.string.sync_no_vip), activity.getString(R.string.be_vip_learn_more), activity.getString(R.string.be_vip_later), new DialogRefreshListener() {
			@Override
			public void refreshAdapter(Object obj) {
				Intent intent = new Intent(activity, PremiumActivity.class);
				activity.startActivity(intent);
			}
		},null, false);
	}
	
	
	/**
	 * Same pattern for a coin shortfall: the supplied listener opens CardRechargeActivity.
	 */
	public static void noCoin(Activity activity){
		CommonDialog.showYesAndCancelBlurDialog(activity,activity.getString(R.string.not_enough_coins),new DialogRefreshListener() {
			@Override
			public void refreshAdapter(Object obj) {
				Intent intent = new Intent(activity, CardRechargeActivity.class);
				activity.startActivity(intent);
			}
		},null);
	}
	

}
