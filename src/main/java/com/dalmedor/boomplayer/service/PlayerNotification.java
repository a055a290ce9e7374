/*
 * Builds and keeps up the foreground media-control notification for the player service, with a
 * large and a small layout for the current track. initNotification has to run first: it registers
 * one receiver for the five control actions and the cover-loaded action, creates the channel on
 * API 26+, and builds the PendingIntents that the layouts' buttons fire. displayNotifcation then
 * fills both layouts from the track and mode and posts them through startForeground.
 * closeNotification drops the notification and marks it closed, so later calls draw nothing until
 * a MODE_PLAY call. The closed flag, the last track and the PendingIntents are static state shared
 * by all these calls.
 */
package com.dalmedor.boomplayer.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.RemoteViews;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.service.PlayerService;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newUI.MainActivity;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.utils.ConstantUtil;

public class PlayerNotification {

	/**
	 * Modes for displayNotifcation; only MODE_PLAY reopens a notification that has been closed.
	 */
	public static final int MODE_PLAY = 0;
	public static final int MODE_PAUSE = 1;
	public static final int MODE_STOP = 2;
	public static final int MODE_COVER = 4;
	public static final int MODE_NO_SONG = 5;
	public static final int MODE_PLAY_MODE = 6;

	/**
	 * A fixed id, so each post replaces the same notification and closeNotification can cancel it.
	 */
	private static final int PLAYING_NOTIFY_ID = 667667;
	/** The channel the notification is posted on from API 26, where one is required. */
	private static final String CHANNEL_ID = "playback";
	/**
	 * Extra key under which the control PendingIntents carry mBroadcastToken.
	 */
	private static final String EXTRA_BROADCAST_TOKEN = "notification.broadcast.extra.token";
	/**
	 * A random value made once per class load; the receiver drops control broadcasts that do not
	 * carry it.
	 */
	private static final String mBroadcastToken = UUID.randomUUID().toString();
	private static BroadcastReceiver mNotificationBroadcastReceiver;
	/**
	 * Starts true, so no notification is drawn before the first MODE_PLAY call.
	 */
	private static boolean mIsNotifyClosed = true;
	/**
	 * The last non-null track seen, so a later call that resolves no track still shows the
	 * previous title and artist.
	 */
	private static MusicFile mCurrMusicFile;
	private static PendingIntent mPrevPendingIntent;
	private static PendingIntent mPlayPausePendingIntent;
	private static PendingIntent mNextTrackPendingIntent;
	private static PendingIntent mExitTrackPendingIntent;
	private static PendingIntent mPlayModePendingIntent;

	/**
	 * Call once before displayNotifcation; the PendingIntents that the layouts attach are only
	 * assigned here.
	 */
	public static void initNotification(final PlayerService playerService, final TelephonyManager mTelephonyManager) {
		initNotificationBroadcast(playerService,mTelephonyManager);
	}

