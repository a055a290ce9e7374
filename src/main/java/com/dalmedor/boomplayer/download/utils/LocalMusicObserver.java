/*
 * Reacts to content changes by asking LocalMusicLoader to rescan, but defers the request while the
 * isScaning flag set through setScaning is true.
 */
package com.dalmedor.boomplayer.download.utils;

import android.database.ContentObserver;
import android.os.Handler;

public class LocalMusicObserver extends ContentObserver {
	private static boolean isScaning = false;
	private Handler waitHandler;
	
	public LocalMusicObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		if(!LocalMusicCache.getInstance().isInited()) {
			return;
		}
		// While scanning, a single poller checks once a second. When the flag clears or after
		// about 100 checks, it requests a load only if scanning has stopped. Changes that arrive
		// while a poller exists are dropped.
		if(isScaning && waitHandler == null) {
			waitHandler = new Handler();
			final Runnable runnable = new Runnable() {
				int count = 0;
				@Override
				public void run() {
					count++;
					if(isScaning && count < 100) {
						waitHandler.postDelayed(this, 1000);
					}else{
						waitHandler = null;
						if(!isScaning) {
							LocalMusicLoader.getInstance().load();
						}
					}
				}
			};
			waitHandler.postDelayed(runnable, 1000);
			return;
		}
		if(!isScaning) {
			LocalMusicLoader.getInstance().load();
		}
	}

	public static void setScaning(boolean isScan) {
		isScaning = isScan;
    }
}
