/*
 * Drives the device's FM radio through a bound IFMRadioService and keeps it in step with the app's
 * music player, using static state and broadcasts. init registers one receiver. A play/pause
 * broadcast that carries a frequency either binds the radio service or, once bound, calls
 * playPauseFM. Binding is asynchronous: onServiceConnected opens the device and sends
 * FM_CONNECTED_ACTION, and the same receiver turns that broadcast into a playPauseFM call. Headset
 * removal, airplane mode, video playback and music changes end in stopFM, which powers the radio
 * down and unbinds so the next request binds again.
 */
package com.dalmedor.boomplayer.service;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.Settings;
import android.util.Log;

import com.mediatek.FMRadio.IFMRadioService;
import com.dalmedor.boomplayer.MusicApplication;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.utils.FirebaseEventLog;

public class FMPlayer {

	/**
	 * Listeners learn the radio state from FM_ON_PLAY_ACTION and FM_ON_PAUSE_ACTION; the
	 * play/pause and connected actions are also received by this class's own receiver.
	 */
	public static final String FM_CONNECTED_ACTION = "FM_ON_CONNECTED_ACTION";
	public static final String FM_PLAY_OR_PAUSE_ACTION = "FM_PLAY_PAUSE_ACTION";
	public static final String FM_ON_PAUSE_ACTION = "FM_ON_PAUSE_ACTION";
	public static final String FM_ON_PLAY_ACTION = "FM_ON_PLAY_ACTION";
	public static final String FM_ON_EAR_PHONE_PLUGIN_IN_ACTION = "FM_ON_EAR_PHONE_PLUGIN_IN_ACTION";
	//FM not support
	public static final String FM_NOT_SUPPORT = "FM_NOT_SUPPORT";

	// FM Radio service interface
	private static final String FM_RADIO_ACTION = "com.mediatek.FMRadio.IFMRadioService";
	public static final String FM_ON_EAR_PHONE_PLUGIN_OUT_ACTION = "FM_ON_EAR_PHONE_PLUGIN_OUT_ACTION";
	// Interface handler to FM Radio Service.
	protected static IFMRadioService mService = null;
	private static String  fmName;
	private static BroadcastReceiver broadcastReceiver;
	/**
	 * Station id from the latest play/pause broadcast. The receiver compares the previous value
	 * with it so a restart can skip retuning.
	 */
	private static int fmid=0;
	/**
	 * Frequency parsed from the "fm" extra and passed to powerUpAsync. While it is 0, playPauseFM
	 * does nothing.
	 */
	private static float fm =0;
	/**
	 * 0 means not yet known, 1 that a service connection happened, and 2 that no service connected
	 * within a second of binding. After 2, requests get FM_NOT_SUPPORT and no new bind.
	 */
	private static int supportFm = 0;
	public static final String ACTION_FM_POWER_UP="ACTION_FM_POWER_UP";
	public static final String ACTION_FM_POWER_DOWN="ACTION_FM_POWER_DOWN";
	/**
	 * Set while a bind is pending or active. initConnection returns early while it is set, and
	 * stopFM clears it after unbinding.
	 */
	private static  ServiceConnection mServiceConnection = null;


	public static void init(Context context) {
		initBroadcastReceiver(context);
	}

