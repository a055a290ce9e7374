/*
 * Runs music playback as an Android service. It creates the player engine, hands it to
 * PalmMusicPlayer, and then drives that engine in response to start commands, broadcasts, media
 * buttons, phone calls, audio focus and a sleep timer. Engine events arrive at
 * mLocalEngineListener, which forwards them to the remote, exclusive and pitao listeners and then
 * updates the notification, widget, Wi-Fi lock, breath light and media session. Two kinds of
 * client bind with distinct actions; each kind gets its own stub, and the listener wrapping that
 * stub is replaced on every bind and rebind. Receivers and callbacks registered in onCreate are
 * released in onDestroy. Flags shared between handlers (call pause, focus pause, screen off,
 * camera in use) decide whether playback resumes by itself.
 */
package com.telnovel.boomplayer.pad.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.hardware.camera2.CameraManager;
import android.media.AudioManager;
import android.net.wifi.WifiManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.support.v4.media.session.MediaSessionCompat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;

import com.telnovel.boomplayer.pad.R;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.download.utils.DownloadNotification;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;
import com.dalmedor.boomplayer.home.MediaButtonReceiver;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.media.PlayerEngineImpl;
import com.dalmedor.boomplayer.media.PlayerEngineListener;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newUI.base.DialogRefreshListener;
import com.dalmedor.boomplayer.newUI.customview.CommonDialog;
import com.dalmedor.boomplayer.newmodel.MusicFile;
import com.dalmedor.boomplayer.service.BreathLightNotification;
import com.dalmedor.boomplayer.service.ExclusiveEngineListener;
import com.dalmedor.boomplayer.service.ExclusiveStub;
import com.dalmedor.boomplayer.service.FMPlayer;
import com.dalmedor.boomplayer.service.MsgNotification;
import com.dalmedor.boomplayer.service.PitaoListener;
import com.dalmedor.boomplayer.service.PitaoStub;
import com.dalmedor.boomplayer.service.PlayerNotification;
import com.dalmedor.boomplayer.setting.SettingActivity;

import java.util.List;

public class PlayerService extends Service {
	/**
	 * Each of these is matched as an intent action in onStartCommand, and play, pause,
	 * play_or_pause, next and prev are also matched as the operation extra of the
	 * boom.player.play.service action.
	 */
	public static final String ACTION_PLAY_PAUSE = "play_or_pause";
	public static final String ACTION_PLAY = "play";
	public static final String ACTION_PAUSE = "pause";
	public static final String ACTION_STOP = "stop";
	public static final String ACTION_NEXT = "next";
	public static final String ACTION_PREV = "prev";
	public static final String ACTION_SEEK = "seek";
	public static final String ACTION_BIND_LISTENER = "bind_listener";
	public static final String WIDGET_STARTUP = "widget_startup";
	public static final String PLAY_PRESS_KEY = "PLAY_PRESS_KEY";
	public static final String SEEK_POINT = "seek_point";
	public static final String PLAY_SINGER_MUSIC = "PLAY_SINGER_MUSIC";
	public static final String ACTION_PLAY_LOCAL_MUSIC = "playLocalMusic";

	public static final String META_CHANGED = "com.android.boomplayer.widget.metachanged";
	public static final String STATE_CHANGED = "com.android.boomplayer.widget.playstatechanged";
	public static final String BOOM_WIDGET_SERVICE = "BoomWidgetService";

	public static final String LOOP_CHANGED = "com.android.boomplayer.loopchanged";//进程之间切换为循环播放接收标志
	public static final String BOOT_STARTED = "com.android.boomplayer.bootstarted";//进程之间发送进程启动标志

	// timer setting
	private static long mTimerInterval = 0;
	/**
	 * Wall-clock time of the previous timer tick, so each tick subtracts the real elapsed time
	 * instead of assuming exactly 1000 ms passed.
	 */
	private long lastTimerIntervalTime = 0;
	/**
	 * Static, like mTimerInterval, so the countdown state outlives a single service instance;
	 * startTimer builds it once and reuses it afterwards.
	 */
	private static Runnable mTimerRunnable;

	private AudioManager mAudioManager;

	private PlayerEngine mPlayerEngine;
	private PlayerEngineListener mRemoteEngineListener;

	private WifiManager.WifiLock mWifiLock;
	private WifiManager mWifiManager;
	private TelephonyManager mTelephonyManager;
	private PhoneStateListener mPhoneStateListener;
	/**
	 * Set when a ringing or off-hook call paused playback; while it is set, audio focus changes
	 * are ignored, and it triggers a resume once the call goes idle.
	 */
	private boolean mIsLastPlayingPhoneCall = false;
	/**
	 * Set when an audio focus loss paused playback, so a later focus gain resumes it;
	 * requestAudioFocus and the exit receiver clear it.
	 */
	private boolean mIsLastPlayingAudioFocus = false;
	private BroadcastReceiver mTimerReceiver;
	private Handler mTimerHandler;
	private AudioManager.OnAudioFocusChangeListener mAudioFocusChangeListener;

	private BroadcastReceiver mPresetReverbChangeReceiver;
	private BroadcastReceiver mSystemOperationBroadcastReceiver;
	private ComponentName meidaButtonCompanent;
	private BroadcastReceiver musicDelReceiver;
	private BroadcastReceiver exitAppReceiver;//接收退出通道的广播
	private BroadcastReceiver usbReceiver;
	private BroadcastReceiver keyControlReceiver;
	/**
	 * Lets the sleep-timer warning dialog appear once per countdown; cleared when the warning
	 * fires and set again on restart or expiry.
	 */
	private boolean hasTips = true;
	private BroadcastReceiver loadedPlayAlbumIconReceiver;
	/**
	 * Toggled by onShowOrHideExclusive; progress ticks reach the exclusive listener only while
	 * this is true.
	 */
	private boolean isShowExclusive;
    private BroadcastReceiver screenControlReceiver;
    private BroadcastReceiver requestAudioFocusFromOtherPlayReceiver;
    private BroadcastReceiver bootAndLoopReceiver;
    private ExclusiveStub exclusiveStub;
    private ExclusiveEngineListener exclusiveEngineListener;
    private PitaoStub pitaoStub;
    private PitaoListener pitaoListener;
    /**
     * While true, onTrackProgress forwards nothing and the widget gets no progress updates.
     */
    private boolean isScreenOff;
    /**
     * Kept current by the camera availability callback on API 21 and later, and read by
     * isCameraCanUse.
     */
    private boolean isCameraInUse;
    private CameraManager.AvailabilityCallback camAvailCallback;

