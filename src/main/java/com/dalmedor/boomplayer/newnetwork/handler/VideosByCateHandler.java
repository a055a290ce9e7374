/*
 * Turns a JSON response into one page of a video list. Gson maps the response's "videos" array to
 * Video objects, which are stored in the ViewPageCache given to the constructor at the page index
 * also given there. Cached and network responses take the same path.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.Video;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

import java.util.List;

public class VideosByCateHandler extends ResponseCacheHandler {
	private ViewPageCache<Video> viewPageCache;
	private int pageIndex;

	public VideosByCateHandler(ViewPageCache<Video> viewCache, int pageIndex){
		this.viewPageCache = viewCache;
		this.pageIndex = pageIndex;
	}
	@Override
	public void onHttpResponseSuccess(JsonObject jsonObject,boolean fromCache) {
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the full List<Video> type, which a plain
		// List.class would lose to erasure, so Gson builds Video objects.
		List<Video> videoList = gson.fromJson(jsonObject.get("videos").getAsJsonArray(), new TypeToken<List<Video>>() {
		}.getType());
		
		viewPageCache.addPage(pageIndex, videoList);
			
	}

	@Override
	public void onHttpResponseFail(int errcode, String message) {

	}
}
