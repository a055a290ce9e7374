/*
 * A home-screen widget that forwards its button taps to the player engine and redraws itself when
 * the app broadcasts an update. onReceive sends button actions to the onClick handlers. When none
 * of the app's services is running, a handler opens the app and starts PlayerService instead of
 * sending the command. Update actions go to updateWidget, which builds a complete new RemoteViews
 * from the engine, the playlist and stored preferences, then pushes it to every instance. The
 * static pre_progress carries the last progress value from one broadcast to the next, and the
 * background choice is kept in shared preferences.
 */
package com.dalmedor.boomplayer.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.telnovel.boomplayer.pad.R;
import com.telnovel.boomplayer.pad.service.PlayerService;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.utils.ConstantUtil;
import com.dalmedor.boomplayer.utils.SharedPreferencesUitls;

import java.util.List;

public class BoomWidget_tower extends AppWidgetProvider {

	/**
	 * These are the broadcast actions that trigger a redraw. onReceive sends each of them to
	 * updateWidget, which checks the action again to choose its extra step.
	 */
	public static final String BOOM_WIGET_PLAY_INTENT = "boom_wiget_play_intent";
	public static final String BOOM_WIGET_PAUSE_INTENT = "boom_wiget_pause_intent";
	public static final String BOOM_WIGET_PLAY_LOOP_INTENT = "boom_wiget_play_loop_intent";
	public static final String BOOM_WIGET_PROGRESS_INTENT = "boom_wiget_progress_intent";
	public static final String BOOM_WIGET_DEL_INTENT = "boom_wiget_del_intent";
	public static final String BOOM_WIGET_SWITCH_BG_INTENT = "boom_wiget_switch_bg_intent";// 切换背景
	/**
	 * Preference key that holds the chosen background index: 0, 1 or 2.
	 */
	public static final String BOOM_WIGET_SWITCH_BG_TYPE = "boom_wiget_switch_bg_type";
	public static final String BOOM_WIGET_INIT_INTENT = "boom_wiget_init_intent";
	/**
	 * Static, because each broadcast may be handled by a new provider object. It keeps the last
	 * drawn progress so that actions which do not supply one keep the bar where it was.
	 */
	private static int pre_progress = 0;

	public static final int BOOM_WIGET_SWITCH_BG1 = 0;// 切换背景type_1
	public static final int BOOM_WIGET_SWITCH_BG2 = 1;// 切换背景type_2
	public static final int BOOM_WIGET_SWITCH_BG3 = 2;// 切换背景type_3

	/**
	 * Click actions. addButtonsToRemoteViews sets each one on a broadcast aimed at this class, so
	 * a tap comes back into onReceive.
	 */
	public static final String BTN_PLAY_PAUSE = "boom_play_pause";
	public static final String BTN_JUMP_NEXT = "boom_jump_next";
	public static final String BTN_JUMP_PREV = "boom_jump_prev";
	public static final String BTN_ALBUM_ART = "boom_album_art";
	public static final String BTN_PLAY_LOOP = "boom_play_loop";
 

