/*
 * Routes hardware media-button presses to the shared player engine. onReceive passes only key-up
 * media-button broadcasts to receiveMediaButton, which is public and static and takes a source
 * flag (this receiver passes 0). Presses are dropped while the playlist is empty, and the same key
 * arriving from the other source within two seconds is ignored. Transport keys act at once. The
 * headset hook is timed instead: a second click within 500 ms skips to the next track and cancels
 * the pending single-click message, which otherwise toggles play/pause after 500 ms through the
 * static handler.
 */
package com.dalmedor.boomplayer.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;

public class MediaButtonReceiver extends BroadcastReceiver {
	private static String TAG = "MediaButtonReceiver";
	private static long mFirstClickTime = 0L;
	private static long mSecondClickTime = 0L;
	/**
	 * Time of the previous headset-hook click, kept across calls; mFirstClickTime and
	 * mSecondClickTime are working copies taken from it on each click.
	 */
	private static long lastSecondClickTime = 0L;
	private static long receiveLastTime = 0;
	/**
	 * Last accepted key code, time and source flag, used to drop a repeat of the same key from the
	 * other source.
	 */
	private static long receiveLastEventCode = 0;
	
	private static int receiveLastIsFromService=0;
	/**
	 * Message 1 toggles play/pause and any other message skips to the next track; the playlist is
	 * checked again because message 1 runs up to 500 ms after the click.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			PlayerEngine player = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
			if(player==null || player.getPlaylist()==null || player.getPlaylist().isEmpty()) 
				return ;
			
			if (msg.what == 1) {
				if (player.isPlaying()) {
					Log.e("PlayerService", "MediaButtonReceiver KEYCODE_HEADSETHOOK pause");
					player.pause();
				} else {
					Log.e("PlayerService", "MediaButtonReceiver KEYCODE_HEADSETHOOK play");
					player.play(false);
				}
			} else {
				Log.e("PlayerService", "MediaButtonReceiver KEYCODE_HEADSETHOOK next");
				player.next();
			}
		}
	};

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();// 获得action  
        KeyEvent event = intent.getParcelableExtra(Intent. EXTRA_KEY_EVENT);// 获得事件 
		// Only key-up is handled, so one physical press acts once instead of on both down and up.
		if (Intent.ACTION_MEDIA_BUTTON.equals(action) && event.getAction()==KeyEvent.ACTION_UP) {
			Log.e("PlayerService", "MediaButtonReceiver keycode=" + event.getAction());
			final int keyCode = event.getKeyCode();
			final int action1 = event.getAction();
			final long eventTime = event.getEventTime();
			receiveMediaButton(keyCode,event,0);
			// For ordered broadcasts this stops lower-priority receivers from also acting on the
			// same press.
			if (isOrderedBroadcast()) {  
                abortBroadcast();  
            }  
		}
	}


	public static void  receiveMediaButton(int keyCode,KeyEvent event,int isFromService){
		PlayerEngine player = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
		if(player==null || player.getPlaylist()==null || player.getPlaylist().isEmpty()) 
			return ;
		
		long curTime = System.currentTimeMillis();
		// 同一按键在2秒内从另一来源再次收到时忽略
		if((isFromService!=receiveLastIsFromService) && (curTime-receiveLastTime< 2000) && keyCode==receiveLastEventCode){
			return;
		}
		// Reached only for accepted events, so a dropped duplicate does not extend the two-second
		// window.
		receiveLastIsFromService=isFromService;
		receiveLastTime= curTime ;
		receiveLastEventCode=keyCode ;

		if(KeyEvent.KEYCODE_MEDIA_NEXT == keyCode){//下一首
			player.next();
		}else if(KeyEvent.KEYCODE_MEDIA_PREVIOUS == keyCode){//上一首
			player.prev();
		}else if(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE == keyCode){//播放暂停
			if (player.isPlaying()) {
				player.pause();
			} else {
				player.play(false);
			}
		}else if(KeyEvent.KEYCODE_MEDIA_PLAY == keyCode){
			if(!player.isPlaying()) {
				player.play(false);
			}
		}else if(KeyEvent.KEYCODE_MEDIA_PAUSE == keyCode){
			if(player.isPlaying()) {
				player.pause();
			}
		}else if(KeyEvent.KEYCODE_MEDIA_STOP == keyCode){
			if(player.isPlaying()) {
				player.stop();
			}
		}else if(keyCode == KeyEvent.KEYCODE_HEADSETHOOK){
			headsethook(keyCode,event);
		}
	}
	
	private static void headsethook(final int keyCode ,KeyEvent event){
		mFirstClickTime = lastSecondClickTime;
		mSecondClickTime = System.currentTimeMillis();
		lastSecondClickTime = mSecondClickTime;
		final  Message m = Message.obtain();
		final Bundle d = new Bundle();
		d.putInt("KEY_CODE", keyCode);
		m.setData(d);		
		// Example: clicks at 10,000 and 10,300 ms differ by 300, so this is a double click; the
		// greater-than-zero test rejects two clicks in the same millisecond.
		if (mSecondClickTime - mFirstClickTime < 500 && mSecondClickTime - mFirstClickTime > 0) {
			mFirstClickTime = 0L;
			mSecondClickTime = 0L;
			m.what = 2;
			// Cancels the delayed play/pause from the first click so a double click only skips.
			mHandler.removeMessages(1);						
			mHandler.sendMessage(m);
		} else if (event.getEventTime() - event.getDownTime() < 501) {
			m.what = 1;
			mHandler.sendMessageDelayed(m, 500);
		}
	}

	
}
