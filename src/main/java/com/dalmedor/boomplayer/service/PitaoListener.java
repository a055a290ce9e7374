/*
 * Relays player engine events to remote PitaoCallback clients without blocking the caller. Each
 * handled event becomes a CallbackData queued on one CallbackThread. That thread sleeps on locker
 * until addCallbackData wakes it, then drains the queue and broadcasts each entry to every
 * callback in the PitaoStub's RemoteCallbackList. Start and prepare carry a JSON string built by
 * PitaoParser, progress carries seconds, and stop and pause share one callback type. stopThread
 * ends the loop.
 */
package com.dalmedor.boomplayer.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.telnovel.boomplayer.pad.aidl.PitaoCallback;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngineListener;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.util.concurrent.ConcurrentLinkedQueue;

public class PitaoListener implements PlayerEngineListener {
	private CallbackThread callbackThread;
	/**
	 * Loop flag for CallbackThread, cleared by stopThread; once it is false, entries still queued
	 * are not delivered.
	 */
	boolean isRun = true;
	/**
	 * Monitor used only for wait and notify between the event methods and CallbackThread; the
	 * queue itself is a concurrent collection.
	 */
	private final Object locker = new Object();
	
	private static final int CALLBACK_START = 1;
	private static final int CALLBACK_RESUME = 2;
	private static final int CALLBACK_STOP_OR_PAUSE = 3;
	private static final int CALLBACK_PREPARE = 4;
	private static final int CALLBACK_PROGRESS = 5;
	
	private PitaoStub pitaoStub;
	
	public PitaoListener(PitaoStub pitaoStub) {
		this.pitaoStub = pitaoStub;
		callbackThread = new CallbackThread();
		callbackThread.start();
	}
	
	@Override
	public void onTrackBuffering(int percent) {
	}

	@Override
	public boolean onTrackStart(MusicFile musicFile) {
		String value = PitaoParser.parse(musicFile);
		callbackThread.addCallbackData(new CallbackData(CALLBACK_START, value, null));
		return true;
	}