	/**
	 * Time of the last focus request made on behalf of another in-app player; focus losses within
	 * 200 ms of it skip the pause-video broadcast.
	 */
	private long reqAudioFocusLastTime;

	/**
	 * Each bind builds a fresh stub and a new listener wrapping it, after stopping the previous
	 * listener's thread, so only one listener per client kind stays live. Any other action gets
	 * null, so binding with it yields no binder.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		Binder tmpForReturn = null;
		if (intent.getAction().equals("boom.player.play.service") && intent.hasExtra("exclusive")) {
			Log.e("PlayerService", "onBind");
			if(exclusiveEngineListener!=null) {
				exclusiveEngineListener.stopThread();
				exclusiveEngineListener=null;
			}
			// The exclusiveID extra is only logged here.
			String exclusiveID=intent.getStringExtra("exclusiveID");
			Log.e("PlayerService", exclusiveID);
			exclusiveStub = new ExclusiveStub();
			exclusiveEngineListener = new ExclusiveEngineListener(exclusiveStub);
			tmpForReturn = exclusiveStub;
		}else if(intent.getAction().equals("boom.player.play.pitaoservice")){//图纯服务onBind
			Log.e("PlayerService", "pitao onBind");
			if(pitaoListener!=null) {
				pitaoListener.stopThread();
				pitaoListener=null;
			}
			pitaoStub = new PitaoStub();
			pitaoListener= new PitaoListener(pitaoStub);
			tmpForReturn = pitaoStub;
		}
		return tmpForReturn;
	}

	/**
	 * Stops and drops the listener for the unbinding client kind but keeps its stub. Returning
	 * true asks the system to call onRebind rather than onBind when a client binds again.
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		if (intent.getAction().equals("boom.player.play.service") && intent.hasExtra("exclusive")) {
			Log.e("PlayerService", "onUnbind");
			if(exclusiveEngineListener!=null) {
				exclusiveEngineListener.stopThread();
				exclusiveEngineListener=null;
			}
		}else if(intent.getAction().equals("boom.player.play.pitaoservice")){//图纯服务onUnbind
			Log.e("PlayerService", "pitao onUnbind");
			if(pitaoListener!=null) {
				pitaoListener.stopThread();
				pitaoListener=null;
			}
		}
		return true;
	}

	/**
	 * Reuses the stub created in onBind and attaches a new listener to it, after stopping any
	 * listener that is still running.
	 */
	@Override
	public void onRebind(Intent intent) {
		if (intent.getAction().equals("boom.player.play.service") && intent.hasExtra("exclusive")) {
			Log.e("PlayerService", "onRebind");
			if(exclusiveEngineListener!=null) {
				exclusiveEngineListener.stopThread();
				exclusiveEngineListener=null;
			}
			exclusiveEngineListener= new ExclusiveEngineListener(exclusiveStub);
		}else if(intent.getAction().equals("boom.player.play.pitaoservice")){//图纯服务onRebind
			Log.e("PlayerService", "pitao onRebind");
			if(pitaoListener!=null) {
				pitaoListener.stopThread();
				pitaoListener=null;
			}
			pitaoListener= new PitaoListener(pitaoStub);
		}
		super.onRebind(intent);
	}

