/*
 * Two-tier cache of Cache objects: a memory layer of Android LruCaches keyed by the MD5 of a file
 * path, backed by JSON files written and read through FileCache with Gson. Paged entries use a
 * path with the page index and size appended and sit in a nested per-key LruCache, while
 * whole-data entries sit in one flat LruCache. Readers check memory first and, when persistence is
 * on, fall back to the file and put the parsed result back into memory.
 */
package com.dalmedor.boomplayer.cache;

import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dalmedor.boomplayer.newmodel.Cache;
import com.dalmedor.boomplayer.utils.MD5;

import java.lang.reflect.Type;

public class DataCache {

	/**
	 * With the default entry size of one, these limits count entries, so each LruCache evicts its
	 * least recently used entry once it holds more than 100.
	 */
	private static final int PAGE_MAX_SIZE = 100;
	private static final int KEY_PAGE_CACHE_MAX_SIZE = 100;
	private static final int KEY_DATA_CACHE_MAX_SIZE = 100;
	private final LruCache<String, LruCache<Integer, Cache>> keyPageCache = new LruCache<String, LruCache<Integer, Cache>>(KEY_PAGE_CACHE_MAX_SIZE);
	private final LruCache<String, Cache> dataCache = new LruCache<String, Cache>(
			KEY_DATA_CACHE_MAX_SIZE);

	public void addPage(String filePath, Cache cache, int pageIndex,
			int pageSize) {
		addPage(filePath, cache, pageIndex, pageSize, true);
	}

	/**
	 * Drops only the memory entry keyed by the hash of filePath as given; any file on disk stays,
	 * so a later persistent read can restore it.
	 */
	public void deleteMemeryPage(String filePath) {
		if (!TextUtils.isEmpty(filePath)) {
			String cacheKey = getCacheKey(filePath);
			if (!TextUtils.isEmpty(cacheKey)) {
				keyPageCache.remove(cacheKey);
			}
		}
	}

	public void addPage(String filePath, Cache cache, int pageIndex,
			int pageSize, boolean isPersistent) {
		if (cache != null && cache.getData() != null) {
			// For filePath "list", pageIndex 2 and pageSize 20 the page path is "list_2_20"; its
			// MD5 keys the memory entry and the same path names the file.
			String pageFilePath = getPageFilePath(filePath, pageIndex, pageSize);
			String cacheKey = getCacheKey(pageFilePath);

			LruCache<Integer, Cache> pageCache = keyPageCache.get(cacheKey);
			if (pageCache == null) {
				pageCache = new LruCache<Integer, Cache>(PAGE_MAX_SIZE);
			}
			pageCache.put(pageIndex, cache);
			keyPageCache.put(cacheKey, pageCache);
			if (isPersistent) {
				Gson gson = new Gson();
				String jsonStr = gson.toJson(cache);
				FileCache.write(pageFilePath, jsonStr);
			}
		}
	}

	public Cache getPage(String filePath, int pageIndex, int pageSize,
			Type type) {
		return getPage(filePath, pageIndex, pageSize, true, type);
	}

	public Cache getPage(String filePath, int pageIndex, int pageSize,
			boolean isPersistent, Type type) {
		Cache cache = null;
		String pageFilePath = getPageFilePath(filePath, pageIndex, pageSize);
		String cacheKey = getCacheKey(pageFilePath);
		LruCache<Integer, Cache> pageCache = keyPageCache.get(cacheKey);
		if (pageCache != null) {
			cache = pageCache.get(pageIndex);
			if (cache != null) {
				return cache;
			}
		}
		if (!isPersistent) {
			return null;
		}
		String content = FileCache.read(pageFilePath);
		if (content == null) {
			return null;
		}
		Gson gson = new Gson();
		cache = gson.fromJson(content, type);
		// On a file hit the inner cache is created and registered if needed, so the next call for
		// this page is served from memory.
		if (pageCache == null) {
			pageCache = new LruCache<Integer, Cache>(PAGE_MAX_SIZE);
			keyPageCache.put(cacheKey, pageCache);
		}
		pageCache.put(pageIndex, cache);
		return cache;
	}

	public void addData(String filePath, Cache cache) {
		addData(filePath, cache, true);
	}
	public void addData(String filePath, Cache cache, boolean isPersistent) {
		if (cache != null && cache.getData() != null) {
			String cacheKey = getCacheKey(filePath);

			dataCache.put(cacheKey, cache);
			if (isPersistent) {
				Gson gson = new Gson();
				String jsonStr = gson.toJson(cache);
				FileCache.write(filePath, jsonStr);
			}
		}
	}
	/**
	 * Writes the JSON file only and leaves both memory caches untouched.
	 */
	public void addDataPersistent(String filePath, Cache cache) {
		if (cache == null || cache.getData() == null) {
			return;
		}
		getCacheKey(filePath);
		Gson gson = new Gson();
		String jsonStr = gson.toJson(cache);
		FileCache.write(filePath, jsonStr);
	}

	public Cache getData(String filePath, Type type) {
		return getData(filePath, true, type);
	}

	public Cache getData(String filePath, boolean isPersistent, Type type) {
		String cacheKey = getCacheKey(filePath);
		Cache cache = dataCache.get(cacheKey);
		if (cache == null && isPersistent) {
			String content = FileCache.read(filePath);
			if (content == null) {
				return null;
			}
			Gson gson = new Gson();
			cache = gson.fromJson(content, type);
			dataCache.put(cacheKey, cache);
		}
		return cache;
	}

	private String getPageFilePath(String filePath, int pageIndex, int pageSize) {
		return filePath + "_" + pageIndex + "_" + pageSize;
	}
	/**
	 * Always reads the file, never consulting or filling the memory cache, and returns null when
	 * FileCache gives no content.
	 */
	public Cache getDataPersistent(String filePath, Type type) {
		String content = FileCache.read(filePath);
		if (content == null) {
			return null;
		}
		Gson gson = new Gson();
		Cache cache = gson.fromJson(content, type);
		return cache;
	}

	private String getCacheKey(String filePath) {
		return MD5.md5Of32(filePath);
	}

}