	@Override
	public void onTrackResume() {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_RESUME, null, null));
	}

	@Override
	public void onTrackStop() {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_STOP_OR_PAUSE, null, null));
	}

	@Override
	public void onTrackPause() {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_STOP_OR_PAUSE, null, null));
	}

	@Override
	public void onTrackPrepared(boolean b) {
		// The prepared flag is not used. The payload describes the playlist's currently selected
		// track, and nothing is queued when there is no playlist or no selected track.
		MusicFile song=null;
		if(PalmMusicPlayer.getInstance().getPlaylist() != null){
			song=PalmMusicPlayer.getInstance().getPlaylist().getSelectedTrack();
		}
		if(song != null) {
			String value = PitaoParser.parse(song);
			callbackThread.addCallbackData(new CallbackData(CALLBACK_PREPARE, value, null));
		}
	}

	@Override
	public void onTrackProgress(int seconds) {
		// The int is boxed to Integer, and excuteCallbackOne turns it back through toString, e.g.
		// 75 becomes "75" and then 75.
		callbackThread.addCallbackData(new CallbackData(CALLBACK_PROGRESS, seconds, null));
	}

	@Override
	public void onTrackListType(int trackListType) {

	}

	@Override
	public void onShowOrHideExclusive(boolean isShow) {

	}

	@Override
	public void onSubUnvalid() {
	}

	@Override
	public void onTrackNoSong() {
	}

	@Override
	public void onTrackPlayAlbumLoaded() {
	}

	@Override
	public void onTrackPlayModel(int playModel) {
	}

	@Override
	public void onTrackRemoveSel() {
	}

	@Override
	public void onTrackPlayOver30s(MusicFile musicFile) {
	}

	@Override
	public void onTrackStreamError(int errorCode, String errorDesc) {
	}
	
	@Override
	public void onTrackLrcLoaded(MusicFile musicFile) {
	}
	
	
	/**
	 * @Title: stopThread
	 * @Description: 停止线程
	 * @return void
	 */
	public void stopThread(){
		// The notify wakes a thread parked in wait, so it checks isRun again and exits instead of
		// sleeping until the next event.
		isRun = false;
		synchronized(locker) {
			locker.notify();
		}
		pitaoStub=null;
	}
	
	/**
	 * One queued event: type selects the PitaoCallback method and data holds its payload.
	 */
	class CallbackData {
		private final int type;
		private final Object data, data1;
		private Object data2, data3;
		
		public CallbackData(int type, Object data, Object data1) {
			this.type = type;
			this.data = data;
			this.data1 = data1;
		}
		public CallbackData(int type, Object data, Object data1, Object data2, Object data3) {
			this.type = type;
			this.data = data;
			this.data1 = data1;
			this.data2 = data2;
			this.data3 = data3;
		}
		
	}
	
	class CallbackThread extends Thread{
		private final ConcurrentLinkedQueue<CallbackData> callbackDataList = new ConcurrentLinkedQueue<CallbackData>();
		
		@Override
		public void run() {
			while(isRun) {
				try {
					// The size check and the wait share the lock with the notify in
					// addCallbackData. An item added after the check cannot send its notify until
					// wait has released the lock, so the wake-up is not lost.
					synchronized (locker) {
						int dataSize = callbackDataList.size();
						if(dataSize == 0 && isRun) {
							locker.wait();
						}
					}
				}catch (Exception e) {
					Log.e("PlayerService", "pitao wait", e);
				}
				
				// Drains everything queued before sleeping again; if one entry throws, the
				// exception is logged and the loop moves on to the next.
				while(callbackDataList.size() > 0 && isRun) {
					try {
						CallbackData callbackData = callbackDataList.poll();
						excuteCallback(callbackData.type, callbackData.data, callbackData.data1, callbackData.data2, callbackData.data3);
					}catch (Exception e) {
						Log.e("PlayerService", "pitaoCallback", e);
					}
				}
			}
		}
		
		private void excuteCallback(int type, Object data, Object data1, Object data2, Object data3) throws RemoteException {
			RemoteCallbackList<PitaoCallback> callbacklist = pitaoStub.getCallbacks();
			// beginBroadcast returns the number of callbacks and must be paired with
			// finishBroadcast; the loop visits indices from count-1 down to 0.
			int i = callbacklist.beginBroadcast();
			while (i > 0) {
				i--;
				PitaoCallback boomPlayerCallback = callbacklist.getBroadcastItem(i);
				// Each client's failure is caught, so the other clients still receive the event
				// and finishBroadcast is still reached.
				try {
					excuteCallbackOne(callbacklist, boomPlayerCallback, type, data, data1, data2, data3);
				} catch (Exception e) {
					Log.e("PlayerService", "pitaoCallback");
				}
			}
			callbacklist.finishBroadcast();
		}
		
		private void excuteCallbackOne(RemoteCallbackList<PitaoCallback> callbacklist, PitaoCallback callback, 
				int type, Object data, Object data1, Object data2, Object data3) throws RemoteException {
			
			switch(type) {
				case CALLBACK_START:
					Log.e("PlayerService","pitao CALLBACK_START");
					callback.onStart(data.toString());
					break;
					
				case CALLBACK_RESUME:
					Log.e("PlayerService", "pitao CALLBACK_RESUME");
					callback.onResume();
					break;
					
				case CALLBACK_STOP_OR_PAUSE:
					Log.e("PlayerService", "pitao CALLBACK_STOP_OR_PAUSE");
					callback.onTrackStopOrPause();
					break;
				case CALLBACK_PREPARE:
					Log.e("PlayerService", "pitao CALLBACK_PREPARE");
					callback.onPrepare(data.toString());
					break;
				case CALLBACK_PROGRESS:
					Log.e("PlayerService", "pitao CALLBACK_PROGRESS");
					callback.onProgress(Integer.valueOf(data.toString()));
					break;
			}
		}
		
		/**
		 * Called on the player's thread: it adds to the queue without the lock, then wakes the
		 * consumer.
		 */
		public void addCallbackData(CallbackData callbackData) {
			callbackDataList.add(callbackData);
			synchronized (locker) {
				locker.notifyAll();
			}
		}
	}
}