	private static void initNotificationBroadcast(final PlayerService playerService,final TelephonyManager mTelephonyManager) {
		IntentFilter filter = new IntentFilter("notification.broadcast.filter.prev");
		filter.addAction("notification.broadcast.filter.next");
		filter.addAction("notification.broadcast.filter.exit");
		filter.addAction("notification.broadcast.filter.play_pause");
		filter.addAction("notification.broadcast.filter.play_mode");
		filter.addAction(PlayerNotificationCurrentAlbumIconCache.CURRENT_ALBUM_ICON_CACHE_ACTION);

		mNotificationBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// The cover-loaded broadcast carries no token, so it is the one action let through
				// without it; every control action must carry the matching token.
				if (!PlayerNotificationCurrentAlbumIconCache.CURRENT_ALBUM_ICON_CACHE_ACTION.equals(intent.getAction())
						&& !mBroadcastToken.equals(intent.getStringExtra(EXTRA_BROADCAST_TOKEN))) {
					return;
				}
				if ("notification.broadcast.filter.prev".equals(intent.getAction())) {
					// Prev, next and play/pause are ignored while a call is ringing or active;
					// only CALL_STATE_IDLE lets them through.
					if (mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
						getPlayerEngine().prev();
					}
				} else if ("notification.broadcast.filter.next".equals(intent.getAction())) {
					if (mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
						getPlayerEngine().next();
					}
				} else if ("notification.broadcast.filter.exit".equals(intent.getAction())) {
					// Exit does not stop anything here; it is passed on as an app-wide exit
					// broadcast limited to this package.
					Intent exitAppIntent = new Intent("operation.broadcast.action.exit");
					exitAppIntent.setPackage(MusicApplication.getInstance().getPackageName());
					MusicApplication.getInstance().sendBroadcast(exitAppIntent);
				} else if ("notification.broadcast.filter.play_pause".equals(intent.getAction())) {
					if (mTelephonyManager.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
						if (getPlayerEngine().isPlaying()) {
							getPlayerEngine().pause();
						} else {
							getPlayerEngine().play(false);
						}
					}
				} else if ("notification.broadcast.filter.play_mode".equals(intent.getAction())) {
					// Play-mode switching is not gated on the call state.
					getPlayerEngine().switchPlayModel();
				} else if (PlayerNotificationCurrentAlbumIconCache.CURRENT_ALBUM_ICON_CACHE_ACTION.equals(intent.getAction())) {
					Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
					if (playlist != null) {
						MusicFile musicItemInfo = playlist.getSelectedTrack();
						if (musicItemInfo != null) {
							// A null track makes displayNotifcation look up the selected track
							// itself; MODE_COVER redraws with the cover that the cache now holds.
							displayNotifcation(playerService, null, MODE_COVER,PlayerNotificationCurrentAlbumIconCache.loadBitmap(musicItemInfo, context));
						}
					}
				}
			}
		};
		
		// Registered on the service context, so destroyNotification must be given the same service
		// to unregister it.
		playerService.registerReceiver(mNotificationBroadcastReceiver, filter);
		// Low importance keeps the channel from making a sound for each track update.
		if (Build.VERSION.SDK_INT >= 26) {
			((NotificationManager) playerService.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(
					new NotificationChannel(CHANNEL_ID, playerService.getString(R.string.playback_channel), NotificationManager.IMPORTANCE_LOW));
		}
		Intent coseIntent = new Intent("notification.broadcast.filter.prev");
		Intent playIntent = new Intent("notification.broadcast.filter.play_pause");
		Intent nextIntent = new Intent("notification.broadcast.filter.next");
		Intent exitIntent = new Intent("notification.broadcast.filter.exit");
		Intent playModeIntent = new Intent("notification.broadcast.filter.play_mode");
		// setPackage keeps each broadcast inside this app, and the token makes the receiver accept
		// it.
		for (Intent controlIntent : new Intent[] { coseIntent, playIntent, nextIntent, exitIntent, playModeIntent }) {
			controlIntent.setPackage(playerService.getPackageName());
			controlIntent.putExtra(EXTRA_BROADCAST_TOKEN, mBroadcastToken);
		}
		// All five use request code 0 but differ in action, so they stay separate PendingIntents;
		// FLAG_UPDATE_CURRENT puts the new token into any existing one on re-init.
		mPrevPendingIntent = PendingIntent.getBroadcast(playerService, 0, coseIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mPlayPausePendingIntent = PendingIntent.getBroadcast(playerService, 0, playIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mNextTrackPendingIntent = PendingIntent.getBroadcast(playerService, 0, nextIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mExitTrackPendingIntent = PendingIntent.getBroadcast(playerService, 0, exitIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mPlayModePendingIntent = PendingIntent.getBroadcast(playerService, 0, playModeIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

	/**
	 * Draws nothing while the closed flag is set, so a pause, stop or cover update after
	 * closeNotification has no effect.
	 */
	public static void displayNotifcation(PlayerService playerService, MusicFile playlistEntry, int mode, Bitmap bitmap) {
		if (null == playlistEntry) {
			Playlist playlist =PalmMusicPlayer.getInstance().getPlaylist();
			if (null != playlist) {
				playlistEntry = playlist.getSelectedTrack();
			}
		}

		if (mode == MODE_PLAY) {
			mIsNotifyClosed = false;
		}

		// A null entry keeps the previous mCurrMusicFile rather than clearing it.
		if (null != playlistEntry) {
			mCurrMusicFile = playlistEntry;
		}

		if (!mIsNotifyClosed) {
			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(playerService, CHANNEL_ID);

			Intent intent = new Intent(playerService, MainActivity.class);
			intent.setAction(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);

			// Request code 100 keeps this activity intent apart from the code-0 broadcast intents;
			// a tap opens MainActivity as a launcher start.
			PendingIntent contentIntent = PendingIntent.getActivity(playerService, 100, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			RemoteViews rv = new RemoteViews(playerService.getPackageName(), R.layout.notification_bar_lyaout);
			RemoteViews rvSmall = new RemoteViews(playerService.getPackageName(), R.layout.notification_small_bar_lyaout);

			// The small layout wires only play/pause, next and exit; prev and play order are on
			// the large layout alone.
			rvSmall.setOnClickPendingIntent(R.id.ib_play_pause, mPlayPausePendingIntent);
			rvSmall.setOnClickPendingIntent(R.id.ib_next, mNextTrackPendingIntent);
			rvSmall.setOnClickPendingIntent(R.id.ib_exit, mExitTrackPendingIntent);

			rv.setOnClickPendingIntent(R.id.ib_play_prev, mPrevPendingIntent);
			rv.setOnClickPendingIntent(R.id.ib_play_pause, mPlayPausePendingIntent);
			rv.setOnClickPendingIntent(R.id.ib_next, mNextTrackPendingIntent);
			rv.setOnClickPendingIntent(R.id.ib_exit, mExitTrackPendingIntent);
			rv.setOnClickPendingIntent(R.id.playOrderButton, mPlayModePendingIntent);

			if (null != mCurrMusicFile) {
				rv.setTextViewText(R.id.tv_name, mCurrMusicFile.getName());
				rvSmall.setTextViewText(R.id.tv_name, mCurrMusicFile.getName());
				
				// Artist name comes from the artist object first, then the artist string; e.g. no
				// artist object and an empty string leave "", which shows the unknown text.
				String sigerName ="";
				if(mCurrMusicFile.getBeArtist()!=null) {
					sigerName = mCurrMusicFile.getBeArtist().getName();
				}else if(!TextUtils.isEmpty(mCurrMusicFile.getArtist())){
					sigerName = mCurrMusicFile.getArtist();
				}
				
				if(TextUtils.isEmpty(sigerName)) {
					rv.setTextViewText(R.id.tv_artist, playerService.getString(R.string.unknown));
					rvSmall.setTextViewText(R.id.tv_artist, playerService.getString(R.string.unknown));
				}else {
					rv.setTextViewText(R.id.tv_artist, sigerName);
					rvSmall.setTextViewText(R.id.tv_artist, sigerName);
				}
			} else {
				rv.setTextViewText(R.id.tv_name, playerService.getString(R.string.unknown));
				rv.setTextViewText(R.id.tv_artist, playerService.getString(R.string.unknown));
				rvSmall.setTextViewText(R.id.tv_name, playerService.getString(R.string.unknown));
				rvSmall.setTextViewText(R.id.tv_artist, playerService.getString(R.string.unknown));
			}

			// Paused or stopped shows the start icon, playing shows the pause icon.
			if (mode == MODE_PLAY || mode == MODE_PAUSE || mode == MODE_STOP) {
				if (mode == MODE_PAUSE || mode == MODE_STOP) {
					rv.setImageViewResource(R.id.ib_play_pause, R.drawable.icon_notification_big_start);
					rvSmall.setImageViewResource(R.id.ib_play_pause, R.drawable.icon_notification_big_start);
				} else {
					rv.setImageViewResource(R.id.ib_play_pause, R.drawable.icon_notification_big_pause);
					rvSmall.setImageViewResource(R.id.ib_play_pause, R.drawable.icon_notification_big_pause);
				}

				// The cover is looked up for the resolved entry, not mCurrMusicFile; a cache miss
				// starts an async load and shows the default CD until the cover-loaded broadcast
				// triggers a MODE_COVER redraw.
				Bitmap bitmap2 = PlayerNotificationCurrentAlbumIconCache.loadBitmap(playlistEntry, playerService);
				if (bitmap2 != null) {
					rv.setImageViewBitmap(R.id.iv_cover, bitmap2);
					rvSmall.setImageViewBitmap(R.id.iv_cover, bitmap2);
				} else {
					rv.setImageViewResource(R.id.iv_cover, R.drawable.icon_notification_default_cd);
					rvSmall.setImageViewResource(R.id.iv_cover, R.drawable.icon_notification_default_cd);
				}
			} else if (mode == MODE_COVER) {
				// The pause icon is set only while playing; otherwise the layout's own play/pause
				// image stays.
				PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
				if (playerEngine != null) {
					if (playerEngine.isPlaying()) {
						rv.setImageViewResource(R.id.ib_play_pause, R.drawable.icon_notification_big_pause);
						rvSmall.setImageViewResource(R.id.ib_play_pause, R.drawable.icon_notification_big_pause);
					}
				}

				Bitmap bitmapCover = PlayerNotificationCurrentAlbumIconCache.loadBitmap(playlistEntry, playerService);
				if (bitmapCover != null) {
					rv.setImageViewBitmap(R.id.iv_cover, bitmapCover);
					rvSmall.setImageViewBitmap(R.id.iv_cover, bitmapCover);
				} else {
					rv.setImageViewResource(R.id.iv_cover, R.drawable.icon_notification_default_cd);
					rvSmall.setImageViewResource(R.id.iv_cover, R.drawable.icon_notification_default_cd);
				}

				updateWidgetMode(rv);
			} else if (mode == MODE_NO_SONG) {
				// NO_SONG overwrites the track texts set above with the unknown text and resets
				// the button and cover.
				rv.setImageViewResource(R.id.ib_play_pause, R.drawable.icon_notification_big_start);
				rv.setTextViewText(R.id.tv_name, playerService.getString(R.string.unknown));
				rv.setTextViewText(R.id.tv_artist, playerService.getString(R.string.unknown));
				rv.setImageViewResource(R.id.iv_cover, R.drawable.icon_notification_default_cd);

				rvSmall.setImageViewResource(R.id.ib_play_pause, R.drawable.icon_notification_big_start);
				rvSmall.setTextViewText(R.id.tv_name, playerService.getString(R.string.unknown));
				rvSmall.setTextViewText(R.id.tv_artist, playerService.getString(R.string.unknown));
				rvSmall.setImageViewResource(R.id.iv_cover, R.drawable.icon_notification_default_cd);
			} else if (mode == MODE_PLAY_MODE) {
				updateWidgetMode(rv);
			}

			// The play-order icon is refreshed on both layouts whatever the mode.
			updateWidgetMode(rv);
			updateWidgetMode(rvSmall);

			mBuilder.setContent(rv).setSmallIcon(R.drawable.notification_icon)
					.setContentIntent(contentIntent).setPriority(NotificationCompat.PRIORITY_MAX)
					.setLargeIcon(getOomBitmat(MusicApplication.getInstance().getResources(),R.drawable.notification_icon));

			// The builder ends with rvSmall as its content; the two views are set on the built
			// Notification again below.
			mBuilder.setContent(rvSmall).setSmallIcon(R.drawable.notification_icon)
					.setContentIntent(contentIntent).setPriority(NotificationCompat.PRIORITY_MAX)
					.setLargeIcon(getOomBitmat(MusicApplication.getInstance().getResources(),R.drawable.notification_icon));

			Notification notification = mBuilder.build();
			// bigContentView exists from API 16, so older devices get only the small layout.
			if (Build.VERSION.SDK_INT >= 16) {
				notification.bigContentView = rv;
			}
			notification.contentView = rvSmall;
			// Plain assignment replaces any flags the builder set before the foreground flag is
			// added.
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			notification.flags |= Notification.FLAG_FOREGROUND_SERVICE;

			// Posts or replaces the notification under the fixed id and keeps the service in the
			// foreground.
			playerService.startForeground(PLAYING_NOTIFY_ID, notification);
		}
	}
	
	/**
	 * With isStopPlay, playback is stopped only if it is playing; the notification is removed
	 * either way.
	 */
	public static void closeNotification(PlayerService playerService, boolean isStopPlay) {
		if (isStopPlay) {
			if (getPlayerEngine() != null) {
				if (getPlayerEngine().isPlaying()) {
					getPlayerEngine().stop();
				}
			}
		}

		playerService.stopForeground(true);
		playerService.stopForeground(true);
		// Marks it closed so later non-PLAY calls to displayNotifcation draw nothing.
		mIsNotifyClosed = true;
		NotificationManager nm = (NotificationManager) playerService.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(PLAYING_NOTIFY_ID);
	}

	/**
	 * Unregisters only; the PendingIntents and the closed flag keep their values.
	 */
	public static void destroyNotification(PlayerService playerService) {
		if (mNotificationBroadcastReceiver != null)
			playerService.unregisterReceiver(mNotificationBroadcastReceiver);
	}

	@SuppressLint("NewApi")
	public static Bitmap getOomBitmat(Resources resources, int res) {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		opt.inPurgeable = true;
		opt.inInputShareable = true;
		opt.inSampleSize = 2;
		InputStream is = resources.openRawResource(res);
		Bitmap bm;
		try {
			bm = BitmapFactory.decodeStream(is, null, opt);
		} finally {
			// The stream is closed even when decoding throws; an error on close is ignored.
			try {
				is.close();
			} catch (IOException e) {
			}
		}
		return bm;
	}

	private static void updateWidgetMode(RemoteViews views) {
		// The icon follows the play mode stored in PhoneDeviceInfo, so it has to be redrawn after
		// each switch.
		views.setImageViewResource(R.id.playOrderButton, ConstantUtil.getPlayModeButtonImageResNotification(PhoneDeviceInfo.getPlayMode()));
	}

	private static PlayerEngine getPlayerEngine() {
		return PalmMusicPlayer.getInstance().getPlayerEngineInterface();
	}
}
