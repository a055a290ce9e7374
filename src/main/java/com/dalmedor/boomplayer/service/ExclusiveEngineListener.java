/*
 * Relays player engine events to remote clients without blocking the engine. Each listener method
 * packs its event into a CallbackData and queues it for one worker thread, which the constructor
 * starts. The worker sleeps on locker while the queue is empty, then drains the queue in order and
 * broadcasts each item to every callback registered in the stub's RemoteCallbackList. Events
 * queued after stopThread are never delivered.
 */
package com.dalmedor.boomplayer.service;

import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Log;

import com.telnovel.boomplayer.pad.aidl.IBoomPlayerCallback;
import com.dalmedor.boomplayer.cache.ItemCache;
import com.dalmedor.boomplayer.media.PalmMusicPlayer;
import com.dalmedor.boomplayer.media.PlayerEngineListener;
import com.dalmedor.boomplayer.media.Playlist;
import com.dalmedor.boomplayer.newmodel.MusicFile;

import java.util.concurrent.ConcurrentLinkedQueue;

public class ExclusiveEngineListener implements PlayerEngineListener {


	/**
	 * Event type codes carried in CallbackData.type and switched on in excuteCallbackOne; a code
	 * with no matching case there falls to the default branch and is dropped.
	 */
	private static final int CALLBACK_START = 1;
	private static final int CALLBACK_PREPARED = 2;
	private static final int CALLBACK_RESUME = 3;
	private static final int CALLBACK_PROGRESS = 4;
	private static final int CALLBACK_BUFFER = 5;
	private static final int CALLBACK_STOP = 6;
	private static final int CALLBACK_PAUSE = 7;
	private static final int CALLBACK_STREAMERROR = 8;
	private static final int CALLBACK_SUB_UNVALID = 9;
	private static final int CALLBACK_PLAY_MODEL = 11;
	private static final int CALLBACK_REMOVE_SEL = 12;
	private static final int CALLBACK_LIST_TYPE = 13;
	private static final int CALLBACK_LOADED_LRC = 14;
	private static final int CALLBACK_LOADED_ALBUM_ICON = 15;
	
	private ExclusiveStub exclusiveStub;
	private CallbackThread callbackThread;
	
	/**
	 * Cleared only by stopThread; the worker checks it before waiting and between items.
	 */
	boolean isRun = true;
	/**
	 * Guards the wait/notify handshake between producers and the worker; the queue itself is
	 * concurrent and needs no lock.
	 */
	private final Object locker = new Object();

	public ExclusiveEngineListener(ExclusiveStub exclusiveStub) {
		this.exclusiveStub = exclusiveStub;
		callbackThread = new CallbackThread();
		callbackThread.start();
	}

	@Override
	public boolean onTrackStart(MusicFile playlistEntry) {
		if (playlistEntry == null) {
			return false;
		}
		// for is drm
		String playListStaticEntry = ExclusiveDataParse
				.parse(playlistEntry);
		callbackThread.addCallbackData(new CallbackData(CALLBACK_START, playListStaticEntry, null));
		return true;
	}

	@Override
	public void onTrackPrepared(boolean isPlayAfterPrepared) {
		Playlist playlist = PalmMusicPlayer.getInstance().getPlaylist();
		if (playlist != null) {
			MusicFile musicItemInfo = playlist.getSelectedTrack();
			if (musicItemInfo != null) {
				// Stays 0 when the engine interface is absent.
				int position = 0;
				if (PalmMusicPlayer.getInstance().getPlayerEngineInterface() != null)
					position = PalmMusicPlayer.getInstance()
							.getPlayerEngineInterface().getPosition();
				String playListStaticEntry = ExclusiveDataParse
						.parse(musicItemInfo);
				// The five-argument form carries the position and play flag in data1 and data2 and
				// the static address in data3, read now rather than at delivery as CALLBACK_START
				// does.
				callbackThread.addCallbackData(new CallbackData(CALLBACK_PREPARED, playListStaticEntry, position, isPlayAfterPrepared, ItemCache.getInstance().getStaticAddr()));
			}
		}
	}