	/**
	 * called when widget instances are deleted
	 */
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);

	}

	/**
	 * called when the last widget instance is removed
	 */
	public void onDisabled(Context context) {
		super.onDisabled(context);

	}

	/**
	 * called when the first instance of the widget is enabled
	 */
	public void onEnabled(Context context) {
		super.onEnabled(context);

	}

	/**
	 * dispatches the widget button clicks and the widget update broadcasts.
	 */
	public void onReceive(final Context context, final Intent intent) {

		String action = intent.getAction();
		// Actions that match none of these branches fall through to the framework handling below.
		if (action.equals(BTN_JUMP_NEXT)) {
			onClickJumpNext(context, intent);
		} else if (action.equals(BTN_JUMP_PREV)) {
			onClickJumpPrev(context, intent);
		} else if (action.equals(BTN_PLAY_PAUSE)) {
			onClickPlayPause(context, intent);
		} else if (action.equals(BTN_ALBUM_ART)) {
			onClickAlbumArt(context, intent);
		} else if (action.equals(BTN_PLAY_LOOP)) {
			onClickPlayMood(context, intent);
		} else if (action.equals(BOOM_WIGET_INIT_INTENT)) {
			updateWidget(context, intent);
		} else if (action.equals(BOOM_WIGET_PROGRESS_INTENT)) {
			updateWidget(context, intent);
		} else if (action.equals(BOOM_WIGET_PAUSE_INTENT)) {
			updateWidget(context, intent);
		} else if (action.equals(BOOM_WIGET_PLAY_INTENT)) {
			updateWidget(context, intent);
		} else if (action.equals(BOOM_WIGET_PLAY_LOOP_INTENT)) {
			updateWidget(context, intent);
		} else if (action.equals(BOOM_WIGET_DEL_INTENT)) {
			updateWidget(context, intent);
		} else if (action.equals("CURRENT_ALBUM_ICON_CACHE_ACTION")) {
			updateWidget(context, intent);
		} else if (action.equals(BOOM_WIGET_SWITCH_BG_INTENT)) {
			updateWidget(context, intent);
		}

		// Runs after the custom branches, so the framework's own widget broadcasts still reach
		// onUpdate, onDeleted, onEnabled and onDisabled.
		super.onReceive(context, intent);
	}

	/**
	 * restarts the player service when the widget is updated.
	 */
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {

		// Placing or refreshing the widget also asks for the player service. restartService sends
		// that request only if at least one instance exists.
		restartService(context);
		super.onUpdate(context, appWidgetManager, appWidgetIds);

	}

	/**
	 * add the click-event handler to the buttons.
	 */
	private void addButtonsToRemoteViews(Context context,
			RemoteViews remoteViews) {

		// Every intent uses request code 0, but their actions differ. Intents that differ by
		// action are not equal, so each button gets its own PendingIntent and none overwrites
		// another.
		PendingIntent pendingIntent = makePendingIntent(context, BTN_PLAY_PAUSE); 
		PendingIntent pendingIntent2 = makePendingIntent(context, BTN_JUMP_NEXT); 
		PendingIntent pendingIntent3 = makePendingIntent(context, BTN_JUMP_PREV); 
		PendingIntent pendingIntent4 = makePendingIntent(context, BTN_ALBUM_ART); 
		PendingIntent pendingIntent5 = makePendingIntent(context, BTN_PLAY_LOOP); 
		PendingIntent pendingIntent6 = makePendingIntent(context,  BOOM_WIGET_SWITCH_BG_INTENT); 

		remoteViews.setOnClickPendingIntent(R.id.playPauseButton, pendingIntent);
		remoteViews.setOnClickPendingIntent(R.id.jumpNextButton, pendingIntent2);
		remoteViews.setOnClickPendingIntent(R.id.jumpPrevButton, pendingIntent3);
		remoteViews.setOnClickPendingIntent(R.id.albumArtButton, pendingIntent4);
		remoteViews.setOnClickPendingIntent(R.id.playOrderButton, pendingIntent5);
		remoteViews.setOnClickPendingIntent(R.id.widget_change_bg, pendingIntent6);

	}

	/**
	 * make a pending intent.
	 */
	private static PendingIntent makePendingIntent(Context context,
			String sttBroadcast) {
		Intent intent = new Intent(context, BoomWidget_tower.class);
		intent.setAction(sttBroadcast);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, 0);
		return pendingIntent;
	}

	/**
	 * Read from the player singleton on every call rather than stored in the provider.
	 */
	private PlayerEngine getPlayerEngine() {
		return PalmMusicPlayer.getInstance().getPlayerEngineInterface();
	}

	/**
	 * click Album Art button or Album name
	 */
	private void onClickAlbumArt(Context context, Intent intent) {
		// In both branches the app's launch activity is opened. When no service is running,
		// startMusic also asks for PlayerService.
		if (!isMusicRunning(context)) {
			startMusic(context);
			return;
		}
		Intent searchIntent = context.getPackageManager()
				.getLaunchIntentForPackage("com.telnovel.boomplayer.pad");
		if (null != searchIntent) {
			context.startActivity(searchIntent);
		}
	}

	/**
	 * A tap while no service of the app is running only opens the app and starts the service; the
	 * skip is not sent. The other button handlers behave the same way.
	 */
	private void onClickJumpNext(Context context, Intent intent) {
		if (!isMusicRunning(context)) {
			startMusic(context);
			return;
		}
		getPlayerEngine().next();
	}

	private void onClickJumpPrev(Context context, Intent intent) {
		
		if (!isMusicRunning(context)) {
			startMusic(context);
			return;
		}
		getPlayerEngine().prev();

	}

	private void onClickPlayMood(Context context, Intent intent) {
		if (!isMusicRunning(context)) {
			startMusic(context);
			return;
		}
		getPlayerEngine().switchPlayModel();
	}

	private void onClickPlayPause(Context context, Intent intent) {

		if (!isMusicRunning(context)) {
			startMusic(context);
			return;
		}
		
		// Toggles by the engine's current state: a playing engine is paused, and any other state
		// calls play.
		if(getPlayerEngine().isPlaying())
			getPlayerEngine().pause();
		else
			getPlayerEngine().play(false);
	}

	/**
	 * Scans every running service (Integer.MAX_VALUE sets no cap) and returns true on the first
	 * one whose package is the app's. Any of the app's services counts, not only PlayerService.
	 */
	private boolean isMusicRunning(Context context) {
		ActivityManager manager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		String playerSerClass = new String("com.telnovel.boomplayer.pad");
		boolean isRunning = false;
		List<ActivityManager.RunningServiceInfo> list = manager
				.getRunningServices(Integer.MAX_VALUE);
		for (ActivityManager.RunningServiceInfo info : list) {
			if (playerSerClass.equals(info.service.getPackageName())) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	/**
	 * The launch activity opens only if the package manager resolves one; the service request goes
	 * out in either case.
	 */
	private void startMusic(Context context) {
		Intent searchIntent = context.getPackageManager() 
				.getLaunchIntentForPackage("com.telnovel.boomplayer.pad");
		if (null != searchIntent) {
			context.startActivity(searchIntent);
		}
		restartService(context);
	}

	/**
	 * The explicit class targets PlayerService and the intent carries the "widget_startup" action.
	 * For example, once the widget is removed from every home screen, getAppWidgetIds is empty and
	 * no service is started.
	 */
	public static void restartService(Context context) {
		Intent playerServiceStart = new Intent("widget_startup");
		playerServiceStart.setClass(context, PlayerService.class);
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		ComponentName thisWidget = new ComponentName(context, BoomWidget_tower.class);
		int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		if(appWidgetIds.length > 0){
			context.startService(playerServiceStart);
		}
	}

	private void drawTrackName(MusicFile selectTrack,
			RemoteViews remoteViewsRed, Context context) {

		// With no selected track, both the title and the artist show the unknown string.
		if (selectTrack == null) {
			remoteViewsRed.setTextViewText(R.id.tv_songName, context
					.getString(R.string.unknown));
			remoteViewsRed.setTextViewText(R.id.tv_songer, context
					.getString(R.string.unknown));
		} else {
			remoteViewsRed.setTextViewText(R.id.tv_songName, selectTrack
					.getName());

			// Artist fallback order: the linked artist's name if it is non-null (even when empty),
			// then the plain artist text if it is non-empty, then the unknown string.
			if (selectTrack.getBeArtist() != null && selectTrack.getBeArtist().getName() != null) 	 
				remoteViewsRed.setTextViewText(R.id.tv_songer, selectTrack
						.getBeArtist().getName());
			 
			else if (!TextUtils.isEmpty(selectTrack.getArtist())) 	
				remoteViewsRed.setTextViewText(R.id.tv_songer, selectTrack
						.getArtist());
			 
			else
				remoteViewsRed.setTextViewText(R.id.tv_songer, context
						.getString(R.string.unknown));

		}
	}

	/**
	 * updateAppWidget replaces the whole view with this RemoteViews, which is new on each call.
	 * That is why every part is set again here: icon, background, progress, click intents, text
	 * and cover. Any part that is skipped would be lost.
	 */
	private void updateWidget(Context context, Intent intent) {
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
		RemoteViews remoteViews = new RemoteViews(MusicApplication.getInstance().getPackageName(), R.layout.boom_widget_layout);
		// The base icon comes from the engine's real state. The action-specific branch below may
		// then override it, for example a pause action draws the pause icon.
		if(getPlayerEngine().isPlaying()){
			updateWidgetPlay(context, intent, remoteViews);
		}else{
			updateWidgetPause(context, intent, remoteViews);
		}
		// true re-applies the stored background without advancing it.
		updateWidgetSwitchBg(context, intent, remoteViews, true);
		String action = intent.getAction();

		if (action.equals(BOOM_WIGET_PLAY_INTENT)) {
			updateWidgetPlay(context, intent, remoteViews);
			updateWidgetSwitchBg(context, intent,remoteViews,true);
		} else if (action.equals(BOOM_WIGET_PAUSE_INTENT)) {
			updateWidgetPause(context, intent, remoteViews);
		} else if (action.equals(BOOM_WIGET_PLAY_LOOP_INTENT)) {
			updateWidgetMode(context, intent, remoteViews);
		} else if (action.equals(BOOM_WIGET_SWITCH_BG_INTENT)) {
			// false moves to the next background, overriding the one drawn above. For example, a
			// stored 2 gives (2+1)%3 = 0, which draws the half background and stores 0.
			updateWidgetSwitchBg(context, intent, remoteViews,false);
		} else if (action.equals(BOOM_WIGET_INIT_INTENT)) {
			updateWidgetMode(context, intent, remoteViews);
			updateWidgetSwitchBg(context, intent, remoteViews,true);
		}
		// This runs after the action branches. For any action except the progress one, a playing
		// engine sets the playing icon here again, so engine state wins over an earlier pause
		// icon.
		updateWidgetProgress(context, intent, remoteViews);
		// Needed on every update because this RemoteViews is new and would otherwise carry no
		// click intents.
		addButtonsToRemoteViews(context, remoteViews);
		MusicFile selectTrack=null;
		// Both the playlist and its selected track may be null; in that case drawTrackName gets
		// null and shows the unknown text.
		if(PalmMusicPlayer.getInstance().getPlaylist()!=null&&PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack()!=null){
			selectTrack = PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack();
		} 
		drawTrackName(selectTrack , remoteViews,context);
		// When no bitmap comes back, the default widget icon is used, so the image never keeps an
		// old cover.
		Bitmap cover = CurrentAlbumIconCache.loadBitmap(selectTrack, context);
		if(cover!=null)
			remoteViews.setImageViewBitmap(R.id.albumArtButton, cover);
		else
			remoteViews.setImageViewResource(R.id.albumArtButton, R.drawable.widget_icon_default);
		// Addressing the provider's component name updates every placed instance at once.
		ComponentName thisWidget = new ComponentName(context, BoomWidget_tower.class);
		appWidgetManager.updateAppWidget(thisWidget, remoteViews);
	}

	private void updateWidgetPlay(Context context, Intent intent,
			RemoteViews remoteViews) {

		boolean isRestart = false;
		if (intent.hasExtra("isRestart")) {
			isRestart = intent.getBooleanExtra("isRestart", false);
		}
		// A restart puts the shared progress back to 0. The playing icon appears only if a track
		// is selected; otherwise the paused one does.
		if (isRestart) {
			pre_progress = 0;
			MusicFile selectTrack=null;
			if( PalmMusicPlayer.getInstance().getPlaylist()!=null)
				selectTrack = PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack();
			if (selectTrack != null) {
				remoteViews.setImageViewResource(R.id.playPauseButton,
						getPlayButton(true));
			} else {
				remoteViews.setImageViewResource(R.id.playPauseButton,
						getPlayButton(false));
			}
		} else {
			remoteViews.setImageViewResource(R.id.playPauseButton,
					getPlayButton(true));
		}
	}

	private void updateWidgetPause(Context context, Intent intent,
			RemoteViews remoteViews) {
			// Click intents are attached here as well, before updateWidget attaches them again.
			remoteViews.setImageViewResource(R.id.playPauseButton,
					getPlayButton(false));
			addButtonsToRemoteViews(context, remoteViews);
	}

	private void updateWidgetSwitchBg(Context context, Intent intent,
			RemoteViews remoteViews, boolean isInit) {

		// Defaults to the first background when nothing is stored yet.
		int bgTypeIndex = SharedPreferencesUitls.getInt( BOOM_WIGET_SWITCH_BG_TYPE, BOOM_WIGET_SWITCH_BG1);
		int bgTypeId=0;
		if (isInit) {

			bgTypeId=getWidgetBgType(remoteViews, bgTypeIndex);
		} else {

			// Advances cyclically through the three backgrounds: 0 to 1, 1 to 2, 2 to 0.
			bgTypeId=getWidgetBgType(remoteViews, (bgTypeIndex + 1) % 3);
		}
		remoteViews.setImageViewResource(R.id.widget_bg_img,  bgTypeId);
	}

	/**
	 * Draws the background for the index, stores that index and returns its drawable, so the
	 * caller's later setImageViewResource sets the same image again.
	 */
	private int getWidgetBgType(RemoteViews remoteViews, int bgTypeIndex) {
		int id=R.drawable.bg_widget_half;
		if (bgTypeIndex == BOOM_WIGET_SWITCH_BG1) {// type_1
			remoteViews.setImageViewResource(R.id.widget_bg_img, R.drawable.bg_widget_half);
			SharedPreferencesUitls.putInt(BOOM_WIGET_SWITCH_BG_TYPE,
					BOOM_WIGET_SWITCH_BG1);
			id=R.drawable.bg_widget_half;
		} else if (bgTypeIndex == BOOM_WIGET_SWITCH_BG2) {// type_2
				remoteViews.setImageViewResource(R.id.widget_bg_img, R.drawable.bg_widget_full);
				SharedPreferencesUitls.putInt(BOOM_WIGET_SWITCH_BG_TYPE,
						BOOM_WIGET_SWITCH_BG2);
				id=R.drawable.bg_widget_full;
		} else {// type_3
			// Any index other than 0 or 1 lands here and is saved as 2, so a stored 5 would draw
			// this background and become 2.
			remoteViews.setImageViewResource(R.id.widget_bg_img, R.drawable.bg_widget_zero);
			SharedPreferencesUitls.putInt(BOOM_WIGET_SWITCH_BG_TYPE,
					BOOM_WIGET_SWITCH_BG3);
			id=R.drawable.bg_widget_zero;
		}
		return id;
	}

	private void updateWidgetProgress(Context context, Intent intent,
			RemoteViews remoteViews) {

		// Stays 0 when there is no playlist or selected track, which gives the bar a max of 0.
		int duration =0;
		if(PalmMusicPlayer.getInstance().getPlaylist()!=null&&PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack()!=null)
			duration = PalmMusicPlayer.getInstance().getPlaylist()
				.getSelectedTrack().getDuration();
		  
		PlayerEngine	playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
		// A progress broadcast takes its value from the "pre_progress" extra, or 0 if it is
		// absent. Other actions read the engine's position only while it plays, and otherwise keep
		// the last static value.
		if (intent.getAction().equals(BOOM_WIGET_PROGRESS_INTENT)) {
			pre_progress = intent.getIntExtra("pre_progress", 0);
		} else {
			if (playerEngine != null && playerEngine.isPlaying()) {
				pre_progress = playerEngine.getPosition();
				remoteViews.setImageViewResource(R.id.playPauseButton,
						getPlayButton(true));
				addButtonsToRemoteViews(context, remoteViews);
			}
		}
		// The max is duration / 1000 with integer division, so a duration of 215000 gives a max of
		// 215. The progress values stored above are drawn against that max unchanged.
		remoteViews.setProgressBar(R.id.play_progressbar,  duration / 1000, pre_progress, false);
	}

	/**
	 * The play-order icon follows the play mode stored in PhoneDeviceInfo, not the intent.
	 */
	private void updateWidgetMode(Context context, Intent intent,
			RemoteViews remoteViews) {
		remoteViews.setImageViewResource(R.id.playOrderButton,
				ConstantUtil.getPlayModeButtonImageResWidget(PhoneDeviceInfo
						.getPlayMode()));
	}

	/**
	 * true selects icon_widget_start and false selects icon_widget_pause. The playing paths pass
	 * true.
	 */
	private int getPlayButton(boolean staus) {
		return !staus ? R.drawable.icon_widget_pause
				: R.drawable.icon_widget_start;
	}
	
	 
}
