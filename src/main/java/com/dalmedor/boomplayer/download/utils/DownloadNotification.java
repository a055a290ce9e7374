/*
 * Shows two status-bar notifications for downloads, one while in progress and one on completion,
 * each under its own fixed ID. Each content intent is a broadcast with one shared action and
 * request code 0. A receiver that initNotificationBroadcast registers on PlayerService catches
 * these taps, and destroyNotification unregisters it. The receiver opens ControllerActivity or
 * DownloadDetailActivity depending on whether the main activity is alive. The static typeFlag
 * records the kind of notification last posted (0 in progress, 1 finished music, 2 any other
 * finished type), and the start and completed methods each cancel the other ID before posting.
 */
package com.dalmedor.boomplayer.download.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.widget.RemoteViews;

import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.service.PlayerService;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.guide.ControllerActivity;
import com.dalmedor.boomplayer.newUI.DownloadDetailActivity;
import com.dalmedor.boomplayer.newmodel.DownloadFile;
import com.dalmedor.boomplayer.utils.ConstantUtil;

public class DownloadNotification {

	/**
	 * Holds the time of the last progress post in ms. It is shared by all downloads, so the
	 * 2-second throttle applies across them, not per file.
	 */
	private static long lastUpdateTime = 0;
	public final static int DOWNLOADING_MUSIC_NOTIFY_ID = 667677;
	public final static int DOWNLOADED_MUSIC_NOTIFY_ID = 667678;
	private static BroadcastReceiver mNotificationBroadcastReceiver;
	/**
	 * Written by every posting method and read by the receiver instead of the broadcast's
	 * fromNotify extra, so a tap reports the type of the most recently posted notification.
	 */
	private static int typeFlag = 0;
	/**
	 * Registers on the service's context, so destroyNotification must be given the same service to
	 * unregister the receiver.
	 */
	public static void initNotificationBroadcast(PlayerService playerService) {
		IntentFilter filter = new IntentFilter();
		filter.addAction("notification.broadcast.filter.to_download");
		mNotificationBroadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
 			Intent jumIntent;
				// When the main activity is not alive, the app is entered through
				// ControllerActivity, and the extras below carry the download screen as the
				// target.
				if(!ConstantUtil.MAIN_ACTIVITY_IS_ALIVE)
					jumIntent = new Intent (MusicApplication.getInstance(), ControllerActivity.class);
					else
						jumIntent = new Intent (MusicApplication.getInstance(), DownloadDetailActivity.class);
				
				// NEW_TASK is needed because startActivity is called on the application context
				// rather than on an activity.
				jumIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				jumIntent.setAction(Intent.ACTION_MAIN);
				jumIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				
				jumIntent.putExtra("toActivity", "download_activity");
				jumIntent.putExtra("fromNotify", typeFlag);
Log.i("绝园的界界","DownliadNotify发送消息的存在："+typeFlag);
				MusicApplication.getInstance().startActivity(jumIntent);
				NotificationManager nm = (NotificationManager) MusicApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
				// Only a tap on the completed notification cancels it here; taps on the
				// in-progress one leave it in place.
				if(intent.getStringExtra("downloadType").equals("downloaded"))  {
					nm.cancel(DOWNLOADED_MUSIC_NOTIFY_ID);  //处理下载完毕状态“DOWNLOADED_MUSIC_NOTIFY_ID
				}
			}
		};
		playerService.registerReceiver(mNotificationBroadcastReceiver, filter);
	}

	/**
	 * Removes any completed notification and posts the in-progress one with AUTO_CANCEL. Later
	 * progress updates replace it under the same ID with NO_CLEAR instead.
	 */
	public static void startDownloadingNofication(String name) {

		Notification notification = new Notification();
		NotificationManager nm = (NotificationManager) MusicApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notification.icon = R.drawable.icon_downloading_status;
		notification.tickerText = MusicApplication.getInstance().getString(R.string.notify_downloading) + name;
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews remoteViews = new RemoteViews(MusicApplication.getInstance().getPackageName(), R.layout.notification_bar_downloading_layout);
		remoteViews.setTextViewText(R.id.tv_name, name);

		Intent intent = new Intent("notification.broadcast.filter.to_download");
		intent.putExtra("fromNotify", 0);  //正在下载通知你消息的跳转
		typeFlag  = 0;
		intent.putExtra("downloadType", "startDownload");
		// PendingIntent matching ignores extras, so with flags 0 all three methods get back the
		// same PendingIntent while it exists. That PendingIntent keeps the extras it was first
		// created with.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MusicApplication.getInstance(), 0, intent, 0);
		notification.contentIntent = pendingIntent;
		notification.contentView = remoteViews;

		nm.cancel(DOWNLOADED_MUSIC_NOTIFY_ID);
		nm.notify(DOWNLOADING_MUSIC_NOTIFY_ID, notification);

	}

	public static void updateDownloadingNofication(String name, int currentProgress, int maxProgress) {

		// 在onProgress方法里会频繁调这个方法,这里需要每隔2秒更新通知栏的进度
		long curTime = System.currentTimeMillis();
		// The first call always passes because lastUpdateTime starts at 0. For example, after a
		// post at time T, a call at T+1500 is dropped and one at T+2100 posts, so the final
		// progress before completion may never be shown.
		if (curTime - lastUpdateTime < 2000L)
			return;
		lastUpdateTime = curTime;

		Notification notification = new Notification();
		NotificationManager nm = (NotificationManager) MusicApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notification.icon = R.drawable.icon_downloading_status;
		notification.tickerText = MusicApplication.getInstance().getString(R.string.notify_downloading) + name;
		notification.when = System.currentTimeMillis();
		// NO_CLEAR stops the user from swiping the progress notification away. It replaces the
		// start notification under the same ID.
		notification.flags |= Notification.FLAG_NO_CLEAR;
		RemoteViews remoteViews = new RemoteViews(MusicApplication.getInstance().getPackageName(), R.layout.notification_bar_downloading_layout);
		remoteViews.setTextViewText(R.id.tv_name, name);
		// 设置进度条
		remoteViews.setProgressBar(R.id.down_progressbar, maxProgress, currentProgress, false);

		Intent intent = new Intent("notification.broadcast.filter.to_download");
		intent.putExtra("fromNotify", 0);  //正在下载通知你消息的跳转
		typeFlag = 0;
		intent.putExtra("downloadType", "updateDownload");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MusicApplication.getInstance(), 0, intent, 0);
		notification.contentIntent = pendingIntent;
		notification.contentView = remoteViews;
		nm.notify(DOWNLOADING_MUSIC_NOTIFY_ID, notification);
	}

	/**
	 * fileDownloadInfo and its item type must be non-null, because equals is called on
	 * getItemType.
	 */
	public static void startDownloadedNofication(DownloadFile fileDownloadInfo) {
		Notification notification = new Notification();
		NotificationManager nm = (NotificationManager) MusicApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		notification.icon = R.drawable.icon_downloaded_status;
		notification.tickerText = fileDownloadInfo.getName();
		notification.when = System.currentTimeMillis();
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews remoteViews = new RemoteViews(MusicApplication.getInstance().getPackageName(), R.layout.notification_bar_downloaded_layout);
		remoteViews.setTextViewText(R.id.tv_name, fileDownloadInfo.getName()); // 名称
		if (fileDownloadInfo.getItemType().equals("MUSIC"))
			remoteViews.setTextViewText(R.id.tv_content, MusicApplication.getInstance().getString(R.string.notify_downloaded_to_click));

		else
			remoteViews.setTextViewText(R.id.tv_content, MusicApplication.getInstance().getString(R.string.notify_downloaded_to_click));
		
		// "MUSIC" gives 1 and any other type gives 2. This local shadows the static field, so the
		// field is assigned explicitly through the class name below.
		int typeFlag = fileDownloadInfo.getItemType().equals("MUSIC") ? 1 : 2;
		Log.i("绝园的界界","DownliadNotify监听到的存在："+typeFlag);
		Intent intent = new Intent("notification.broadcast.filter.to_download");
		intent.putExtra("fromNotify", typeFlag);
		DownloadNotification.typeFlag = typeFlag;
		intent.putExtra("downloadType", "downloaded");
		PendingIntent pendingIntent = PendingIntent.getBroadcast(MusicApplication.getInstance(), 0, intent, 0);

		notification.contentIntent = pendingIntent;
		notification.contentView = remoteViews;
		
		// The in-progress notification is cancelled before the completed one is posted, so the two
		// do not show together after a finish.
		nm.cancel(DOWNLOADING_MUSIC_NOTIFY_ID);
		nm.notify(DOWNLOADED_MUSIC_NOTIFY_ID, notification);

	}

	/**
	 * Clears only the in-progress notification and leaves any completed one.
	 */
	public static void delDownloadingNotification() {
		NotificationManager nm = (NotificationManager) MusicApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(DOWNLOADING_MUSIC_NOTIFY_ID);
	}


	/**
	 * The null check covers a call made before initNotificationBroadcast has registered anything.
	 */
	public static void destroyNotification(PlayerService playerService) {
		if (mNotificationBroadcastReceiver != null)
			playerService.unregisterReceiver(mNotificationBroadcastReceiver);
		
	}
}
