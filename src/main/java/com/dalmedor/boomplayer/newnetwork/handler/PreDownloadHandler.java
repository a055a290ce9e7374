/*
 * Maps the whole response onto a single PreDownloadInfo and stores it with setData in the view
 * cache given at construction.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalmedor.boomplayer.cache.ViewCache;
import com.dalmedor.boomplayer.newmodel.PreDownloadInfo;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

public class PreDownloadHandler extends ResponseCacheHandler {
	private final ViewCache<PreDownloadInfo> preDownloadUrlCache;
	/**
	 * Defaults to false; callers set and read it through the accessor pair.
	 */
	private boolean isPreDownloadAlbum;

	public PreDownloadHandler(ViewCache<PreDownloadInfo> viewCache) {
		preDownloadUrlCache = viewCache;
	}

	public boolean isPreDownloadAlbum() {
		return isPreDownloadAlbum;
	}

	public void setPreDownloadAlbum(boolean isPreDownloadAlbum) {
		this.isPreDownloadAlbum = isPreDownloadAlbum;
	}

	@Override
	public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
		Gson gson = new Gson();
		// Parses the top-level object itself, not a nested key, so the response fields must match
		// PreDownloadInfo directly.
		PreDownloadInfo preDownloadInfo = gson.fromJson(jsonObject, PreDownloadInfo.class);
		preDownloadUrlCache.setData(preDownloadInfo);
	}

	@Override
	public void onHttpResponseFail(int errorCode, String errorDesc) {


	}
}