	/**
	 * The engine is created and handed to PalmMusicPlayer before any receiver is registered, since
	 * several receivers reach the engine through PalmMusicPlayer.getInstance().
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// Start time for the onCreate duration logged at the end.
		long b=System.currentTimeMillis();
		mPlayerEngine = new PlayerEngineImpl();
		mPlayerEngine.setListener(mLocalEngineListener);
		PalmMusicPlayer.newInstance().init(mPlayerEngine);

		mWifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		mWifiLock = mWifiManager.createWifiLock(MusicApplication.TAG);
		// Not reference counted, so one release frees the lock no matter how many times
		// onTrackStart or onTrackResume acquired it.
		mWifiLock.setReferenceCounted(false);


		initTelphoneListner();
		initTimerSchedule();
		initAudioFocus();
		initDelPlaylistReceiver();
		initBootAndLoopReceiver();
		initExitAppReceiver();
		initUsbReceiver();
		initKeyControlReceiver();
		initLoadedPlayImageReceiver();
        initScreenReceiver();
		initCameraStatus();
		initRequestAudioFocusFromOtherPlay();

		// On API 21 and later, media buttons go through a MediaSessionCompat. Older releases
		// register MediaButtonReceiver with AudioManager, and only that branch sets mAudioManager
		// and meidaButtonCompanent, which later null checks depend on.
		if (android.os.Build.VERSION.SDK_INT >= 21) {
			initMediaSession();
		} else {

			mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			meidaButtonCompanent = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());

			mAudioManager.registerMediaButtonEventReceiver(meidaButtonCompanent);
		}
		PlayerNotification.initNotification(this,mTelephonyManager);
		MsgNotification.initNotification(this);
		DownloadNotification.initNotificationBroadcast(this);
		FMPlayer.init(this);
		// Announces that the service has started.
		sendBroadcast(new Intent("notification_playerservice_startup"));
		Log.e("BP-PlayerService", "onCreate time="+(System.currentTimeMillis()-b));
	}

	/**
	 * Any receiver left from an earlier call is unregistered before a new one replaces it.
	 */
	private void initBootAndLoopReceiver() {
		if (bootAndLoopReceiver != null) {
			unregisterReceiver(bootAndLoopReceiver);
		}
		IntentFilter intfilter = new IntentFilter();
		intfilter.addAction(LOOP_CHANGED);
		intfilter.addAction(BOOT_STARTED);
		bootAndLoopReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// On boot-started, pushes the stored play mode to the widget through a
				// package-scoped broadcast.
				if (BOOT_STARTED.equals(action)) {
					int playmode = PhoneDeviceInfo.getPlayMode();
					Intent i = new Intent("boom_wiget_init_intent").setPackage(getPackageName());
					i.putExtra("playMode", playmode);
					sendBroadcast(i);
				}
				// A loop-changed broadcast switches the play mode only when need_change is true; a
				// missing extra defaults to false and does nothing.
				if (LOOP_CHANGED.equals(action)) {
					boolean need_change = intent.getBooleanExtra("need_change", false);
					if (need_change) {
						PalmMusicPlayer.getInstance().getPlayerEngineInterface().switchPlayModel();
					}
				}
			}
		};
		registerReceiver(bootAndLoopReceiver, intfilter);
	}

	/**
	 * Every path returns the superclass result, so restart behaviour is the Service default. A
	 * null intent, a null or empty action, and PLAY_PRESS_KEY all leave playback untouched.
	 */
	@SuppressLint("NewApi")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		Log.e("PlayerService", "onStartCommand");

		if (intent == null) {
			return super.onStartCommand(intent, flags, startId);
		}
		String action = intent.getAction();
		if (action == null || "".equals(action))
			return super.onStartCommand(intent, flags, startId);
			if (action.equals(PLAY_PRESS_KEY) ) {

		} else if (action.equals(PLAY_SINGER_MUSIC)) {//播放特定的歌曲
			String path = intent.getStringExtra("path");
			boolean isUri = intent.getBooleanExtra("isUri", false);
			PalmMusicPlayer.getInstance().playSingleMusic(path, isUri);
		} else if (action.equals(ACTION_STOP) ) {

			// Stops the service only if startId is still the most recent start request.
			stopSelfResult(startId);

		} else if (action.equals(ACTION_BIND_LISTENER) ) {
			// Fetches the listener registered with PalmMusicPlayer; mLocalEngineListener forwards
			// engine events to it from then on.
			mRemoteEngineListener = PalmMusicPlayer.getInstance().fetchPlayerEngineListener();
		} else if (action.equals(WIDGET_STARTUP)) {//widget启动播放的广播接收
			// Re-broadcasts BOOT_STARTED so that bootAndLoopReceiver sends the widget its initial
			// play mode.
			Intent i = new Intent(BOOT_STARTED);
			sendBroadcast(i);
		} else if (action.equals("boom.player.play.service")) {

			Bundle bundle = intent.getExtras();

			if (bundle == null) {
				return super.onStartCommand(intent, flags, startId);
			}
			// The operation is read under two spellings: opretion first, then opration when the
			// first is empty. If neither is present, the command does nothing.
			String get_op = bundle.getString("opretion");
			if(TextUtils.isEmpty(get_op)){
				get_op = bundle.getString("opration");
			}
			if (get_op == null) {
				return super.onStartCommand(intent, flags, startId);
			}
			// Because && binds tighter than ||, this branch takes play, or play_or_pause when the
			// engine is missing or idle. For example, play_or_pause while idle lands here, while
			// play_or_pause while playing falls through to the pause branch.
			if (get_op.equals(ACTION_PLAY) || get_op.equals(ACTION_PLAY_PAUSE) && (mPlayerEngine == null || !mPlayerEngine.isPlaying())) {
				if (mPlayerEngine == null)
					return super.onStartCommand(intent, flags, startId);
				Playlist playlist= mPlayerEngine.getPlaylist();
				// An empty playlist is refilled from the local music list; with no local music,
				// the engine stops and the notification shows mode 5, as onTrackNoSong does. A
				// null playlist goes straight to the resume branch.
				if(playlist!=null&&playlist.isEmpty()){
					List<MusicFile>musicList = LocalMusicController.getInstance().getAllMusicList();
					if(musicList.size()>0){
						PalmMusicPlayer.getInstance().playMusicList(musicList,0,1, null);
					}else{
						mPlayerEngine.stop();
						PlayerNotification.displayNotifcation(this, null, 5,null);
					}
				}else{
					if(!mPlayerEngine.isPlaying()){
						mPlayerEngine.play(false);
					}
				}

			} else if (get_op.equals(ACTION_PAUSE) || get_op.equals(ACTION_PLAY_PAUSE) && mPlayerEngine.isPlaying()) {
				// This branch takes pause, or play_or_pause while playing. An empty playlist stops
				// the engine instead of pausing it.
				if (mPlayerEngine == null)
					return super.onStartCommand(intent, flags, startId);
				Playlist playlist= mPlayerEngine.getPlaylist();
				if (playlist != null && playlist.isEmpty()) {
					mPlayerEngine.stop();
					PlayerNotification.displayNotifcation(this, null, 5, null);
				}else if(mPlayerEngine.isPlaying()){
					mPlayerEngine.pause();
				}
			} else if (get_op.equals(ACTION_NEXT) ) {
				if (mPlayerEngine == null)
					return super.onStartCommand(intent, flags, startId);
				mPlayerEngine.next();

			} else if (get_op.equals(ACTION_PREV)) {
				if (mPlayerEngine == null)
					return super.onStartCommand(intent, flags, startId);
				mPlayerEngine.prev();

			} else if (get_op.equals(ACTION_PLAY_LOCAL_MUSIC)) {

				if (mPlayerEngine == null) {
					return super.onStartCommand(intent, flags, startId);
				}
				// Plays the local library unless the selected track is in the local cache; in that
				// case an idle engine resumes it and a playing engine is left alone.
				Playlist playlist = mPlayerEngine.getPlaylist();
				if (playlist == null)
					return super.onStartCommand(intent, flags, startId);
				MusicFile item = playlist.getSelectedTrack();
				if (item != null) {
					MusicFile itemInfo = LocalMusicCache.getInstance().getMusic(item.getMusicID());
					if (itemInfo != null && !mPlayerEngine.isPlaying()) {
						mPlayerEngine.play(false);
						return super.onStartCommand(intent, flags, startId);
					} else if (itemInfo != null && mPlayerEngine.isPlaying()) {
						return super.onStartCommand(intent, flags, startId);
					}

				}
				// Reached when no track is selected or the selected one is not in the local cache;
				// the local list is then played with the same arguments as the play branch above.
				List<MusicFile> list = LocalMusicController.getInstance().getAllMusicList();
				if (list != null && list.size() > 0) {
					PalmMusicPlayer.getInstance().playMusicList(list, 0, 1, null);
				}
			}
		} else if (action.equals(ACTION_PLAY)) {
			// Plain actions call the engine directly, without the playlist checks used for
			// operation extras; here play receives true, while the other paths pass false.
			mPlayerEngine.play(true);

		}  else if (action.equals(ACTION_PAUSE) ) {
			mPlayerEngine.pause();
		} else if (action.equals(ACTION_NEXT) ) {
			mPlayerEngine.next();
		} else if (action.equals(ACTION_PREV) ) {
			mPlayerEngine.prev();
		} else if (action.equals(ACTION_SEEK)) {
			// A missing seek_point extra seeks to 0.
			int point = intent.getIntExtra(SEEK_POINT,0);
			mPlayerEngine.seekTo(point);
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * The PalmMusicPlayer listener is cleared and the engine stopped before the field is nulled,
	 * so receivers and callbacks that check mPlayerEngine afterwards skip their work.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		Log.e("BP-PlayerService","onDestroy");
        PalmMusicPlayer.getInstance().setPlayerEngineListener(null);
		mPlayerEngine.stop();
		mPlayerEngine = null;
		// LISTEN_NONE detaches the call state listener registered in initTelphoneListner.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		((AudioManager) getSystemService(Context.AUDIO_SERVICE)).abandonAudioFocus(mAudioFocusChangeListener);
		unregisterReceiver(mTimerReceiver);
		mWifiLock.release();
		// The handler exists only once startTimer has run.
		if(mTimerHandler!=null) {
			mTimerHandler.removeCallbacks(mTimerRunnable);
		}
		PlayerNotification.destroyNotification(this);
		MsgNotification.destroyNotification(this);
		DownloadNotification.destroyNotification(this);
		if (mMediaSession!=null ) {
			mMediaSession.release();
		}

		// These are set only on the pre-API-21 path of onCreate.
		if (mAudioManager != null && meidaButtonCompanent != null) {
			mAudioManager.unregisterMediaButtonEventReceiver(meidaButtonCompanent);
		}
		// The field is nulled so that a later initBootAndLoopReceiver does not unregister this
		// receiver again.
		if (bootAndLoopReceiver != null)
			unregisterReceiver(bootAndLoopReceiver);
		bootAndLoopReceiver = null;
		if (mPresetReverbChangeReceiver != null)
			unregisterReceiver(mPresetReverbChangeReceiver);
		unregisterReceiver(musicDelReceiver);
		unregisterReceiver(exitAppReceiver);//销毁广播接收器
		unregisterReceiver(usbReceiver);
		unregisterReceiver(keyControlReceiver);
		unregisterReceiver(loadedPlayAlbumIconReceiver);
		unregisterReceiver(screenControlReceiver);
		unregisterReceiver(requestAudioFocusFromOtherPlayReceiver);

		// The callback exists only when initCameraStatus ran on API 21 or later.
		if(camAvailCallback!=null) {
			CameraManager cam_manager = (CameraManager) MusicApplication.getInstance().getSystemService(Context.CAMERA_SERVICE);
			if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cam_manager.unregisterAvailabilityCallback(camAvailCallback);
			}
		}

		FMPlayer.destroy(this);

		super.onDestroy();
	}

	void displayNotifcation(MusicFile playlistEntry,int mode,Bitmap bitmap){
		PlayerNotification.displayNotifcation(this,playlistEntry,mode,bitmap);
	}
	private void turnBreathLight(boolean isTurn){
		BreathLightNotification.reflectTurnOn(this,isTurn);
	}

	private void stopFM(){
		FMPlayer.stopFM(this);
	}

	/**
	 * Last position sent to the widget, used to suppress repeated updates.
	 */
	int pre_progress=0;
	/**
	 * Called on each progress tick while the screen is on. It broadcasts only when the app is in
	 * the background and the position changed: 42 after 41 is sent, but a second 42 is not.
	 */
	public void updateWedgitProgress() {
		if(mPlayerEngine!=null&&isApplicationBroughtToBackground(this)) {
			int pre_progressTmp = pre_progress;
			pre_progress = mPlayerEngine.getPosition();
			if (pre_progress != pre_progressTmp) {
				Intent i = new Intent("boom_wiget_progress_intent").setPackage(getPackageName());
				i.putExtra("pre_progress", pre_progress);
				this.sendBroadcast(i);
			}
		}
	}



	/**
	 * Looks at the most recent running task. Returns true only when that task's top activity
	 * belongs to another package; an empty list or the app itself on top gives false.
	 */
	public static boolean isApplicationBroughtToBackground(Context applicationContext){
		ActivityManager am = (ActivityManager) applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (!topActivity.getPackageName().equals(applicationContext.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Sends the selected track's duration multiplied by 1000 (215 becomes 215000) in the scrobble
	 * meta-changed broadcast; nothing is sent when no track is selected.
	 */
	private void scrobblerMetaChanged() {
		MusicFile entry = mPlayerEngine.getPlaylist().getSelectedTrack();
		if (entry != null) {
			Intent i = new Intent("fm.last.android.metachanged");
			i.putExtra("duration", entry.getDuration() * 1000);
			this.sendBroadcast(i);
		}
	}

	/**
	 * Always broadcasts, but adds musicId only when a selected track is known, so receivers must
	 * handle a missing extra.
	 */
	private void playMusicChangedBroadCast() {
		Intent i = new Intent("playing.music.changed.action");
		MusicFile track = mPlayerEngine == null ? null : mPlayerEngine.getPlaylist().getSelectedTrack();
		if (track != null) i.putExtra("musicId", track.getMusicID());
		this.sendBroadcast(i);
	}



	/**
	 * Builds the listener that requestAudioFocus passes to AudioManager. Focus changes are ignored
	 * while a phone call has paused playback, so the call handler alone decides when to resume.
	 */
	public void initAudioFocus() {
		mAudioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
			@Override
			public void onAudioFocusChange(int focusChange) {
				if (mPlayerEngine == null)
					return;
				if (mIsLastPlayingPhoneCall)
					return;
				switch (focusChange) {
					case AudioManager.AUDIOFOCUS_GAIN:
						// Resumes only if a focus loss, not the user, paused playback.
						if (mPlayerEngine != null && mIsLastPlayingAudioFocus && !mPlayerEngine.isPlaying()) {
							mPlayerEngine.play(false);
						}
						mIsLastPlayingAudioFocus = false;
						break;
					case AudioManager.AUDIOFOCUS_LOSS:
						// Losses within 200 ms of a focus request made for another in-app player
						// skip the pause-video broadcast. For example, a request at 1000 ms and a
						// loss at 1150 ms are 150 ms apart, below 200, so nothing is sent.
						if (System.currentTimeMillis() - reqAudioFocusLastTime >= 200) {
							sendPauseVideoBroadcast();
						}
                        // When the camera is busy, the notification is closed without stopping
                        // playback.
                        if (!isCameraCanUse()) {
							closeNotification(false);
                        }
						if (mPlayerEngine != null && mPlayerEngine.isPlaying()) {
							mPlayerEngine.pause();
							mIsLastPlayingAudioFocus = true;
						}

						break;
					// Transient and duck losses pause in the same way but leave the notification
					// alone.
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
					case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
						if (System.currentTimeMillis() - reqAudioFocusLastTime >= 200) {
							sendPauseVideoBroadcast();
						}
						if (mPlayerEngine != null && mPlayerEngine.isPlaying()) {
							mPlayerEngine.pause();
							mIsLastPlayingAudioFocus = true;
						}

						break;
					// Any other change clears the resume flag, so a later gain will not restart
					// playback.
					default:
						mIsLastPlayingAudioFocus = false;
						break;
				}
			}
		};
	}

	/**
	 * Clears the focus-resume flag, then asks for permanent focus on the music stream with the
	 * shared listener. Called on every track start and resume, and when another in-app player asks
	 * for focus.
	 */
	public void requestAudioFocus() {
		mIsLastPlayingAudioFocus = false;

		AudioManager am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.requestAudioFocus(mAudioFocusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
	}


	/**
	 * Releases any earlier session and builds a new active one routed to MediaButtonReceiver.
	 * Track start, track resume and exit call this again, so each call replaces the previous
	 * session.
	 */
	public void initMediaSession() {
		if(mMediaSession!=null){
			mMediaSession.release();
		}
		ComponentName mbr = new ComponentName(getPackageName(), MediaButtonReceiver.class.getName());
		mMediaSession = new MediaSessionCompat( this, "PlayerService", mbr, null);
		mMediaSession.setFlags(MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS | MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS);
		mMediaSession.setCallback(new MediaSessionCompat.Callback(){
			@Override
			public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
				boolean tmp;
				if (Intent.ACTION_MEDIA_BUTTON.equals(mediaButtonEvent.getAction())) {

					KeyEvent event = mediaButtonEvent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
					// Only key-up events are forwarded to MediaButtonReceiver and consumed;
					// key-down events and other intents go to the default handling, so one press
					// acts once.
					if(event!=null&&event.getAction()==KeyEvent.ACTION_UP ){
						MediaButtonReceiver.receiveMediaButton(event.getKeyCode(), event, 1);
						tmp = true;
					}else{
						tmp = super.onMediaButtonEvent(mediaButtonEvent);
					}
				} else {
					tmp = super.onMediaButtonEvent(mediaButtonEvent);
				}
				return tmp;
			}
		});
		if(!mMediaSession.isActive()){
			mMediaSession.setActive(true);
		}

	}

	private MediaSessionCompat mMediaSession;

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * On ringing or off-hook, locks playback in PalmMusicPlayer, pauses a playing engine and
	 * remembers doing so, and asks video playback to pause. On idle, it unlocks and resumes what
	 * the call paused.
	 */
	private void initTelphoneListner() {
		mTelephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		mPhoneStateListener = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {

				switch (state) {
					case TelephonyManager.CALL_STATE_IDLE:
						PalmMusicPlayer.getInstance().setLockPlay(false);
                        if (mPlayerEngine != null && mIsLastPlayingPhoneCall && !mPlayerEngine.isPlaying()) {
                            // The resume is posted to run 500 ms after the call ends instead of
                            // immediately.
                            final Handler mHandler = new Handler();
                            Runnable mUpdateTimeTask = new Runnable() {
                                public void run() {
                                    mPlayerEngine.play(false);
                                }
                            };
                            mHandler.postDelayed(mUpdateTimeTask, 500);
                        }
						mIsLastPlayingPhoneCall = false;
						break;
					case TelephonyManager.CALL_STATE_OFFHOOK:
						PalmMusicPlayer.getInstance().setLockPlay(true);
						if (mPlayerEngine != null && mPlayerEngine.isPlaying()) {
							mIsLastPlayingPhoneCall = true;
							mPlayerEngine.pause();
						}
						sendPauseVideoBroadcast();
						break;
					case TelephonyManager.CALL_STATE_RINGING:
						PalmMusicPlayer.getInstance().setLockPlay(true);
						if (mPlayerEngine != null && mPlayerEngine.isPlaying()) {
							mIsLastPlayingPhoneCall = true;
							mPlayerEngine.pause();
						}
						sendPauseVideoBroadcast();
						break;
					default:
						// Any other state clears the flag, so no resume follows.
						mIsLastPlayingPhoneCall = false;
						break;
				}
			}
		};
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	private void sendPauseVideoBroadcast() {
		Intent i = new Intent("my.video.broadcast.action.pause");
		sendBroadcast(i);
	}
	/**
	 * Registers the receiver that starts, restarts or cancels the sleep timer. The interval extra
	 * is in seconds; 0 cancels a running countdown.
	 */
	public void initTimerSchedule() {
		IntentFilter filter = new IntentFilter("my_music_broadcast_action_timer_start");
		mTimerReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				if (intent != null) {
					final String action = intent.getAction();
					if ("my_music_broadcast_action_timer_start".equals(action)) {
						long interval = intent.getLongExtra("BoomPlayer.timer.interval", 0);
						startTimer(interval);
					}
				}
			}
		};
		registerReceiver(mTimerReceiver, filter);
	}

	/**
	 * The handler and runnable are built on the first call and reused afterwards; a later call
	 * first removes any pending tick and re-arms the warning. The runnable subtracts elapsed time,
	 * reports whole seconds left, warns near the end and shuts the app down at zero.
	 */
	private void startTimer(long interval) {
		if(mTimerRunnable!=null&&mTimerHandler!=null){
			hasTips = true;
			mTimerHandler.removeCallbacks(mTimerRunnable);
		} else {
		mTimerHandler = new Handler();
		mTimerRunnable = new Runnable() {
			@Override
			public void run() {
				if (mTimerInterval > 0) {
					long curTime = System.currentTimeMillis();
					// A late tick still counts correctly: 60000 ms minus 1030 ms elapsed leaves
					// 58970 ms, reported as 58 seconds.
					mTimerInterval -= (curTime - lastTimerIntervalTime);
					lastTimerIntervalTime = curTime;
					PalmMusicPlayer.onTimerRefreshedListener listener = PalmMusicPlayer.getInstance().getTimerRefreshedListener();
					if (listener != null) {
						listener.onTimerRefresh(mTimerInterval / 1000);
					}
					// Re-posts itself every second while time remains.
					mTimerHandler.postDelayed(mTimerRunnable, 1000);
					// With under 20 s left, it warns once through a dialog on the top activity.
					// Confirming sends the close-timer broadcast when SettingActivity is on top,
					// or calls closeTimeBroadcast otherwise. With no top activity, no dialog
					// appears, but the warning still counts as used.
					if (hasTips && mTimerInterval < 20 * 1000) {
						hasTips = false;
                        if(MusicApplication.getInstance().getTopActivity()!=null) {
							CommonDialog.showComfirmDialog(MusicApplication.getInstance().getTopActivity(), getString(R.string.close_tips), getString(R.string.cancel), getString(R.string.ok), new DialogRefreshListener() {
								@Override
								public void refreshAdapter(Object obj) {
									if (MusicApplication.getInstance().getTopActivity() instanceof SettingActivity) {
										Intent intent = new Intent("operation.broadcast.action.close_timer");
										sendBroadcast(intent);
									} else {
										closeTimeBroadcast();
									}
								}
							}, null, null, false,false);
						}
                    }

                } else {
                    // At zero or below, the countdown ends: state is reset, the listener is told,
                    // playback stops and the exit broadcast is sent before every activity is
                    // finished.
                    hasTips = true;
                    mTimerInterval = 0;
                    mTimerHandler.removeCallbacks(mTimerRunnable);
                    PalmMusicPlayer.onTimerRefreshedListener listener = PalmMusicPlayer.getInstance().getTimerRefreshedListener();
                    if (listener != null) {
                        listener.onTimerOver();
                    }
                    PalmMusicPlayer.getInstance().getPlayerEngineInterface().stop();
                    sendBroadcast(new Intent("operation.broadcast.action.exit"));
                    MusicApplication.getInstance().finishAllActivity();
                }
            }
        };
		}

        // Only a positive interval starts a countdown: 60 becomes 60000 ms, and the first tick
        // runs 1000 ms later.
        if (interval > 0) {
            mTimerInterval = interval * 1000;
            lastTimerIntervalTime = System.currentTimeMillis();
            mTimerHandler.postDelayed(mTimerRunnable, 1000);
        }

    }

	/**
	 * Receives every engine event and fans it out to the listener fetched through
	 * ACTION_BIND_LISTENER and to the exclusive and pitao client listeners, then updates
	 * notification, widget and system state. The pitao listener only gets start, resume, prepare,
	 * progress, stop and pause.
	 */
	private PlayerEngineListener mLocalEngineListener = new PlayerEngineListener() {

		@Override
		public boolean onTrackStart(MusicFile playlistEntry) {


			// The Wi-Fi lock is held only for network playback; stop and pause release it.
			if (playlistEntry != null && mPlayerEngine.isNetPlay()) {
				mWifiLock.acquire();
			}

			if(exclusiveEngineListener!=null){
				exclusiveEngineListener.onTrackStart(playlistEntry);
			}
			if(pitaoListener!=null){
				pitaoListener.onTrackStart(playlistEntry);

			}

			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackStart(playlistEntry);
			}

			playMusicChangedBroadCast();

			displayNotifcation(playlistEntry, 0,null);
			// Tells the widget a new track started, with its name and artist.
			Intent i = new Intent("boom_wiget_play_intent").setPackage(getPackageName());
			i.putExtra("isRestart", true);
			i.putExtra("song_name", playlistEntry.getName());
			i.putExtra("singers", playlistEntry.getArtist());
			PlayerService.this.sendBroadcast(i);

			// Starting a track asks video playback to pause, then takes audio focus.
			Intent pauseIntent = new Intent("my.video.broadcast.action.pause");
			sendBroadcast(pauseIntent);
			requestAudioFocus();
			// Tracks flagged as external single plays are kept out of the play history.
			if (!playlistEntry.isExternPlaySingleMusic()) {
				ItemCache.getInstance().getHistoryPlaylistCache().addHistory(playlistEntry);

			}
			Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
			int playIndex = -1;
			if(playlist!=null){
				playIndex = playlist.getSelectedIndex();
			}
			// The selected index is saved only when valid; the -1 left by a missing playlist skips
			// the write.
			if (playIndex >= 0) {
				SharedPreferences sp = getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putInt("preferences_key_playlist_selected", playIndex);
				editor.commit();
			}
			// The scrobble broadcast is sent only when the lastfm_scrobble preference is on.
			boolean last_fm_state = PreferenceManager.getDefaultSharedPreferences(PlayerService.this).getBoolean("lastfm_scrobble", false);
			if(last_fm_state) {
				scrobblerMetaChanged();
			}
            stopFM();
			// Reclaims media-button routing every time a track starts.
			if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
				initMediaSession();
			}else{
				if (mAudioManager != null && meidaButtonCompanent != null) {
					mAudioManager.registerMediaButtonEventReceiver(meidaButtonCompanent);
				}
			}
			LocalMusicCache.getInstance().updateMusicPlayTimes(playlistEntry.getMusicID());

			return true;
		}

		// Does the same work as onTrackStart for a resumed track, but skips history, index saving
		// and the widget's track details. The breath light turns on only if the engine reports it
		// is prepared.
		@Override
		public void onTrackResume() {


			if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
				initMediaSession();
			}else{

				if (mAudioManager != null && meidaButtonCompanent != null) {
					mAudioManager.registerMediaButtonEventReceiver(meidaButtonCompanent);
				}
			}

			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackResume();
			}
			MusicFile currentMusic=mPlayerEngine.getPlaylist().getSelectedTrack();

			if (currentMusic != null && mPlayerEngine.isNetPlay()) {
				mWifiLock.acquire();
			}
			Intent pauseIntent = new Intent("my.video.broadcast.action.pause");
			sendBroadcast(pauseIntent);
			if (mPlayerEngine != null) {
				displayNotifcation(mPlayerEngine.getPlaylist().getSelectedTrack(), 0,null);
			}

			Intent i = new Intent("boom_wiget_play_intent").setPackage(getPackageName());
			i.putExtra("isRestart", false);
			PlayerService.this.sendBroadcast(i);

			requestAudioFocus();
			if(exclusiveEngineListener!=null){
				exclusiveEngineListener.onTrackResume();
			}
			if(pitaoListener!=null){
				pitaoListener.onTrackResume();
			}
            stopFM();
			if(mPlayerEngine!=null&&mPlayerEngine.isPrepared())
			turnBreathLight(true);

		}

		// Turns the breath light on whenever a track is prepared, whatever isPlayAfterPrepare
		// says.
		@Override
		public void onTrackPrepared(boolean isPlayAfterPrepare) {


            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackPrepared(isPlayAfterPrepare);
            }
			if(exclusiveEngineListener!=null){
				exclusiveEngineListener.onTrackPrepared(isPlayAfterPrepare);
			}
			if(pitaoListener!=null){
				pitaoListener.onTrackPrepared(isPlayAfterPrepare);

			}
			turnBreathLight(true);
		}

		// Errors reach the remote and exclusive listeners but not pitao. The notification switches
		// to mode 1 with no track, and the widget is told playback paused.
		@Override
		public void onTrackStreamError(int errorCode, String message) {


			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackStreamError(errorCode, message);
			}
			if(exclusiveEngineListener!=null){
				exclusiveEngineListener.onTrackStreamError(errorCode, message);
			}
			displayNotifcation(null, 1,null);

			Intent i = new Intent("boom_wiget_pause_intent").setPackage(getPackageName());
			PlayerService.this.sendBroadcast(i);
		}

		@Override
		public void onTrackBuffering(int percent) {


			if (mRemoteEngineListener != null) {
				mRemoteEngineListener.onTrackBuffering(percent);
			}
			if(exclusiveEngineListener!=null){
				exclusiveEngineListener.onTrackBuffering(percent);
			}

		}

		// Nothing is forwarded while the screen is off; screenControlReceiver replays the current
		// position when the screen turns back on.
		@Override
		public void onTrackProgress(int seconds) {
				if (!isScreenOff){
						if (mRemoteEngineListener != null) {
							mRemoteEngineListener.onTrackProgress(seconds);
						}
						updateWedgitProgress();

				 if(exclusiveEngineListener!=null&&isShowExclusive){
					exclusiveEngineListener.onTrackProgress(seconds);
				 }
				 if(pitaoListener!=null){
					 pitaoListener.onTrackProgress(seconds);
				 }
			}
		}

		// Releases the Wi-Fi lock, shows the selected track in notification mode 2, turns the
		// breath light off and tells the widget playback paused.
		@Override
		public void onTrackStop() {

            mWifiLock.release();

            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackStop();
            }

            if (mPlayerEngine != null && mPlayerEngine.getPlaylist() != null) {
                MusicFile currentMusic = mPlayerEngine.getPlaylist().getSelectedTrack();
                if (currentMusic != null) {
                    displayNotifcation(currentMusic, 2,null);
                }
            }

            if (exclusiveEngineListener != null) {
                exclusiveEngineListener.onTrackStop();
            }
            if (pitaoListener != null) {
                pitaoListener.onTrackStop();
            }

            turnBreathLight(false);

            Intent i = new Intent("boom_wiget_pause_intent").setPackage(getPackageName());
            PlayerService.this.sendBroadcast(i);
        }

        // Does the same work as onTrackStop, except that the notification uses mode 1.
        @Override
        public void onTrackPause() {

            mWifiLock.release();

            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackPause();
            }

            Intent i = new Intent("boom_wiget_pause_intent").setPackage(getPackageName());
            PlayerService.this.sendBroadcast(i);

            if (mPlayerEngine != null && mPlayerEngine.getPlaylist() != null) {
                MusicFile currentMusic = mPlayerEngine.getPlaylist().getSelectedTrack();
                if (currentMusic != null) {
                    displayNotifcation(currentMusic, 1,null);
                }
            }

            if (exclusiveEngineListener != null) {
                exclusiveEngineListener.onTrackPause();
            }
            if (pitaoListener != null) {
                pitaoListener.onTrackPause();
            }

            turnBreathLight(false);
        }

        // Only the exclusive client is told that a track has played past 30 s.
        @Override
        public void onTrackPlayOver30s(MusicFile musicItemInfo) {
            if (exclusiveEngineListener != null) {
                exclusiveEngineListener.onTrackPlayOver30s(musicItemInfo);
            }

        }

        @Override
        public void onSubUnvalid() {
            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onSubUnvalid();
            }
            if (exclusiveEngineListener != null) {
                exclusiveEngineListener.onSubUnvalid();
            }
        }

        @Override
        public void onTrackNoSong() {

            displayNotifcation(null, 5,null);
        }

        // Sends the widget the loop intent and refreshes the notification in mode 6 with no track.
        @Override
        public void onTrackPlayModel(int playModel) {

            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackPlayModel(playModel);
            }
            if (exclusiveEngineListener != null) {
                exclusiveEngineListener.onTrackPlayModel(playModel);
            }

            Intent i = new Intent("boom_wiget_play_loop_intent").setPackage(getPackageName());
            PlayerService.this.sendBroadcast(i);
            displayNotifcation(null, 6,null);
        }

        // After the selected track is removed, the notification falls back to mode 5 when the
        // playlist is now null or empty.
        @Override
        public void onTrackRemoveSel() {
            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackRemoveSel();
            }
            if (exclusiveEngineListener != null) {
                exclusiveEngineListener.onTrackRemoveSel();
            }
            Intent i = new Intent("boom_wiget_del_intent").setPackage(getPackageName());
            PlayerService.this.sendBroadcast(i);

            Playlist playlist = PlayerService.this.mPlayerEngine.getPlaylist();
            if (playlist == null || playlist.isEmpty()) {
                displayNotifcation(null, 5,null);
            }
        }

        @Override
        public void onTrackListType(int listType) {

            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackListType(listType);
            }
            if (exclusiveEngineListener != null) {
                exclusiveEngineListener.onTrackListType(listType);
            }

        }

        @Override
        public void onTrackLrcLoaded(MusicFile musicItem) {

            if (mRemoteEngineListener != null) {
                mRemoteEngineListener.onTrackLrcLoaded(musicItem);
            }
            if (exclusiveEngineListener != null) {
                exclusiveEngineListener.onTrackLrcLoaded(musicItem);
            }

        }

        // Also triggered by loadedPlayAlbumIconReceiver, so a loaded album icon reaches both the
        // exclusive client and the package-scoped cache broadcast.
        @Override
        public void onTrackPlayAlbumLoaded() {
            if (exclusiveEngineListener != null) {
                exclusiveEngineListener.onTrackPlayAlbumLoaded();
            }
            sendBroadcast(new Intent("CURRENT_ALBUM_ICON_CACHE_ACTION").setPackage(getPackageName()));
        }

        @Override
        public void onShowOrHideExclusive(boolean isShow) {
            isShowExclusive = isShow;
        }
    };

    private void closeNotification(boolean isStopPlay) {
        PlayerNotification.closeNotification(this, isStopPlay);
    }

    /**
     * Announces the change first. With no playlist or an empty one, the engine stops and then
     * moves on through nextWhenRemoveSelMusic; otherwise a playing engine is told to play, and an
     * idle one moves on.
     */
    private void initDelPlaylistReceiver() {
        musicDelReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {

                if (mPlayerEngine != null) {

                    Playlist playlist = mPlayerEngine.getPlaylist();
                    playMusicChangedBroadCast();
                    if (playlist == null || playlist != null && playlist.isEmpty()) {
                        mPlayerEngine.stop();
                        mPlayerEngine.nextWhenRemoveSelMusic();
                    } else {
                        if (mPlayerEngine.isPlaying())
                            mPlayerEngine.play(false);
                        else
                            mPlayerEngine.nextWhenRemoveSelMusic();
                    }
                }

            }

        };
        IntentFilter myFilter1 = new IntentFilter();
        myFilter1.addAction("notification_del_playlist_action");
        registerReceiver(musicDelReceiver, myFilter1);
    }

    /**
     * Also receives the exit broadcast sent when the sleep timer expires. It closes the
     * notification with playback stopped, finishes activities, zeroes the timer and the focus
     * flag, and rebuilds media-button routing.
     */
    public void initExitAppReceiver() {
		exitAppReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				closeNotification(true);
				MusicApplication.getInstance().finishAllActivity();
				mTimerInterval = 0;
				mIsLastPlayingAudioFocus = false;

				// Exceptions from closeTimer are swallowed so the media-button setup below still
				// runs.
				try {
					PhoneDeviceInfo.closeTimer();
				} catch (Exception e) {
				}
				if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
					initMediaSession();
				}else{
					if (mAudioManager != null && meidaButtonCompanent != null) {
						mAudioManager.registerMediaButtonEventReceiver(meidaButtonCompanent);
					}
				}

			}

		};
		IntentFilter myFilter1 = new IntentFilter();
		myFilter1.addAction("operation.broadcast.action.exit");
		registerReceiver(exitAppReceiver, myFilter1);
	}

	/**
	 * ACTION_MEDIA_SHARED with the file scheme is sent when external storage is shared over USB; a
	 * playing engine is stopped then.
	 */
	public void initUsbReceiver() {
		IntentFilter intfilter = new IntentFilter(Intent.ACTION_MEDIA_SHARED);
		intfilter.addDataScheme("file");
		usbReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				PlayerEngine playEngin = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
				if (playEngin != null && playEngin.isPlaying()) {
					playEngin.stop();
				}
			}

		};
		registerReceiver(usbReceiver, intfilter);
	}

	/**
	 * Handles four package-specific command actions on the engine held by PalmMusicPlayer; the
	 * local mPlayerEngine shadows the field. togglepause pauses when playing and plays otherwise,
	 * while pause does nothing when idle.
	 */
	public void initKeyControlReceiver() {

		keyControlReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				PlayerEngine mPlayerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
				if (mPlayerEngine != null) {
					if (intent.getAction().equals("com.telnovel.boomplayer.pad.musicservicecommand.next")) {
						mPlayerEngine.next();
					} else if (intent.getAction().equals(
							"com.telnovel.boomplayer.pad.musicservicecommand.togglepause")) {
						if (mPlayerEngine.isPlaying()) {
							mPlayerEngine.pause();
						} else {
							mPlayerEngine.play(false);
						}
					} else if (intent.getAction().equals(
							"com.telnovel.boomplayer.pad.musicservicecommand.startplay")) {
						mPlayerEngine.play(false);
					} else if (intent.getAction().equals(
							"com.telnovel.boomplayer.pad.musicservicecommand.pause")) {
						if(mPlayerEngine.isPlaying())
						mPlayerEngine.pause();
					}
				}
			}
		};
		IntentFilter myFilter1 = new IntentFilter();
		myFilter1.addAction("com.telnovel.boomplayer.pad.musicservicecommand.next");
		myFilter1.addAction("com.telnovel.boomplayer.pad.musicservicecommand.togglepause");
		myFilter1.addAction("com.telnovel.boomplayer.pad.musicservicecommand.startplay");
		myFilter1.addAction("com.telnovel.boomplayer.pad.musicservicecommand.pause");
		registerReceiver(keyControlReceiver, myFilter1);
	}

	/**
	 * Routes an album-icon-loaded broadcast into onTrackPlayAlbumLoaded as if the engine had
	 * raised it.
	 */
	private void initLoadedPlayImageReceiver() {
		loadedPlayAlbumIconReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				if (mLocalEngineListener != null) {
					mLocalEngineListener.onTrackPlayAlbumLoaded();
				}
			}
		};
		IntentFilter myFilter1 = new IntentFilter();
		myFilter1.addAction("notification.broadcast.play.album.icon.loaded");
		registerReceiver(loadedPlayAlbumIconReceiver, myFilter1);
	}

    /**
     * Screen on clears the flag and replays the current position through onTrackProgress, so the
     * widget and listeners catch up on progress missed while the screen was off.
     */
    private void initScreenReceiver() {
        screenControlReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                    isScreenOff = true;
                } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
                    isScreenOff = false;
                    mLocalEngineListener.onTrackProgress(mPlayerEngine.getPosition());
                }
            }
        };
        IntentFilter myFilter1 = new IntentFilter();
        myFilter1.addAction(Intent.ACTION_SCREEN_OFF);
        myFilter1.addAction(Intent.ACTION_SCREEN_ON);
        registerReceiver(screenControlReceiver, myFilter1);
    }

	/**
	 * On API 21 and later, camera availability callbacks keep isCameraInUse current; older
	 * releases probe the camera in isCameraCanUse instead.
	 */
	@SuppressLint("NewApi")
	private void initCameraStatus() {
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			camAvailCallback = new CameraManager.AvailabilityCallback() {
				public void onCameraAvailable(String cameraId) {
					isCameraInUse = false;
				}
				public void onCameraUnavailable(String cameraId) {
					isCameraInUse = true;
				}
			};
			CameraManager cam_manager = (CameraManager) MusicApplication.getInstance().getSystemService(Context.CAMERA_SERVICE);
			cam_manager.registerAvailabilityCallback(camAvailCallback, null);
		}
	}

	/**
	 * Records the time before requesting focus for another in-app player; the focus listener
	 * compares later losses against it with its 200 ms window.
	 */
	private void initRequestAudioFocusFromOtherPlay() {
		requestAudioFocusFromOtherPlayReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				reqAudioFocusLastTime=System.currentTimeMillis();
				requestAudioFocus();
			}
		};
		IntentFilter myFilter = new IntentFilter();
		myFilter.addAction("notification_req_audio_focus_from_other_play");
		registerReceiver(requestAudioFocusFromOtherPlayReceiver, myFilter);
	}

    /**
     * On API 21 and later, the answer comes from the availability callback state. Older releases
     * try to open the camera: failure counts as in use, while success releases it again and
     * reports it free.
     */
    @SuppressLint("NewApi")
    public boolean isCameraCanUse() {
        boolean canUse = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            canUse = !isCameraInUse;
        } else {
            Camera mCamera = null;
            try {
                mCamera = Camera.open();
            } catch (Exception e) {
                canUse = false;
            }
            if (canUse) {
                try {
                    mCamera.release();
                } catch (Exception e) {
                }
            }
        }
        return canUse;
    }

	/**
	 * Marks the timer off in preferences and broadcasts interval 0, which mTimerReceiver passes to
	 * startTimer to cancel the pending tick.
	 */
	public void closeTimeBroadcast() {
		saveButtonState(false);
		Intent intent = new Intent("my_music_broadcast_action_timer_start");
		intent.putExtra("BoomPlayer.timer.interval", 0);
		sendBroadcast(intent);

	}

    /**
     * commit writes synchronously, so the stored timer state is updated before the broadcast that
     * closeTimeBroadcast sends next.
     */
    private void saveButtonState(boolean isChecked) {
        SharedPreferences sp = getSharedPreferences("palmmusic", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("preferences_key_timer_opened", isChecked);
        editor.commit();
    }
}