	@Override
	public void onTrackResume() {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_RESUME, null, null));
	}

	@Override
	public void onTrackProgress(int progress) {
		// Numbers travel as strings and are parsed back with Integer.valueOf in excuteCallbackOne;
		// for example, progress 42 is queued as "42".
		callbackThread.addCallbackData(new CallbackData(CALLBACK_PROGRESS, progress + "", null));
	}

	@Override
	public void onTrackBuffering(int progress) {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_BUFFER, progress + "", null));
	}

	@Override
	public void onTrackStop() {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_STOP, null, null));
	}

	@Override
	public void onTrackPause() {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_PAUSE, null, null));
	}

	@Override
	public void onTrackNoSong() {

	}

	@Override
	public void onTrackStreamError(int errorCode, String errorMsg) {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_STREAMERROR, errorCode + "", errorMsg));
	}

	@Override
	public void onSubUnvalid() {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_SUB_UNVALID, null, null));
	}

	@Override
	public void onTrackPlayOver30s(MusicFile playlistEntry) {

	}

	@Override
	public void onTrackPlayModel(int playModel) {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_PLAY_MODEL, playModel, null));
	}

	@Override
	public void onTrackRemoveSel() {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_REMOVE_SEL, null, null));
	}

	@Override
	public void onTrackListType(int trackListType) {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_LIST_TYPE, trackListType, null));
	}

	@Override
	public void onTrackLrcLoaded(MusicFile musicItemInfo) {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_LOADED_LRC, musicItemInfo.getMusicID(), null));
	}

	@Override
	public void onTrackPlayAlbumLoaded() {
		callbackThread.addCallbackData(new CallbackData(CALLBACK_LOADED_ALBUM_ICON, null, null));
	}

	@Override
	public void onShowOrHideExclusive(boolean isExclusive) {
	}
	
	class CallbackThread extends Thread
	{
		
		 private final ConcurrentLinkedQueue<CallbackData> callbackDataList = new ConcurrentLinkedQueue<>();
		
		@Override
		public void run() {
			while (isRun) {
				try {
					// The emptiness check and the wait share the lock with addCallbackData's
					// notify, so an item added after the check still wakes the worker: the
					// producer cannot notify until wait has released the lock.
					synchronized (locker) {
						int size = callbackDataList.size();
						if (size == 0 && isRun) {
							locker.wait();
						}
					}
				} catch (Exception e) {
					Log.e("PlayerService", "wait", e);
				}
				
				// Draining stops as soon as isRun is false, so items still queued at shutdown are
				// discarded.
				while(callbackDataList.size() > 0 && isRun)
				{
					try {
						CallbackData callbackData = callbackDataList.poll();
						excuteCallback(callbackData.type, callbackData.data, callbackData.data1, callbackData.data2, callbackData.data3);
					} catch (Exception e) {
						Log.e("PlayerService", "excuteCallback", e);
					}
				}
			}
		}
		
		private void excuteCallback(int type, Object data, Object data1, Object data2, Object data3) throws RemoteException{
			RemoteCallbackList<IBoomPlayerCallback> callbacklist = exclusiveStub.getCallbacks();
				// beginBroadcast returns the number of registered callbacks and must be paired
				// with finishBroadcast; items are visited from the last index down to 0.
				int i = callbacklist.beginBroadcast();
				while (i > 0) {
					i--;
					IBoomPlayerCallback mBoomPlayerCallback = callbacklist.getBroadcastItem(i);
					try {
						excuteCallbackOne(callbacklist, mBoomPlayerCallback, type, data, data1, data2, data3);
					} catch (Exception e) {
						Log.e("PlayerService", "excuteCallback");
					}
				}
				callbacklist.finishBroadcast();
		}
		
		private void excuteCallbackOne(RemoteCallbackList<IBoomPlayerCallback> callbacklist, IBoomPlayerCallback mBoomPlayerCallback, int type, Object data, Object data1, Object data2, Object data3) throws RemoteException{
			switch (type) {
			case CALLBACK_START:
				Log.e("PlayerService", "CALLBACK_START");
				mBoomPlayerCallback.onTrackStart(data.toString(), ItemCache.getInstance().getStaticAddr());
				break;
			case CALLBACK_PREPARED:
				Log.e("PlayerService", "CALLBACK_PREPARED");
				// Expects the five-argument CallbackData; with the three-argument form data2 and
				// data3 are null and toString would throw.
				mBoomPlayerCallback.onTrackPrepared(data.toString(), Integer.valueOf(data1.toString()), Boolean.valueOf(data2.toString()), data3.toString());
				break;
			case CALLBACK_RESUME:
				Log.e("PlayerService", "CALLBACK_RESUME");
				mBoomPlayerCallback.onTrackResume();
				break;
			case CALLBACK_PROGRESS:
				mBoomPlayerCallback.onTrackProgress(Integer.valueOf(data.toString()));
				break;
			case CALLBACK_BUFFER:
				mBoomPlayerCallback.onTrackBuffering(Integer.valueOf(data.toString()));
				break;
			case CALLBACK_STOP:
				Log.e("PlayerService", "CALLBACK_STOP");
				mBoomPlayerCallback.onTrackStop();
				break;
			case CALLBACK_PAUSE:
				Log.e("PlayerService", "CALLBACK_PAUSE");
				mBoomPlayerCallback.onTrackPause();
				break;
			case CALLBACK_STREAMERROR:
				mBoomPlayerCallback.onTrackStreamError(Integer.valueOf(data.toString()), data1.toString());
				break;
			case CALLBACK_SUB_UNVALID:
				mBoomPlayerCallback.onSubUnvalid();
				break;
			case CALLBACK_PLAY_MODEL:
				mBoomPlayerCallback.onTrackPlayMode(Integer.valueOf(data.toString()));
				break;
			case CALLBACK_REMOVE_SEL:
				mBoomPlayerCallback.onTrackRemoveSel();
				break;
			case CALLBACK_LIST_TYPE:
				mBoomPlayerCallback.onTrackListType(Integer.valueOf(data.toString()));
				break;
			case CALLBACK_LOADED_LRC:
				mBoomPlayerCallback.onTrackLoadLrc(data.toString());
				break;
			case CALLBACK_LOADED_ALBUM_ICON:
				mBoomPlayerCallback.onTrackPlayAlbumLoaded();
				break;
			default:
				break;
			}
		}
		
		public void addCallbackData(CallbackData callbackData)
		{
			// Adds before taking the lock, so the producer never waits on the worker; notifyAll
			// under locker then wakes it.
			callbackDataList.add(callbackData);
			synchronized (locker) {
				locker.notifyAll();
			}
		}
	}
	
	/**
	 * Payload of one queued event; which fields are set, and how excuteCallbackOne reads them,
	 * depends on type.
	 */
	class CallbackData
	{
		private final int type;
		private final Object data;
		private final Object data1;
		private Object data2;
		private Object data3;
		
		public CallbackData(int type, Object data, Object data1)
		{
			this.type = type;
			this.data = data;
			this.data1 = data1;
		}
		
		public CallbackData(int type, Object data, Object data1, Object data2, Object data3)
		{
			this.type = type;
			this.data = data;
			this.data1 = data1;
			this.data2 = data2;
			this.data3 = data3;
		}
	}
	
	public void stopThread() {
		// Clearing isRun and then notifying lets a waiting worker recheck the loop condition and
		// exit.
		isRun = false;
		synchronized (locker) {
			locker.notify();
		}
		exclusiveStub = null;
	}

}
