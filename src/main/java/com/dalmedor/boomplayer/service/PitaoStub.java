/*
 * Binder service that gives remote clients the player state and play, next and previous controls,
 * and holds the RemoteCallbackList that PitaoListener broadcasts over. Control calls arrive on
 * binder threads and are only turned into handler messages, so the player engine is driven on the
 * handler's looper thread. getPlayerInfo instead builds its answer directly on the calling thread.
 */
package com.dalmedor.boomplayer.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.telnovel.boomplayer.pad.aidl.PitaoCallback;
import com.telnovel.boomplayer.pad.aidl.PitaoService;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngine;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newmodel.MusicFile;

public class PitaoStub extends PitaoService.Stub{
	final RemoteCallbackList<PitaoCallback> callbacks = new RemoteCallbackList<PitaoCallback>();
	private final Object registerLock = new Object();
	/**
	 * The callback most recently passed to registerCallback, so a new client replaces the old one.
	 */
	private PitaoCallback registered;
	
	@Override
	public String getPlayerInfo() throws RemoteException {
		// With no playlist the parser receives null and returns empty track fields.
		Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
		MusicFile musicFile = null;
		if(playlist != null)
			musicFile = playlist.getSelectedTrack();
		String value = PitaoParser.parse(musicFile);

		return value;
	}

	@Override
	public void play() throws RemoteException {
		Log.e("PlayerService", "PitaoStub play()");
		// Message codes 1, 2 and 3 map to doPlay, doNext and doPrev in the handler below.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void next() throws RemoteException {
		Log.e("PlayerService", "PitaoStub next()");
		handler.sendEmptyMessage(2);
	}

	@Override
	public void prev() throws RemoteException {
		Log.e("PlayerService", "PitaoStub prev()");
		handler.sendEmptyMessage(3);
	}

	@Override
	public void registerCallback(PitaoCallback cb) throws RemoteException {
		Log.e("PlayerService", "Pitao registerCallback");
		// The lock stops two concurrent registrations from both reading the same previous
		// callback.
		synchronized (registerLock) {
		if(cb != null) {
			// Only one callback is kept: drop the previously registered one without
			// starting a broadcast, since PitaoListener may be broadcasting on this list.
			if (registered != null) {
				try {
					Log.e("PlayerService", "Pitao registerCallback unregister");
					callbacks.unregister(registered);
				} catch (Exception e) {
					Log.e("PlayerService", "Pitao registerCallback unregister",e);
				}
			}
			registered = cb;
		}
		Log.e("PlayerService", "Pitao registerCallback do");
		callbacks.register(cb);
		}
	}

	@Override
	public void unregisterCallback(PitaoCallback cb) throws RemoteException {
		Log.e("PlayerService", "Pitao unregisterCallback");
		if(cb != null) {
			callbacks.unregister(cb);
		}
	}
	
	public RemoteCallbackList<PitaoCallback> getCallbacks() {
		return callbacks;
	}
	
	/**
	 * Created with no Looper argument, so messages run on the looper of the thread that
	 * constructed the stub.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case 1:
				doPlay();
				break;
			case 2:
				doNext();
				break;
			case 3:
				doPrev();
				break;
			}
		}
	};
	
	private void doPlay(){
		PlayerEngine mPlayerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
	    // Play toggles: a playing engine is paused, otherwise playback starts.
	    if(mPlayerEngine != null){
	        if(mPlayerEngine.isPlaying()){
	        	mPlayerEngine.pause();
	        }else{
	        	mPlayerEngine.play(false);
	        }
	    }
	}
	
	private void doNext(){
		PlayerEngine mPlayerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
		if(mPlayerEngine != null){
			mPlayerEngine.next();
		}
	}
	
	private void doPrev(){
	    PlayerEngine mPlayerEngine = PalmMusicPlayer.getInstance().getPlayerEngineInterface();
	    if(mPlayerEngine != null){
	    	mPlayerEngine.prev();
	    }
	}
}
