/*
 * Reads the array stored under the key named by the follow type given at construction. It maps
 * that array to People objects and stores them as one page of the view page cache, at the
 * constructor's page index. Failures store nothing.
 */
package com.dalmedor.boomplayer.newnetwork.handler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.dalmedor.boomplayer.cache.ViewPageCache;
import com.dalmedor.boomplayer.newmodel.People;
import com.dalmedor.boomplayer.newnetwork.ResponseCacheHandler;

import java.util.List;

public class FollowsHandler extends ResponseCacheHandler {
	private String mFollowType;
	private ViewPageCache<People> viewPageCache;
	private int pageIndex;
	
	public FollowsHandler(ViewPageCache<People> viewCache, 
			int pageIndex, String followType) {
		viewPageCache = viewCache;
		this.pageIndex = pageIndex;	
		mFollowType = followType;
	}
	@Override
	public void onHttpResponseSuccess(JsonObject jsonObject, boolean isFromCache) {
		Gson gson = new Gson();
		// There is no has() check here, so the response must hold the follow-type key as an array.
		// Otherwise get returns null and getAsJsonArray throws.
		List<People> list = gson.fromJson(
				jsonObject.get(mFollowType).getAsJsonArray(),
				new TypeToken<List<People>>() {
				}.getType());
		viewPageCache.addPage(pageIndex, list);

	}

	@Override
	public void onHttpResponseFail(int errorCode, String errorDesc) {


	}

}
