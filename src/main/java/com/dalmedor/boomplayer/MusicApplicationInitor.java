/*
 * Lazily created singleton that runs heavy startup work on a new thread: refreshing the download
 * cache, scanning local music, and creating the local music controller and message queue manager.
 * unsyncReset first clears device info and the download cache, then reruns the same work. init is
 * synchronized on the instance, so overlapping runs execute one after another.
 */
package com.dalmedor.boomplayer;

import com.dalmedor.boomplayer.cache.PhoneDeviceInfo;
import com.dalmedor.boomplayer.download.msg.MsgQueueManager;
import com.dalmedor.boomplayer.download.utils.FileDownloaderCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicCache;
import com.dalmedor.boomplayer.download.utils.LocalMusicController;

public class MusicApplicationInitor {
	private static MusicApplicationInitor musicApplicationInitor=null;
	private static final Object locker = new Object();
	private MusicApplicationInitor(){
		
	}
	/**
	 * Double-checked creation under locker, so concurrent first calls build one instance.
	 */
	public static MusicApplicationInitor getInstance(){
		if(musicApplicationInitor==null){
			synchronized (locker) {
				if(musicApplicationInitor==null){
					musicApplicationInitor=new MusicApplicationInitor();
				}
			}
		}
		return musicApplicationInitor;
	}
	
	public synchronized void unsyncInit(){
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				init();				
			}
		});
		thread.start();
	}
	
	private synchronized void init(){
		
		FileDownloaderCache.getInstance().refreshCache();

		LocalMusicCache.getInstance().scanLocalMusic();
		
		LocalMusicController.getInstance();
		
		//预先打开消息
		MsgQueueManager.getInstance();
		
	}
	public synchronized void unsyncReset(){
		PhoneDeviceInfo.reset();
		FileDownloaderCache.reset();
		Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				init();
			}
		});
		thread.start();
	}

}