	private static void initBroadcastReceiver(Context context) {
	       // 注册广播
		broadcastReceiver = new BroadcastReceiver() {
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if(action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)){ //飞行模式开启关闭广播
					// Only turning airplane mode on stops the radio; turning it off does nothing
					// here.
					if(isAirplaneModeOn(context))stopFM(context);
				}else if(action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)){
					// On audio becoming noisy (headphones pulled), music pauses, video is asked to
					// pause, and a bound radio reports the earphone as unplugged and stops. This
					// matches playPauseFM, which will not play without a wired headset.
					PlayerEngine playerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
					if (playerEngine != null) {
						if (playerEngine.isPlaying()) {
							playerEngine.pause();
						}
					}    
	            	MusicApplication.getInstance().getApplicationContext().sendBroadcast(new Intent("my.video.broadcast.action.pause"));
					if (mService != null) {        
						context.sendBroadcast(new Intent(FM_ON_EAR_PHONE_PLUGIN_OUT_ACTION));
						stopFM(context);
					}
				}else if(action.equals(Intent.ACTION_HEADSET_PLUG)) {
					// With the default of 2, an intent with no state extra counts as neither
					// plugged nor unplugged. Only 1 sends the plug-in broadcast, and unplugging is
					// handled through the noisy broadcast.
					int state = intent.getIntExtra("state", 2);
					if (state == 1) {
						context.sendBroadcast(new Intent(FM_ON_EAR_PHONE_PLUGIN_IN_ACTION));
					}
				}else if(action.equals(FM_PLAY_OR_PAUSE_ACTION)){
					String fmStr = intent.getStringExtra("fm");
					try{
						// A missing or non-numeric "fm" extra ends handling here, before fmName or
						// fmid change.
						fm=Float.parseFloat(fmStr);
					}catch (Exception e){
						return ;
					}

					fmName = intent.getStringExtra("fmName");
					if(fmName==null)
						fmName="";
					// The previous station id is kept so playPauseFM can tell a repeat request for
					// the station already on air (old 7, new 7) from a switch to another station.
					int fmidT=fmid;
					fmid=intent.getIntExtra("fmid", 0);
					boolean isRestart = intent.getBooleanExtra("isRestart", true);
					if (mService == null) {
						// Once FM is marked unsupported, no further bind is tried.
						if(supportFm == 2) {
							context.sendBroadcast(new Intent(FM_NOT_SUPPORT));
							return;
						}

						initConnection(context, isRestart);

						// On the first attempt, a one-second check is posted to the receiving
						// thread. If no service has connected by then, support is marked 2 and
						// FM_NOT_SUPPORT is sent; a later connection still sets it back to 1.
						if (supportFm == 0) {
							Context cxt = context;
							Handler mainHandler = new Handler();
							mainHandler.postDelayed(new Runnable() {
								public void run() {
									if (supportFm == 0 && mService == null) {
										supportFm = 2;
										cxt.sendBroadcast(new Intent(FM_NOT_SUPPORT));
									}
								}
							}, 1000);
						}
					} else {
						playPauseFM(context, isRestart, fmidT);
					}

				}else if(action.equals(FM_CONNECTED_ACTION)){
					// Sent by onServiceConnected. lastFmid 0 makes the restart branch retune even
					// if the same station id was asked for.
					boolean isRestart = intent.getBooleanExtra("isRestart", true);
					playPauseFM(context, isRestart,0);
				}else if(action.equals("video_play_broadcast_action") || action.equals("playing.music.changed.action")){
					// Video starting or the music changing stops the radio, so the two do not play
					// together.
					stopFM(context);
				}
			}
		};

		IntentFilter filter = new IntentFilter();   
		filter.addAction(Intent.ACTION_HEADSET_PLUG);
		filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
		filter.addAction(FM_PLAY_OR_PAUSE_ACTION);
		filter.addAction(FM_CONNECTED_ACTION);
		filter.addAction("video_play_broadcast_action");
		filter.addAction("playing.music.changed.action");
		filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED); // 飞行模式变化广播
		// Registered on the given context, which destroy must later be able to unregister from.
		context.registerReceiver(broadcastReceiver, filter); 
	}

	public static void destroy(Context context){


		// The null check and reset let destroy run twice without unregistering the receiver a
		// second time.
		if (broadcastReceiver != null) {
		context.unregisterReceiver(broadcastReceiver);
		broadcastReceiver = null;
		}



		stopFM(context);
	}


	
	public static void stopFM(Context context){
		if (mService != null) {
			try {
				// Teardown order is: stop using the earphone, power down if powered up, then close
				// the device. A RemoteException skips the steps left, but the pause broadcast and
				// the reset still happen.
				mService.useEarphone(false);
				if (mService.isPowerUp())
					mService.powerDownAsync();
				if (mService.isDeviceOpen())
					mService.closeDevice();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			context.sendBroadcast(new Intent(FM_ON_PAUSE_ACTION));
			// Clearing mService makes the next play request bind again instead of calling a stale
			// interface.
			mService=null;
		}
		if(mServiceConnection != null){
			context.unbindService(mServiceConnection );
			// Clearing the connection lets initConnection create and bind a new one.
			mServiceConnection = null;
		}
	}

	
	private static void initConnection(final Context context, final boolean isRestart) {
		// A second request while a bind is pending does not bind twice.
		if (mServiceConnection != null) {
			return;
		}

		mServiceConnection = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				// A disconnect still shows the service exists, so support stays 1. fm is reset to
				// 0 afterwards so playPauseFM ignores requests until a new frequency arrives.
				supportFm = 1;
				stopFM(context);
				fm = 0;
				Log.d("IRemote", "Binding - Service disconnected");
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				mService = IFMRadioService.Stub.asInterface(service);
				if (mService != null) {
					supportFm = 1;
					try {
						// The device is opened here, once per connection; playPauseFM powers up
						// only while isDeviceOpen is true.
						mService.openDevice();
						Intent intent = new Intent(FM_CONNECTED_ACTION);
						intent.putExtra("isRestart", isRestart);
						context.sendBroadcast(intent);
					} catch (RemoteException e) {
						e.printStackTrace();
					}
				}
			}
		};
		if (mService == null) {
			Intent it = null;
			String pg = null;
			// The MediaTek package is preferred and the stock fmradio package is the fallback; if
			// neither is installed, pg stays null.
			if (checkPackage("com.mediatek.FMRadio"))
				pg = "com.mediatek.FMRadio";
			else if (checkPackage("com.android.fmradio"))
				pg = "com.android.fmradio";
			try{
				it = new Intent();
				it.setAction(FM_RADIO_ACTION);
				it.setPackage(pg);
				context.bindService(it, mServiceConnection,
						Context.BIND_AUTO_CREATE);
			}catch (Exception e){
				// If binding throws, the connection is dropped so a later request can try again,
				// and the one-second check can then report FM_NOT_SUPPORT.
				mServiceConnection = null;
			}

		}
	}

	/**
	 * Acts only when a frequency is set and a wired headset is in; with no headset it sends the
	 * plug-out broadcast. With isRestart, a request for the powered-up station (lastFmid above 0
	 * and equal to fmid) only re-sends FM_ON_PLAY_ACTION; otherwise the radio powers down and back
	 * up at fm. Without isRestart it toggles power. Example: lastFmid 3, fmid 5, powered up: power
	 * down, pause broadcast, power up at fm, play broadcast.
	 */
	public static void playPauseFM(final Context context, final boolean isRestart, int lastFmid) {

		if (fm != 0) {
			if (!isEarphonePlugIn(context)) {  
				context.sendBroadcast(new Intent(FM_ON_EAR_PHONE_PLUGIN_OUT_ACTION));
			} else {
				if (mService != null) {
					// Airplane mode blocks playing with no broadcast sent.
					if(isAirplaneModeOn(context)) return ;
					try {
						if (isRestart) {
							if(lastFmid>0 && lastFmid==fmid && mService.isPowerUp()){
								context.sendBroadcast(new Intent(FM_ON_PLAY_ACTION));
							}else{
								if(mService.isPowerUp()){
									mService.powerDownAsync();
									mService.useEarphone(isOpenSound());
									context.sendBroadcast(new Intent(FM_ON_PAUSE_ACTION));
								}
								if (mService.isDeviceOpen()) {
									// The app's music player is paused before the radio powers up,
									// so only one source plays.
									if(PalmMusicPlayer.getInstance().getPlayerEngineInterface() != null && PalmMusicPlayer.getInstance().getPlayerEngineInterface().isPlaying()) {
										PalmMusicPlayer.getInstance().getPlayerEngineInterface().pause();
									}
										
									mService.setMute(false);
									// isOpenSound reads the service's current earphone setting, so
									// the chosen output is kept across the retune.
									mService.useEarphone(isOpenSound());
									mService.powerUpAsync(fm);
									context.sendBroadcast(new Intent(FM_ON_PLAY_ACTION));
									FirebaseEventLog.logPlayFM();
								}
							}

						} else {
							if (mService.isPowerUp()) {
								mService.powerDownAsync();
								context.sendBroadcast(new Intent(FM_ON_PAUSE_ACTION));
							} else {
								if (mService.isDeviceOpen()) {
									if(PalmMusicPlayer.getInstance().getPlayerEngineInterface() != null && PalmMusicPlayer.getInstance().getPlayerEngineInterface().isPlaying()) {
										PalmMusicPlayer.getInstance().getPlayerEngineInterface().pause();
									}
									mService.setMute(false);
									mService.useEarphone(isOpenSound());
									mService.powerUpAsync(fm);
									context.sendBroadcast(new Intent(FM_ON_PLAY_ACTION));
									FirebaseEventLog.logPlayFM();
								}
							}
						}
					} catch (RemoteException e) {
						e.printStackTrace();
					} catch (Exception e) {
						// Any other failure ends the call without a broadcast.
						e.printStackTrace();
						return;
					}
				}
			}
		}
	}
	
	public static boolean isEarphonePlugIn(Context context) {
		// Check if audio plugged
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		// Only a wired headset counts here.
		boolean isHeadSetOn = am.isWiredHeadsetOn();
		return isHeadSetOn;
	}

	public static int getFmid(){
		return  fmid;
	}

	/**
	 * Changes output only while the radio is powered up; calls made before power-up have no
	 * effect.
	 */
	public static void setOpenSond(boolean isOpen) {
		if (mService != null) {
			try {
				if (mService != null && mService.isPowerUp()) {
					mService.useEarphone(isOpen);
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Powered up counts as playing; an unbound service or a remote failure counts as not playing.
	 */
	public static boolean isPlay(){
		if(mService != null){
			try {
				if(mService.isPowerUp()){
					return true;
				}
				} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	/**
	 * Returns the service's earphone-use flag, or false when unbound or on a remote failure.
	 */
	public static boolean isOpenSound() {
		if (mService != null) {
			try {
				if (mService.isEarphoneUsed()) {
					return true;
				}
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	
	public static boolean checkPackage(String packageName) {
		// Null or empty names return false without a lookup. Otherwise the lookup also includes
		// packages that were uninstalled with their data kept, and only NameNotFoundException
		// gives false.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			MusicApplication.getInstance().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	
	  /**
		 * 返回飞行模式是否开启
		 * */
		public static boolean isAirplaneModeOn(Context context) {
			// Any nonzero value of the airplane-mode setting counts as on; a missing setting
			// defaults to 0, which counts as off.
			return Settings.System.getInt(context.getContentResolver(),
			    Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
		}
}
