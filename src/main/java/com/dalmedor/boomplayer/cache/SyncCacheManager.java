package com.dalmedor.boomplayer.cache;

import android.util.Log;

import java.util.Iterator;
import java.util.LinkedHashMap;

/**
 * Runs cache writes one at a time, in order, on one background thread. A task added while an
 * earlier one with the same num is still waiting replaces it, since only the newest content of a
 * file matters.
 */
public class SyncCacheManager {
	private static SyncCacheManager instance;

	private final LinkedHashMap<String, CacheTask> pending = new LinkedHashMap<String, CacheTask>();

	private SyncCacheManager() {
		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				while (true) {
					CacheTask task = nextTask();
					try {
						task.run();
					} catch (Exception e) {
						Log.e("SyncCacheManager", "task " + task.getNum(), e);
					}
				}
			}
		}, "SyncCacheManager");
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized SyncCacheManager getInstance() {
		if (instance == null) {
			instance = new SyncCacheManager();
		}
		return instance;
	}

	public void addTask(CacheTask task) {
		if (task == null) {
			return;
		}
		synchronized (pending) {
			// remove first so the replacing task moves to the end of the queue
			pending.remove(task.getNum());
			pending.put(task.getNum(), task);
			pending.notifyAll();
		}
	}

	private CacheTask nextTask() {
		synchronized (pending) {
			while (pending.isEmpty()) {
				try {
					pending.wait();
				} catch (InterruptedException e) {
					// keep waiting: the worker lives as long as the process
				}
			}
			Iterator<CacheTask> it = pending.values().iterator();
			CacheTask task = it.next();
			it.remove();
			return task;
		}
	}
}
