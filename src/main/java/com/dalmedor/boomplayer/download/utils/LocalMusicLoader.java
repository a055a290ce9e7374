/*
 * Runs scans of the local music cache on a background thread, coalescing repeated requests.
 * taskCount counts pending scans and is capped, so at most one extra scan queues behind the
 * running one. The thread keeps looping while it is still the registered thread and work remains.
 */
package com.dalmedor.boomplayer.download.utils;

import android.util.Log;

public class LocalMusicLoader {
	private static final Object locker = new Object();
	private static volatile LocalMusicLoader localMusicLoader;
	private LocalMusicThread localMusicThread;
	private int taskCount = 0;
	
	//默认私有化构造器  
   private LocalMusicLoader() {  
    }  
     
    public static LocalMusicLoader getInstance() { 
        if(localMusicLoader == null){   
            synchronized (locker) {  
                if(localMusicLoader == null) {  
                	localMusicLoader = new LocalMusicLoader();  
                }  
            } 
        }  
        return localMusicLoader;
    }  
    
	public synchronized void load() {
		// Example: the first load sets the count to 1 and starts the thread, a load during that
		// scan sets it to 2, and a third is dropped. After the scan the count is 1, so it scans
		// once more, then 0 clears the thread and the loop exits.
		if(taskCount > 1) {
			return;
		}
		// Loads requested before the cache is initialized are dropped, not deferred.
		if(!LocalMusicCache.getInstance().isInited()) {
			return;
		}
		taskCount++;
		if(localMusicThread == null) {
			localMusicThread = new LocalMusicThread();
	        localMusicThread.start();
		}
	}
	
	private synchronized void endLoad() {
		taskCount--;
		if(taskCount <=0 ) {
			taskCount = 0;
			localMusicThread = null;
		}
	}

	private synchronized boolean isActive(LocalMusicThread thread) {
		return taskCount > 0 && localMusicThread == thread;
	}

	class LocalMusicThread extends Thread {

		@Override
		public void run() {
			while(LocalMusicLoader.this.isActive(this)) {
				try {
					Log.e("LocalMusicThread", "begin");
					long b = System.currentTimeMillis();
					LocalMusicCache.getInstance().scanLocalMusic();
					Log.e("LocalMusicThread", "end time=" + (System.currentTimeMillis()-b));
				} catch (Exception e) {
					e.printStackTrace();
				}
				LocalMusicLoader.this.endLoad();
			}
		}
	}
}
